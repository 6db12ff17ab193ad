// Stand-in for the game services leaderboard result types (not served here).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface Leaderboards {

    /** The result of a player-score load. */
    final class LoadPlayerScoreResult implements Result {
        private final Score score;

        public LoadPlayerScoreResult(Score score) {
            this.score = score;
        }

        public Score getScore() {
            return score;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }

    final class Score {
        private final long raw;

        public Score(long raw) {
            this.raw = raw;
        }

        public long getRawScore() {
            return raw;
        }
    }
}
