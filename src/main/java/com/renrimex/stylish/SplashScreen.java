/*
 * Opens the photo selection screen without setting any layout of its own, then closes itself.
 */
package com.renrimex.stylish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrimex.stylish.selection.SelectionActivity;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(SplashScreen.this, SelectionActivity.class);
        startActivity(i);
        // Finishing takes this screen off the back stack, so pressing back from the selection
        // screen does not return here.
        finish();
    }
}
