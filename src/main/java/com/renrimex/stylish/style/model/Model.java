package com.renrimex.stylish.style.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.renrimex.stylish.constants.Constants;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/*
Class to apply the style using the given bitmap
 */
public class Model {


    /**
     * Static field that holds the result of the last applyStyle call. Each call replaces it.
     */
    public static Bitmap styledPhotoBitmap;
    private TensorFlowInferenceInterface inferenceInterface;
    private float[] floatValues;
    private int[] intValues;
    private float[] styleValues;
    private Context context;
    private Activity activity;


    public Model(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }


    public void applyStyle(int styleIndex, Bitmap bitmap) {

        // The order matters: buffers are created first, the pixels are read before being
        // normalized, and the output is fetched into floatValues before it is turned back into
        // pixels.
        initializeInference();
        getPixelValues(bitmap);
        preparePixelValues();
        setStyleArray(styleIndex);
        feedNetwork();
        runNetwork();
        fetchNetworkOutput();
        networkOutputToPixels();
        setPixelValuesToBitmap();

    }


    private void initializeInference() {
        // The model is loaded on the first call; later calls run on the same session.
        if (inferenceInterface == null) {
            inferenceInterface = new TensorFlowInferenceInterface(context.getAssets(), Constants.MODEL_FILE);
        }


        //one int per pixel, three floats (rgb) per pixel
        intValues = new int[Constants.desiredSize * Constants.desiredSize];
        // These sizes must match the 720x720 scaling in getPixelValues and the size of the model
        // output, since fetch writes into this same array.
        floatValues = new float[Constants.desiredSize * Constants.desiredSize * 3];
    }


    private void getPixelValues(Bitmap bitmap) {

        //resize bitmap to 720x720 (requested by the model)
        //need to use a copy of the bitmap with the same configs (ARGB color, ...)
        styledPhotoBitmap = bitmap.copy(bitmap.getConfig(), true);
        // Forces a 720x720 size, so non-square inputs get distorted. The getPixels call below
        // assumes exactly 720*720 pixels.
        styledPhotoBitmap = Bitmap.createScaledBitmap(styledPhotoBitmap, Constants.desiredSize, Constants.desiredSize, false);


        //fill intValues with the pixel information of the bitmap
        styledPhotoBitmap.getPixels(intValues, 0, styledPhotoBitmap.getWidth(), 0, 0, styledPhotoBitmap.getWidth(), styledPhotoBitmap.getHeight());
    }


    private void preparePixelValues() {
        //floatValues is filled from intValues
        for (int i = 0; i < intValues.length; i++) {

            int val = intValues[i];

            //Setting rgb-values individually and storing them in floatValues
            //val >> 16 : move 16 bits to the right
            //val >> 16 & 0xFF : mask the least significant byte
            //() / 255      : get values between 0 and 1
            floatValues[i * 3] = ((val >> 16) & 0xFF) / 255.0f; //red
            // Interleaved RGB: pixel i occupies indices 3i, 3i+1 and 3i+2. Alpha is dropped.
            floatValues[i * 3 + 1] = ((val >> 8) & 0xFF) / 255.0f; //green
            floatValues[i * 3 + 2] = (val & 0xFF) / 255.0f; //blue
        }

    }


    private void setStyleArray(int styleIndex) {

        //needs to be and should stay a one-hot-array
        //[0,0,0,0,0,0,0,0,0,0, ...]
        styleValues = new float[Constants.NUM_STYLES];

        //just change value of given style to 1
        styleValues[styleIndex] = 1.0f;
    }


    private void feedNetwork() {
        //feed pixel values and style value
        inferenceInterface.feed(Constants.INPUT_NODE, floatValues, 1, styledPhotoBitmap.getWidth(), styledPhotoBitmap.getHeight(), 3);
        // The length 26 must match the size of styleValues.
        inferenceInterface.feed(Constants.STYLE_NODE, styleValues, Constants.NUM_STYLES);
    }


    private void runNetwork() {
        //run network with desired output layer
        inferenceInterface.run(new String[]{Constants.OUTPUT_NODE}, false);
    }


    private void fetchNetworkOutput() {
        //fetch output and write it into floatValues
        inferenceInterface.fetch(Constants.OUTPUT_NODE, floatValues);
    }


    private void networkOutputToPixels() {

        //convert output back to intValues
        for (int i = 0; i < intValues.length; ++i) {
            // The Sigmoid output lies in [0,1], so each channel times 255 stays within 0 to 255
            // and cannot spill into a neighboring byte. Alpha is always set to fully opaque.
            intValues[i] =
                    0xFF000000
                            | (((int) (floatValues[i * 3] * 255)) << 16)
                            | (((int) (floatValues[i * 3 + 1] * 255)) << 8)
                            | ((int) (floatValues[i * 3 + 2] * 255));
        }

    }


    private void setPixelValuesToBitmap() {
        //set edited pixel values to bitmap
        styledPhotoBitmap.setPixels(intValues, 0, styledPhotoBitmap.getWidth(), 0, 0, styledPhotoBitmap.getWidth(), styledPhotoBitmap.getHeight());
    }



}
