package com.renrimex.stylish.saveAndShare.photoUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores photos in the device's image collection.
 */
public class PhotoUtils {

    /**
     * Stores the bitmap as a JPEG in the device's image collection (MediaStore).
     *
     * @param contentResolver the resolver of the device's image collection
     * @param source the image to store
     * @param title the title of the stored image
     * @param description the description of the stored image
     * @param context the current context
     * @return the URI of the stored image as string, or null if it could not be stored
     */
    public static String insertImage(ContentResolver contentResolver, Bitmap source, String title, String description, Context context) {
        // Title and display name both take the title, so the entry shows under that name in
        // gallery apps.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is in milliseconds since the epoch, the unit System.currentTimeMillis()
        // gives.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        // A null URI means the provider created no entry, so there is nothing to write into or
        // delete.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
            // Quality 100 is the highest JPEG quality. The stream is closed by the try block
            // before the URI is handed out.
            source.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            // An entry without its image bytes is removed again.
            e.printStackTrace();
            contentResolver.delete(uri, null, null);
            return null;
        }
        return uri.toString();
    }
}
