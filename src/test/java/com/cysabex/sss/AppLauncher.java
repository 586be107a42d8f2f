package com.cysabex.sss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysabex.sss.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the host's part of starting the app under Robolectric (README). It starts
 * SplashActivity against the back end that -Dsss.api.endpoint names, follows each activity that is
 * started, and prints the screen it ends on with the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore runs the class under RobolectricTestRunner, which sets up the Android
        // environment that launch needs. The exit status is 0 only when launch ran without an
        // error.
        System.exit(new JUnitCore().run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while ((next = nextStarted(activity)) != null) {
            // The intent names its activity only by class name, so the class is loaded by name.
            // The cast is unchecked, which is why the warning is suppressed.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    /** Lets the app's network answers arrive for a while, then gives the activity it started. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Twenty rounds of idling and 100 ms sleeps give each screen about two seconds. A screen
        // that starts the next one later than that is printed as the last screen.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component, such as one that opens a web page, names no class to build,
        // so it ends the chain.
        return intent != null && intent.getComponent() != null ? intent : null;
    }

    private static void printTexts(View view) {
        // A TextView that prints is not searched any further. Hidden and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
