/*
 * Runs one round of a word game on a 6x6 grid of BlockView tiles: gameLoop drops a letter from
 * WordPicker into a random free column of the topmost row that has one, every 1300 ms, while taps
 * on filled tiles build a word that penClicked checks against WordDatabase. rowFreeColumns,
 * remainingBlocks and selectedBlocks are shared state that every drop, accepted word and board
 * reset must keep in step. When the board fills, the round ends or, after a rewarded video,
 * continues once through flags in RewardPrefs that onResume reads. CounterPrefs holds the high
 * score, the gems and the coins that magicClicked spends.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.data.RewardPrefs;
import com.miderel.jumpyword.data.WordDatabase;
import com.miderel.jumpyword.game.WordPicker;
import com.miderel.jumpyword.sound.SoundPlayer;
import com.miderel.jumpyword.util.AppUtils;
import com.miderel.jumpyword.view.AppCompatWidgetButtonWithEffect;
import com.miderel.jumpyword.view.BlockView;
import com.miderel.jumpyword.view.ButtonAutoBackgroundRobotoSlabBold;
import com.miderel.jumpyword.view.MagicButton;
import com.miderel.jumpyword.view.TextViewAutoSizeRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabLight;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private static final Random random = new Random();
    /**
     * Count of empty tiles, starting at 36 for the 6x6 board; gameLoop lowers it by one per drop,
     * and penClicked and releaseRows raise it by one per freed tile, so 0 means the board is full.
     */
    private int remainingBlocks = 36;
    /**
     * Row that gameLoop last filled; it is kept between runs, so when no row has a free column the
     * search leaves it unchanged.
     */
    private int currentRow = 0;
    private int score = 0;
    /**
     * Stays empty until a word is accepted; showResult hides the longest-word views in that case.
     */
    private String longestWord = "";
    private RewardedVideoAd rewardedVideoAd;
    private TextViewAutoSizeRobotoSlabBold scoreView;
    private TextViewAutoSizeRobotoSlabBold suggestedWordView;
    private LinearLayout suggestedWordWrapper;
    private TextViewAutoSizeRobotoSlabBold remainingBlocksView;
    private TextViewAutoSizeRobotoSlabBold magicValueView;
    /**
     * Indexed [row][column]; bindBlocks fills it from layout ids built as b plus row plus column,
     * e.g. b23 for row 2, column 3.
     */
    private BlockView blocks[][] = new BlockView[6][6];
    /**
     * Tiles tapped for the current word, in tap order, which matches the order of the letters
     * appended to suggestedWordView.
     */
    private ArrayList<BlockView> selectedBlocks = new ArrayList<>();
    private ArrayList<Integer> freeColumnsRow0 = new ArrayList<>();
    // In this way we can identify every available block by row and column number (x and y)
    private ArrayList<Integer> freeColumnsRow1 = new ArrayList<>();
    private ArrayList<Integer> freeColumnsRow2 = new ArrayList<>();
    private ArrayList<Integer> freeColumnsRow3 = new ArrayList<>();
    private ArrayList<Integer> freeColumnsRow4 = new ArrayList<>();
    private ArrayList<Integer> freeColumnsRow5 = new ArrayList<>();
    /**
     * Six lists, one per row from the top, each holding the column indices still empty in that
     * row; onCreate adds freeColumnsRow0 to freeColumnsRow5 in order, so index i and
     * freeColumnsRowi are the same list. A column must not appear twice in a list, which is why
     * every refill clears the list first.
     */
    private ArrayList<ArrayList<Integer>> rowFreeColumns = new ArrayList<>();
    private CounterPrefs counterStore;
    private WordDatabase dictionary;
    private LinearLayout resultLayout;
    /**
     * Set once a reward continues the game, so the continue offer can appear at most once per
     * round.
     */
    private boolean continueAfterAd = false;
    private AppCompatWidgetButtonWithEffect penButton;
    private MagicButton magicButton;
    private SoundPlayer soundPlayer;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private WordPicker wordSource;
    /**
     * Each run either ends the round when the board is full or drops one letter and reschedules
     * itself on handler 1300 ms later; stopGameLoop cancels the pending run.
     */
    Runnable gameLoop = new Runnable() {
        private int row = 0;
        private int column = 0;

        @Override
        public void run() {
            if (remainingBlocks == 0) {
                // The continue offer needs ads allowed, rewardedVideoAd.isLoaded() true, no earlier
                // continue and a score over 50. On top of that, the score must be within 10 of the
                // stored high score or a random roll must come up 3. For example, a high score of
                // 120 and a score of 112 qualifies.
                boolean showContinueAdDialog = AppUtils.isAdAllowed(GameActivity.this) && rewardedVideoAd.isLoaded() && !continueAfterAd
                        && score > 50 && (score >= counterStore.getScore() - 10 || AppUtils.randomInt(1, 4) == 3);

                if (showContinueAdDialog) {

                    // Removes any pending run so that no letter drops while the dialog is open.
                    handler.removeCallbacks(gameLoop);
                    final Dialog dia = new Dialog(GameActivity.this, R.style.AppDialog);
                    dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dia.setContentView(R.layout.dlg_yn);
                    // Not cancelable, so the player has to choose yes or no before the round can
                    // go on or end.
                    dia.setCancelable(false);
                    final TextViewRobotoSlabBold title = (TextViewRobotoSlabBold) dia.findViewById(R.id.dlgTitle);
                    final TextViewRobotoSlabLight message = (TextViewRobotoSlabLight) dia.findViewById(R.id.dlgText);
                    final ButtonAutoBackgroundRobotoSlabBold yesBtn = (ButtonAutoBackgroundRobotoSlabBold) dia.findViewById(R.id.yesBtn);
                    final ButtonAutoBackgroundRobotoSlabBold noBtn = (ButtonAutoBackgroundRobotoSlabBold) dia.findViewById(R.id.noBtn);
                    title.setText(getString(R.string.suggest_ad_title));
                    message.setText(getString(R.string.suggest_ad_desc));
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            soundPlayer.playClick();
                            // The ad may no longer be loaded by the time the player answers;
                            // without one, the round simply ends.
                            if (rewardedVideoAd.isLoaded()) {
                                // The outcome comes back through onRewarded and
                                // onRewardedVideoAdClosed, which set RewardPrefs flags that
                                // onResume acts on when the activity returns.
                                rewardedVideoAd.show();
                                dia.cancel();
                            } else {
                                gameOver();
                                dia.cancel();
                            }
                        }
                    });
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            soundPlayer.playClick();
                            gameOver();
                            dia.cancel();
                        }
                    });
                    dia.show();
                } else
                    gameOver();
            } else {
                // find an available row, from the start (top) to the bottom
                for (int i = 0; i < rowFreeColumns.size(); i++) {
                    if (rowFreeColumns.get(i).size() > 0) {
                        // Rows are scanned top first, so row 0 fills before row 1; if every row is
                        // full, currentRow keeps its last value.
                        currentRow = i;
                        break;
                    }
                }
                row = currentRow;
                int currentColumn = 0;
                try {
                    // When the chosen row has no free column, nextInt(0) throws
                    // IllegalArgumentException and the run returns without rescheduling, which
                    // stops the loop.
                    currentColumn = random.nextInt(rowFreeColumns.get(currentRow).size());
                } catch (IllegalArgumentException crash) {
                    return;
                }
                // currentColumn is a position in the list and column is the grid column stored
                // there; e.g. the list [1, 4, 5] with currentColumn 1 gives column 4.
                column = rowFreeColumns.get(currentRow).get(currentColumn);
                // We remove the column for this item
                rowFreeColumns.get(currentRow).remove(currentColumn);
                // we get the next letter
                String nextLetter = wordSource.nextLetter();
                // The column was already removed from the free list above, so this tile cannot be
                // picked again until it is freed.
                blocks[row][column].setFree(false);
                remainingBlocks--;
                updateRemainingBlocks();
                blocks[row][column].setText(nextLetter);
                // Text and letter are set together; the tap handler appends getLetter, not the
                // displayed text.
                blocks[row][column].setLetter(nextLetter);
                // we run this function when it's time to change all items
                handler.postDelayed(gameLoop, 1300);
            }
        }
    };

    /**
     * Requests a rewarded video only when none is loaded; it is called from onCreate, so one
     * request is made each time the activity starts.
     */
    private void loadAd() {
        if (!rewardedVideoAd.isLoaded())
            rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, new Bundle()).build());
    }

    /**
     * Points grow faster than length: 2 letters give 1, 5 give 10, 9 give 50. Ten or more letters
     * fall to the default of 11 per letter, so 10 letters give 110 and 12 give 132. Words shorter
     * than 2 letters never get here because penClicked rejects them first.
     */
    private void addWordScore(String word) {
        int len = word.length();
        switch (len) {
            case 2:
                score++;
                break;
            case 3:
                score += 3;
                break;
            case 4:
                score += 5;
                break;
            case 5:
                score += 10;
                break;
            case 6:
                score += 15;
                break;
            case 7:
                score += 25;
                break;
            case 8:
                score += 35;
                break;
            case 9:
                score += 50;
                break;
            default:
                score += len * 11;
        }
        scoreView.setText(String.valueOf(score));
    }

    /**
     * Appends 0 to 5 without looking at what the list already holds, so callers clear the list
     * first; otherwise a column appears twice and gameLoop could pick a tile that is already
     * filled.
     */
    private void addAllColumns(ArrayList<Integer> freeColumns) {
        freeColumns.add(0);
        freeColumns.add(1);
        freeColumns.add(2);
        freeColumns.add(3);
        freeColumns.add(4);
        freeColumns.add(5);
    }

    /**
     * Empties every filled tile in the top rowCount rows and adds each one back to
     * remainingBlocks. It does not touch rowFreeColumns; callers clear and refill those lists
     * themselves.
     */
    private void releaseRows(int rowCount) {
        BlockView tmpBlock;
        for (int x = 0; x < rowCount; x++) {
            for (int y = 0; y < 6; y++) {
                // Only filled tiles are counted, so remainingBlocks grows by exactly the number of
                // tiles cleared.
                if (!blocks[x][y].isFree()) {
                    tmpBlock = blocks[x][y];
                    tmpBlock.setSelected(false);
                    tmpBlock.setFree(true);
                    tmpBlock.setText("");
                    tmpBlock.setLetter("");
                    remainingBlocks++;
                }
            }
        }
    }

    /**
     * Resolves the 36 tile views by resource name and gives each one its row and column, which
     * penClicked reads to return a freed column to the right row list.
     */
    private void bindBlocks() {
        final Resources res = getResources();
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 6; y++) {
                final BlockView block = (BlockView) findViewById(res.getIdentifier("b" + x + y , "id", getPackageName()));
                block.setxPos(x);
                block.setyPos(y);
                block.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only filled, unselected tiles react, so an empty tile adds nothing and
                        // the same tile cannot be used twice in one word.
                        if (!block.isFree() && !block.isSelected()) {
                            soundPlayer.playTap();
                            block.setSelected(true);
                            suggestedWordView.setText(suggestedWordView.getText() + block.getLetter());
                            selectedBlocks.add(block);
                        }
                    }
                });
                blocks[x][y] = block;
            }
        }
    }

    /**
     * Adds all six columns to every row list; it expects empty lists, as in onCreate and after
     * newGame has cleared them.
     */
    private void resetFreeColumns() {
        addAllColumns(freeColumnsRow0);
        addAllColumns(freeColumnsRow1);
        addAllColumns(freeColumnsRow2);
        addAllColumns(freeColumnsRow3);
        addAllColumns(freeColumnsRow4);
        addAllColumns(freeColumnsRow5);
    }

    /**
     * Caches the views that later methods use and wires the end-game button to a yes/no dialog
     * whose yes calls exitGame.
     */
    private void bindViews() {
        scoreView = (TextViewAutoSizeRobotoSlabBold) findViewById(R.id.gameScoreNumber);
        suggestedWordView = (TextViewAutoSizeRobotoSlabBold) findViewById(R.id.gamedSuggestedWord);
        suggestedWordWrapper = (LinearLayout) findViewById(R.id.gamedSuggestedWordWrapper);
        remainingBlocksView = (TextViewAutoSizeRobotoSlabBold) findViewById(R.id.gameRemainedBlocksNumber);
        magicValueView = (TextViewAutoSizeRobotoSlabBold) findViewById(R.id.gameMagicValue);
        magicButton = (MagicButton) findViewById(R.id.gameMagic);
        penButton = (AppCompatWidgetButtonWithEffect) findViewById(R.id.gamePen);
        resultLayout = (LinearLayout) findViewById(R.id.resultLayout);
        AppCompatImageButton endGameButton = (AppCompatImageButton) findViewById(R.id.endGame);
        endGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.playClick();
                final Dialog dia = new Dialog(GameActivity.this, R.style.AppDialog);
                dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dia.setContentView(R.layout.dlg_yn);
                final TextViewRobotoSlabBold title = (TextViewRobotoSlabBold) dia.findViewById(R.id.dlgTitle);
                final TextViewRobotoSlabLight message = (TextViewRobotoSlabLight) dia.findViewById(R.id.dlgText);
                final ButtonAutoBackgroundRobotoSlabBold yesBtn = (ButtonAutoBackgroundRobotoSlabBold) dia.findViewById(R.id.yesBtn);
                final ButtonAutoBackgroundRobotoSlabBold noBtn = (ButtonAutoBackgroundRobotoSlabBold) dia.findViewById(R.id.noBtn);
                title.setText(getString(R.string.game_exit_title));
                message.setText(getString(R.string.game_exit_message));
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPlayer.playClick();
                        dia.cancel();
                        exitGame();
                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundPlayer.playClick();
                        dia.cancel();
                    }
                });
                dia.show();
            }
        });
    }

    /**
     * Shows remainingBlocks and tints its badge green above 15, orange from 10 to 15 and red below
     * 10; e.g. 12 free tiles give orange.
     */
    private void updateRemainingBlocks() {
        remainingBlocksView.setText(String.valueOf(remainingBlocks));
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}};
        int[] colors = remainingBlocks > 15 ? new int[]{ContextCompat.getColor(this, R.color.left_tiles_green)} :
                (remainingBlocks >= 10 && remainingBlocks <= 15 ? new int[]{ContextCompat.getColor(this, R.color.left_tiles_orange)} :
                        new int[]{ContextCompat.getColor(this, R.color.left_tiles_red)});
        ColorStateList stateList = new ColorStateList(states, colors);
        remainingBlocksView.setSupportBackgroundTintList(stateList);
    }

    /**
     * Stops the letter drops before the result panel appears.
     */
    private void gameOver() {
        stopGameLoop();
        showResult();
    }

    /**
     * Disables magic and pen so the board can no longer change, stores the score as the new high
     * score when it is beaten, awards score / 20 gems with integer division (57 points give 2) and
     * slides the result panel up from below the screen.
     */
    private void showResult() {
        magicButton.setEnabled(false);
        penButton.setEnabled(false);
        int highScore = counterStore.getScore();
        LinearLayout newHighScore = (LinearLayout) findViewById(R.id.newHighScore);
        if (score > highScore) {
            highScore = score;
            counterStore.setScore(score);
            newHighScore.setVisibility(View.VISIBLE);
        }
        TextViewRobotoSlabBold scoreBoardCoins = (TextViewRobotoSlabBold) findViewById(R.id.resultCoinsView);
        TextViewRobotoSlabLight longestWordView = (TextViewRobotoSlabLight) findViewById(R.id.longestWord);
        TextViewRobotoSlabLight longestWordTitle = (TextViewRobotoSlabLight) findViewById(R.id.longestWordTitle);
        TextViewAutoSizeRobotoSlabBold scoreBoardScore = (TextViewAutoSizeRobotoSlabBold) findViewById(R.id.scoreTextView);
        TextViewRobotoSlabBold resultHighScore = (TextViewRobotoSlabBold) findViewById(R.id.resultHighScore);
        if (longestWord.equals("")) {
            longestWordView.setVisibility(View.GONE);
            longestWordTitle.setVisibility(View.GONE);
        } else
            longestWordView.setText(longestWord);
        int prize = score / 20;
        counterStore.addGems(prize);
        scoreBoardCoins.setText("+ " + prize + " = " + counterStore.getGems());

        scoreBoardScore.setText(String.valueOf(score));
        resultHighScore.setText(String.valueOf(highScore));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The panel is hidden and moved down by the screen height first; 50 ms later it is shown
        // and animated back to 0 over 800 ms, so it appears to rise into view.
        resultLayout.setVisibility(View.INVISIBLE);
        resultLayout.animate().translationY(height).setDuration(1);

        resultLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                resultLayout.animate().translationY(0).setDuration(800);
            }
        }, 50);
    }

    /**
     * Runs the first step right away on the calling thread; later steps come through handler.
     */
    private void runGameLoop() {
        gameLoop.run();
    }

    private void stopGameLoop() {
        handler.removeCallbacks(gameLoop);
    }

    /**
     * Empties the board and restores every free column while keeping the score; the lists are
     * cleared before resetFreeColumns so that no column appears twice. It neither starts nor stops
     * gameLoop: magicClicked relies on the run already posted, and onResume restarts the loop
     * itself.
     */
    private void newGame() {
        suggestedWordView.setText("");
        selectedBlocks.clear();
        for (int i = 0; i < 6; i++)
            rowFreeColumns.get(i).clear();
        // Adds each filled tile back to the count, so a full board returns remainingBlocks from 0
        // to 36.
        releaseRows(6);
        resetFreeColumns();
        updateRemainingBlocks();
    }

    /**
     * Plays the error sound and shakes the word box in orange, then after 300 ms restores the
     * yellow background and clears the word; the selection is cleared at once.
     */
    private void rejectWord() {
        soundPlayer.playError();
        suggestedWordWrapper.setBackgroundResource(R.drawable.btn_orange);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        suggestedWordWrapper.startAnimation(shake);
        suggestedWordWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                suggestedWordWrapper.setBackgroundResource(R.drawable.btn_yellow);
                suggestedWordView.setText("");
            }
        }, 300);
        for (BlockView block : selectedBlocks)
            block.setSelected(false);
        selectedBlocks.clear();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only records the reward; onResume applies it when the activity comes back to the front.
        RewardPrefs.getInstance(this).setContinueEnabled(true);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Clears the typed word and the selection without freeing any tile.
     */
    public void eraserClicked(View view) {
        soundPlayer.playClick();
        suggestedWordView.setText("");
        for (BlockView block : selectedBlocks)
            block.setSelected(false);
        selectedBlocks.clear();
    }

    public void homeClicked(View view) {
        soundPlayer.playClick();
        AppUtils.openActivity(this, MainActivity.class);
        finish();
    }

    /**
     * Cancels the pending drop before finishing, so no run reaches the board after the activity
     * closes.
     */
    public void exitGame() {
        stopGameLoop();
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Spends one coin to clear the whole board while keeping the score; with 0 coins it only plays
     * the error sound.
     */
    public void magicClicked(View view) {
        if (counterStore.getCoins() == 0)
            soundPlayer.playError();
        else {
            soundPlayer.playMagic();
            counterStore.decrementCoins();
            magicValueView.setText(String.valueOf(counterStore.getCoins()));
            newGame();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Sets the game-over flag only when no reward was recorded, so onResume ends the game instead
        // of continuing it.
        if (!RewardPrefs.getInstance(this).isContinueEnabled())
            RewardPrefs.getInstance(this).setGameOverEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Left empty, so the back key does nothing; the player leaves through the end-game dialog or
     * the home and reset buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Order matters here: rowFreeColumns is filled before resetFreeColumns, the views are bound
     * before magicValueView is set, and handler exists before runGameLoop, whose first step posts
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        rowFreeColumns.clear();
        rowFreeColumns.add(freeColumnsRow0);
        rowFreeColumns.add(freeColumnsRow1);
        rowFreeColumns.add(freeColumnsRow2);
        rowFreeColumns.add(freeColumnsRow3);
        rowFreeColumns.add(freeColumnsRow4);
        rowFreeColumns.add(freeColumnsRow5);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadAd();
        counterStore = CounterPrefs.getInstance(this);
        wordSource = new WordPicker(this);
        dictionary = new WordDatabase(this);
        soundPlayer = new SoundPlayer(this);
        if (counterStore.isMusicEnabled()) {
            mediaPlayer = MediaPlayer.create(this, R.raw.bg);
            mediaPlayer.setLooping(true);
        }
        bindViews();
        int magicValue = counterStore.getCoins();
        // Coins above 15 are cut down to 15 at each game start, e.g. 20 becomes 15.
        if (magicValue > 15) {
            counterStore.setCoins(15);
            magicValue = counterStore.getCoins();
        }
        magicValueView.setText(String.valueOf(magicValue));
        resetFreeColumns();
        bindBlocks();
        handler = new Handler();
        runGameLoop();
    }

    @Override
    protected void onDestroy() {
        rewardedVideoAd.destroy(this);
        try {
            stopGameLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            soundPlayer.release();
            // mediaPlayer is null when music is off; the exception from this call is caught, so
            // super.onDestroy still runs.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
        // Music is paused only when it exists and is playing; onResume starts it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the score is restored; the letters on the board are not saved.
        score = savedInstanceState.getInt("score");
    }

    @Override
    protected void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // We give the player his rewards
        if (RewardPrefs.getInstance(this).isContinueEnabled()) {
            // A granted reward clears the board, keeps the score and restarts the letters. Both
            // flags are reset, so the reward applies only once.
            continueAfterAd = true;
            RewardPrefs.getInstance(this).resetContinueAndGameOver();
            newGame();
            runGameLoop();
            // newGame does not touch scoreView, so the kept score is written back here.
            scoreView.setText(String.valueOf(score));
        } else if (RewardPrefs.getInstance(this).isGameOverEnabled()) {
            // The game-over flag without a reward ends the game.
            RewardPrefs.getInstance(this).resetContinueAndGameOver();
            gameOver();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("score", score);
    }

    /**
     * Checks the typed word, in lowercase, against WordDatabase. A valid word frees its tiles,
     * returns each column to its row list and is scored; a word of 8 or 9 letters also clears the
     * top row, one of 10 or more the top two rows. Anything shorter than 2 letters or not found
     * goes to rejectWord.
     */
    public void penClicked(View view) {
        String word = suggestedWordView.getText().toString();
        if (word.length() < 2)
            rejectWord();
        else {
            if (dictionary.isValidWord(word.toLowerCase())) {
                soundPlayer.playWordAccepted();
                int len = word.length();
                // Using >= lets a later word of equal length replace the stored one.
                if (len >= longestWord.length())
                    longestWord = word;
                addWordScore(word);
                suggestedWordView.setText("");
                for (BlockView block : selectedBlocks) {
                    block.setSelected(false);
                    block.setFree(true);
                    block.setText("");
                    block.setLetter("");
                    int x = block.getxPos();
                    int y = block.getyPos();
                    // We restore available columns
                    rowFreeColumns.get(x).add(y);
                    remainingBlocks++;
                }
                selectedBlocks.clear();
                // We check if deleting the blocks can give us extra rows
                if (len == 8 || len == 9) {
                    // Row 0's list is cleared before the refill because the loop above may already
                    // have added some of its columns back; e.g. a freed tile at (0, 2) puts 2 in
                    // the list, and addAllColumns would add it a second time.
                    rowFreeColumns.get(0).clear();
                    releaseRows(1);
                    addAllColumns(freeColumnsRow0);
                } else if (len > 9) {
                    rowFreeColumns.get(1).clear();
                    rowFreeColumns.get(0).clear();
                    releaseRows(2);
                    addAllColumns(freeColumnsRow0);
                    addAllColumns(freeColumnsRow1);
                }
                updateRemainingBlocks();
            } else
                rejectWord();
        }
    }

    /**
     * Starts a fresh round by relaunching this activity with its own intent; onCreate then
     * rebuilds all state from scratch.
     */
    public void resetClicked(View view) {
        soundPlayer.playClick();
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    public void scoreBoardClicked(View view) {
        soundPlayer.playClick();
        startActivity(new Intent(this, ScoreActivity.class));
    }

    /**
     * Saves the score box as images/image.png in the cache directory and shares it through
     * FileProvider, with read permission granted to the receiver; if no URI comes back, only the
     * text with the stored high score is shared.
     */
    public void shareClicked(View view) {
        soundPlayer.playClick();
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.scoreResultTopBox);
        contentView.setDrawingCacheEnabled(true);
        // The drawing cache has to be enabled first, or there is no bitmap to write.
        Bitmap bitmap = contentView.getDrawingCache();
        try {
            File file = new File(getCacheDir(), "images");
            file.mkdirs();
            FileOutputStream fOut = new FileOutputStream(file + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            Log.e("mkdir", e.toString());
        }
        final File dir = new File(getCacheDir(), "images");
        Uri u = FileProvider.getUriForFile(this, "com.miderel.jumpyword.fileprovider", new File(dir, "image.png"));
        if (u != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(u, getContentResolver().getType(u));
            intent.putExtra(Intent.EXTRA_STREAM, u);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message, (CounterPrefs.getInstance(this).getScore())) + "\nhttp://play.google.com/store/apps/details?id=com.miderel.jumpyword");
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message, (CounterPrefs.getInstance(this).getScore())) + "\nhttp://play.google.com/store/apps/details?id=com.miderel.jumpyword");
            startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
        }
    }
}
