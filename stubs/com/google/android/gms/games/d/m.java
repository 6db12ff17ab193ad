// Stand-in for the game services leaderboard result types (not served here).
package com.google.android.gms.games.d;

public interface m {

    /** The result of a player-score load. */
    final class b {
        private final Score score;

        public b(Score score) {
            this.score = score;
        }

        public Score c() {
            return score;
        }
    }

    final class Score {
        private final long raw;

        public Score(long raw) {
            this.raw = raw;
        }

        public long e() {
            return raw;
        }
    }
}
