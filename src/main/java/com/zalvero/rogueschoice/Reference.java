/*
 * Shows the reference layout with two click handlers: one closes the screen, and the other opens
 * StoreScreen on top of it, so leaving the store returns here.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Reference extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.reference_screen);

    }

    public void endActivity(View v) {

        finish();

    }

    public void OpenStoreScreen(View v) {

        Intent myIntent = new Intent(Reference.this, StoreScreen.class);
        startActivity(myIntent);

    }

}
