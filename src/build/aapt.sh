#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied: their classes go on the class path
# (target/classes, or target/test-classes for test-only ones), and aapt makes R and the
# resource apk from the app's resources and theirs.
set -e
target="$1"
aars="$target/aar"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$aars"/test/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -f "$aars/main/$name.aar" ]; then classes="$target/classes"; else classes="$target/test-classes"; fi
  dir="$aars/unpacked/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
  done
  if [ "$classes" = "$target/classes" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -m -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"
