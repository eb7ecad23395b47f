/*
 * Exercises ScoreActivity and ScoreBoard under Robolectric. open() stores a selection in
 * preferences and builds the screen. file() saves one score under that selection with a chosen
 * chrono, so a recreated screen can show it. One test pages through the chrono tables with the
 * buttons and a fling. The other traces the ranking and the ten-row limit through the formatted
 * rows.
 */
package com.welrovel.android.mathschallenge;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mathgame.ScoreBoard;

import static com.welrovel.android.mathschallenge.Play.prefs;
import static com.welrovel.android.mathschallenge.Play.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    private static ActivityController<ScoreActivity> open() {
        prefs().edit().putInt("gamePlayer", 1).putInt("gameMode", 1).putInt("gameChrono", 2).putInt("gameDifficulty", 3).apply();
        return Robolectric.buildActivity(ScoreActivity.class).setup();
    }

    /**
     * Uses the same selection as open() except for the chrono. saveScores() is what makes the
     * entry readable by a later ScoreBoard or a recreated screen.
     */
    private static void file(ScoreActivity activity, int chrono, String name, int score, int time) {
        ScoreBoard board = new ScoreBoard(activity);
        board.setSelection(1, 1, chrono, 3);
        board.insertScore(name, score, time);
        board.saveScores();
    }

    @Test
    public void showsTheTableOfTheSelectionAndPagesThroughTheOptions() {
        ActivityController<ScoreActivity> controller = open();
        ScoreActivity scores = controller.get();
        file(scores, 2, "Ann", 300, 95);
        file(scores, 3, "Bob", 10, 20);
        scores = controller.recreate().get();
        assertEquals("Chrono 2 minutes", text(scores, R.id.titleScoreText1));
        // A row reads as a two-digit rank, the name padded to 15 columns, a five-digit zero-padded
        // score, and the time as minutes:seconds, so 95 becomes 01:35.
        assertEquals("01 Ann             00300 01:35", text(scores, R.id.score01TextView1));

        scores.findViewById(R.id.imageView_ScoreNext).performClick();
        assertEquals("Chrono 5 minutes", text(scores, R.id.titleScoreText1));
        // The page reached with Next is read from the views ending in 2, not the ones ending in 1.
        assertEquals("01 Bob             00010 00:20", text(scores, R.id.score01TextView2));
        scores.findViewById(R.id.imageView_ScoreNext).performClick();
        assertEquals("Chrono 30 seconds", text(scores, R.id.titleScoreText1));
        long now = SystemClock.uptimeMillis();
        // A rightward fling from x 100 to x 300 steps back one page, like Prev, taking the screen
        // from the 30-second table to the 5-minute one.
        scores.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 50, 0), 1000, 0);
        assertEquals("Chrono 5 minutes", text(scores, R.id.titleScoreText1));
        scores.findViewById(R.id.imageView_ScorePrev).performClick();
        assertEquals("Chrono 2 minutes", text(scores, R.id.titleScoreText1));

        // Even with gameChrono now 0, the recreated screen is expected to keep showing the
        // 2-minute table.
        prefs().edit().putInt("gameChrono", 0).apply();
        scores = controller.recreate().get();
        assertEquals("Chrono 2 minutes", text(scores, R.id.titleScoreText1));
    }

    @Test
    public void ranksByScoreThenTimeThenAgeAndKeepsTheBestTen() {
        ScoreActivity scores = open().get();
        ScoreBoard board = new ScoreBoard(scores);
        board.setSelection(1, 1, 2, 3);
        // Traced ranking: Bart's 200 goes above A's 100. C ties A on 100 with a shorter 40 seconds
        // and goes above A. D ties C exactly and lands below the older entry. E0 to E5 fill ranks
        // 5 to 10. F's 80 is then refused with -1. G ties E4 at 86 with 10 seconds, so it takes
        // rank 9 and pushes E5 out.
        assertEquals(1, board.insertScore("A", 100, 50));
        assertEquals(1, board.insertScore("Bart|holomew Smith", 200, 50));
        assertEquals(2, board.insertScore("C", 100, 40));
        assertEquals(3, board.insertScore("D", 100, 40));
        for (int i = 0; i < 6; i++) {
            assertEquals(5 + i, board.insertScore("E" + i, 90 - i, 3700));
        }
        assertEquals(-1, board.insertScore("F", 80, 10));
        assertEquals(9, board.insertScore("G", 86, 10));
        board.saveScores();

        ScoreBoard saved = new ScoreBoard(scores);
        saved.setSelection(1, 1, 2, 3);
        saved.refreshViews();
        // The '|' in the name shows as a space and the name is cut to 15 characters. Further down,
        // 3700 seconds is expected to show as 59:40.
        assertEquals("01 Bart holomew Sm 00200 00:50", text(scores, R.id.score01TextView1));
        assertEquals("04 A               00100 00:50", text(scores, R.id.score04TextView1));
        assertEquals("05 E0              00090 59:40", text(scores, R.id.score05TextView1));
        assertEquals("09 G               00086 00:10", text(scores, R.id.score09TextView1));
        assertEquals("10 E4              00086 59:40", text(scores, R.id.score10TextView1));
    }
}
