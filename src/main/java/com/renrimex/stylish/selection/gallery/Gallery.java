package com.renrimex.stylish.selection.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the device's image picker so the user can select a photo from the gallery.
 */
public class Gallery {
    /**
     * This const is useful for identifying the intent inside methods
     */
    public static final int REQUEST_PICK_PHOTO = 2;

    /**
     * This is the context used for building the intents.
     */
    private Context context;

    /**
     * This is the activity which intent is loaded.
     */
    private Activity activity;

    /**
     * @param context the context used for building the intents
     * @param activity the activity that starts the gallery intent
     */
    public Gallery(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Use to create intent to pick a photo from the gallery
     */
    public void startIntent() {
        // ACTION_PICK on the external image collection lets the user choose an image that already
        // exists, rather than take a new one.
        Intent pickPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Skips the selection entirely when no picker app can handle the intent.
        if (pickPictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // The result comes back to the activity's onActivityResult under REQUEST_PICK_PHOTO,
            // so this code must differ from every other request code that activity handles.
            activity.startActivityForResult(pickPictureIntent, REQUEST_PICK_PHOTO);
        }
    }
}
