/*
 * Starts the camera app once per activity instance, asking it to write into a new file under
 * cache/camera shared through a FileProvider URI, then judges that file when the result comes
 * back. The file's path is kept in the saved state, so a recreated instance waits for the pending
 * result instead of launching a second capture.
 */
package com.landaria.echatsdk.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The SDK's camera screen, opened for result by the uploader. It takes a photo through the
 * device's camera app into the app's cache and answers RESULT_PHOTO with the file path
 * (getResultPath). A photo over "extra_size" bytes, a cancel or no camera app answers
 * RESULT_CANCELED. Videos (the uploader's result 102) are not taken here.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_PHOTO = 101;
    public static final String EXTRA_SIZE = "extra_size";
    public static final String EXTRA_RESULT_PATH = "extra_result_path";

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PHOTO = "photo";

    private File photo;

    public static String getResultPath(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_RESULT_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path means the capture was already started before recreation, so only the file
        // is restored here.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO) != null) {
            photo = new File(savedInstanceState.getString(KEY_PHOTO));
            return;
        }
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp gives each capture its own file name.
        photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // The authority is the package name plus ".EChatProvider"; a missing provider or a
            // missing camera app throws, and the catch below answers RESULT_CANCELED.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".EChatProvider", photo);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photo != null) {
            outState.putString(KEY_PHOTO, photo.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A missing or zero extra_size means no limit; with 500000, a 600000-byte photo is
        // rejected.
        long maxSize = getIntent().getLongExtra(EXTRA_SIZE, 0);
        // A missing or empty file is rejected even when the camera app answered RESULT_OK.
        if (resultCode == RESULT_OK && photo.isFile() && photo.length() > 0
                && (maxSize <= 0 || photo.length() <= maxSize)) {
            setResult(RESULT_PHOTO, new Intent().putExtra(EXTRA_RESULT_PATH, photo.getAbsolutePath()));
        } else {
            // A rejected photo is deleted, so it does not stay behind in the cache.
            photo.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
