package com.renrimex.stylish.selection.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the camera app so it writes a full-size photo into a new file in app-specific external
 * storage.
 */
public class Camera {
    /**
     * Used to designate the authority for file creation on external storage
     * allowed by value in AndroidMenifest.xml FileProvider tag
     */
    private static final String Authority = "com.renrimex.stylish";

    /**
     * This is the URI (Storage file path) for saving the camera image.
     */
    public static Uri cameraPhotoUri;

    /**
     * This const is useful for identifying the intent inside methods
     */
    public static final int REQUEST_TAKE_PHOTO = 1;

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
     * @param activity the activity that starts the camera intent
     */
    public Camera(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Use to create intent to capture a photo from the camera
     */
    public void startIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skips the capture entirely when no camera app can handle the intent.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = this.createCameraImageFile();

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // A content URI from FileProvider lets the camera app write to the file without a
                // raw file path.
                cameraPhotoUri = FileProvider.getUriForFile(context, Authority, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates the image file in external storage on which intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri)
     * will save the camera image.
     *
     * @return unique file with above properties
     */
    private File createCameraImageFile() {

        // Create an image file name
        File photoFile = null;
        try {
            // Returns null on IOException, so startIntent silently does nothing.
            photoFile = createUniqueImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return photoFile;
    }

    /**
     * Creates the image file.
     * A timestamp is added to the file name so that two files are unlikely
     * to get the same name.
     *
     * @return the unique image file
     * @throws IOException
     */
    private File createUniqueImageFile() throws IOException {

        // Create the right time for the spef with the format below
        String timeStamp = new SimpleDateFormat("MMddyyyy_HHmmss").format(new Date());

        // Initially set the image_name to the unique name as string
        String imageFileName = "JPEG_" + timeStamp + "_";

        // The image path to the given file will be: /storage/emulated/0/Android/data/com.renrimex.stylish/files/Pictures
        File storageDir = activity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between prefix and suffix, so two photos taken in
        // the same second still get different names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

}
