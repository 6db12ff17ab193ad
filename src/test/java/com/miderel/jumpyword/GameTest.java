/*
 * Drives the game screen under Robolectric: each test builds GameActivity, usually with counters
 * reset and a score in the restore bundle, then advances the main looper so letters drop, and
 * reads the board through the private blocks array. The helpers build on each other: drop moves
 * the clock in 1.3 s steps, spell writes chosen letters onto filled blocks and taps them, and
 * fillBoard drops more letters than there are free blocks so the game ends. Checks go through the
 * shared counters and through the texts, tints, dialogs, sounds and started intents the activity
 * leaves behind. The tests look for the first dropped letters in row 0.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;

import com.miderel.jumpyword.view.BlockView;
import com.miderel.jumpyword.view.TextViewAutoSizeRobotoSlabBold;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends AppHarness {

    /** An installed app (counters at their defaults) opening the game, the score restored from saved. */
    private ActivityController<GameActivity> game(int savedScore) {
        // Resetting first makes every game start from the same stored counters, so coin, star and
        // score checks don't depend on test order.
        counters().resetDefaults();
        Bundle saved = new Bundle();
        saved.putInt("score", savedScore);
        // setup(saved) passes the bundle as saved instance state, so the restored score is what
        // the result screen and the continue offer later judge; game(59), for example, ends with a
        // result of 59.
        return Robolectric.buildActivity(GameActivity.class).setup(saved);
    }

    /** Lets n more letters drop, one every 1.3 s. */
    private static void drop(int n) {
        for (int i = 0; i < n; i++) {
            later(1300);
        }
    }

    /**
     * Runs every task posted to the main looper that falls due within millis, so drops and delayed
     * clears happen only as far as the clock is moved here.
     */
    private static void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the private blocks grid by reflection; the first index is the row and the second the
     * column, each 0 to 5.
     */
    private static BlockView block(GameActivity g, int row, int column) throws Exception {
        return ((BlockView[][]) getField(g, "blocks"))[row][column];
    }

    /** Shows the given letters on filled blocks of the rows from fromRow on, then taps them in order. */
    private static void spell(GameActivity g, String word, int fromRow) throws Exception {
        // i counts the letters used so far; the loops go row by row from fromRow and left to
        // right, give each filled block the next letter and skip free ones, so enough filled
        // blocks must lie from fromRow on.
        int i = 0;
        for (int x = fromRow; x < 6 && i < word.length(); x++) {
            for (int y = 0; y < 6 && i < word.length(); y++) {
                BlockView b = block(g, x, y);
                if (!b.isFree()) {
                    // substring(i, ++i) takes one letter and moves i on; both the stored letter
                    // and the shown text are set so the two agree before the tap.
                    String letter = word.substring(i, ++i);
                    b.setLetter(letter);
                    b.setText(letter);
                    click(b);
                }
            }
        }
        // Fails if too few filled blocks were found to tap the whole word.
        assertEquals(word, text(g, R.id.gamedSuggestedWord));
    }

    /**
     * With no active network the game treats the device as offline, which keeps the continue offer
     * from appearing before the result.
     */
    private static void offline(Context c) {
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * 36 drops are more than the 35 free blocks a fresh game reports, so the board fills and the
     * game ends; the extra 100 ms runs work posted after the last drop.
     */
    private static void fillBoard() {
        drop(36);
        later(100);
    }

    /**
     * The remaining-blocks badge shows its band through its background tint, read here as the tint
     * list's default colour.
     */
    private int badgeColor(GameActivity g) {
        return ((TextViewAutoSizeRobotoSlabBold) g.findViewById(R.id.gameRemainedBlocksNumber))
                .getSupportBackgroundTintList().getDefaultColor();
    }

    @Test
    public void playDropsLettersThatTapsSpell() throws Exception {
        MainActivity home = home().get();
        click(home.findViewById(R.id.playBtn));
        Intent play = nextStarted(home);
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        // Building the game from the intent the play button fired follows the real path from home;
        // a fresh game reports 35 free blocks of 36, so one block is filled at setup.
        GameActivity g = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        assertEquals("35", text(g, R.id.gameRemainedBlocksNumber));
        drop(1);
        assertEquals("34", text(g, R.id.gameRemainedBlocksNumber));
        BlockView first = null;
        // Keeps the last filled block found in row 0, where the dropped letter lands.
        for (int y = 0; y < 6; y++) {
            if (!block(g, 0, y).isFree()) {
                first = block(g, 0, y);
            }
        }
        assertTrue(first.getLetter().matches("[A-Z]"));
        click(first);
        assertTrue(first.isSelected());
        assertEquals(first.getLetter(), text(g, R.id.gamedSuggestedWord));
        assertTrue(played(R.raw.tap));
    }

    /** Green above 15 free blocks, orange from 15 to 10, red below 10. */
    @Test
    public void remainingBadgeColourBands() {
        GameActivity g = game(0).get();
        // Each step drops just enough letters to reach the target: from 35, 19 drops reach 16,
        // then 1, 5 and 1 more reach 15, 10 and 9, covering both sides of each boundary.
        int[] free = {16, 15, 10, 9};
        int[] colour = {R.color.left_tiles_green, R.color.left_tiles_orange, R.color.left_tiles_orange, R.color.left_tiles_red};
        for (int i = 0; i < free.length; i++) {
            drop(Integer.parseInt(text(g, R.id.gameRemainedBlocksNumber)) - free[i]);
            assertEquals(String.valueOf(free[i]), text(g, R.id.gameRemainedBlocksNumber));
            assertEquals(ContextCompat.getColor(g, colour[i]), badgeColor(g));
        }
    }

    @Test
    public void submittedWordScoresAndFreesItsBlocksEraserClears() throws Exception {
        GameActivity g = game(0).get();
        drop(5);
        // AB is spelled only to test the eraser, which empties the word and unselects both tapped
        // blocks without submitting anything.
        spell(g, "AB", 0);
        click(g.findViewById(R.id.eraser));
        assertEquals("", text(g, R.id.gamedSuggestedWord));
        assertFalse(block(g, 0, 0).isSelected() || block(g, 0, 1).isSelected());

        // After 5 drops row 0 holds 6 filled blocks, so CATS takes the first four; accepting it
        // scores 5 and frees those 4 blocks, raising 30 free to 34.
        spell(g, "CATS", 0);
        click(g.findViewById(R.id.gamePen));
        assertTrue(played(R.raw.word_accepted));
        assertEquals("5", text(g, R.id.gameScoreNumber));
        assertEquals("34", text(g, R.id.gameRemainedBlocksNumber));
        assertEquals("", text(g, R.id.gamedSuggestedWord));
    }

    /** 8 or 9 letters also clear the top row, 10 or more the top two; longer words score more. */
    @Test
    public void longWordsClearTopRows() throws Exception {
        GameActivity g = game(0).get();
        // 17 drops leave 18 filled blocks in rows 0 to 2; ABSOLUTE uses all of row 1 and two
        // blocks of row 2, so freeing its 8 blocks plus the 6 of row 0 turns 18 free into 32.
        drop(17);
        spell(g, "ABSOLUTE", 1);
        click(g.findViewById(R.id.gamePen));
        assertEquals("35", text(g, R.id.gameScoreNumber));
        assertEquals("32", text(g, R.id.gameRemainedBlocksNumber));
        for (int y = 0; y < 6; y++) {
            assertTrue(block(g, 0, y).isFree());
        }

        // A second game is built from reset counters, so the first board plays no part.
        g = game(0).get();
        // 23 drops fill rows 0 to 3 (24 blocks); BASKETBALL uses row 2 and four blocks of row 3,
        // and its 10 blocks plus rows 0 and 1 take 12 free to 34.
        drop(23);
        spell(g, "BASKETBALL", 2);
        click(g.findViewById(R.id.gamePen));
        assertEquals("110", text(g, R.id.gameScoreNumber));
        assertEquals("34", text(g, R.id.gameRemainedBlocksNumber));
        for (int y = 0; y < 6; y++) {
            assertTrue(block(g, 0, y).isFree() && block(g, 1, y).isFree());
        }
    }

    /** One letter, an unknown word and a word whose stored checksum is wrong are all rejected. */
    @Test
    public void shortUnknownAndBadChecksumWordsRejected() throws Exception {
        GameActivity g = game(0).get();
        drop(5);
        spell(g, "A", 0);
        click(g.findViewById(R.id.gamePen));
        assertTrue(played(R.raw.error));
        // A rejection sets an animation on the word wrapper and clears the selection at once, but
        // empties the word only after a delay, hence the 300 ms wait.
        assertNotNull(g.findViewById(R.id.gamedSuggestedWordWrapper).getAnimation());
        for (int y = 0; y < 6; y++) {
            assertFalse(block(g, 0, y).isSelected());
        }
        later(300);
        assertEquals("", text(g, R.id.gamedSuggestedWord));

        // QQQQ is not a known word: the score stays 0 and its four blocks stay filled, so 30 free
        // remain.
        spell(g, "QQQQ", 0);
        click(g.findViewById(R.id.gamePen));
        assertEquals("0", text(g, R.id.gameScoreNumber));
        assertEquals("30", text(g, R.id.gameRemainedBlocksNumber));
        // Waits out the rejection delay so the next spell starts from an empty word.
        later(300);

        // Reaches the dictionary's SQLiteOpenHelper by reflection and writes a row straight into
        // its words table, so an entry for the word exists; the unchanged 30 shows the game still
        // refuses it.
        SQLiteOpenHelper words = (SQLiteOpenHelper) getField(getField(g, "dictionary"), "helper");
        words.getWritableDatabase().execSQL("INSERT INTO words (word) VALUES (?)", new Object[]{"1-qqqq"});
        spell(g, "QQQQ", 0);
        click(g.findViewById(R.id.gamePen));
        assertEquals("30", text(g, R.id.gameRemainedBlocksNumber));
    }

    @Test
    public void magicSpendsAStarAndClearsTheBoardKeepingTheScore() throws Exception {
        GameActivity g = game(0).get();
        drop(5);
        spell(g, "CATS", 0);
        click(g.findViewById(R.id.gamePen));
        // 10 more drops bring the board to 24 free before the magic, so the jump to 36 shows every
        // block is emptied, the one a new game starts with included.
        drop(10);
        click(g.findViewById(R.id.gameMagic));
        assertTrue(played(R.raw.magic));
        // Stars are kept in the coins counter: the default 3 falls to 2, and the magic button's
        // label follows it.
        assertEquals(2, counters().getCoins());
        assertEquals("2", text(g, R.id.gameMagicValue));
        assertEquals("36", text(g, R.id.gameRemainedBlocksNumber));
        assertEquals("5", text(g, R.id.gameScoreNumber));
    }

    @Test
    public void magicWithNoStarsErrorsAndShakesRed() throws Exception {
        GameActivity g = game(0).get();
        counters().setCoins(0);
        View magic = g.findViewById(R.id.gameMagic);
        // A bare ACTION_DOWN at (1, 1) triggers only the touch reaction: with no stars the view
        // button3 is tinted red_error and the magic button is animated before any click runs.
        magic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(ContextCompat.getColor(g, R.color.red_error),
                ((AppCompatImageView) g.findViewById(R.id.button3)).getSupportBackgroundTintList().getDefaultColor());
        assertNotNull(magic.getAnimation());
        // The click then plays the error sound and changes nothing: stars stay 0 and the board
        // keeps its 35 free blocks.
        click(magic);
        assertTrue(played(R.raw.error));
        assertEquals(0, counters().getCoins());
        assertEquals("35", text(g, R.id.gameRemainedBlocksNumber));
    }

    @Test
    public void fullBoardShowsResultWithPrizeInCoins() throws Exception {
        // 59 is above the 50-point line for the continue offer, and going offline keeps the offer
        // away so the result shows at once.
        GameActivity g = game(59).get();
        offline(g);
        fillBoard();
        assertEquals(View.VISIBLE, g.findViewById(R.id.resultLayout).getVisibility());
        // With the counters reset the stored high score is 0, so 59 is a new high score; no word
        // was made, so the longest-word line is hidden.
        assertEquals("59", text(g, R.id.scoreTextView));
        assertEquals("59", text(g, R.id.resultHighScore));
        assertEquals(View.VISIBLE, g.findViewById(R.id.newHighScore).getVisibility());
        assertEquals(View.GONE, g.findViewById(R.id.longestWord).getVisibility());
        // Result coins go into the gems counter: the prize of 2 takes gems from 0 to 2, while
        // stars in the coins counter stay at the default 3.
        assertEquals("+ 2 = 2", text(g, R.id.resultCoinsView));
        assertEquals(2, counters().getGems());
        assertEquals(3, counters().getCoins());
        assertEquals(59, counters().getScore());
        // Once the game is over the pen is disabled, so no word can be submitted.
        assertFalse(g.findViewById(R.id.gamePen).isEnabled());
    }

    @Test
    public void rewardedVideoContinuesTheGame() {
        ActivityController<GameActivity> c = game(59);
        GameActivity g = c.get();
        fillBoard();
        // Online and above 50 points, a full board asks whether to continue by video instead of
        // showing the result.
        Dialog offer = dialog();
        assertEquals(g.getString(R.string.suggest_ad_title), text(offer, R.id.dlgTitle));
        click(offer.findViewById(R.id.yesBtn));
        assertFalse(offer.isShowing());
        // The pause and resume bring the activity back as after the ad: the board is empty again
        // with 35 free, the score is kept and drops go on.
        c.pause().resume();
        assertEquals("35", text(g, R.id.gameRemainedBlocksNumber));
        assertEquals("59", text(g, R.id.gameScoreNumber));
        drop(1);
        assertEquals("34", text(g, R.id.gameRemainedBlocksNumber));
        assertEquals(View.INVISIBLE, g.findViewById(R.id.resultLayout).getVisibility());
    }

    /** No offer at 50 points or less; no, or an ad closed without reward, ends the game. */
    @Test
    public void continueOfferConditionsAndRefusals() throws Exception {
        // At exactly 50 points there is no offer and the result is already visible.
        GameActivity g = game(50).get();
        fillBoard();
        assertEquals(View.VISIBLE, g.findViewById(R.id.resultLayout).getVisibility());

        g = game(51).get();
        fillBoard();
        // At 51 the offer appears, and refusing it shows the result after a short delay.
        click(dialog().findViewById(R.id.noBtn));
        later(100);
        assertEquals(View.VISIBLE, g.findViewById(R.id.resultLayout).getVisibility());

        ActivityController<GameActivity> c = game(51);
        final GameActivity closed = c.get();
        // Puts in place of the private rewardedVideoAd one that reports loaded and, when shown,
        // calls only the close callback, so no reward is ever given.
        Field ad = GameActivity.class.getDeclaredField("rewardedVideoAd");
        ad.setAccessible(true);
        ad.set(closed, new RewardedVideoAd() {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                closed.onRewardedVideoAdClosed();
            }
        });
        fillBoard();
        Dialog offer = dialog();
        click(offer.findViewById(R.id.yesBtn));
        assertFalse(offer.isShowing());
        // After the resume, an ad closed without reward ends the game just as a refusal does.
        c.pause().resume();
        later(100);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.resultLayout).getVisibility());
    }

    @Test
    public void endButtonAsksBeforeLeaving() {
        GameActivity g = game(0).get();
        click(g.findViewById(R.id.endGame));
        Dialog ask = dialog();
        assertEquals(g.getString(R.string.game_exit_title), text(ask, R.id.dlgTitle));
        // Refusing closes the dialog and keeps the game running; confirming the second time
        // finishes the activity.
        click(ask.findViewById(R.id.noBtn));
        assertFalse(ask.isShowing() || g.isFinishing());
        click(g.findViewById(R.id.endGame));
        click(dialog().findViewById(R.id.yesBtn));
        assertTrue(g.isFinishing());
    }

    @Test
    public void resultActions() throws Exception {
        GameActivity g = game(59).get();
        // Offline again so the result appears without the offer and its buttons can be pressed.
        offline(g);
        fillBoard();
        click(g.findViewById(R.id.scoreBoardBtn));
        assertStarted(g, ScoreActivity.class);

        click(g.findViewById(R.id.shareBtn));
        // Sharing goes through a chooser whose EXTRA_INTENT is the send intent, carrying a content
        // URI from the app's file provider for a non-empty PNG written under cache/images.
        Intent share = nextStarted(g).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.miderel.jumpyword.fileprovider", image.getAuthority());
        assertTrue(new File(g.getCacheDir(), "images/image.png").length() > 0);
        // The text begins with the share message formatted with the score 59.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(g.getString(R.string.share_message, 59)));

        // Play again starts a new game and finishes this one; the same finishing activity still
        // handles the home button afterwards.
        click(g.findViewById(R.id.playAgainBtn));
        assertStarted(g, GameActivity.class);
        assertTrue(g.isFinishing());
        click(g.findViewById(R.id.homeBtn));
        assertStarted(g, MainActivity.class);
    }

    /** Sounds play only with sound on; the music loops only with music on. */
    @Test
    public void soundAndMusicFollowSettings() throws Exception {
        final java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the list size counts the music
        // players the games create.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<GameActivity> c = game(0);
        // A game with music on creates one looping player that is playing, and pausing the
        // activity stops it.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isLooping() && players.get(0).isPlaying());
        c.pause();
        assertFalse(players.get(0).isPlaying());
        drop(1);
        // firstFilled needs a filled block in row 0, which the drop provides.
        click(block(c.get(), 0, firstFilled(c.get())));
        assertTrue(played(R.raw.tap));

        counters().setSoundEnabled(false);
        counters().setMusicEnabled(false);
        setStatic(com.miderel.jumpyword.sound.SoundPlayer.class, "pool", null);
        GameActivity quiet = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Music off creates no new MediaPlayer, so the list still holds only the first game's
        // player.
        assertEquals(1, players.size());
        click(block(quiet, 0, firstFilled(quiet)));
        click(quiet.findViewById(R.id.eraser));
        // With sound off neither the tap nor the eraser's click is played.
        assertFalse(played(R.raw.tap) || played(R.raw.click));
    }

    /**
     * Returns the column of the first filled block in row 0; the loop has no bound, so row 0 must
     * hold a filled block or block() reads past column 5 and throws.
     */
    private static int firstFilled(GameActivity g) throws Exception {
        for (int y = 0; ; y++) {
            if (!block(g, 0, y).isFree()) {
                return y;
            }
        }
    }
}
