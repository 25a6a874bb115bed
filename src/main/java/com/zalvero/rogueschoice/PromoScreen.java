/*
 * Shows an upgrade offer screen that picks a regular, 25% off or 50% off offer, logs which offer
 * was shown to Firebase Analytics, and buys the matching product through the BillingProcessor
 * in-app billing library. onCreate reads shared preferences, counts sale impressions, switches the
 * layout to a sale when the count hits a trigger, then starts billing. Billing calls back into
 * onBillingInitialized, which sets readyToPurchase. The three upgrade button handlers go through
 * purchaseItem, which refuses to buy until that flag is set. A finished purchase lands in
 * onProductPurchased, which writes premium flags and the onResumeResponse string to shared
 * preferences and closes the screen.
 */
package com.zalvero.rogueschoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts as its own billing handler, so the BillingProcessor created in initBilling reports
 * initialization, purchases and errors straight to this activity.
 */
public class PromoScreen extends Activity implements BillingProcessor.IBillingHandler {

    //prefs
    public static final String PREFS_NAME = "MyPrefsFile";

    private FirebaseAnalytics mFirebaseAnalytics;

    MediaPlayer mp_sound_effect;
    String strShowPeopleChoices = "none";

    String strCurrentVolume = "";
    String strBookmark = "";

    /**
     * Regular-price offer text. UpdateStrings joins it to strNextDescNoSale with a blank line, so
     * while the second part is empty the text ends in two line breaks.
     */
    String strTopDescNoSale = "Upgrade now and get ALL CONTENT UNLOCKED with NO ADS. Since you'll no longer need Coins, all your existing Coins will be converted into Luck and future Luck will be easier to earn for free.";
    String strNextDescNoSale = "";

    String strTopDescSale1 = "A sale only comes around once in a while, so now’s a great time to upgrade! Get ALL CONTENT UNLOCKED with NO ADS. Since you'll no longer need Coins, all your existing Coins will be converted into Luck and future Luck will be easier to earn for free.";
    String strNextDescSale1 = "";

    String strTopDescSale2 = "You now have a shot at the best deal possible. Get it now before it's gone! Get ALL CONTENT UNLOCKED with NO ADS. Since you'll no longer need Coins, all your existing Coins will be converted into Luck and future Luck will be easier to earn for free.";
    String strNextDescSale2 = "";

    /**
     * Impression counts at which the 25% offer appears; any count above iHighSaleTrigger gets the
     * 50% offer instead. With 2 and 4, views 1 and 3 show no sale, views 2 and 4 show 25% off, and
     * view 5 onward shows 50% off.
     */
    int iLowSaleTrigger = 2;
    int iHighSaleTrigger = 4;

    /**
     * Button labels. The regular label goes on promoBtn, and the sale labels go on the buttons
     * that the sale methods reveal.
     */
    String strpromoBtn = "Upgrade now! ($9.99)";
    String strpromoBtnSale1 = "25% Off Upgrade!";
    String strpromoBtnSale2 = "50% Off Upgrade! Best deal possible!";

    /**
     * Becomes premium once any of the three products is bought, and is then copied into
     * onResumeResponse.
     */
    String strActivityResult = "cancel";
    /**
     * Written to onResumeResponse on every open, so the stored response stays settings_change
     * unless a purchase replaces it before the screen closes.
     */
    String result = "settings_change";

    /**
     * Stays false until onBillingInitialized runs. purchaseItem checks it, so nothing reaches bp
     * before billing is ready, or at all when bp was never created.
     */
    Boolean readyToPurchase = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo_screen);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to fullscreen when the preference was never saved.
        boolean bFullScreen = settings.getBoolean("bFullScreen", true);
        if (bFullScreen == true){ setFullscreen(true); } else { setFullscreen(false); }

        //set result
        settings.edit().putString("onResumeResponse", result).apply();

        //get current volume string
        strCurrentVolume = settings.getString("currentVolume", "null_volume");

        //get saved bookmark
        strBookmark = settings.getString("savedBookmark" + strCurrentVolume, "null_bookmark");

        // Fills the top text with the regular offer first; either sale branch below overwrites it.
        UpdateStrings();

        Intent i = getIntent();
        // The caller decides whether a sale may appear. A missing extra counts as false, which
        // skips the impression counter entirely.
        Boolean bSaleAllowed = i.getBooleanExtra("bSaleAllowed", false);

        if (bSaleAllowed == true) {

            //get current impression count
            int iSaleImpressions = settings.getInt("iSaleImpressions", 0);

            //add one
            iSaleImpressions = iSaleImpressions + 1;

            // The counter is read, bumped and saved back on every allowed open. A stored 1 becomes
            // 2 here and shows 25% off, while a stored 4 becomes 5 and falls into the 50% branch
            // on every later open.
            if (iSaleImpressions == iLowSaleTrigger || iSaleImpressions == iHighSaleTrigger) {

                //firebase log
                Bundle bundle = new Bundle();
                // Every analytics event in this class tags the current volume and bookmark as one
                // comma-joined section string, using the null_volume or null_bookmark defaults
                // when nothing is saved.
                bundle.putString("section", strCurrentVolume + "," + strBookmark);
                mFirebaseAnalytics.logEvent("Sale_1", bundle);

                //25% off sale
                TwentyFiveSale();

            } else if (iSaleImpressions > iHighSaleTrigger) {

                //firebase log
                Bundle bundle = new Bundle();
                bundle.putString("section", strCurrentVolume + "," + strBookmark);
                mFirebaseAnalytics.logEvent("Sale_2", bundle);

                //50% off sale
                FiftySale();

            } else {

                //firebase log
                Bundle bundle = new Bundle();
                bundle.putString("section", strCurrentVolume + "," + strBookmark);
                mFirebaseAnalytics.logEvent("No_Sale", bundle);

            }

            //update impressions count
            settings.edit().putInt("iSaleImpressions", iSaleImpressions).apply();

        } else {

            //firebase log
            Bundle bundle = new Bundle();
            bundle.putString("section", strCurrentVolume + "," + strBookmark);
            // Logged when the caller disallowed sales; the impression count is left untouched in
            // this case.
            mFirebaseAnalytics.logEvent("sale_not_possible", bundle);

        }

        //set promo button text
        Button promoBtn = findViewById(R.id.promoBtn);
        // Runs after any sale branch, so during a sale the regular label is still set, but on a
        // button the sale method has already hidden.
        promoBtn.setText(strpromoBtn);

        //init IAP
        initBilling();

    }

    /**
     * Sets only the top text; the regular button label is set separately in onCreate.
     */
    public void UpdateStrings() {

        TextView txtTop = findViewById(R.id.topText);
        txtTop.setText(strTopDescNoSale + "\n\n" + strNextDescNoSale);

    }

    /**
     * Click handler for the regular button. All three upgrade handlers log the same
     * onPremiumPurchase event and differ only in the product id they pass (premium, premium1 or
     * premium2), each as non-consumable.
     */
    public void upgradeNoSale(View v) {

        //firebase log
        Bundle bundle = new Bundle();
        bundle.putString("section", strCurrentVolume + "," + strBookmark);
        mFirebaseAnalytics.logEvent("onPremiumPurchase", bundle);

        //purchase premium
        purchaseItem("premium", false);

    }

    public void upgradeSale1(View v) {

        //firebase log
        Bundle bundle = new Bundle();
        bundle.putString("section", strCurrentVolume + "," + strBookmark);
        mFirebaseAnalytics.logEvent("onPremiumPurchase", bundle);

        //purchase premium
        purchaseItem("premium1", false);

    }

    public void upgradeSale2(View v) {

        //firebase log
        Bundle bundle = new Bundle();
        bundle.putString("section", strCurrentVolume + "," + strBookmark);
        mFirebaseAnalytics.logEvent("onPremiumPurchase", bundle);

        //purchase premium
        purchaseItem("premium2", false);

    }

    /**
     * Switches the layout to the 25% offer with the sale image, the 25% badge and the sale text.
     * It swaps the regular button for promoBtnSale1, so only the premium1 purchase is offered.
     */
    public void TwentyFiveSale() {

        ImageView img = findViewById(R.id.promo_image);
        img.setImageResource(R.drawable.premium_upgrade_small_sale);

        ImageView img2 = findViewById(R.id.twenty_five_off);
        img2.setVisibility(View.VISIBLE);
        
        TextView txtTop = findViewById(R.id.topText);
        txtTop.setText(strTopDescSale1 + "\n\n" + strNextDescSale1);

        Button btnNoSale = findViewById(R.id.promoBtn);
        btnNoSale.setVisibility(View.GONE);

        Button btnSale1 = findViewById(R.id.promoBtnSale1);
        btnSale1.setVisibility(View.VISIBLE);
        btnSale1.setText(strpromoBtnSale1);

    }

    /**
     * Same swap as TwentyFiveSale but with the 50% badge, the 50% text and promoBtnSale2, which
     * leads to premium2.
     */
    public void FiftySale() {

        ImageView img = findViewById(R.id.promo_image);
        img.setImageResource(R.drawable.premium_upgrade_small_sale);

        ImageView img2 = findViewById(R.id.fifty_off);
        img2.setVisibility(View.VISIBLE);

        TextView txtTop = findViewById(R.id.topText);
        txtTop.setText(strTopDescSale2 + "\n\n" + strNextDescSale2);

        Button btnNoSale = findViewById(R.id.promoBtn);
        btnNoSale.setVisibility(View.GONE);

        Button btnSale2 = findViewById(R.id.promoBtnSale2);
        btnSale2.setVisibility(View.VISIBLE);
        btnSale2.setText(strpromoBtnSale2);

    }

    /**
     * Close handler. It plays the click sound if volume is on, then finishes without touching
     * onResumeResponse, which keeps the value written in onCreate.
     */
    public void endActivity(View v) {

        StartSoundEffect("button");

        finish();

    }

    /**
     * Shows a modal, non-cancelable dialog whose icon is looked up by drawable name; getIdentifier
     * returns 0 when no drawable has that name. The OK button only dismisses the dialog.
     */
    public void SimpleAlertNotification(String strTitle, String strDesc, String  strImage) {

        int imgID = getResources().getIdentifier(strImage, "drawable", getPackageName());

        new AlertDialog.Builder(this)
                .setTitle(strTitle)
                .setMessage(strDesc)
                .setIcon(imgID)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing
                    }
                })
                .show();

    }

    /**
     * Disables all three purchase buttons and the close button together; UnlockButtons re-enables
     * the same four.
     */
    public void LockButtons() {

        Button btnNoSale = findViewById(R.id.promoBtn);
        btnNoSale.setEnabled(false);

        Button btnSale1 = findViewById(R.id.promoBtnSale1);
        btnSale1.setEnabled(false);

        Button btnSale2 = findViewById(R.id.promoBtnSale2);
        btnSale2.setEnabled(false);

        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setEnabled(false);

    }

    public void UnlockButtons() {

        Button btnNoSale = findViewById(R.id.promoBtn);
        btnNoSale.setEnabled(true);

        Button btnSale1 = findViewById(R.id.promoBtnSale1);
        btnSale1.setEnabled(true);

        Button btnSale2 = findViewById(R.id.promoBtnSale2);
        btnSale2.setEnabled(true);

        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setEnabled(true);

    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit, leaving the other window flags as they are, and
     * reapplies the attributes so the change takes effect.
     */
    private void setFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Plays one short sound chosen by a case-insensitive name; any unknown name falls back to the
     * click sound. Does nothing when bVolumeOn is false, which defaults to true. The previous
     * player is released first, so this field plays only one sound at a time.
     */
    private void StartSoundEffect(String strSound) {

        //check if volume on
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean bVolumeOn = settings.getBoolean("bVolumeOn", true);
        if (bVolumeOn == false) { return; }

        //release previous player
        if (mp_sound_effect != null) { mp_sound_effect.release(); mp_sound_effect = null; }

        //pick sound
        if (strSound.equalsIgnoreCase("button")) { mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound); }
        else if (strSound.equalsIgnoreCase("achievement_small")) { mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_small); }
        else if (strSound.equalsIgnoreCase("achievement_large")) { mp_sound_effect = MediaPlayer.create(this, R.raw.achievement_large); }
        else if (strSound.equalsIgnoreCase("coins")) { mp_sound_effect = MediaPlayer.create(this, R.raw.coins); }
        else { mp_sound_effect = MediaPlayer.create(this, R.raw.click_sound); }

        mp_sound_effect.start();

        // The player frees itself when playback ends, so a finished sound is not held until the
        // next call.
        mp_sound_effect.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

    //msgPurchaseNotReady
    public void msgPurchaseNotReady() {

        // Shown from purchaseItem whenever billing is not ready, as a long toast pinned to the top
        // of the screen.
        String text = "Store connection down. Please try later.";

        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();

    }

    //IAP code below
    BillingProcessor bp;

    /**
     * Gives the billing library the first look at returned results; only results it does not
     * handle go on to the default Activity handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Frees the billing connection only if initBilling got far enough to create bp.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (bp != null) {
            bp.release();
        }

    }

    /**
     * Creates and starts the billing processor. When the device has no in-app billing service, it
     * shows a toast and leaves bp null; in that case readyToPurchase never becomes true.
     */
    void initBilling() {

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Global.showToast(this,"In-app billing service is unavailable.");
            return;
        }

        bp = BillingProcessor.newBillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();

    }

    /**
     * Starts the store purchase flow for sku once billing is ready, and otherwise shows the
     * not-ready toast. When bConsume is true it also calls consumePurchase right after purchase;
     * every caller here passes false.
     */
    void purchaseItem(String sku, Boolean bConsume) {

        //only purchase once billing is ready
        if (readyToPurchase == false) {

            msgPurchaseNotReady();
            return;

        }

        //purchase
        bp.purchase(this, sku);

        //consume item
        if (bConsume == true) {

            bp.consumePurchase(sku);
        }

    }

    /**
     * Handles premium, premium1 and premium2 identically: it records premium as the response, sets
     * destroy_ads and premium to true, and finishes. Any other product id falls through with no
     * change.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if(productId.equals("premium")) {

            strActivityResult = "premium";

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

            //set result
            settings.edit().putString("onResumeResponse", strActivityResult).apply();

            //set destroy_ads to TRUE
            settings.edit().putBoolean("destroy_ads", true).apply();

            //set premium
            settings.edit().putBoolean("premium", true).apply();

            //end activity
            finish();

        }

        if(productId.equals("premium1")) {

            strActivityResult = "premium";

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

            //set result
            settings.edit().putString("onResumeResponse", strActivityResult).apply();

            //set destroy_ads to TRUE
            settings.edit().putBoolean("destroy_ads", true).apply();

            //set premium
            settings.edit().putBoolean("premium", true).apply();

            //end activity
            finish();

        }

        if(productId.equals("premium2")) {

            strActivityResult = "premium";

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

            //set result
            settings.edit().putString("onResumeResponse", strActivityResult).apply();

            //set destroy_ads to TRUE
            settings.edit().putBoolean("destroy_ads", true).apply();

            //set premium
            settings.edit().putBoolean("premium", true).apply();

            //end activity
            finish();

        }

    }

    /**
     * Restored purchase history is not acted on by this screen.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Shows the raw error code as a toast; the screen stays open, so the user can try again.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {

        Global.showToast(this, "onBillingError Code: " + errorCode);

    }

    /**
     * The point where readyToPurchase flips; until this runs, every upgrade tap shows the
     * not-ready toast.
     */
    @Override
    public void onBillingInitialized() {

        //billing now loaded
        readyToPurchase = true;

    }

}
