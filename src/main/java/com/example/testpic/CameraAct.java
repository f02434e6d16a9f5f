/*
 * The screen has no layout of its own: it makes an empty MediaStore entry, asks the camera app to
 * write into it, and closes. The entry's uri is saved with the instance state, because this screen
 * can be recreated while the camera app is open. The result decides whether the path is kept or
 * the entry deleted.
 */
package com.example.testpic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes one photo with the device's camera app. The photo goes into a new MediaStore entry; when
 * the camera reports success its file path is added to BitmapLoader.paths, otherwise the empty
 * entry is removed again. The screen closes either way.
 */
public class CameraAct extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    /**
     * Bundle key for photoUri across recreation.
     */
    private static final String KEY_PHOTO_URI = "photoUri";

    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Back from the camera after this screen was recreated: wait for the result.
            photoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
            return;
        }
        startCamera();
    }

    private void startCamera() {
        ContentValues values = new ContentValues();
        // A millisecond timestamp keeps the names of successive photos apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // Either a null result or an exception means there is no entry to write to, and the
            // screen closes without starting the camera.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            photoUri = null;
        }
        if (photoUri == null) {
            finish();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Grants the camera app write access to this one uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No camera app on this device.
            deletePhotoEntry();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // The path is kept only when the result is RESULT_OK and the entry resolves to a file
            // path; a cancel, an error or a missing path deletes the entry.
            String path = resultCode == RESULT_OK ? queryPath(photoUri) : null;
            if (path != null) {
                BitmapLoader.paths.add(path);
            } else {
                deletePhotoEntry();
            }
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated screen would not know which entry to keep or delete when the
        // result arrives.
        outState.putParcelable(KEY_PHOTO_URI, photoUri);
    }

    private String queryPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Asks the entry for its DATA column, the file path that gets added to paths.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void deletePhotoEntry() {
        if (photoUri != null) {
            try {
                getContentResolver().delete(photoUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so that a second call deletes nothing.
            photoUri = null;
        }
    }
}
