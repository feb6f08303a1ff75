/*
 * Lets a screen get a picture. showPickerDialog starts the camera or the gallery for a result, and
 * onActivityResult writes the picture to a new JPEG file in the cache folder. On success it calls
 * onImageSaved, which subclasses override. The camera path compresses the thumbnail bitmap
 * returned in the result's "data" extra; the gallery path copies the chosen item's bytes
 * unchanged.
 */
package com.ixnetix.allpai.common.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.ixnetix.allpai.R;
import com.ixnetix.allpai.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a picture with the camera or picks one from the gallery, keeps a copy in
 * the cache folder and hands its path to onImageSaved.
 */
public class PhotoCaptureActivity extends BaseActivity {
    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_GALLERY = 1002;

    public void showPickerDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.common_take_photo), getString(R.string.common_pick_photo)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into the items array: 0 is the take-photo
                                // item and 1 the pick-photo item.
                                if (which == 0) {
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                                } else {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                                }
                            }
                        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes are ignored without any message.
        if (resultCode != RESULT_OK || data == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        // The millisecond time stamp gives each saved picture its own file name.
        String fileName = "photo_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getCacheDir(), fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            // Compressed as JPEG at quality 90 out of 100.
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // The loop stops at end of stream (read returns -1) and also on a 0-byte read.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Both I/O errors and runtime ones, such as a missing extra or a null stream, end
            // here; onImageSaved is then not called.
            ToastUtils.showToast(this, R.string.common_photo_failed);
            return;
        }
        onImageSaved(fileName, file.getAbsolutePath());
    }

    /**
     * Called with the saved picture's file name and local path.
     */
    public void onImageSaved(String fileName, String localPath) {
    }
}
