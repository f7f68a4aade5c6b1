/*
 * Tests the set-as-wallpaper and share actions from both the index and the viewer. Setting a
 * wallpaper copies the photo's asset bytes into a wallpaper folder under public Pictures,
 * numbering repeats, and offers the copy's MediaStore row through an ATTACH_DATA chooser. Without
 * WRITE_EXTERNAL_STORAGE it requests the permission with code 2 and resumes only on a granted
 * result. The index shares the asset itself through its asset provider, while the viewer shares a
 * copy in its files folder through the file provider. With no app for the chooser, the viewer sets
 * the wallpaper itself and toasts once.
 */
package com.mivorio.dev623844.app676211;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperAndShareTest {
    /**
     * The asset behind thumbnail and page 1, which every test here picks; its bytes are the
     * reference for each saved or shared copy.
     */
    static final String PHOTO_2 = "Gallery219238/gallery_676211_623844_219238/photo_2.jpg";
    final Application app = RuntimeEnvironment.getApplication();

    void grantStorage() {
        // Granting through the shadow application makes the app's permission checks pass, so the
        // save runs without a request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dolphin Wallpaper/" + name);
    }

    /** The ATTACH_DATA intent inside the chooser that the activity started. */
    static Intent attachData(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.getAction());
        assertEquals("image/*", intent.getType());
        // Masking leaves other flags free while requiring both the read and the write grant.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }

    @Test
    public void indexSavesTheWallpaperUnderAUniqueNameAndOffersItsMediaRow() throws Exception {
        grantStorage();
        Activity index = PhotoIndexTest.openIndex();
        ViewerTest.longPressAndChoose(PhotoIndexTest.thumbnail(index, 1), "Set as wallpaper");
        // The first save of a photo is named wallpaper.jpg and holds the asset's bytes unchanged.
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
        Uri row = attachData(index).getData();
        // The chooser offers a MediaStore images row, not a file URI, and the row inserted for it
        // records the copy's absolute path in its DATA column.
        assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(wallpaperCopy("wallpaper.jpg").getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.DATA));

        // Saving the same photo again picks the next free name, wallpaper1.jpg, instead of
        // overwriting the first copy.
        ViewerTest.longPressAndChoose(PhotoIndexTest.thumbnail(index, 1), "Set as wallpaper");
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void indexAsksForStorageWithTheRationaleAndGoesOnOnlyWhenGranted() throws Exception {
        // Asking for a rationale makes the app first show its explanation dialog, whose positive
        // button then requests the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Activity index = PhotoIndexTest.openIndex();
        ViewerTest.longPressAndChoose(PhotoIndexTest.thumbnail(index, 1), "Set as wallpaper");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action; reading
        // it here consumes it, so the next getNextStartedActivity sees only later starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // A denied result must leave nothing behind: no chooser started and no copy written.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());

        // The shadow grant comes first so later permission checks agree with the granted result
        // reported next.
        grantStorage();
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        attachData(index);
        assertTrue(wallpaperCopy("wallpaper.jpg").exists());
    }

    /** The ACTION_SEND intent inside the share_using chooser that the activity started. */
    Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void indexSharesThePhotoThroughTheAssetProvider() throws Exception {
        Activity index = PhotoIndexTest.openIndex();
        ViewerTest.longPressAndChoose(PhotoIndexTest.thumbnail(index, 1), "Share");
        Intent send = shared(index);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev623844.app676211.provider.FileAssetProvider/" + PHOTO_2, stream.toString());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTO_2), in.readAllBytes());
        }
    }

    @Test
    public void viewerOffersTheWallpaperFromItsMenuAndFromALongPress() throws Exception {
        grantStorage();
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A cursor with _ID 42 answers queries on the images table, so the viewer's chooser must
        // carry that existing row's URI, media/42.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][]{{42}});
        shadowOf(app.getContentResolver()).setCursor(media, row);
        Activity viewer = ViewerTest.openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Uri.withAppendedPath(media, "42"), attachData(viewer).getData());
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));

        // With the permission withdrawn, the long-press path also asks with code 2, and after the
        // grant it saves a second copy named wallpaper1.jpg because wallpaper.jpg already exists.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        ViewerTest.longPressAndChoose(ViewerTest.page(viewer, R.id.photo), "Set as wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
        grantStorage();
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        attachData(viewer);
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void withNoAppForTheChooserTheViewerSetsTheWallpaperAndSaysSoOnce() throws Exception {
        grantStorage();
        // Checking activities makes starting an intent that no activity resolves fail, which the
        // viewer answers by handing the photo to WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Activity viewer = ViewerTest.openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // This uses the same numeric delta as in ViewerTest: the system wallpaper bitmap must
        // match the page 1 photo's colour.
        assertEquals(0xFF2E7D32, wallpaper.getPixel(10, 10), 0x050505);

        // Two change broadcasts still produce a single success toast; the idle delivers them and
        // shows the toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A WallpaperManager that cannot take the photo, as when the platform fails to open it. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void setStream(InputStream photo) throws IOException {
            throw new IOException("cannot open the photo");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void aPhotoTheWallpaperCannotTakeShowsTheFailure() throws Exception {
        grantStorage();
        shadowOf(app).checkActivities(true);
        Activity index = PhotoIndexTest.openIndex();
        ViewerTest.longPressAndChoose(PhotoIndexTest.thumbnail(index, 1), "Set as wallpaper");
        // The failure toast is shown right away, and a later change broadcast must not add a
        // success toast to it.
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void viewerSharesACopyInItsFilesFolderThroughTheFileProvider() throws Exception {
        Activity viewer = ViewerTest.openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        Intent send = shared(viewer);
        // Only the read grant is required for the viewer's share.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623844.app676211.provider", stream.getAuthority());
        // The copy is named by digits plus .jpg inside getFilesDir, and reading it back through
        // the resolver must give the asset's bytes.
        assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
        assertArrayEquals(asset(PHOTO_2), Files.readAllBytes(new File(app.getFilesDir(), stream.getLastPathSegment()).toPath()));
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTO_2), in.readAllBytes());
        }

        // A copy that cannot be written shares nothing: a plain file stands where the folder was.
        File files = app.getFilesDir();
        // File.delete removes a folder only when it is empty, so the copies go first.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        // No chooser may start when the copy fails.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
