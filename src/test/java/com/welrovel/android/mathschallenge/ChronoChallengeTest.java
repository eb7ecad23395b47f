/*
 * Plays a timed game and a mistake-limited game end to end: from the menu through the mode screen,
 * into GameSoloActivity and on to the score table. Each test starts from menu(), follows each
 * started intent with Play.next, types a player name and picks a limit. It then drives the game
 * with Play.tap and the fake clock with Play.seconds, checking the beeps, the end dialog and the
 * filed score rows.
 */
package com.welrovel.android.mathschallenge;

import android.media.SoundPool;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.welrovel.android.mathschallenge.Play.dialogText;
import static com.welrovel.android.mathschallenge.Play.field;
import static com.welrovel.android.mathschallenge.Play.next;
import static com.welrovel.android.mathschallenge.Play.prefs;
import static com.welrovel.android.mathschallenge.Play.seconds;
import static com.welrovel.android.mathschallenge.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChronoChallengeTest {
    private static MainActivity menu() {
        // Storing version 9 keeps the menu from showing its first-run or what's-new dialog. The
        // latest dialog checked later is then the game's own.
        prefs().edit().putInt("version", 9).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void chronoGameBeepsInItsLastTenSecondsEndsAtItsLimitAndFilesTheScore() {
        MainActivity main = menu();
        main.findViewById(R.id.imageView_PlayChrono).performClick();
        ChronoActivity chrono = next(main, ChronoActivity.class);
        ((EditText) chrono.findViewById(R.id.edittext_player1)).setText("Ann");
        chrono.findViewById(R.id.imageView_Chrono60).performClick();
        // Picking the 60-second option stores 1 under gameChrono.
        assertEquals(1, prefs().getInt("gameChrono", 0));

        // The intent is followed by hand rather than through Play.next so that the controller
        // stays available for lifecycle cycling and recreate.
        ActivityController<GameSoloActivity> controller =
                Robolectric.buildActivity(GameSoloActivity.class, shadowOf(chrono).getNextStartedActivity()).setup();
        GameSoloActivity game = controller.get();
        // The game logic's SoundPool is read by reflection so the shadow can report which sounds
        // were played.
        SoundPool sounds = field(field(game, "gameLogic"), "soundPool");
        // One right answer scores 50, the score later seen in the table.
        Play.tap(game, 0, true);
        // A full pause-to-resume cycle during play must not stop or reset the countdown.
        controller.pause().stop().restart().start().resume();
        // After 49 of 60 seconds there is no beep yet. The 50th second, ten seconds before the
        // end, brings the first one.
        seconds(49);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.sound_bip));
        seconds(1);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_bip));
        seconds(9);
        // At 59 seconds there is still no end dialog; the 60th second ends the game, and the
        // dialog names the player.
        assertNull(dialogText());
        seconds(1);
        assertTrue(dialogText(), dialogText().contains("Ann"));
        // Cycling and recreating after the end must not file the score again, which the table
        // confirms with its single Ann row.
        controller.pause().stop().restart().start().resume();
        controller.recreate();
        seconds(2);

        chrono.findViewById(R.id.imageView_ChronoScore).performClick();
        ScoreActivity scores = next(chrono, ScoreActivity.class);
        assertEquals("Chrono 1 minute", text(scores, R.id.titleScoreText1));
        // Each row holds the rank, the padded name, a five-digit score and the time. An unused row
        // shows 00000 and 59:59.
        assertEquals("01 Ann             00050 01:00", text(scores, R.id.score01TextView1));
        assertEquals("02                 00000 59:59", text(scores, R.id.score02TextView1));
    }

    @Test
    public void challengeGameEndsOnItsMistakeLimitAndFilesTheScoreInItsTable() {
        MainActivity main = menu();
        main.findViewById(R.id.imageView_PlayChallenge).performClick();
        ChallengeActivity challenge = next(main, ChallengeActivity.class);
        ((EditText) challenge.findViewById(R.id.edittext_player1)).setText("Bob");
        challenge.findViewById(R.id.imageView_Challenge10).performClick();
        // The challenge path leaves gameChrono at 0.
        assertEquals(0, prefs().getInt("gameChrono", 0));

        GameSoloActivity game = next(challenge, GameSoloActivity.class);
        Play.tap(game, 0, true);
        // Nine mistakes after the right answer leave the game running; the tenth ends it.
        for (int mistake = 1; mistake < 10; mistake++) {
            Play.tap(game, 0, false);
        }
        assertNull(dialogText());
        Play.tap(game, 0, false);
        assertTrue(dialogText(), dialogText().contains("Bob"));

        challenge.findViewById(R.id.imageView_ChallengeScore).performClick();
        ScoreActivity scores = next(challenge, ScoreActivity.class);
        assertEquals("Challenge 10 mistakes", text(scores, R.id.titleScoreText1));
        // The time reads 00:00 because no clock time was let run.
        assertEquals("01 Bob             00050 00:00", text(scores, R.id.score01TextView1));
    }
}
