// Stand-in for the game services entry point (not served here): leaderboards kept in memory, the
// best score per id.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.Score;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final class Leaderboards {
        private static final Map<String, Long> best = new HashMap<>();

        /** Submits a score; only the best one per id is kept. */
        public void submitScore(BaseGameActivity.Client client, String id, long score) {
            Long old = best.get(id);
            if (old == null || score > old)
                best.put(id, score);
        }

        /** The Intent of the leaderboard screen. */
        public Intent getLeaderboardIntent(BaseGameActivity.Client client, String id, int span) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", id);
        }

        /** Loads the player's score; the callback runs later on the main thread. */
        public Pending loadCurrentPlayerLeaderboardScore(BaseGameActivity.Client client, final String id, int span, int collection) {
            return new Pending() {
                @Override
                public void setResultCallback(final ResultCallback<LoadPlayerScoreResult> callback) {
                    Long score = best.get(id);
                    final long value = score == null ? 0 : score;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new LoadPlayerScoreResult(new Score(value)));
                        }
                    });
                }
            };
        }
    }

    public interface Pending {
        void setResultCallback(ResultCallback<LoadPlayerScoreResult> callback);
    }
}
