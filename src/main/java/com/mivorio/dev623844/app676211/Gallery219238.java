/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as wallpaper or
 * share it. Tapping a cell opens a content activity, loaded by class name, with the cell position.
 * A long press builds a context menu whose group id picks the action and whose item id carries the
 * position. The wallpaper path may ask for storage permission first, keeping the position in
 * pendingItemId until onRequestPermissionsResult. It then copies the asset to shared storage and
 * registers it with the media store. It then offers a chooser, or falls back to streaming the
 * asset to WallpaperManager, where wallpaperPending lets the receiver registered in onCreate show
 * a success toast.
 */
package com.mivorio.dev623844.app676211;

import android.Manifest.permission;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery219238 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static, so both the activity and the nested view holder read it; it gates the share menu
     * item and, with wallpaperEnabled, whether a context menu is registered at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false, no wallpaper menu item is added and
     * setAsWallpaper returns without doing anything.
     */
    private static boolean wallpaperEnabled = !PlatformCheck.isWallpaperUnsupported();
    private static ActivityOptionHelper helper = new ActivityOptionHelper();
    GalleryAdapter adapter;
    /**
     * -1 means the theme index has not been read yet; onCreate fills it in.
     */
    int themeIndex = -1;
    /**
     * Request code the rationale dialog passes to requestPermissions; it is set to 2 to match the
     * case handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the permission request so
     * the result callback knows which image to use.
     */
    private int pendingItemId;
    /**
     * True only while a direct WallpaperManager.setStream call is underway or has just succeeded;
     * the receiver shows one success toast and clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * columnWidth and spanCount are both computed from the display size in onCreate.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 gives a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    /**
     * Copies the asset for the given photo to a new, uniquely named file in a subfolder of the
     * public pictures directory, then asks the media scanner to index it; with forUse true the
     * file is named after "wallpaper", otherwise after the asset's own name.
     */
    private Uri saveImageToStorage(int itemId, boolean forUse) {
        // Copy the image to a public directory
        // where it can be used for wallpaper or shared
        String imagePath = assetPath(itemId);
        Uri imageUri = null;
        File imageFile = null;
        if (imagePath != "") {
            imageUri = Uri.parse(imagePath);
            if (imageUri != null) {
                String filename = imageUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                String basename;
                // Wallpaper trace: asset "sea.jpg" gives basename "wallpaper" and extension
                // ".jpg", so the file becomes wallpaper.jpg or a numbered variant. For sharing the
                // basename keeps the whole file name, so "sea.jpg" becomes "sea.jpg.jpg".
                if (forUse) {
                    // Wallpapers are saved in the Dolphin Wallpaper folder
                    if (filename != null && !"".equals(filename)) {
                        basename = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    } else {
                        basename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // Share image
                    if (filename != null && !"".equals(filename)) {
                        basename = filename;
                    } else {
                        basename = "image";
                        extension = ".jpg";
                    }
                }
                File dir;
                // From Froyo on the public pictures directory is asked for; earlier builds
                // assemble the same Pictures path from the storage root, so both land in the same
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File
                            (Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Dolphin Wallpaper"
                            );
                } else {
                    dir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Dolphin Wallpaper");
                }
                // The folder is created before a name is chosen because uniqueFileUrl probes it
                // for existing files.
                if (!dir.exists())
                    dir.mkdirs();

                String saveURL = dir.getAbsolutePath();
                if (saveURL != null) {
                    saveURL = uniqueFileUrl(saveURL, basename, extension);
                }
                if (saveURL != null) {
                    imageUri = Uri.parse(saveURL);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }
                if (imageFile != null) {
                    try {
                        // The scan broadcast asks the media scanner to index the new file, which
                        // setAsWallpaper later looks up by path in the media store.
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), imageFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller has no file to offer.
                        imageFile.delete();
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        // Null when the asset name is empty or no target path could be built. If the copy throws,
        // the failure is shown and the target URI, now naming no file, is still returned.
        return imageUri;
    }

    /**
     * Returns a file Url for a file that doesn't yet exist at the specified location.
     */
    private static String uniqueFileUrl(String dir, String basename, String extension) {
        String filename = basename + extension;
        File file = new File(dir, filename);
        for (int i = 1; file.exists(); i++) {
            filename = basename + i + extension;
            file = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    /**
     * Copies the contents of the specified asset into the specified file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        // Streams the asset through an 8 KB buffer until read returns -1; every IOException is
        // logged and rethrown so saveImageToStorage can delete the partial file and report the
        // failure.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the asset path of the full-size photo; an empty entry in the array yields
     * "", which every caller treats as no image. The position must be a valid index into the
     * array.
     */
    private String assetPath(int item) {
        // The photo array holds only file names
        //    Make sure we return the full path to the item here
        String assetName = "";
        // Full-size names come from photo_files, while the adapter shows thumbnails from
        // photo_index_files; both are indexed by the same adapter position.
        String[] photoNames = getResources().getStringArray(R.array.Gallery219238_photo_files);
        if (photoNames[item] != "") {
            assetName = "Gallery219238/gallery_676211_623844_219238/" + photoNames[item];
        }
        return assetName;
    }

    // Sets the wallpaper directly on older platforms; otherwise the file is saved
    //   to another location and the system is asked to launch any app capable
    //   of using an image as a wallpaper
    private void setAsWallpaper(int item) {
        if (wallpaperEnabled) {
            // From Gingerbread on, or when PermissionHelper reports the permission, the image goes
            // through the media store and a chooser; otherwise it is streamed straight from the
            // assets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.hasPermission()) {
                if (wallpaperEnabled) {
                    // The asset path is a full relative path
                    String filePath = assetPath(item);
                    if (filePath != "") {
                        // Copy file to local storage and obtain a uri
                        Uri imageUri = saveImageToStorage(item, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        // Get the file path
                        String imagePath = imageFile.getAbsolutePath();
                        // Get the content uri of the file
                        //    Copy it to the media store if required
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);
                        Uri mediaUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            mediaUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed after both branches, whether or not a row was
                        // found.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (mediaUri != null) {
                            // ATTACH_DATA with an image type lets any app that can use a picture,
                            // such as a wallpaper picker, receive it; the grant flags give the
                            // chosen app access to the media store URI.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(mediaUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // Reached when no activity handles the chooser: either storage
                                // permission is requested through PermissionHelper, or the asset
                                // is streamed directly to WallpaperManager.
                                if (PermissionHelper.shouldRequestPermission()) {
                                    PermissionHelper.requestPermission(this);
                                } else {
                                    try {
                                        // Last ditch effort to set the wallpaper directly
                                        if (filePath != "") {
                                            try {
                                                Resources resources = getResources();
                                                // The flag is raised before setStream so the
                                                // wallpaper-changed broadcast it causes produces the
                                                // success toast; it is lowered again on failure so a
                                                // later, unrelated wallpaper change does not.
                                                wallpaperPending = true;
                                                InputStream is = resources.getAssets().open(filePath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        // Just ignore
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Earlier version of android, OK to just set the wallpaper
                String assetPath = assetPath(item);
                // On these older builds the asset is streamed straight to WallpaperManager without
                // copying it to storage first.
                if (assetPath != "") {
                    try {
                        Resources resources = getResources();
                        wallpaperPending = true;
                        InputStream is = resources.getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int item) {
        try {
            Class<?> contentType = Class.forName("com.mivorio.dev623844.app676211.Gallery219238_Content");
            Intent intent = new Intent(Gallery219238.this, contentType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", item);
            ActivityLauncher.start(Gallery219238.this, intent);
        } catch (ClassNotFoundException e) {
            // Ignore
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        // This screen shows no navigation drawer.
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219238_activity_title);
    }

    @Override
    protected final boolean hasActivityOption() {
        // Delegates to the shared helper with the option key "none".
        return helper.check(Gallery219238.this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        // After the superclass's ad loading, an ad is also loaded into the content ad area of this
        // layout.
        super.loadAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position and the group id the action, both set in
        // PhotoViewHolder.onCreateContextMenu: group 1 sets the wallpaper, group 3 shares, and
        // group 2 does nothing.
        int index = item.getItemId();
        // getAdapterPosition returns NO_POSITION for a holder with no current position, and
        // onCreateContextMenu stores that value as the item id, so such menu items are passed on
        // to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (Gallery219238.wallpaperEnabled) {
                        // Set wallpaper
                        pendingRequestCode = 2;
                        pendingItemId = index;
                        // With permission already granted the wallpaper is set at once. Otherwise
                        // a rationale dialog is shown when the platform advises one, or permission
                        // is requested directly. Both routes use request code 2.
                        if (ContextCompat.checkSelfPermission(Gallery219238.this,
                                permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery219238.this,
                                    permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the OK button requests permission; cancelling
                                        // leaves the pending fields set but starts nothing.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                ActivityCompat.requestPermissions(Gallery219238.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(Gallery219238.this)
                                        .setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(Gallery219238.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        // Create share
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // The share type is always image/jpeg whatever the asset's extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String imagePath = assetPath(index);
                            if (imagePath != "") {
                                String authority = "com.mivorio.dev623844.app676211.provider.FileAssetProvider";
                                Uri imageUri = Uri.parse("content://" + authority + "/" + imagePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        // Groups 1, 2 and 3 all report the item as handled, even when the action was disabled or
        // nothing started.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered before any layout work and unregistered in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = ThemeHelper.getThemeIndex(this);
        }

        setupActivity();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();

            // The cell size is capped at a third of the shorter screen side. A 1080x1920 display
            // gives 360 and 3 columns of 360. A 1000x1600 display gives 333; 1000 / 333 is 3 but 3
            // < 3.003, so there are 4 columns, and the final width is 1000 / 4 = 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < ((double) display.getWidth() / columnWidth)) {
                spanCount++;
            }
            columnWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Each cell is sized to columnWidth, and the activity receives the taps through
            // PhotoClickListener.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(Gallery219238.this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    // We need to override this to handle the wallpaper setting
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the one used by both permission requests in onContextItemSelected; a cancelled
        // request arrives with empty result arrays, so nothing is done.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the thumbnail file names once, in the constructor, so the item count is the length of
     * that array. Each bound cell gets its thumbnail from the shared ImageCache. Each created
     * holder is sized to the column width passed in and forwards taps to the given listener.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {

        int indexArrayId = R.array.Gallery219238_photo_index_files;
        Resources resources;
        String[] fileNames;
        private PhotoClickListener clickListener;
        private ImageCache imageCache = null;
        private int itemSize;
        private final LayoutInflater inflater;

        public GalleryAdapter(Context context, int width, PhotoClickListener l) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(indexArrayId);
            itemSize = width;
            clickListener = l;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Uses the same asset folder prefix as assetPath, but with thumbnail names from
                // photo_index_files.
                String fileName = "Gallery219238/gallery_676211_623844_219238/" + fileNames[position];

                ImageLoadTask thumbTask = new ImageLoadTask(holder.thumbnail, fileName);
                // The view is tagged with its file name before the cache is asked. When a drawable
                // comes back at once, it is shown and the tag cleared. Otherwise the tag stays,
                // and the task handed to the cache holds the view and file name.
                holder.thumbnail.setTag(fileName);
                BitmapDrawable img = imageCache.loadDrawable(fileName, thumbTask);
                if (img != null) {
                    holder.thumbnail.setImageDrawable(img);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the column width as its square thumbnail size.
            return new PhotoViewHolder(v, itemSize, clickListener);
        }

        /**
         * Makes its thumbnail a square of the given size and forwards taps to the listener with
         * the current adapter position. It registers for long-press menus only when wallpaper or
         * sharing is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int size, PhotoClickListener l) {
                super(v);
                clickListener = l;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION while the list is changing, and
                    // that value is passed on to onPhotoClick unchanged.
                    int index = getAdapterPosition();
                    clickListener.onPhotoClick(index);
                }
            }

            // This method is called when the context menu is requested from this view.
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This is the item's adapter position.
                int position = getAdapterPosition();
                // Each item is added with group 1 for wallpaper or 3 for share and with the
                // position as its item id; onContextItemSelected reads both back.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery219238.wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery219238.shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag; wallpaper changes
     * made while the flag is down produce no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }
}
