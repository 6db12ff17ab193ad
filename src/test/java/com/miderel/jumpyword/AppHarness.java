package com.miderel.jumpyword;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.data.RewardPrefs;
import com.miderel.jumpyword.sound.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh install: Robolectric gives a new application and data folder, and
 * the singletons that outlive it in this JVM are dropped here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;

    @Before
    public void freshInstall() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(CounterPrefs.class, "instance", null);
        setStatic(RewardPrefs.class, "instance", null);
        setStatic(Class.forName("com.miderel.jumpyword.data.WordDatabase$WordDbHelper"), "instance", null);
        setStatic(SoundPlayer.class, "pool", null);
        // The host has no media decoder: every data source plays as a clip of a day, so the looped
        // music never completes within a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
    }

    /** Closes the word database that the helper singleton keeps open for the process. */
    @After
    public void closeWords() throws Exception {
        Object words = getStatic(Class.forName("com.miderel.jumpyword.data.WordDatabase$WordDbHelper"), "instance");
        if (words != null) {
            ((SQLiteOpenHelper) words).close();
        }
    }

    static Object getField(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    CounterPrefs counters() {
        return CounterPrefs.getInstance(app);
    }

    /** Starts the home screen and waits until the first-run intro has loaded the word list. */
    ActivityController<MainActivity> home() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View intro = c.get().findViewById(R.id.intro);
        for (long end = System.currentTimeMillis() + 120_000; intro.getVisibility() != View.GONE; Thread.sleep(20)) {
            assertTrue("intro still showing", System.currentTimeMillis() < end);
            idle();
        }
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Clicks without idling: an idle would run the views' animations and move the clock on. */
    static void click(View v) {
        assertTrue(v.performClick());
    }

    /** The dialog shown last, which must be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarted(Activity a, Class<?> cls) {
        assertEquals(cls.getName(), nextStarted(a).getComponent().getClassName());
    }

    static boolean played(int rawId) throws Exception {
        SoundPool pool = (SoundPool) getStatic(SoundPlayer.class, "pool");
        return pool != null && shadowOf(pool).wasResourcePlayed(rawId);
    }

    static void forgetPlayed() throws Exception {
        shadowOf((SoundPool) getStatic(SoundPlayer.class, "pool")).clearPlayed();
    }
}
