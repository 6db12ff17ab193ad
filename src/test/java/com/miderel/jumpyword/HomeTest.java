/*
 * Covers the home screen and the stored counters: MainActivity's first run and its refresh on
 * resume, CounterPrefs persistence and how it reads badly formatted values, the assets dialog with
 * its shop links, and the watch-video path from button to coin prize. Counters are read and
 * changed through the shared CounterPrefs while the screen is driven by clicks and pause/resume
 * cycles. The gems counter is what the screen shows as coins, and the coins counter what it shows
 * as stars.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.data.WordDatabase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {

    @Test
    public void firstRunResetsCountersLoadsWordsAndRefreshesOnResume() throws Exception {
        ActivityController<MainActivity> c = home();
        MainActivity a = c.get();
        // A first run starts at a high score of 0, 0 coins and 3 stars with sound and music on,
        // and loads the word list so a known word is valid.
        assertEquals("0", text(a, R.id.highScore));
        assertEquals("0", text(a, R.id.coins));
        assertEquals("3", text(a, R.id.stars));
        assertTrue(counters().isSoundEnabled() && counters().isMusicEnabled());
        assertTrue(new WordDatabase(a).isValidWord("cats"));

        counters().addGems(7);
        counters().setScore(42);
        // The labels pick up counter changes only when the activity resumes.
        c.pause().resume();
        assertEquals("7", text(a, R.id.coins));
        assertEquals("42", text(a, R.id.highScore));
    }

    @Test
    public void savedProgressSurvivesRestartAndWrongFormatReadsZero() throws Exception {
        CounterPrefs prefs = counters();
        prefs.resetDefaults();
        prefs.setScore(120);
        prefs.setGems(33);
        // addCoins adds to the default 3 stars, giving the 7 read back below.
        prefs.addCoins(4);
        prefs.setMusicEnabled(false);
        // Dropping the singleton makes counters() build a new CounterPrefs that has to read every
        // value back from storage.
        setStatic(CounterPrefs.class, "instance", null);
        prefs = counters();
        assertEquals(120, prefs.getScore());
        assertEquals(33, prefs.getGems());
        assertEquals(7, prefs.getCoins());
        assertTrue(prefs.isSoundEnabled());
        assertFalse(prefs.isMusicEnabled());

        // Every stored value replaced by one in no format the app wrote.
        SharedPreferences file = app.getSharedPreferences("nwp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = file.edit();
        for (Map.Entry<String, ?> e : file.getAll().entrySet()) {
            edit.putString(e.getKey(), "garbage");
        }
        edit.commit();
        // Each mangled value reads as 0, and a later add starts from that 0: 0 + 2 = 2.
        assertEquals(0, prefs.getScore());
        assertEquals(0, prefs.getGems());
        assertEquals(0, prefs.getCoins());
        prefs.addGems(2);
        assertEquals(2, prefs.getGems());
    }

    @Test
    public void assetsDialogShowsCountersAndOpensShops() throws Exception {
        MainActivity a = home().get();
        counters().addGems(12);
        click(a.findViewById(R.id.assetsBtn));
        // The dialog shows the 12 from the gems counter as coins and the default 3 stars; the
        // stars link closes it and opens the stars shop.
        Dialog assets = dialog();
        assertEquals("12", text(assets, R.id.dlgCoinTV));
        assertEquals("3", text(assets, R.id.dlgStarTV));
        click(assets.findViewById(R.id.moreNinjaStars));
        assertFalse(assets.isShowing());
        assertStarted(a, StarsPacksDialogActivity.class);

        click(a.findViewById(R.id.assetsBtn));
        // The coins link leads to a second dialog that holds the watch-video button.
        click(dialog().findViewById(R.id.moreCoins));
        assertTrue(dialog().findViewById(R.id.watchVideo) != null);
    }

    /** The watch-video button: offline notice, no-video notice with a new load, or the ad. */
    @Test
    public void watchVideoBranches() throws Exception {
        MainActivity a = home().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be put back after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        watchVideo(a);
        assertEquals(a.getString(R.string.no_internet_title), text(dialog(), R.id.dlgTitle));

        shadowOf(cm).setActiveNetworkInfo(network);
        // A fresh ad instance that was never asked to load is put in place with the activity as
        // its listener; the button then shows the no-video notice and starts a load, so isLoaded
        // is true afterwards.
        RewardedVideoAd notLoaded = MobileAds.getRewardedVideoAdInstance(a);
        notLoaded.setRewardedVideoAdListener(a);
        Field ad = MainActivity.class.getDeclaredField("mRewardedVideoAd");
        ad.setAccessible(true);
        ad.set(a, notLoaded);
        watchVideo(a);
        assertEquals(a.getString(R.string.no_video_title), text(dialog(), R.id.dlgTitle));
        assertTrue(notLoaded.isLoaded());
    }

    /** A rewarded video sets the prize flag; the next resume grants 1 to 5 coins once. */
    @Test
    public void videoPrizeGrantedOnceOnNextResume() throws Exception {
        ActivityController<MainActivity> c = home();
        MainActivity a = c.get();
        watchVideo(a);
        // The prize is given on the resume after the video: 1 to 5 coins added to the gems
        // counter, shown in the dialog and on the coins label.
        c.pause().resume();
        Dialog prize = dialog();
        int coins = counters().getGems();
        assertTrue(coins >= 1 && coins <= 5);
        assertEquals(a.getString(R.string.coin_prize_desc, coins), text(prize, R.id.dlgText));
        assertEquals(String.valueOf(coins), text(a, R.id.coins));
        click(prize.findViewById(R.id.okBtn));
        // A second resume adds nothing, so the prize is given once per video.
        c.pause().resume();
        assertEquals(coins, counters().getGems());
    }

    /**
     * Opens the assets dialog, then the coins dialog, and presses watch video, which must close
     * the coins dialog.
     */
    private void watchVideo(MainActivity a) {
        click(a.findViewById(R.id.assetsBtn));
        click(dialog().findViewById(R.id.moreCoins));
        Dialog coins = dialog();
        click(coins.findViewById(R.id.watchVideo));
        assertFalse(coins.isShowing());
    }
}
