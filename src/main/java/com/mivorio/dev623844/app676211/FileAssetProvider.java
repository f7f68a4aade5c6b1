/*
 * A read-only content provider that serves files from the app's assets. The URI path, minus its
 * leading slash, names the asset. The openAsset methods return AssetManager file descriptors or
 * throw FileNotFoundException with a localized message. query reports one row of file metadata.
 * Writes do nothing, and every URI reports type image/jpeg.
 */
package com.mivorio.dev623844.app676211;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        this.assetManager = context.getAssets();
        return true;
    }

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @NonNull
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Example: the path /images/a.jpg becomes the asset name images/a.jpg.
        String imagePath = uri.getPath().substring(1);
        if (imagePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // openFd works only on assets stored uncompressed in the package. Any others end in
            // the IOException path and surface as FileNotFoundException.
            return this.assetManager.openFd(imagePath);
        }
        catch (IOException e) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(@NonNull Uri uri, @NonNull String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String imagePath = uri.getPath().substring(1);
        if (imagePath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return this.assetManager.openFd(imagePath);
        }
        catch (IOException e) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String imagePath = uri.getPath().substring(1);
        // length stays 0 when the asset cannot be opened, and the _size column is then left out
        // entirely.
        long length = 0;

        if (imagePath != null) {
            try {
                AssetFileDescriptor fd = this.assetManager.openFd(imagePath);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ex) {
                    }
                }
            } catch (IOException e) {
            }
        }

        // Projection, selection and sort order are ignored. The cursor always has exactly one row.
        String[] cursor_headers = length != 0 ? (new String[]{"_display_name", "_size", "mime_type", "_data"}) : (new String[]{"_display_name", "mime_type", "_data"});
        MatrixCursor matrixCursor = new MatrixCursor(cursor_headers);

        // The display name and _data both hold the last path segment. For images/a.jpg that is
        // a.jpg.
        final Object[] row = length != 0 ? (new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()}) : (new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        matrixCursor.addRow(row);

        return matrixCursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
