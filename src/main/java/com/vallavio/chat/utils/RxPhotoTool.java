package com.vallavio.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.netease.nim.uikit.support.utils.RxFileTool;

import java.io.File;

/**
 * Takes, picks and crops photos. Results come back to the activity's onActivityResult with
 * request codes 5001 (camera), 5002 (gallery) and 5003 (crop).
 */
public class RxPhotoTool {

    private static final int GET_IMAGE_BY_CAMERA = 5001;
    private static final int GET_IMAGE_FROM_PHONE = 5002;
    private static final int CROP_IMAGE = 5003;

    /**
     * file:// Uri of the photo the camera was last asked to write.
     */
    public static Uri imageUriFromCamera;
    /**
     * file:// Uri of the picture the crop screen was last asked to write.
     */
    public static Uri cropImageUri;

    /**
     * Starts the camera on a fresh "IMG_" file; the photo's path is read back later from
     * imageUriFromCamera, not from the result intent.
     */
    public static void openCameraImage(Activity activity) {
        File file = newImageFile("IMG_");
        // The plain file Uri is kept for this app's own use, while the camera app gets the content
        // Uri below.
        imageUriFromCamera = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, RxFileTool.getUriForFile(activity, file));
        // Without these grants the camera app could not write through the content Uri it was
        // handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
    }

    /**
     * Opens the gallery on external images; the chosen picture comes back as the result intent's
     * data.
     */
    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
    }

    /**
     * Asks the system crop screen for a square cut of the picture at srcUri, written to cropImageUri.
     */
    public static void cropImage(Activity activity, Uri srcUri) {
        Uri source = "file".equals(srcUri.getScheme()) ? RxFileTool.getUriForFile(activity, new File(srcUri.getPath())) : srcUri;
        File out = newImageFile("CROP_");
        // Stored before the crop starts so onActivityResult knows where the cut picture went.
        cropImageUri = Uri.fromFile(out);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, RxFileTool.getUriForFile(activity, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CROP_IMAGE);
    }

    /**
     * The file path behind a file://, media store or documents Uri; null when it has none.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "primary:DCIM/a.jpg" splits into ["primary", "DCIM/a.jpg"]; a
            // media id such as "image:42" splits into ["image", "42"].
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved, e.g. "primary:DCIM/a.jpg" gives the
                    // external storage root plus "/DCIM/a.jpg"; other volumes, or an id with no
                    // ":" part, give null.
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.media.documents":
                    // The last part of the id is the image's row _ID in the media store, e.g. "42"
                    // from "image:42".
                    return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[split.length - 1]});
                default:
                    return null;
            }
        }
        // Any other content Uri is asked directly for its data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the data column of the first matching row; null when the query gives no cursor or no
     * rows, or throws, e.g. when the column is missing. The cursor is closed by try-with-resources
     * on every path.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Makes sure the images folder exists, then names the file with the prefix and the current
     * time in milliseconds; the file itself is not created here.
     */
    private static File newImageFile(String prefix) {
        String dir = RxFileTool.getRootPath() + "/vallavio/images";
        RxFileTool.createOrExistsDir(dir);
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
