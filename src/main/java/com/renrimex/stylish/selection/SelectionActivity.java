package com.renrimex.stylish.selection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.renrimex.stylish.R;
import com.renrimex.stylish.constants.Constants;
import com.renrimex.stylish.selection.camera.Camera;
import com.renrimex.stylish.selection.gallery.Gallery;
import com.renrimex.stylish.style.StyleActivity;

/**
 * Entry screen where the user picks an image from the camera or gallery and is sent on to
 * StyleActivity.
 */
public class SelectionActivity extends AppCompatActivity {

    /**
     * Used to call the camera instance.
     */
    private Camera camera;

    /**
     * Used to call the gallery instance.
     */
    private Gallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        initialize();
        // A process that the system killed while the camera app was open starts without the
        // static photo location, so it comes back from the saved state.
        if (savedInstanceState != null) {
            Camera.cameraPhotoUri = savedInstanceState.getParcelable("cameraPhotoUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraPhotoUri", Camera.cameraPhotoUri);
    }

    /**
     * Used to inites some vars.
     */
    private void initialize() {
        MobileAds.initialize(this, Constants.ADWordsAppID);
        // The activity is passed both as context and as the activity that receives the result in
        // onActivityResult.
        camera = new Camera(this, this);
        gallery = new Gallery(this, this);
    }

    /**
     * Used to call the camera intent to select an image from the camera.
     *
     * @param view the view used for calling this method
     */
    public void startCameraActivity(View view) {
        camera.startIntent();
    }

    /**
     * Used to call the gallery intent to select an image from the gallery.
     *
     * @param view the view used for calling this method
     */
    public void startGalleryActivity(View view) {
        gallery.startIntent();
    }

    /**
     * Used to call specific methods from previously selected image
     * from the Camera or Gallery.
     *
     * @param requestCode selects the activity type
     * @param resultCode selected by user : Ok or Cancel
     * @param data data from last activity call
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results fall through and nothing happens, so the user stays on this
        // screen.
        if (requestCode == Camera.REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            this.onActivityStyleActivityCamera(data);
        } else if (requestCode == Gallery.REQUEST_PICK_PHOTO && resultCode == RESULT_OK) {
            this.onActivityStyleActivityGallery(data);
        }
    }

    /**
     * Starts the style activity with the image taken by the camera.
     *
     * @param data data returned from previous activity
     */
    private void onActivityStyleActivityCamera(Intent data) {
        Intent i = new Intent(this, StyleActivity.class);
        // The camera intent writes to the file given in EXTRA_OUTPUT, so the image location comes
        // from the static cameraPhotoUri rather than from data.
        i.putExtra("image", camera.cameraPhotoUri.toString());
        this.startActivity(i);
    }

    /**
     * Starts the style activity with the image selected from the gallery.
     *
     * @param data data returned from previous activity
     */
    private void onActivityStyleActivityGallery(Intent data) {
        // The gallery returns the chosen image as the intent data URI.
        Uri uri = data.getData();
        Intent j = new Intent(this, StyleActivity.class);
        j.putExtra("image", uri.toString());
        this.startActivity(j);
    }
}
