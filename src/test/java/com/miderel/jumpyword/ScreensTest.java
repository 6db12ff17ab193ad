/*
 * Checks the smaller screens: ScoreActivity's leaderboard sync and its sign-in failure, the
 * settings toggles and actions, and the how-to pager. Each test builds its activity with
 * Robolectric, idles the looper so queued work runs, and then checks counters, toasts, dialogs and
 * started intents. The leaderboard test relies on remote score state carried from its first
 * ScoreActivity run into the second, and the sign-in test flips a static flag that it restores.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppHarness {

    /** Keeps the higher of the remote and local high score and submits it before the board opens. */
    @Test
    public void leaderboardSyncsAndSubmitsTheHighScore() throws Exception {
        counters().resetDefaults();
        counters().setScore(150);
        String board = app.getString(R.string.leaderboard_id);
        // A remote score of 120 is submitted first; the local 150 is higher, so the screen keeps
        // 150, submits it, opens the leaderboard view and finishes.
        Games.Leaderboards.submitScore(null, board, 120);
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", nextStarted(score).getAction());
        assertTrue(score.isFinishing());
        assertEquals(150, counters().getScore());

        // Now the local 100 is below the remote 150 submitted by the first run, so the sync raises
        // the local score to 150.
        counters().setScore(100);
        Robolectric.buildActivity(ScoreActivity.class).setup();
        idle();
        assertEquals(150, counters().getScore());
    }

    @Test
    public void failedSignInToastsAndBackGoesHome() {
        counters().resetDefaults();
        // signInAvailable is static, so the finally block restores it and later tests can sign in
        // again.
        BaseGameActivity.signInAvailable = false;
        try {
            ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
            assertEquals(app.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(score.isFinishing());
            score.onBackPressed();
            assertStarted(score, MainActivity.class);
        } finally {
            BaseGameActivity.signInAvailable = true;
        }
    }

    @Test
    public void settingsTogglesAndActions() throws Exception {
        counters().resetDefaults();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(s.getString(R.string.setting_on), text(s, R.id.settingSoundStatus));
        click(s.findViewById(R.id.musicBtn));
        assertEquals(s.getString(R.string.setting_off), text(s, R.id.settingMusicStatus));
        assertFalse(counters().isMusicEnabled());
        click(s.findViewById(R.id.soundBtn));
        assertEquals(s.getString(R.string.setting_off), text(s, R.id.settingSoundStatus));
        assertFalse(counters().isSoundEnabled());
        // Clearing the record of played sounds lets the next check show that, with sound off, a
        // button press makes no sound.
        forgetPlayed();

        click(s.findViewById(R.id.howBtn));
        assertStarted(s, HowToActivity.class);
        assertFalse(played(R.raw.click));

        click(s.findViewById(R.id.suggestBtn));
        Dialog suggest = dialog();
        assertEquals(s.getString(R.string.suggest), text(suggest, R.id.dlgText));
        click(suggest.findViewById(R.id.okBtn));
        // The suggestion prompt leads to a mail chooser once confirmed, while contact opens one
        // directly, each for its own address.
        assertMail(nextStarted(s), "support+suggestion@studio.example");
        click(s.findViewById(R.id.contactBtn));
        assertMail(nextStarted(s), "support@studio.example");

        click(s.findViewById(R.id.rateBtn));
        // With no store app installed, rate shows a toast instead of opening the store.
        assertEquals(s.getString(R.string.error_google_play_not_installed), ShadowToast.getTextOfLatestToast());

        click(s.findViewById(R.id.aboutBtn));
        assertTrue(text(dialog(), R.id.dlgText).startsWith("v1.0\n"));
    }

    /**
     * Mail intents come wrapped in a chooser; the address is the scheme-specific part of the
     * SENDTO data URI.
     */
    private static void assertMail(Intent chooser, String address) {
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(address, mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void howToShowsFourPages() {
        HowToActivity how = Robolectric.buildActivity(HowToActivity.class).setup().get();
        ViewPager pager = how.findViewById(R.id.pagerIntroduction);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) how.findViewById(R.id.indicator)).getChildCount());
        assertTrue(shownTitles(pager).contains(how.getString(R.string.how_title_1)));
        // Jumps to the last page without animation, then idles so the pager lays out the pages
        // around it.
        pager.setCurrentItem(3, false);
        idle();
        assertTrue(shownTitles(pager).contains(how.getString(R.string.how_title_4)));
    }

    /**
     * Joins the titles of only the pages the pager holds as children at the moment, so callers
     * test with contains, not equality.
     */
    private static String shownTitles(ViewPager pager) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            titles.append(((android.widget.TextView) page.findViewById(R.id.howToTitle)).getText()).append('|');
        }
        return titles.toString();
    }
}
