// Stand-in for the game services entry point (not served here): leaderboards kept in memory, the
// best score per id.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.a.a.a.a_2;
import com.google.android.gms.common.api.h;
import com.google.android.gms.games.d.m;

import java.util.HashMap;
import java.util.Map;

public final class d_2 {
    public static final Leaderboards k = new Leaderboards();

    public static final class Leaderboards {
        private static final Map<String, Long> best = new HashMap<>();

        /** Submits a score; only the best one per id is kept. */
        public void a(a_2.Client client, String id, long score) {
            Long old = best.get(id);
            if (old == null || score > old)
                best.put(id, score);
        }

        /** The Intent of the leaderboard screen. */
        public Intent a(a_2.Client client, String id, int span) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", id);
        }

        /** Loads the player's score; the callback runs later on the main thread. */
        public Pending b(a_2.Client client, final String id, int span, int collection) {
            return new Pending() {
                @Override
                public void a(final h<m.b> callback) {
                    Long score = best.get(id);
                    final long value = score == null ? 0 : score;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(new m.b(new m.Score(value)));
                        }
                    });
                }
            };
        }
    }

    public interface Pending {
        void a(h<m.b> callback);
    }
}
