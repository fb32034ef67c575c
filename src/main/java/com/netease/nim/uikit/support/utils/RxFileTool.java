package com.netease.nim.uikit.support.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;

public class RxFileTool {

    /**
     * The app's folder on external storage, or its internal files folder when there is none.
     */
    public static String getRootPath() {
        Context context = NimUIKit.getContext();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static void createOrExistsDir(String dirPath) {
        new File(dirPath).mkdirs();
    }

    /**
     * Deletes everything inside the folder, keeping the folder.
     */
    public static void cleanCustomCache(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                cleanCustomCache(file.getPath());
                file.delete();
            }
        }
    }

    /**
     * The media store's content Uri of an image file, adding the file to the store when absent; null when there is no file.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String path = imageFile.getAbsolutePath();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        }
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(images, values);
    }

    /**
     * A content Uri other apps may read, from the FileProvider "<package>.fileprovider".
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
