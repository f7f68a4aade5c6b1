/*
 * Configures Glide for the app: images are decoded preferring 32-bit ARGB_8888 bitmaps, and no
 * custom components are added.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  /**
   * Left empty, so Glide keeps its default components.
   */
  @Override
  public final void registerComponents(Context context, Glide glide) {
  }
}
