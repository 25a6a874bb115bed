/*
 * Runs the app headless and prints a text view of each screen. The screens deque acts as the back
 * stack: open pauses the screen below and pushes a new controller. After every click, follow opens
 * what the top screen started or pops what it finished, until the top is settled. click looks for
 * the label on an open dialog first and otherwise on the top screen's visible views, and print
 * walks the same views.
 */
package com.zalvero.rogueschoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: does a device's part and starts the app under Robolectric, the launcher as
 * Android would, or -Dscreen=Name with -Dextras=key=value,... as `am start` does. It prints what
 * the screen shows, then for each label in -Dclicks=A|B clicks the visible view or dialog button
 * with that text, follows the screens that start and finish, and prints the screen again.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * ShadowToast keeps returning the latest toast, so this remembers the one already printed and
     * each toast is printed once.
     */
    private Toast shownToast;

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        String screen = System.getProperty("screen", "");
        Intent intent = screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, app.getPackageName() + "." + screen);
        // An empty -Dextras splits to one empty string, and a pair without = has one part; both
        // are skipped. Splitting at the first = only lets a value contain =.
        for (String pair : System.getProperty("extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                putExtra(intent, kv[0], kv[1]);
            }
        }
        open(intent);
        print();
        // The pipe is escaped because split takes a regex. Empty labels, and any clicks left after
        // the app has closed, are skipped.
        for (String label : System.getProperty("clicks", "").split("\\|")) {
            if (label.isEmpty() || screens.isEmpty()) {
                continue;
            }
            System.out.println("> click \"" + label + "\"");
            click(label);
            follow();
            print();
        }
    }

    private void putExtra(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.startsWith("@")) {
            intent.putExtra(key, app.getResources().getIdentifier(value.substring(1), null, app.getPackageName()));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * setup runs create, start and resume, so the new screen is live; the one below is first
     * paused and stopped, as when a screen covers it. An intent with no component, or one naming a
     * non-Activity class, fails here.
     */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void follow() throws ClassNotFoundException {
        // Idling first runs the work a click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        while (!screens.isEmpty()) {
            Activity top = screens.peek().get();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // opened once, and a start is handled before a finish of the same screen.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (top.isFinishing()) {
                // A finished screen is torn down and the one below is restarted and resumed; for
                // example, Close on Reference brings MainScreen back.
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            } else {
                return;
            }
        }
    }

    private void click(String label) {
        // An open dialog takes the click. Its buttons are tried positive, then negative, then
        // neutral, and matched by exact text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.isShown() && label.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
            throw new AssertionError("the open dialog has no button \"" + label + "\"");
        }
        View view = find(screens.peek().get().findViewById(android.R.id.content), label);
        if (view == null) {
            throw new AssertionError("no visible \"" + label + "\" on this screen");
        }
        // A disabled match is only reported, not clicked.
        if (!view.isEnabled()) {
            System.out.println("(\"" + label + "\" is disabled)");
            return;
        }
        view.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first visible TextView, Buttons
     * included, whose text equals the label; a hidden view cuts off its whole subtree.
     */
    private View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== (the app has closed)");
            return;
        }
        Activity top = screens.peek().get();
        boolean fullScreen = (top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        System.out.println("== " + top.getClass().getSimpleName() + (fullScreen ? " (full screen)" : ""));
        print(top.findViewById(android.R.id.content));
        // A toast is printed only if it is new since the last print.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // Button is tested before TextView because Button is a TextView subclass.
        if (view instanceof Button) {
            Button button = (Button) view;
            System.out.println("  [" + button.getText() + "]" + icon(button.getCompoundDrawables()[0])
                    + (button.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + icon(text.getCompoundDrawables()[0]));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  image" + icon(((ImageView) view).getDrawable()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Appends the name of the resource the drawable was loaded from, for example " <sound_off>"; a
     * null drawable or an id of zero or less adds nothing.
     */
    private String icon(Drawable drawable) {
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id <= 0 ? "" : " <" + app.getResources().getResourceEntryName(id) + ">";
    }
}
