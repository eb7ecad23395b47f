/*
 * Drives the reviewing flow under Robolectric: it opens the reviewing screen from the main screen,
 * checks that Start shows only while a table is chosen, picks the plus table of 3 with shuffle,
 * then plays the solo game and checks the ten questions it asks. Choices pass between screens
 * through Play.prefs(), so each write must come before the activity that reads it is built.
 */
package com.welrovel.android.mathschallenge;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import mathgame.TokenBoard;

import static com.welrovel.android.mathschallenge.Play.dialogText;
import static com.welrovel.android.mathschallenge.Play.field;
import static com.welrovel.android.mathschallenge.Play.next;
import static com.welrovel.android.mathschallenge.Play.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ReviewingActivityTest {
    @Test
    public void theGameAsksExactlyTheChosenTablesThenEnds() {
        // Stored before MainActivity is built, so the value is already in place when setup()
        // creates the activity.
        prefs().edit().putInt("version", 9).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView_PlayReviewing).performClick();
        ReviewingActivity reviewing = next(main, ReviewingActivity.class);
        View start = reviewing.findViewById(R.id.imageView_ReviewingStart);
        assertEquals(View.INVISIBLE, start.getVisibility());
        reviewing.findViewById(R.id.imageView_MultiplyTables).performClick();
        assertEquals(View.VISIBLE, start.getVisibility());
        // Choosing table 3 and then switching the whole multiply group off hides Start again, so
        // no multiply table is left selected.
        reviewing.findViewById(R.id.imageView_MultiplyTable3).performClick();
        reviewing.findViewById(R.id.imageView_MultiplyTables).performClick();
        assertEquals(View.INVISIBLE, start.getVisibility());
        reviewing.findViewById(R.id.imageView_PlusTable3).performClick();
        reviewing.findViewById(R.id.imageView_Shuffle).performClick();
        start.performClick();
        assertEquals(1, prefs().getInt("gameShuffle", 0));

        GameSoloActivity game = next(reviewing, GameSoloActivity.class);
        TokenBoard board = field(field(game, "gameLogic"), "tableGenerator");
        Set<String> asked = new HashSet<>();
        // Each of the ten taps answers slot 0 and must not end the game early. The expected set
        // has ten members, so a repeated question would leave the asked set short and the test
        // would fail.
        for (int round = 0; round < 10; round++) {
            assertNull(dialogText());
            asked.add(board.valueAt(0) + " " + board.symbolAt(0) + " " + board.idAt(0));
            Play.tap(game, 0, true);
        }
        Set<String> table = new HashSet<>();
        for (int i = 1; i <= 10; i++) {
            table.add("3 + " + i);
        }
        assertEquals(table, asked);
        assertNotNull(dialogText());

        // With gamePlayer set to 1 before a fresh reviewing screen is built, Start is expected to
        // open the two-player game instead.
        prefs().edit().putInt("gamePlayer", 1).apply();
        reviewing = Robolectric.buildActivity(ReviewingActivity.class).setup().get();
        reviewing.findViewById(R.id.imageView_ReviewingStart).performClick();
        next(reviewing, GameDuoActivity.class);
    }
}
