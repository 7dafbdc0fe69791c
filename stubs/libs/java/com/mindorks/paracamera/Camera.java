// Stand-in for the unserved paracamera library (a camera is a device).
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the unserved paracamera library. takePicture asks the phone's camera app for a
 * photo into a file in the app's external Pictures folder, shared through the app's
 * "<package>.provider" FileProvider; getCameraBitmap decodes that file.
 */
public class Camera {
    public static int REQUEST_TAKE_PHOTO = 1234;
    private Activity activity;
    private boolean resetToCorrectOrientation;
    private String imageFormat = "jpeg";
    private File file;

    public void takePicture() {
        file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "." + imageFormat);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * This stub returns the photo decoded at full size, turned only when resetToCorrectOrientation
     * is set, while the paracamera library can also scale it toward the height given to its
     * builder's setImageHeight and compress it.
     */
    public Bitmap getCameraBitmap() {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || !resetToCorrectOrientation) {
            return bitmap;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static class Builder {
        private Camera camera = new Camera();

        public Builder resetToCorrectOrientation(boolean reset) {
            camera.resetToCorrectOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            REQUEST_TAKE_PHOTO = requestCode;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            camera.imageFormat = imageFormat;
            return this;
        }

        public Camera build(Activity activity) {
            camera.activity = activity;
            return camera;
        }
    }
}
