/*
 * Runs solo and duo games directly, skipping the menu: challenge() seeds the options and the game
 * activity is built from an empty intent. The tests cover scoring and mistake counts, how answer
 * time sets the points, and whether a recreated game keeps its score and timer. They also check
 * that duo players share one question sequence and that a winner is named. Results are read from a
 * freshly built ScoreActivity.
 */
package com.welrovel.android.mathschallenge;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.welrovel.android.mathschallenge.Play.DUO_SLATES;
import static com.welrovel.android.mathschallenge.Play.SOLO_SLATES;
import static com.welrovel.android.mathschallenge.Play.dialogText;
import static com.welrovel.android.mathschallenge.Play.field;
import static com.welrovel.android.mathschallenge.Play.prefs;
import static com.welrovel.android.mathschallenge.Play.question;
import static com.welrovel.android.mathschallenge.Play.seconds;
import static com.welrovel.android.mathschallenge.Play.tap;
import static com.welrovel.android.mathschallenge.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** A challenge game as the challenge screen leaves the options: mode 2, chrono choice 0. */
    private static void challenge(int players, int challenge) {
        // Writes every option these games read. The player count is stored zero-based, version 9
        // suppresses the menu dialogs, and challenge picks the mistake limit: 0 ends at the first
        // mistake, and 3 is titled 10 mistakes.
        prefs().edit().putInt("version", 9).putInt("gamePlayer", players - 1).putInt("gameMode", 2)
                .putInt("gameChallenge", challenge).putInt("gameChrono", 0)
                .putString("gameplayer1Name", "Ann").putString("gameplayer2Name", "Bob").apply();
    }

    /**
     * Built fresh so that it reads the scores the game has just filed.
     */
    private static ScoreActivity scores() {
        return Robolectric.buildActivity(ScoreActivity.class).setup().get();
    }

    @Test
    public void soloGameScoresRightAnswersCountsMistakesAndFilesTheResult() {
        challenge(1, 0);
        // An empty intent is enough here, since everything the game needs was seeded in the
        // options.
        GameSoloActivity game = Robolectric.buildActivity(GameSoloActivity.class, new Intent()).setup().get();
        assertNotNull(((ImageView) game.findViewById(R.id.imageView_blackboard)).getDrawable());
        for (int slate : SOLO_SLATES) {
            assertNotNull(((ImageView) game.findViewById(slate)).getDrawable());
        }
        // A right answer with no elapsed time scores 50.
        tap(game, 0, true);
        assertEquals("Score: 50", text(game, R.id.scoreText));
        assertEquals("1", text(game, R.id.goodResponseText));

        SoundPool sounds = field(field(game, "gameLogic"), "soundPool");
        tap(game, 0, false);
        assertEquals("1", text(game, R.id.badResponseText));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_error));
        // Under challenge 0, the first mistake ends the game and shows a dialog naming the player.
        assertTrue(dialogText(), dialogText().contains("Ann"));
        // Taps after the end change nothing: the mistake count stays 1, no second dialog appears,
        // and the single filed row reads 50 at 00:00.
        tap(game, 0, false);
        assertEquals("1", text(game, R.id.badResponseText));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("01 Ann             00050 00:00", text(scores(), R.id.score01TextView1));
    }

    @Test
    public void theAnswerTimeSetsThePoints() {
        challenge(1, 3);
        GameSoloActivity game = Robolectric.buildActivity(GameSoloActivity.class, new Intent()).setup().get();
        // Each pair is a wait in seconds and the running total after the next right answer. Waits
        // of 2, 5, 9 and 10 seconds earn 50, 25, 10 and 1, so slower answers earn less.
        int[][] waitsAndScores = {{2, 50}, {5, 75}, {9, 85}, {10, 86}};
        for (int[] waitAndScore : waitsAndScores) {
            seconds(waitAndScore[0]);
            tap(game, 0, true);
            assertEquals("Score: " + waitAndScore[1], text(game, R.id.scoreText));
        }
    }

    @Test
    public void aRotatedGameKeepsItsScoreAndTime() {
        // Challenge 3 keeps one mistake from ending the game before the recreate.
        challenge(1, 3);
        ActivityController<GameSoloActivity> controller = Robolectric.buildActivity(GameSoloActivity.class, new Intent()).setup();
        tap(controller.get(), 0, true);
        tap(controller.get(), 0, false);
        seconds(7);
        // Recreate rebuilds the activity as a rotation would. The new instance must show the old
        // score, mistake count and elapsed time, and its timer must keep ticking.
        controller.recreate();
        GameSoloActivity game = controller.get();
        assertEquals("Score: 50", text(game, R.id.scoreText));
        assertEquals("1", text(game, R.id.badResponseText));
        assertEquals("00:07", text(game, R.id.timeText));
        seconds(1);
        assertEquals("00:08", text(game, R.id.timeText));
    }

    @Test
    public void duoPlayersShareOneQuestionSequenceAndTheGameNamesTheWinner() {
        challenge(2, 3);
        ActivityController<GameDuoActivity> controller = Robolectric.buildActivity(GameDuoActivity.class, new Intent()).setup();
        GameDuoActivity game = controller.get();
        List<List<String>> asked = new ArrayList<>();
        // Each player answers three questions correctly in turn, and each question is recorded
        // just before its tap.
        for (int player = 0; player < 2; player++) {
            asked.add(new ArrayList<>());
            for (int round = 0; round < 3; round++) {
                asked.get(player).add(question(game, player));
                tap(game, player, true);
            }
            assertNotNull(((ImageView) game.findViewById(DUO_SLATES[player][0])).getDrawable());
        }
        // Both players were asked the same three questions in the same order.
        assertEquals(asked.get(0), asked.get(1));
        // Three right answers at 50 each.
        assertEquals("Score: 150", text(game, R.id.scoreText_2));
        controller.pause().stop().restart().start().resume();
        // Two seconds pass here, which is why both filed times read 00:02.
        seconds(2);

        // Ten mistakes from player 2 leave the game running; the eleventh ends it, and player 1 is
        // named the winner.
        for (int mistake = 0; mistake < 10; mistake++) {
            tap(game, 1, false);
        }
        assertNull(dialogText());
        tap(game, 1, false);
        assertTrue(dialogText(), dialogText().startsWith(game.getString(R.string.str_win_player, game.getString(R.string.str_player1))));
        ScoreActivity scores = scores();
        assertEquals("Challenge 10 mistakes", text(scores, R.id.titleScoreText1));
        // Both players are filed, each with 150 points.
        assertEquals("01 Ann             00150 00:02", text(scores, R.id.score01TextView1));
        assertEquals("02 Bob             00150 00:02", text(scores, R.id.score02TextView1));
    }
}
