package services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntIntMap;

/**
 * Stand-in for the leaderboard service, which is not rebuilt here: each board keeps the best score
 * submitted to it while the game runs, and showing a board writes it to the log.
 */
public class Leaderboard {
    private final IntIntMap best = new IntIntMap();

    /** Submits a score to a board, which keeps it if it beats the board's best. */
    public void submitScore(int board, int score) {
        if (!best.containsKey(board) || score > best.get(board, 0)) {
            best.put(board, score);
        }
    }

    /** Shows a board: its best score, or that it has none yet. */
    public void show(int board) {
        Gdx.app.log("Leaderboard", "board " + board + ": "
                + (best.containsKey(board) ? "best " + best.get(board, 0) : "no score yet"));
    }
}
