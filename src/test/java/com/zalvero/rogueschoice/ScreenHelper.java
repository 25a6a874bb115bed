package com.zalvero.rogueschoice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's preferences and a click on the view showing a label. */
final class ScreenHelper {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PromoScreen.PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void click(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
