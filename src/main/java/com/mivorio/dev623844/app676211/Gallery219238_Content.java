/*
 * Shows a swipeable pager of photos bundled as app assets. Their file names, titles and captions
 * come from three parallel string-array resources indexed by page position. From the options or
 * context menu the current photo can be shared or set as wallpaper. Sharing copies the photo to
 * internal storage and offers it through a content URI. Setting wallpaper first passes a
 * write-storage permission check with request code 2. It then exports the photo to public
 * Pictures, finds or adds it in the media store and offers it through an attach-data chooser, with
 * WallpaperManager as the other route. A caption-visibility flag survives restarts and is pushed
 * to page fragments on selection, scroll and toggle.
 */
package com.mivorio.dev623844.app676211;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery219238_Content extends MivorioActivity // activity base
    implements ViewPager.OnPageChangeListener // listener for paging
{
  /**
   * Created in onCreate; the listener, menu and permission methods read its count and
   * fragmentRefs, so they rely on onCreate having run.
   */
  PhotoPagerAdapter pagerAdapter;

  PhotoViewPager photoPager;
  int pendingPosition = -1;

  /**
   * When true, onCreate jumps to the page index passed in the launching intent's "index_position"
   * extra.
   */
  private boolean restorePosition = true;

  /**
   * Fixed when the activity is constructed; it gates the wallpaper menu items, the context-menu
   * handler and setWallpaper.
   */
  private boolean wallpaperEnabled = !PlatformCheck.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy; the two
   * calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set true just before a WallpaperManager.setStream call and back to false on IOException, so
   * only wallpaper changes started here produce the success toast.
   */
  private boolean wallpaperPending = false;

  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Cleared after one toast, so a later change broadcast from elsewhere shows nothing.
        wallpaperPending = false;
      }
    }
  }

  /**
   * Field initializers run in order, so captionsEnabled is already true here; onCreate overwrites
   * this from the saved state when there is one.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * Filled in onCreate before the adapter is attached, so every fragment created by getItem
   * receives a non-null cache.
   */
  private ImageCache imageCache = null;

  /**
   * Supplies one PhotoViewerFragment per entry of the photo file array and tracks live pages by
   * position, so the caption toggle can reach them without keeping them alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak so fragments the pager drops can be collected; destroyItem clears entries but leaves
     * their keys, so get() on a stored reference can return null.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager mgr) {
      super(mgr);
    }

    @Override
    public final int getCount() {
      // Read from resources on each call; the titles and captions arrays need at least this many
      // entries or getItem throws for the extra positions.
      return getResources().getStringArray(R.array.Gallery219238_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      Fragment f = null;
      Resources res = getResources();
      if (res != null) {
        String[] files = res.getStringArray(R.array.Gallery219238_photo_files);
        String[] titles = res.getStringArray(R.array.Gallery219238_photo_titles);
        String[] captions = res.getStringArray(R.array.Gallery219238_photo_captions);
        if (files != null && titles != null && captions != null) {
          // Uses the same folder prefix as getPhotoAssetPath, and the fragment starts with
          // whatever captionsVisible holds at creation time.
          f = PhotoViewerFragment.newInstance("Gallery219238/gallery_676211_623844_219238/" + files[position], titles[position], captions[position], captionsVisible, imageCache);
        }
      }
      return f;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      // The state adapter returns the fragment it already holds for this position, or builds one
      // through getItem; updatePhotoFragment relies on this to look a page up.
      Object o = super.instantiateItem(container, position);
      if (o != null) {
        PhotoViewerFragment f = (PhotoViewerFragment)o;
        WeakReference<Fragment> existing = fragmentRefs.get(position);
        if (existing != null) {
          // Any earlier reference for this position is cleared before being replaced, so the map
          // keeps at most one live reference per page.
          existing.clear();
        }
        fragmentRefs.put(position, new WeakReference<>(f));
      }
      return o;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
      // Clearing the reference after the base class removes the fragment makes the caption loop in
      // onOptionsItemSelected skip this position.
      super.destroyItem(container, position, object);
      WeakReference<Fragment> existing = fragmentRefs.get(position);
      if (existing != null) {
        existing.clear();
      }
    }
  }

  @Override
  protected final boolean isDetailActivity() {
    // Marks this screen as a detail screen for the base activity.
    return true;
  }

  private Uri exportPhotoToStorage(int _photoIndex, boolean isWallpaper) {
    Uri result = null;
    String assetPath = getPhotoAssetPath(_photoIndex);
    if (assetPath != "") {
      Uri photoAsset = Uri.parse(assetPath);
      if (photoAsset != null) {
        String baseFileName = photoAsset.getLastPathSegment();
        // Get the extension at the end of the filename
        String suffix = baseFileName.substring(baseFileName.lastIndexOf("."));
        // Wallpapers are exported under a fixed base name
        if (isWallpaper) {
          if (baseFileName == null || "".equals(baseFileName)) {
            baseFileName = "wallpaper";
            suffix = ".jpg";
          } else {
            suffix = baseFileName.substring(baseFileName.lastIndexOf("."));
            baseFileName = "wallpaper";
          }
        } else {
          if (baseFileName == null || "".equals(baseFileName)) {
            baseFileName = "image";
            suffix = ".jpg";
          }
        }

        File targetDir;
        // From FROYO on the public Pictures directory comes from the platform; older releases
        // build the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dolphin Wallpaper");
        } else {
          targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dolphin Wallpaper");
        }
        // Create the directory if it does not already exist.
        if (!targetDir.exists()) {
          // mkdirs also creates any missing parent directories.
          targetDir.mkdirs();
        }
        String targetPath = targetDir.getAbsolutePath();
        if (targetPath != null) {
          // Ensure the name of the target file is unique in the pictures folder.
          targetPath = makeUniqueFileUri(targetPath, baseFileName, suffix);
        }

        File targetFile = null;
        if (targetPath != null) {
          result = Uri.parse(targetPath);
          if (result != null) {
            targetFile = new File(result.getPath());
          }
        }

        // Copy the photo file into the Pictures directory
        if (targetFile != null) {
          try {
            AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(assetDescriptor, targetFile);
            // Create a media scan and broadcast it to update the media
            // scanner index.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
            // Asks the media scanner to index the new file; setWallpaper looks the file up in the
            // media store by this path and inserts a row itself when none exists yet.
            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so setWallpaper has no file to offer.
            targetFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return result;
  }

  /**
   * Build a URI for a file with fileName + extension as its name that is unique in targetDir.
   * Attempts to use the suffix free of any number. Will append an incrementing number until
   * a free file name is achieved. The URI is built to have the file:// scheme prefixed.
   *
   * @param targetDir The directory to use.
   * @param fileName The name for the file, without extension
   * @param extension including '.' e.g. .jpg
   * @return the file:// URI of the unique file
   */
  private static String makeUniqueFileUri(String targetDir, String fileName, String extension) {
    String candidate = fileName + extension;
    int suffix = 0;
    File targetFile = new File(targetDir, candidate);
    // Tries the bare name first, then appends 1, 2, … until the name is free; for "image" and
    // ".jpg" with image.jpg and image1.jpg present, the result ends in image2.jpg.
    while (targetFile.exists()) {
      suffix += 1;
      candidate = fileName + suffix + extension;
      targetFile = new File(targetDir, candidate);
    }
    return "file://" + targetDir + File.separator + candidate;
  }

  /**
   * Scroll state changes need no handling; the interface requires the method.
   */
  @Override
  public final void onPageScrollStateChanged(int state) {}

  /** Refresh the caption of the newly selected page. */
  @Override
  public final void onPageSelected(int position) {
    photoPager.lastTouchEvent = null;
    updatePhotoFragment(position, captionsVisible, false);
  }

  /**
   * Finds the fragment for a position and sets its caption visibility; only the caption toggle
   * passes animate as true.
   */
  private void updatePhotoFragment(int position, boolean showCaption, boolean animate) {
    // Rejects -1 and one past the last page. onPageScrolled passes position + 1 even while on the
    // final page.
    if (position >= 0 && position < pagerAdapter.getCount()) {
      // instantiateItem returns the adapter's fragment for this position, creating it through
      // getItem if none is held.
      PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
      if (pvf != null) {
        pvf.setCaptionVisible(showCaption, animate);
      }
    }
  }

  /** Refresh the captions of the page at position and the page after it while scrolling. */
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // During a scroll both the page at position and the one after it can be on screen, so both get
    // the current caption state.
    updatePhotoFragment(position, captionsVisible, false);
    updatePhotoFragment(position + 1, captionsVisible, false);
  }

  /**
   * Streams the asset through an 8 KB buffer. Any IOException is printed and rethrown so
   * exportPhotoToStorage can delete the target and show its toast.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File targetFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(assetDescriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));

      // Transfer bytes from in to out
      byte[] buf = new byte[8192];
      int len;
      // read returns -1 at end of stream; writing only len bytes keeps the last, partly filled
      // buffer from adding stale bytes.
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException e2) {
      e2.printStackTrace();
      throw e2;
    } finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      } catch (IOException e1) {
        e1.printStackTrace();
        throw e1;
      }
    }
  }

  /**
   * Copy the asset at the specified index into the files folder of
   * the application and build a send intent for it.
   * @param _photoIndex index of the photo in the gallery
   */
  private Intent createShareIntent(int _photoIndex)
  {
    Intent result = null;
    if (shareEnabled) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String assetPath = getPhotoAssetPath(_photoIndex);
      if (assetPath != "") {
        String suffix = assetPath.substring(assetPath.lastIndexOf("."));
        // Each share writes a new file named by the current millisecond count plus the asset's
        // extension, e.g. 123456.jpg for a .jpg asset read at 123456 ms.
        String targetFileName = System.currentTimeMillis() + suffix;
        File targetFile = new File(getFilesDir(), targetFileName);
        // Copy the file from assets to the internal storage directory
        // under a timestamped name so it can be shared to external applications.
        InputStream in = null;
        OutputStream out = null;
        try {
          in = getAssets().open(assetPath);
          byte[] buffer = new byte[1024];
          int read;
          out = new FileOutputStream(targetFile);
          // Copies in 1 KB chunks until read reports no more bytes.
          while ((read = in.read(buffer, 0, 1024)) > 0){
            out.write(buffer, 0, read);
          }
          out.close();
          in.close();
          // Create an image Uri from the file
          Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", targetFile);
          // Without this grant the receiving app could not open the content URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, imageUri);
          result = intent;
        } catch (Exception e) {
          // No share intent if the copy fails; the streams it opened are closed.
          try {
            if (in != null) in.close();
            if (out != null) out.close();
          } catch (IOException e1) {}
        }
      }
    }
    return result;
  }

  /**
   * Wraps the send intent in a chooser titled share_using. It returns null when sharing is off or
   * the copy failed, so callers check for null before starting it.
   */
  private Intent createShareChooser(int _photoIndex)
  {
    Intent result = null;
    if (shareEnabled) {
      Intent share = createShareIntent(_photoIndex);
      if (share != null) {
        result = Intent.createChooser(share, getString(R.string.share_using));
      }
    }
    return result;
  }

  /**
   * Maps a page index to its full asset path, or "" when the index is outside the photo array,
   * such as -1 or the array length.
   */
  private String getPhotoAssetPath(int _photoIndex) {
    String assetPath = "";
    String[] photos = getResources().getStringArray(R.array.Gallery219238_photo_files);
    if ((_photoIndex >= 0) && (_photoIndex < photos.length)) {
      assetPath = photos[_photoIndex];
      if (assetPath != "") {
        assetPath = "Gallery219238/gallery_676211_623844_219238/" + assetPath;
      }
    }
    return assetPath;
  }

  /**
   * Attempt to set the wallpaper to the specified asset.
   * @param _photoIndex index of the photo in the gallery
   */
  private void setWallpaper(int _photoIndex) {
    // Two routes: below GINGERBREAD without the permission reported by PermissionHelper, the asset
    // is streamed straight to WallpaperManager. Otherwise the photo is exported and offered to a
    // "set as" chooser.
    if (wallpaperEnabled) {
      boolean useWallpaperManager = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !PermissionHelper.hasPermission();
      String assetPath;
      if (!useWallpaperManager && wallpaperEnabled) {
        assetPath = getPhotoAssetPath(_photoIndex);
        if (assetPath != "") {
          // Copy the photo file from the assets to the Pictures directory.
          Uri fileUri = exportPhotoToStorage(_photoIndex, wallpaperEnabled);
          final File file = new File(fileUri.getPath());
          Uri attachUri = null;
          final String filePath = file.getAbsolutePath();
          final ContentResolver resolver = getContentResolver();
          // Make a new cursor to query the media directory for the exported image. If not found
          // then we check if the photo's file actually exists and insert it into the media store.
          Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[]{MediaStore.Images.Media._ID},
                  MediaStore.Images.Media.DATA + "=? ",
                  new String[]{filePath}, null
          );
          // An existing row gives its id, e.g. 42, and the attach URI becomes the external images
          // URI with "/42" appended; otherwise a row holding only the file path is inserted if the
          // file exists.
          if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            attachUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            attachUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            // Closed after both branches, since the insert branch also runs when the query
            // returned an empty cursor.
            cursor.close();
          }

          if (attachUri != null) {
            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(attachUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Grants the chosen handler read and write access to the media-store URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Intent theChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // Starts the chooser in a new task.
            theChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
              // ActivityNotFoundException means nothing could handle the chooser; the code then
              // either requests the permission or streams the asset to WallpaperManager instead.
              startActivity(theChooser);
            } catch (ActivityNotFoundException e1) {
              // If the permission is not granted, attempt to ask for it.
              if (PermissionHelper.shouldRequestPermission()) {
                PermissionHelper.requestPermission(this);
              } else {
                // Fall back to using wallpaper manager to set the image
                try {
                  assetPath = getPhotoAssetPath(_photoIndex);
                  if (assetPath != "") {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
                    // shows the success toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    try {
                      WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                      // The asset stream is closed whether setStream succeeds or throws.
                      in.close();
                    }
                  }
                } catch (IOException e2) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } catch (NullPointerException e3) {}
              }
            }
          }
        }
      } else {
        // Direct route: the asset bytes go straight to WallpaperManager with no exported file or
        // chooser.
        assetPath = getPhotoAssetPath(_photoIndex);
        if (assetPath != "") {
          try {
            wallpaperPending = true;
            InputStream in = getResources().getAssets().open(assetPath);
            try {
              WallpaperManager.getInstance(this).setStream(in);
            } finally {
              in.close();
            }
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Entry point for setting wallpaper from either menu. If the permission is held, setWallpaper
   * runs at once. Otherwise a rationale dialog or the system prompt appears, and setWallpaper
   * waits for a grant in onRequestPermissionsResult under request code 2.
   */
  private void requestWriteStoragePermission() {
    permissionRequestCode = 2;
    int permissionCheck = ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (shouldShow) {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialog, int which) {
            // Both dialog buttons share this listener, but only the positive one requests the
            // permission; cancelling leaves the wallpaper unchanged.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              ActivityCompat.requestPermissions(Gallery219238_Content.this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);
            }
          }
        };
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, dialogClickListener)
            .setNegativeButton(android.R.string.cancel, dialogClickListener)
            .create()
            ;
        dialog.show();
      } else {
        // The literal 2 matches permissionRequestCode and the case handled in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }
    } else {
      // If the permission is already available then skip and continue.
      int selectedIndex = photoPager.getCurrentItem();
      setWallpaper(selectedIndex);
    }
  }

  /**
   * Set to 2 at the start of each requestWriteStoragePermission call and read later by the
   * dialog's click listener.
   */
  private int permissionRequestCode;

  /**
   * Attempt to handle permission requests for write storages. If the request is not for
   * that permission then do the default behaviour.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Only one permission is requested, so only its first result is checked; an empty result
        // array counts as no grant.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission was granted, do the thing.
          int selectedIndex = photoPager.getCurrentItem();
          setWallpaper(selectedIndex);
        }
        break;
      default:
        // Other request codes belong to the base activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 has no item
    // added here and just returns true.
    int selected = photoPager.getCurrentItem();
    if (selected != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            requestWriteStoragePermission();
            return true;
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = createShareChooser(selected);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
            // Consumes the item even when no chooser could be built.
            return true;
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupActivity();
    // Saved state wins, defaulting to visible if the key is absent; a fresh start uses
    // captionsEnabled.
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    imageCache = ImageCache.getInstance(this);
    IntentFilter setWallpaperResult = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(wallpaperReceiver, setWallpaperResult);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    photoPager = findViewById(R.id.pager);
    // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of 2.0.
    photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    photoPager.setAdapter(pagerAdapter);
    // The listener is set after the adapter, so the page callbacks can use pagerAdapter.
    photoPager.setOnPageChangeListener(this);
    if (restorePosition) {
      final Bundle pageOptions = getIntent().getExtras();
      int initialIndex = -1;
      if (pageOptions != null) {
        // -1 means no index was passed, and the pager then stays on page 0.
        initialIndex = pageOptions.getInt("index_position", -1);
      }
      if (initialIndex != -1) {
        // false jumps straight to the page without a scroll animation.
        photoPager.setCurrentItem(initialIndex, false);
      }
    }
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.AdPosition.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // The group ids 1 and 3 are what onContextItemSelected switches on.
      menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // Items from the inflated menu are removed when their feature is off.
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // Added in code with id R.id.share, which onOptionsItemSelected handles.
      MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareMenuItem != null) {
          shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate; the receiver must not outlive the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        // Wallpaper always goes through the permission check before setWallpaper.
        requestWriteStoragePermission();
        return true;
      case R.id.share:
        Intent shareChooser = createShareChooser(photoPager.getCurrentItem());
        if (shareChooser != null) {
          startActivity(shareChooser);
        }
        return true;
      case R.id.captions:
        // The flag is flipped first so pages created later by getItem also pick up the new state.
        captionsVisible = !captionsVisible;

        int selected = photoPager.getCurrentItem();
        // Make an immediate switch of the caption state for the current page
        updatePhotoFragment(selected, captionsVisible, true);

        // Skips the selected page, which was already updated with animation, and any position
        // whose fragment was never created or has been destroyed.
        for (int i = 0; i < pagerAdapter.getCount(); i += 1) {
          PhotoViewerFragment pvf = (PhotoViewerFragment) (pagerAdapter.fragmentRefs.get(i) == null ? null : pagerAdapter.fragmentRefs.get(i).get());
          if ( i != selected && pvf != null) {
            // Update the captions of off-screen fragments without animation.
            pvf.setCaptionVisible(captionsVisible, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  @Override
  protected void onPause() {
    super.onPause();
  }
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Reads the same "CaptionState" key that onSaveInstanceState writes.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  @Override
  protected void onResume() {
    super.onResume();
  }
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Stored under "CaptionState", read back in onCreate and onRestoreInstanceState.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }
  @Override
  protected void onStart() {
    super.onStart();
  }
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  
  // Template methods
  @Override
  protected final String getActivityTitle() { return getString(R.string.Gallery219238_activity_title); }
  @Override
  protected final void setContentLayout() { setContentView(R.layout.photo_main); }

  @Override
  protected final int getThemeStyle() {
    // Swaps either unpinned detail style for its pinned counterpart and leaves any other style
    // unchanged.
    int id = super.getThemeStyle();
    // Use the pinned variant of the unpinned detail styles.
    if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      id = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
      id = R.style.DetailOverrides_PinnedNoImage;
    }
    return id;
  }

  @Override
  public final void loadAds() {
    super.loadAds();
    // Loads the content ad into the same layout slot that onCreate fills.
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.AdPosition.CONTENT);
  }

  @Override
  protected final boolean hasActivityOption() {
    // Delegates to the shared option helper, passing the option "none".
    return helper.check(this, "none");
  }

  /**
   * Static, so one helper is shared by every instance of this activity.
   */
  private static MivorioActivity.ActivityOptionHelper helper = new MivorioActivity.ActivityOptionHelper();

  @Override
  protected final String getActivityType() {
    // Identifies this screen's type as "Photo" to the base activity.
    return "Photo";
  }

  @Override
  public final String[] getActivityClasses() {
    // Returns the class list held in the shared activity_000_classes resource.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

}
