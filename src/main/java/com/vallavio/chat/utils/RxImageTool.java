package com.vallavio.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers: dp conversion, Glide loading, photo orientation and saving.
 */
public class RxImageTool {

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static void loadNormalImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * For avatars: cropped to fill the view, shown at once without a fade.
     */
    public static void loadLogoImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().dontAnimate().into(imageView);
    }

    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * The clockwise rotation recorded in the photo's EXIF data: 90, 180 or 270; 0 otherwise or when unreadable.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Writes the photo at originPath upright, as JPEG, to targetPath and returns targetPath; the
     * original path when it cannot be read or written.
     */
    public static String amendRotatePhoto(String originPath, String targetPath, Context context) {
        int degree = readPictureDegree(originPath);
        Bitmap bitmap = BitmapFactory.decodeFile(originPath);
        if (bitmap == null) {
            return originPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean saved = save(rotated, new File(targetPath), Bitmap.CompressFormat.JPEG);
        rotated.recycle();
        bitmap.recycle();
        return saved ? targetPath : originPath;
    }

    /**
     * Compresses the bitmap into the file, creating its folder; false when the bitmap is missing or
     * the write fails.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, os);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tells the media scanner about a saved picture so it shows up in the gallery.
     */
    public static void savePicToMedia(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
