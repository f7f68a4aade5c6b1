/*
 * Reads assets through the app's content provider with the ordinary ContentResolver calls a client
 * would use. For an existing photo it checks the display name, size, type and bytes, comparing
 * them with the raw asset. For a path with no asset it checks that the size column is absent and
 * that both open calls fail with the same message.
 */
package com.mivorio.dev623844.app676211;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The authority is the provider's class name inside the app package; the asset path follows
     * the slash.
     */
    static final String BASE = "content://com.mivorio.dev623844.app676211.provider.FileAssetProvider/";
    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    byte[] read(AssetFileDescriptor file) throws Exception {
        try (InputStream in = file.createInputStream()) {
            // readAllBytes reads the whole descriptor into memory, which is enough for small test
            // assets.
            return in.readAllBytes();
        }
    }

    @Test
    public void servesAnAssetsNameSizeTypeAndBytes() throws Exception {
        Uri uri = Uri.parse(BASE + WallpaperAndShareTest.PHOTO_2);
        byte[] bytes = WallpaperAndShareTest.asset(WallpaperAndShareTest.PHOTO_2);
        // A null projection asks the provider for its default columns; try-with-resources closes
        // the cursor.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is only the file's last segment, without the folders of the asset
            // path.
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            // The _size column must equal the asset's exact byte count.
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(bytes, read(resolver.openAssetFileDescriptor(uri, "r")));
        assertArrayEquals(bytes, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        // A path with no matching asset, under the same folder layout as the real ones.
        Uri uri = Uri.parse(BASE + "Gallery219238/missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The query still returns a row for a missing asset; only the size column is dropped.
            assertTrue(cursor.moveToFirst());
            // -1 means the column is absent, which is how a missing asset differs from an empty
            // one.
            assertEquals(-1, cursor.getColumnIndex("_size"));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message carries the full uri, so a failed open can be traced to its
            // path.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try {
            // The typed open must fail the same way as the plain one.
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
