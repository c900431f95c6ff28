package com.renrimex.stylish.permisions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Helpers for runtime permission checks; the context passed in must be an Activity because it is
 * cast to one.
 */
public class RuntimePermisions {

    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 112;

    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * This method checks frst for the WRITE_EXTERNAL_STORAGE and will be used later for saving
     * or sharing the generated image.
     *
     * @param activityContext the current context
     * @return true if permission is granted false otherwise
     */
    public static boolean checkPermissionWRITE_EXTERNAL_STORAGE(final Context activityContext) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activityContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the user has already denied once, a rationale dialog is shown first and the
                // request is made from its positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    showDialog("External storage", activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions((Activity) activityContext,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                // Returns false even while a request is pending; the caller has to retry the
                // action after the user grants it.
                return false;
            } else {

                return true;
            }
        } else {

            return true;
        }
    }

    /**
     * Used to show a dialog prompt to the user with the Granted !
     *
     * @param msg               the message to show
     * @param activityContext   the current context
     * @param permission        the type of tha permission to check : Manifest.permission.xxxxxx
     */
    public static void showDialog(final String msg, final Context activityContext, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activityContext);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Permission necessary");
        alertBuilder.setMessage(msg + " permission is necessary");
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Always uses the write-storage request code, whatever permission was passed in.
                ActivityCompat.requestPermissions((Activity) activityContext,
                        new String[]{permission},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

}
