/*
 * Drives PromoScreen through its sale tiers and its billing replies. Each tier check opens a fresh
 * screen while iSaleImpressions persists in the preferences, and the newest analytics log line
 * names the tier that was chosen.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoScreenTest {

    private final SharedPreferences prefs = ScreenHelper.prefs();

    private static ActivityController<PromoScreen> build(boolean saleAllowed) {
        return Robolectric.buildActivity(PromoScreen.class, new Intent().putExtra("bSaleAllowed", saleAllowed));
    }

    /**
     * The first word of the newest FirebaseAnalytics log line is the event name; if nothing has
     * been logged, this throws.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.get(logs.size() - 1).msg.split(" ")[0];
    }

    @Test
    public void saleTiersFollowTheImpressionCount() {
        // Expected event for visits 1 to 6: Sale_1 on the second and fourth, Sale_2 on the fifth
        // and sixth, and No_Sale otherwise.
        String[] events = {"No_Sale", "Sale_1", "No_Sale", "Sale_1", "Sale_2", "Sale_2"};
        for (int shown = 1; shown <= 6; shown++) {
            PromoScreen screen = build(true).setup().get();
            String event = events[shown - 1];
            assertEquals(shown, prefs.getInt("iSaleImpressions", 0));
            assertEquals(event, lastEvent());
            // Only the chosen tier's views show: twenty_five_off and promoBtnSale1 for Sale_1,
            // fifty_off and promoBtnSale2 for Sale_2, and promoBtn with the upgrade text for
            // No_Sale.
            assertEquals(event.equals("Sale_1"), screen.findViewById(R.id.twenty_five_off).isShown());
            assertEquals(event.equals("Sale_1"), screen.findViewById(R.id.promoBtnSale1).isShown());
            assertEquals(event.equals("Sale_2"), screen.findViewById(R.id.fifty_off).isShown());
            assertEquals(event.equals("Sale_2"), screen.findViewById(R.id.promoBtnSale2).isShown());
            assertEquals(event.equals("No_Sale"), screen.findViewById(R.id.promoBtn).isShown());
            String top = ((TextView) screen.findViewById(R.id.topText)).getText().toString();
            assertEquals(event.equals("No_Sale"), top.startsWith("Upgrade now and get ALL CONTENT"));
        }
        // Without bSaleAllowed, the visit logs sale_not_possible and is not counted.
        build(false).setup();
        assertEquals("sale_not_possible", lastEvent());
        assertEquals(6, prefs.getInt("iSaleImpressions", 0));
    }

    @Test
    public void purchaseWaitsForBillingAndTheUnpaidAnswerSetsNothing() {
        // Before the main looper idles, the onBillingInitialized that BillingProcessor.initialize
        // posts has not run, so the click must be refused with the store-down toast.
        ActivityController<PromoScreen> controller = build(false).create();
        PromoScreen screen = controller.get();
        screen.findViewById(R.id.promoBtn).performClick();
        assertEquals("Store connection down. Please try later.", ShadowToast.getTextOfLatestToast());

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.promoBtn).performClick();
        // purchase answers with billing error 3; the screen only toasts it, grants nothing and
        // stays open.
        assertEquals("onBillingError Code: 3", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("premium", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void purchaseThatGoesThroughMakesThePlayerPremium() {
        PromoScreen screen = build(false).setup().get();
        // completePurchase calls onProductPurchased at once, so the preferences are already
        // written when the asserts run.
        screen.bp.completePurchase("premium1");
        assertTrue(prefs.getBoolean("premium", false));
        assertTrue(prefs.getBoolean("destroy_ads", false));
        assertEquals("premium", prefs.getString("onResumeResponse", null));
        assertTrue(screen.isFinishing());
    }
}
