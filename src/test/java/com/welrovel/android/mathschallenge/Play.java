/*
 * Static helpers that the game tests import to act as a player on Robolectric state. tap and
 * question read the game's private gameLogic field by reflection, then one of its generator
 * fields, so they depend on those private field names in the game classes. tap clicks the slate
 * whose candidate equals the generator's answer, or one whose candidate differs from it.
 */
package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import mathgame.ArithmeticGame;
import mathgame.TokenBoard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a player: the options file, the screens opened, the clock, the slates. */
final class Play {
    /**
     * Slate view ids in on-screen order. The index tap finds in the candidate array selects one of
     * these views.
     */
    static final int[] SOLO_SLATES = {R.id.imageView_slate1, R.id.imageView_slate2, R.id.imageView_slate3, R.id.imageView_slate4};
    /**
     * One row of four slates per player for duo games.
     */
    static final int[][] DUO_SLATES = {
            {R.id.imageView_slate_1_1, R.id.imageView_slate_1_2, R.id.imageView_slate_1_3, R.id.imageView_slate_1_4},
            {R.id.imageView_slate_2_1, R.id.imageView_slate_2_2, R.id.imageView_slate_2_3, R.id.imageView_slate_2_4}};

    static SharedPreferences prefs() {
        // Opens the options file named after MainActivity's class in private mode; every test
        // seeds and reads the options through this.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.class.getName(), 0);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the last tap on from opened, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns, so each call sees the next started screen.
        // The assertion checks the screen's class name before building it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the clock run, a second at a time as the game timers tick. */
    static void seconds(int count) {
        for (int i = 0; i < count; i++) {
            // Each step advances the main looper's clock by one second and runs whatever has come
            // due, so a one-second repeating timer fires once per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown. Otherwise it returns the textView_about text
        // of the latest dialog, which both the menu and game-end checks read.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.textView_about)).getText().toString();
    }

    /** Taps the right slate of the player's question, or a wrong one. */
    static void tap(Activity game, int player, boolean right) {
        Object logic = field(game, "gameLogic");
        // Solo logic is a GameScreen and duo logic a MathsChallengeGame. Their mode getters and
        // generator field names differ.
        boolean solo = logic instanceof GameScreen;
        int answer;
        int[] choices;
        // Mode 0 reads the token board; any other mode reads the arithmetic generator.
        if (solo ? ((GameScreen) logic).getMode() == 0 : ((MathsChallengeGame) logic).getGameMode() == 0) {
            TokenBoard board = field(logic, "tableGenerator");
            answer = board.resultOf(player);
            choices = board.candidatesOf(player);
        } else {
            ArithmeticGame generator = field(logic, solo ? "expressionGenerator" : "randomGenerator");
            answer = generator.getAnswer(player);
            choices = generator.getChoices(player);
        }
        int slate = 0;
        // Stops at the first slate holding the answer when right is true, or the first not holding
        // it when false; such a slate must exist among the choices.
        while ((choices[slate] == answer) != right) {
            slate++;
        }
        game.findViewById(solo ? SOLO_SLATES[slate] : DUO_SLATES[player][slate]).performClick();
    }

    /** The question on the player's board, as the generator holds it. */
    static String question(Activity game, int player) {
        Object logic = field(game, "gameLogic");
        ArithmeticGame generator = field(logic, logic instanceof GameScreen ? "expressionGenerator" : "randomGenerator");
        // Joins the left operand, symbol and right operand with single spaces, the form the
        // parameters test splits apart.
        return generator.getLeft(player) + " " + generator.getSymbol(player) + " " + generator.getRight(player);
    }
}
