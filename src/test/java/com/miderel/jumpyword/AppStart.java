/*
 * Finds the launcher activity through the package manager and starts it. It then lets the main
 * looper run until the intro view is gone and prints the home screen's high score, coins and
 * stars.
 */
package com.miderel.jumpyword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as a launcher would: the README's start command
 * (mvn -q test -Dtest=AppStart). It prints what the home screen shows once the intro has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolving the MAIN and LAUNCHER intent picks the activity the manifest marks for launch,
        // rather than a class named in the test.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, launcher.activityInfo.name);
        Activity home = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        View intro = home.findViewById(R.id.intro);
        // The wait stops after 120 seconds without failing the test; the printed line then says
        // the intro is still showing.
        for (long end = System.currentTimeMillis() + 120_000;
             intro.getVisibility() != View.GONE && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Idling runs whatever has been posted to the main thread, so the intro can finish
            // between the 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Started " + launcher.activityInfo.name
                + (intro.getVisibility() == View.GONE ? "; word list loaded" : "; intro still showing"));
        // Each value is read from the screen's text views as shown, not from stored prefs.
        System.out.println("High score: " + ((TextView) home.findViewById(R.id.highScore)).getText());
        System.out.println("Coins: " + ((TextView) home.findViewById(R.id.coins)).getText());
        System.out.println("Stars: " + ((TextView) home.findViewById(R.id.stars)).getText());
    }
}
