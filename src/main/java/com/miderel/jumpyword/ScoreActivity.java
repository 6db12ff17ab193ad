package com.miderel.jumpyword;

import android.os.Bundle;

import com.miderel.jumpyword.data.CounterPrefs;
import com.miderel.jumpyword.util.AppUtils;
import com.google.android.gms.common.api.h;
import com.google.android.gms.games.d.m;
import com.google.android.gms.games.d_2;

public class ScoreActivity extends com.google.a.a.a.a_2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Submits the stored score, opens the leaderboard screen with request code 354, then finishes.
     */
    private void submitScore() {
        d_2.k.a(i(), getString(R.string.leaderboard_id), (long) CounterPrefs.getInstance(this).getScore());
        startActivityForResult(d_2.k.a(i(), getString(R.string.leaderboard_id), 2), 354);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (j()) {
            submitScore();
        } else {
            k();
        }

    }

    @Override
    public void g() {

        // The remote score arrives asynchronously and is stored only if it is higher. submitScore
        // below does not wait for it, so it sends the value held before the callback runs.
        d_2.k.b(i(), getString(R.string.leaderboard_id), 2, 0).a(new h<m.b>() {
            @Override
            public void a(m.b result) {
                long score = 0;
                score = result.c().e();

                if (score > CounterPrefs.getInstance(ScoreActivity.this).getScore()) {
                    // The cast keeps only the low 32 bits of a long score.
                    CounterPrefs.getInstance(ScoreActivity.this).setScore((int) score);
                }
            }
        });


        submitScore();
        finish();
    }

    @Override
    public void onBackPressed() {
        AppUtils.openActivity(this, MainActivity.class);
        finish();
    }


    @Override
    public void f() {
        AppUtils.showToast(this, getString(R.string.sign_in_failed));
        finish();
    }


}
