package com.renrimex.stylish.style;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.renrimex.stylish.R;
import com.renrimex.stylish.constants.Constants;
import com.renrimex.stylish.permisions.RuntimePermisions;
import com.renrimex.stylish.saveAndShare.photoUtils.PhotoUtils;
import com.renrimex.stylish.selection.SelectionActivity;
import com.renrimex.stylish.style.bitmapUtils.BitmapUtils;
import com.renrimex.stylish.style.model.Model;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the chosen image, runs the selected style on it in the background, and lets the user save
 * or share the result.
 */
public class StyleActivity extends AppCompatActivity {

    /**
     * The dialog class used to start the progress dialog
     */
    Dialog main_dialog;

    /**
     * The native ad shown inside the progress dialog
     */
    NativeExpressAdView mAdView;

    /**
     * Used for setting the video callbacks
     */
    VideoController mVideoController;

    /**
     * Used for the banner ad at the buttom of this activity
     */
    AdView adView;

    /**
     * The image view used to display the preview photo from camera/storage
     */
    private ImageView cameraImage;

    /**
     * The model class used for building the model and using it
     */
    private Model model;

    /**
     * The bitmap class used for editing the raw image selected
     */
    private BitmapUtils bitmapUtils;

    /**
     * The selected image from camera/speciffic storage path
     */
    private Uri selectedImageURI;

    /**
     * The final styled image bitmap
     */
    Bitmap imageBitmap;

    /**
     * Image size for style icons
     */
    private final int styleIconMaxSize = 128;

    /**
     * The default bitmap of the selected photo
     */
    private Bitmap photoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_new);
        initialize();
        // Cropping starts at once; the preview is filled only after the cropper returns in
        // onActivityResult.
        cropSelectedImage();
    }

    /**
     * Used to initialize the vars used by this class
     */
    private void initialize() {
        cameraImage = findViewById(R.id.cameraImagePreview);
        adView = findViewById(R.id.styleAdItem);
        model = new Model(this, this);
        // A new photo has no style result yet, so the result of an earlier screen is dropped.
        Model.styledPhotoBitmap = null;
        bitmapUtils = new BitmapUtils(this, this);
        initializeADs();
        initializeStyleImagesRow();
    }

    /**
     * Used to initialize the ADs for this activity
     */
    private void initializeADs(){
        View page = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);

        main_dialog = new Dialog(this,R.style.CustomAlertDialog);
        main_dialog.setContentView(page);
        // This looks up the ad view inside the dialog layout, not in the activity layout.
        mAdView = page.findViewById(R.id.styleAdItem);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        mAdView.setVideoOptions(videoOptions);

        mVideoController = mAdView.getVideoController();
        mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });


        mAdView.setAdListener(new AdListener() {
        });
        // Start loading the ad in the background.
             mAdView.loadAd(new AdRequest.Builder().build());
             // The dialog cannot be dismissed by the user, so it stays up until the style thread
             // dismisses it.
             main_dialog.setCancelable(false);
             main_dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Used to initialize the style images row at the bottom of this activity
     * by fetching them from the drawable resources.
     */
    private void initializeStyleImagesRow() {
        int[] styleImages = this.styleImagesIDs();
        String[] styleImageAuthorNames = this.styleImagesAuthorNames();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout linearLayout = findViewById(R.id.linear);

        // styleImages and styleImageAuthorNames must each hold at least NUM_STYLES entries, or
        // this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Constants.NUM_STYLES; i++) {
            View view = layoutInflater.inflate(R.layout.style_item, linearLayout, false);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), styleImages[i]);
            Bitmap resizedBitmap = bitmapUtils.getResizedBitmap(bitmap, styleIconMaxSize);
            TextView titleTextView = view.findViewById(R.id.styleItemTextView);
            titleTextView.setText(styleImageAuthorNames[i]);
            titleTextView.setTextColor(getResources().getColor(R.color.white));
            ImageView imageView = view.findViewById(R.id.styleItemImageView);
            imageView.setImageBitmap(resizedBitmap);
            // The loop index becomes the style number passed to the model, so the icon order must
            // match the model's style order.
            this.styleIconOnClickListener(imageView, i);
            linearLayout.addView(view);
        }
    }

    /**
     * ellipsize the string if neccessary with ...
     *
     * @param input String to be ellipsized
     * @param maxCharacters maxCharacters the max number of alowed characters
     * @param charactersAfterEllipsis charactersAfterEllipsis the number of characters that appear after the ellipsis
     * @return An ellipsized string
     */
    public static String ellipsize(String input, int maxCharacters, int charactersAfterEllipsis) {
        String ellipsis = "...";
        if(maxCharacters < 3) {
            throw new IllegalArgumentException("maxCharacters must be at least 3 because the ellipsis already take up 3 characters");
        }
        // For example, maxCharacters 10 and charactersAfterEllipsis 2 give 7 before the ellipsis;
        // a 12-character input keeps its first 5 and last 2 characters, giving 10 in all.
        int charactersBeforeEllipsis = maxCharacters - 3;
        if(charactersBeforeEllipsis < charactersAfterEllipsis) {
            throw new IllegalArgumentException("charactersAfterEllipsis must be less than maxCharacters");
        }

        // Null input is returned unchanged, and so is input shorter than maxCharacters.
        if(input != null && input.length() >= maxCharacters) {
            input = input.substring(0, (charactersBeforeEllipsis - charactersAfterEllipsis)) + ellipsis + input.substring(input.length() - charactersAfterEllipsis);
        }
        return input;
    }

    /**
     * Used in creating the style images array of all the 26 styles
     *
     * @return an array of (R.xyz) integers
     */
    private int[] styleImagesIDs() {
        // The position in this array is the style index, which must stay aligned with the author
        // names below.
        int[] styleImages = new int[]{
                R.drawable.style0,
                R.drawable.style1,
                R.drawable.style2,
                R.drawable.style3,
                R.drawable.style4,
                R.drawable.style5,
                R.drawable.style6,
                R.drawable.style7,
                R.drawable.style8,
                R.drawable.style9,
                R.drawable.style10,
                R.drawable.style11,
                R.drawable.style12,
                R.drawable.style13,
                R.drawable.style14,
                R.drawable.style15,
                R.drawable.style16,
                R.drawable.style17,
                R.drawable.style18,
                R.drawable.style19,
                R.drawable.style20,
                R.drawable.style21,
                R.drawable.style22,
                R.drawable.style23,
                R.drawable.style24,
                R.drawable.style25,
        };
        return styleImages;
    }

    /**
     * Used in displaying the Styles image credits
     *
     * @return an array of strings of all styles name
     */
    private String[] styleImagesAuthorNames() {
        // Credits in the same order as styleImagesIDs, so entry i labels style i.
        String[] authorNames = new String[]{"Robert Delaunay",
                "Roy Lichtenstein",
                "Wassily Kandinsky",
                "Sol LeWitt",
                "Natasha Wescoat",
                "Wassily Kandinsky",
                "Ei-Kyu",
                "O.F. Bluemner",
                "Zao Wou-Ki",
                "W. Werkstätte",
                "Paul Klee",
                "Eugène Grasset",
                "Robert Delaunay",
                "Pablo Picasso",
                "Ik Mo Kim",
                "Edvard Munch",
                "Umberto Boccioni",
                "Sean Scully",
                "Koloman Moser",
                "Van Gogh",
                "J. Molzahn",
                "Stuart Davis",
                "Fernand Leger",
                "Francis Picabia",
                "Hokusai",
                "H. G. Nikos"};
        return authorNames;
    }

    /**
     * This method is used to add the onClick method to the style icon image view
     * for being able to run the model of that particular style at that particular
     * position.
     *
     * @param imageView the imageView that calls the onClick method
     * @param styleNumber the speciffic number of the style
     */
    private void styleIconOnClickListener(final ImageView imageView, final int styleNumber) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              StyleActivity.this.runStyleThread(styleNumber);
            }
        });
    }

    /**
     * This method will start a thread for running the model.
     *
     * @param i the speciffic number of the style
     */
    private void runStyleThread(final int i){
        // Nothing to style while no photo is shown, as after a failed or cancelled crop.
        if (photoBitmap == null) {
            return;
        }


        // The model runs off the UI thread; only showing the dialog and updating views go back
        // through runOnUiThread.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                StyleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        main_dialog.show();

                    }
                });



                StyleActivity.this.model.applyStyle(i, StyleActivity.this.photoBitmap);
                StyleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is handed over through the static Model.styledPhotoBitmap,
                        // which saving and sharing later read.
                        Model.styledPhotoBitmap = StyleActivity.this.bitmapUtils.squareToOriginal(Model.styledPhotoBitmap);
                        StyleActivity.this.cameraImage.setImageBitmap(Model.styledPhotoBitmap);
                        StyleActivity.this.imageBitmap = null;
                        main_dialog.dismiss();
                    }
                });
            }
        });
        mThread.start();


    }

    /**
     * Starts cropping the selected image; the result is handled in {@link #onActivityResult}.
     */
    private void cropSelectedImage() {
        // Expects the "image" extra that SelectionActivity sets; without it this throws.
        selectedImageURI = Uri.parse(getIntent().getExtras().getString("image"));
        CropImage.activity(selectedImageURI).start(this);
    }

    /**
     * This is used to take the cropped image and display to the preview image view
     *
     * @param requestCode is filtered by this method
     * @param resultCode the result status of cropping
     * @param data the data if needed
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // Replaces the original URI with the URI of the cropped image.
                this.selectedImageURI = result.getUri();
                this.displayImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), "Cropping failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Displays the cropped image on the preview image view.
     */
    private void displayImage() {
        ContentResolver contentResolver = this.getContentResolver();

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, selectedImageURI);
            // The image is made square before it is shown and stored as input for the model.
            bitmap = bitmapUtils.fitToSquare(bitmap);
            cameraImage.setImageBitmap(bitmap);
            // The model gets the square scaled to the size it works at.
            bitmap = bitmapUtils.getResizedBitmap(bitmap, Constants.desiredSize);
            photoBitmap = bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method used to share the generated image to others networks or apps.
     * @param view the view that is clicked when calling this method
     */
    public void shareGeneratedImage(View view) {
        // imageBitmap is built once for each style result; runStyleThread drops it when a new
        // style is shown.
        if (imageBitmap == null) {
            this.createImageBitmap();
        }
        if (imageBitmap == null) {
            Toast.makeText(getApplicationContext(), "No style applied yet!", Toast.LENGTH_SHORT).show();
            return;
        }
        // If permission is still pending, the user has to tap again after granting it.
        if (RuntimePermisions.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            Uri imageUri = this.getImageUri(StyleActivity.this, imageBitmap);
            Intent intentSend = new Intent();
            intentSend.setAction(Intent.ACTION_SEND);
            intentSend.putExtra(Intent.EXTRA_STREAM, imageUri);
            intentSend.setType("image/jpeg");
            startActivity(Intent.createChooser(intentSend, getResources().getText(R.string.app_name)));
        } else {
            Toast.makeText(getApplicationContext(), "No permissions granted!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Method used to save the generated image to the device gallery.
     * @param view the view that is clicked when calling this method
     */
    public void saveGeneratedImage(View view) {
        if (imageBitmap == null) {
            this.createImageBitmap();
        }
        if (imageBitmap == null) {
            Toast.makeText(getApplicationContext(), "No style applied yet!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (RuntimePermisions.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            PhotoUtils.insertImage(getContentResolver(), imageBitmap, "stylish", "Image by Stylish app",this);
            Toast.makeText(getApplicationContext(), "Image successfully saved", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No permissions granted!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the final styled image out of the saved bitmap in the memory.
     */
    public void createImageBitmap() {
        // Goes from the styled bitmap to a private file and back, so imageBitmap is a decoded JPEG
        // copy.
        String stringBitmapName = this.saveImageToDisk();
        try {
            FileInputStream fileInputStream = this.openFileInput(stringBitmapName);
            imageBitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to save the styledPhotoBitmap to the local disk.
     *
     * @return the name of that saved image
     */
    private String saveImageToDisk() {
        // The file is named .png but is written as JPEG; it is overwritten on every call.
        final String TEMP_BITMAP = "temp_bitmap.png";
        try (FileOutputStream fileOutputStream = openFileOutput(TEMP_BITMAP, Context.MODE_PRIVATE)) {
            // Throws NullPointerException, which the catch below absorbs, if no style has been
            // applied yet; the stream is closed either way.
            Model.styledPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TEMP_BITMAP;
    }

    /**
     * Method used for extracting the final styled image uri
     * for using in the next step methods.
     *
     * @param inContext the current context
     * @param inImage the final styled image
     * @return the uri of the image
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // The image is inserted into MediaStore, so every share also adds a copy to the gallery.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Stylish", null);
        return Uri.parse(path);
    }

    /**
     * Used to return to the home menu screen for choosing another picture
     *
     * @param view the view used for calling this method
     */
    public void returnToHomePage(View view) {
        // Starts a new SelectionActivity on top of the stack instead of returning to the existing
        // one.
        startActivity(new Intent(this, SelectionActivity.class));
    }
}
