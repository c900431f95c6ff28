package com.renrimex.stylish.style.bitmapUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtils {


    private int originalWidth;
    private int originalHeight;
    private int leftShift;
    private int topShift;

    private Context context;
    private Activity activity;

    public BitmapUtils(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }


    /*
    Fits the given image into a square image. The parts of the square, which were empty before, are filled with white
     */
    public Bitmap fitToSquare(Bitmap bitmap) {

        // Clears the state of the previous call; squareToOriginal later reads these fields, so it
        // must follow the fitToSquare call for the same image.
        reset();

        originalHeight = bitmap.getHeight();
        originalWidth = bitmap.getWidth();

        int squareSize;


        //image is higher than wide
        if (originalHeight > originalWidth) {
            squareSize = originalHeight;
            // Integer division centers the image. For a 300x400 image the shift is 50, and an odd
            // difference rounds down, leaving the extra pixel on the right.
            leftShift = (originalHeight - originalWidth) / 2;
            topShift = 0;
        } else {  //image is wider than high
            squareSize = originalWidth;
            leftShift = 0;
            // For a 400x300 image the square is 400 wide and topShift is 50. An image that is
            // already square lands here with both shifts at 0.
            topShift = (originalWidth - originalHeight) / 2;
        }


        Bitmap output = Bitmap.createBitmap(squareSize, squareSize, bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        // Opaque white, which fills the padding around the image.
        int colorInt = 0xffffffff;
        canvas.drawColor(colorInt);

        float left = leftShift;
        float top = topShift;

        canvas.drawBitmap(bitmap, left, top, null);


        return output;
    }


    private void reset() {
        originalWidth = 0;
        originalHeight = 0;
        leftShift = 0;
        topShift = 0;
    }




    /*
    Decrop a little square image to give it back it's original shape
     */
    public Bitmap squareToOriginal(Bitmap squareBitmap) {

        // Assumes a square input, so width alone gives the size. It may differ from the size used
        // in fitToSquare, as with a model output.
        int squareSize = squareBitmap.getWidth();


        Bitmap originalSizeBitmap;

            int cropWidth;
            int cropHeight;
            int cropTop = 0;
            int cropLeft = 0;

        //the image doesn't have a white border left/right
            if (leftShift == 0) {

                //(float) to make it a floating point division
                float scaleFactor = (float) squareSize / originalWidth;

                // Worked example: a 400x300 original gives topShift 50. With a 720 square, the
                // scale is 1.8, so the crop is 720x540 starting at top 90.
                cropWidth = squareSize; //crop full image
                // The int casts truncate, so the crop can be a pixel smaller than the exact scaled
                // size.
                cropHeight = (int) (originalHeight * scaleFactor);
                cropTop = (int) (topShift * scaleFactor);

            //the image doesn't have a white border top/bottom
            } else if(topShift == 0) {

                float scaleFactor = (float) squareSize / originalHeight;

                cropWidth = (int) (originalWidth * scaleFactor);
                cropHeight = squareSize;
                cropLeft = (int) (leftShift * scaleFactor);

                //something totally wrong
            } else {
                // Reached only when both shifts are nonzero, which fitToSquare never produces. The
                // zero-size crop that follows is passed to createBitmap.
                System.err.println("Error while transforming square Bitmap to original");
                cropWidth = 0;
                cropHeight = 0;
            }


            originalSizeBitmap = Bitmap.createBitmap(squareBitmap, cropLeft, cropTop, cropWidth, cropHeight);



        //will be returned as argument directly if everything went fine
        return originalSizeBitmap;
    }



    /**
     * Scales bm so its longer side equals newDimension and keeps the aspect ratio. For example,
     * 800x400 at 720 gives 720x360.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newDimension) {

        //aspect ratio
        float aspectRatio = ((float) bm.getWidth()) / bm.getHeight();



        int newHeight;
        int newWidth;

        //wider than high
        if (aspectRatio > 1) {
            newHeight = (int) (newDimension/aspectRatio);
            newWidth = newDimension;

        //smaller or equal
        } else {
            // Square and tall images both take this branch, so height becomes newDimension.
            newHeight = newDimension;
            newWidth = (int) (newDimension*aspectRatio);
        }

        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;
    }


}
