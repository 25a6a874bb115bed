/*
 * Checks Reference's two buttons: Store must start StoreScreen, which shows the plain upgrade
 * offer, and Close must finish Reference.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    @Test
    public void storeButtonOpensTheUpgradeOfferAndCloseFinishes() {
        Reference reference = Robolectric.buildActivity(Reference.class).setup().get();
        ScreenHelper.click(reference, "Store");
        Intent started = shadowOf(reference).getNextStartedActivity();
        assertEquals(StoreScreen.class.getName(), started.getComponent().getClassName());

        // StoreScreen is built from the started intent, so it gets exactly the extras Reference
        // sent; with them, the no-sale text and the $9.99 button are expected.
        StoreScreen store = Robolectric.buildActivity(StoreScreen.class, started).setup().get();
        assertTrue(((TextView) store.findViewById(R.id.topText)).getText().toString().startsWith("Upgrade now and get ALL CONTENT"));
        assertEquals("Upgrade now! ($9.99)", ((TextView) store.findViewById(R.id.promoBtn)).getText().toString());

        ScreenHelper.click(reference, "Close");
        assertTrue(reference.isFinishing());
    }
}
