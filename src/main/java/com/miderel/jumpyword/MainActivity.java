/*
 * Runs the main menu screen: it shows the stored gem, coin and score totals and routes taps to the
 * game, settings, leaderboard and store screens. It also ties a rewarded video ad to a gem prize
 * across several callbacks. onCreate sets up the ad and requests the first load, and the
 * watch-video button shows the ad once it is loaded. onRewarded only sets a flag in RewardPrefs,
 * and the next onResume pays the prize through showCoinPrizeDialog. onResume also does first-run
 * work guarded by two boolean preferences, and it creates the SoundPlayer that every click handler
 * here calls.
 */
package com.miderel.jumpyword;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.data.RewardPrefs;
import com.miderel.jumpyword.data.WordDatabase;
import com.miderel.jumpyword.sound.SoundPlayer;
import com.miderel.jumpyword.util.AppUtils;
import com.miderel.jumpyword.view.ButtonAutoBackgroundRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewAutoSizeRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabBold;
import com.miderel.jumpyword.view.TextViewRobotoSlabLight;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so one generator serves every instance of the activity; it drives the 20/80 prize
     * split in showCoinPrizeDialog.
     */
    private static final Random random = new Random();

    /**
     * These three header views are looked up at the end of onCreate and rewritten on every
     * onResume from CounterPrefs.
     */
    private TextViewRobotoSlabBold highScoreText;
    private TextViewRobotoSlabLight coinsText;
    private TextViewRobotoSlabLight starsText;

    /**
     * Stays null until the first onResume creates it, so the click handlers rely on onResume
     * having run before any tap.
     */
    private SoundPlayer soundManager;
    /**
     * Private preferences opened in onCreate; in this class they hold only the two first-run flags
     * read in onResume.
     */
    private SharedPreferences prefs = null;

    /**
     * Pays a prize only when the coin prize flag is set, and onRewarded is what sets it. The
     * flag is cleared before the amount is added, so one reward pays out on one resume only.
     */
    private void showCoinPrizeDialog() {
        if (RewardPrefs.getInstance(MainActivity.this).isCoinPrizeEnabled()) {
            RewardPrefs.getInstance(MainActivity.this).setCoinPrizeEnabled(false);
            int rand = 0;

            // nextInt(100) yields 0 to 99, and only 0 to 19 pass, so 20 of 100 draws use the
            // higher range. For example, a draw of 7 picks randomInRange(4, 5), while 57 picks
            // randomInRange(1, 3).
            if (random.nextInt(100) < 20) {
                rand = AppUtils.randomInRange(4, 5);
            } else {
                rand = AppUtils.randomInRange(1, 3);
            }

            // The gems are stored before the dialog is built, so the prize is kept even if the
            // dialog never shows. onResume reads the totals after this call, so the header already
            // includes the prize.
            CounterPrefs.getInstance(MainActivity.this).addGems(rand);

            // The drawn amount fills the format argument of the description string.
            String winDesc = getString(R.string.coin_prize_desc, rand);
            final Dialog dialog = new Dialog(MainActivity.this, R.style.AppDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_ok);
            TextViewRobotoSlabBold dlgTitle = (TextViewRobotoSlabBold) dialog.findViewById(R.id.dlgTitle);
            TextViewRobotoSlabLight dlgDescription = (TextViewRobotoSlabLight) dialog.findViewById(R.id.dlgText);
            ButtonAutoBackgroundRobotoSlabBold okBtn = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.okBtn);
            dlgTitle.setText(getString(R.string.coin_prize_title));
            dlgDescription.setText(winDesc);

            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    soundManager.playClick();
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Obtained from MobileAds in onCreate. pause, resume and destroy are forwarded to it from the
     * matching lifecycle methods.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * A load is requested only when no ad is ready, so the repeated calls from onCreate, the ad's close and
     * the watch button never replace an ad that is already loaded.
     */
    private void loadRewardedAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("YOUR_AD_UNIT_ID", new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, new Bundle())
                    .build());
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only records that a reward is owed. The payout happens when the activity resumes after
        // the ad and onResume calls showCoinPrizeDialog.
        RewardPrefs.getInstance(MainActivity.this).setCoinPrizeEnabled(true);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad as soon as this one closes, so a later tap on the watch button can
        // find one ready.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load is only logged. The watch button then sees isLoaded false, requests a new
        // load and shows the no-video dialog.
        Log.e("ads_error", String.valueOf(errorCode));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Builds a new dialog on each call, filled with the current totals. It offers two paths: the
     * star packs activity, or a second dialog with the watch-video button.
     */
    public void showAssetsDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.AppDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_assets);
        AppCompatImageButton close = (AppCompatImageButton) dialog.findViewById(R.id.close);
        ButtonAutoBackgroundRobotoSlabBold moreStar = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.moreNinjaStars);
        ButtonAutoBackgroundRobotoSlabBold moreCoin = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.moreCoins);
        TextViewAutoSizeRobotoSlabBold coinTV = (TextViewAutoSizeRobotoSlabBold) dialog.findViewById(R.id.dlgCoinTV);
        TextViewAutoSizeRobotoSlabBold starTV = (TextViewAutoSizeRobotoSlabBold) dialog.findViewById(R.id.dlgStarTV);

        // The gem count goes into coinTV and the coin count into starTV, the same pairing onResume
        // uses for coinsText and starsText, so both screens show matching numbers.
        coinTV.setText(String.valueOf(CounterPrefs.getInstance(MainActivity.this).getGems()));
        starTV.setText(String.valueOf(CounterPrefs.getInstance(MainActivity.this).getCoins()));

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                dialog.cancel();
            }
        });
        moreStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                // The assets dialog is cancelled before the new activity starts, so it is gone
                // when the user comes back.
                dialog.cancel();

                Intent intent = new Intent(MainActivity.this, StarsPacksDialogActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        moreCoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                dialog.cancel();

                // This local dialog shadows the outer one, so every reference to dialog in the
                // listeners below means this coins dialog.
                final Dialog dialog = new Dialog(MainActivity.this, R.style.AppDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dlg_coins);
                AppCompatImageButton close = (AppCompatImageButton) dialog.findViewById(R.id.close);
                ButtonAutoBackgroundRobotoSlabBold watchVideo = (ButtonAutoBackgroundRobotoSlabBold) dialog.findViewById(R.id.watchVideo);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundManager.playClick();
                        dialog.cancel();
                    }
                });
                watchVideo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        soundManager.playClick();

                        // The online check comes first, so being offline never triggers an ad
                        // request. When online, a loaded ad is shown; otherwise a load is
                        // requested and the user is told that no video is available.
                        if (!AppUtils.isOnline(MainActivity.this)) {
                            final Dialog dlgOK = new Dialog(MainActivity.this, R.style.AppDialog);
                            dlgOK.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dlgOK.setContentView(R.layout.dlg_ok);
                            TextViewRobotoSlabBold dlgTitle = (TextViewRobotoSlabBold) dlgOK.findViewById(R.id.dlgTitle);
                            TextViewRobotoSlabLight dlgDescription = (TextViewRobotoSlabLight) dlgOK.findViewById(R.id.dlgText);
                            ButtonAutoBackgroundRobotoSlabBold okBtn = (ButtonAutoBackgroundRobotoSlabBold) dlgOK.findViewById(R.id.okBtn);
                            dlgTitle.setText(getString(R.string.no_internet_title));
                            dlgDescription.setText(getString(R.string.no_internet_desc));
                            okBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    soundManager.playClick();
                                    dlgOK.cancel();
                                }
                            });
                            dlgOK.show();
                        } else if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else {
                            // The load is requested before the notice appears, so a later tap may
                            // find an ad ready.
                            loadRewardedAd();

                            final Dialog dlgOK = new Dialog(MainActivity.this, R.style.AppDialog);
                            dlgOK.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dlgOK.setContentView(R.layout.dlg_ok);
                            TextViewRobotoSlabBold dlgTitle = (TextViewRobotoSlabBold) dlgOK.findViewById(R.id.dlgTitle);
                            TextViewRobotoSlabLight dlgDescription = (TextViewRobotoSlabLight) dlgOK.findViewById(R.id.dlgText);
                            ButtonAutoBackgroundRobotoSlabBold okBtn = (ButtonAutoBackgroundRobotoSlabBold) dlgOK.findViewById(R.id.okBtn);
                            dlgTitle.setText(getString(R.string.no_video_title));
                            dlgDescription.setText(getString(R.string.no_video_desc));
                            okBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    soundManager.playClick();
                                    dlgOK.cancel();
                                }
                            });
                            dlgOK.show();
                        }

                        // The coins dialog is closed in all three branches, after the chosen
                        // action.
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = getSharedPreferences("com.miderel.jumpyword", Context.MODE_PRIVATE);

        // Initialisation must come before the ad instance is obtained. loadRewardedAd dereferences
        // mRewardedVideoAd, so it must come after the next line.
        MobileAds.initialize(getApplication(), "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before the first load request, so the load callbacks already
        // reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        final ButtonAutoBackgroundRobotoSlabBold playBtn = (ButtonAutoBackgroundRobotoSlabBold) findViewById(R.id.playBtn);
        final AppCompatImageButton settingBtn = (AppCompatImageButton) findViewById(R.id.setting);

        final LinearLayout assetsBtn = (LinearLayout) findViewById(R.id.assetsBtn);
        final ButtonAutoBackgroundRobotoSlabBold boardBtn = (ButtonAutoBackgroundRobotoSlabBold) findViewById(R.id.boardBtn);

        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                AppUtils.openActivity(MainActivity.this, GameActivity.class);
            }
        });
        settingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                AppUtils.openActivity(MainActivity.this, SettingActivity.class);
            }
        });

        assetsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();
                showAssetsDialog();
            }
        });

        boardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.playClick();

                Intent intent = new Intent(MainActivity.this, ScoreActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        // The header views are only stored here; onResume, which runs after onCreate, writes their
        // text.
        highScoreText = (TextViewRobotoSlabBold) findViewById(R.id.highScore);
        coinsText = (TextViewRobotoSlabLight) findViewById(R.id.coins);
        starsText = (TextViewRobotoSlabLight) findViewById(R.id.stars);
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity itself is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The ad resumes before super.onResume so it is active again before the screen logic below
        // runs.
        mRewardedVideoAd.resume(this);
        super.onResume();

        RewardPrefs.getInstance(MainActivity.this).resetContinueAndGameOver();

        // Both first-run flags default to true when missing. This one resets the counters and
        // reward state once and then stores false, so later resumes skip the reset.
        if (prefs.getBoolean("sac501DFSXCm3sd", true)) {
            CounterPrefs.getInstance(MainActivity.this).resetDefaults();
            RewardPrefs.getInstance(MainActivity.this).resetAll();
            prefs.edit().putBoolean("sac501DFSXCm3sd", false).apply();
        }

        // This flag stays true until IntroTask's onPostExecute writes false. If the task has not
        // finished before the next resume, that resume starts another task.
        if (prefs.getBoolean("sflucC2Axv254", true)) {
            new IntroTask().execute();
        }

        // The player is created on the first resume; later resumes reload the existing player
        // instead of creating another one.
        if (soundManager == null) {
            soundManager = new SoundPlayer(this);
        } else {
            soundManager.reload();
        }

        // Runs after the SoundPlayer exists, because the prize dialog's OK button plays a click.
        // It also runs before the header is refreshed, so the new total is shown.
        showCoinPrizeDialog();

        coinsText.setText(String.valueOf(CounterPrefs.getInstance(MainActivity.this).getGems()));
        starsText.setText(String.valueOf(CounterPrefs.getInstance(MainActivity.this).getCoins()));
        highScoreText.setText(String.valueOf(CounterPrefs.getInstance(MainActivity.this).getScore()));
    }

    /**
     * Shows the intro overlay on the UI thread, opens the word database on a worker thread, and
     * then hides the overlay and clears the first-run flag. loadData and hideIntro are plain
     * helpers called from doInBackground and onPostExecute.
     */
    private class IntroTask extends AsyncTask<Void, Void, Void> {

        /**
         * The field initialiser runs when the task is constructed in onResume on the main thread,
         * so the view lookup happens there and not on the worker thread.
         */
        FrameLayout introView = (FrameLayout) findViewById(R.id.intro);

        protected Void loadData(Void... voids) {
            // Opening the database is the only background work; the object itself is not kept.
            WordDatabase wordDatabase = new WordDatabase(MainActivity.this);
            wordDatabase.open();
            return null;
        }

        protected void hideIntro(Void v) {
            // The flag is cleared only here, after loading has finished, so an interrupted first
            // load is repeated on a later resume.
            super.onPostExecute(v);
            prefs.edit().putBoolean("sflucC2Axv254", false).apply();
            introView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadData(voids);
        }

        @Override
        protected void onPostExecute(Void h) {
            hideIntro(h);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            introView.setVisibility(View.VISIBLE);
        }

    }


}
