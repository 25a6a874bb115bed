/*
 * Hub screen that shows the main_screen layout. Each public handler takes the clicked View, as a
 * layout onClick handler must, and starts one other screen.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_screen);

    }

    public void OpenReference(View v) {

        startActivity(new Intent(MainScreen.this, Reference.class));

    }

    public void OpenSettings(View v) {

        startActivity(new Intent(MainScreen.this, SettingsScreen.class));

    }

    public void OpenRewardedAd(View v) {

        startActivity(new Intent(MainScreen.this, RewardedAd.class));

    }

    public void OpenPromo(View v) {

        Intent myIntent = new Intent(MainScreen.this, PromoScreen.class);
        // Only the Upgrade path sets bSaleAllowed to true, and that lets PromoScreen count the
        // visit and pick a sale tier.
        myIntent.putExtra("bSaleAllowed", true);
        startActivity(myIntent);

    }

}
