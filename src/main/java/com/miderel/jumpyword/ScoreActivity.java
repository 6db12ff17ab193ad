/*
 * Sends the locally stored high score to a Play Games leaderboard, opens that leaderboard, and
 * then closes itself. On resume it submits at once when signed in; otherwise it starts sign-in.
 * The sign-in callbacks either fetch the player's remote score and submit, or show a toast and
 * finish.
 */
package com.miderel.jumpyword;

import android.os.Bundle;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.util.AppUtils;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.BaseGameActivity;

public class ScoreActivity extends BaseGameActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submitScore() {
        // The score comes from CounterPrefs, the same store the main menu shows as the high score.
        Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_id), CounterPrefs.getInstance(this).getScore());
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_id), 2), 354);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isSignedIn()) {
            submitScore();
        } else {
            // The result arrives through onSignInSucceeded or onSignInFailed, and both end by
            // finishing this activity.
            beginUserInitiatedSignIn();
        }

    }

    @Override
    public void onSignInSucceeded() {

        // The remote score only raises the local value when it is higher. The callback is
        // asynchronous, so the submitScore call below does not wait for it.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), getString(R.string.leaderboard_id), 2, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            @Override
            public void onResult(Leaderboards.LoadPlayerScoreResult result) {
                long score = result.getScore().getRawScore();

                if (score > CounterPrefs.getInstance(ScoreActivity.this).getScore()) {
                    CounterPrefs.getInstance(ScoreActivity.this).setScore((int) score);
                }
            }
        });


        submitScore();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reopens the main menu explicitly and then closes this screen.
        AppUtils.openActivity(this, MainActivity.class);
        finish();
    }


    @Override
    public void onSignInFailed() {
        AppUtils.showToast(this, getString(R.string.sign_in_failed));
        finish();
    }


}
