/*
 * Checks the parameters screen. Its toggles and min and max steps must end up as packed integers
 * in the options, and a game started afterwards must ask only questions those parameters allow.
 * open() reaches the screen from the menu at level 4, while the second test builds the screen
 * directly and saves it by destroying it.
 */
package com.welrovel.android.mathschallenge;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.welrovel.android.mathschallenge.Play.next;
import static com.welrovel.android.mathschallenge.Play.prefs;
import static com.welrovel.android.mathschallenge.Play.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParametersActivityTest {
    private static ParametersActivity open() {
        // Difficulty 3 is level 4, the level at which the menu shows the parameters button.
        prefs().edit().putInt("version", 9).putInt("gameDifficulty", 3).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageView_LevelParameters).performClick();
        return next(main, ParametersActivity.class);
    }

    @Test
    public void theNextGameAsksOnlyWhatTheParametersAllow() {
        ParametersActivity parameters = open();
        // Turns plus and minus off, then steps the multiply left max and right min once each, so
        // the game below asks only multiplications.
        for (int id : new int[]{R.id.imageView_PlusParameters, R.id.imageView_MinusParameters,
                R.id.imageView_MultiplyLeftMax, R.id.imageView_MultiplyRightMin}) {
            parameters.findViewById(id).performClick();
        }
        parameters.onBackPressed();
        // Back saves the settings; multiply is stored packed as 11222.
        assertEquals(11222, prefs().getInt("gameParamMultiply", 0));

        // Mode 1 is the timed mode, whose logic holds the expression generator that question
        // reads.
        prefs().edit().putInt("gameMode", 1).apply();
        GameSoloActivity game = Robolectric.buildActivity(GameSoloActivity.class, new Intent()).setup().get();
        for (int round = 0; round < 20; round++) {
            String[] question = question(game, 0).split(" ");
            assertEquals("x", question[1]);
            // The left operand stays below 100 and the right one between 10 and 99, across twenty
            // questions.
            assertTrue(question[0], Integer.parseInt(question[0]) < 100);
            assertTrue(question[2], Integer.parseInt(question[2]) >= 10 && Integer.parseInt(question[2]) < 100);
            Play.tap(game, 0, true);
        }
    }

    @Test
    public void operationsToggleAndMinStaysAtMostMax() {
        ActivityController<ParametersActivity> controller = Robolectric.buildActivity(ParametersActivity.class).setup();
        ParametersActivity parameters = controller.get();
        parameters.findViewById(R.id.imageView_MinusParameters).performClick();
        // Each tap on an operation flips its icon between off and on.
        assertEquals(R.drawable.param_minus_off, icon(parameters, R.id.imageView_MinusParameters));
        parameters.findViewById(R.id.imageView_MinusParameters).performClick();
        assertEquals(R.drawable.param_minus_on, icon(parameters, R.id.imageView_MinusParameters));

        // Raising the plus left min pushes the left max up to 2. Two taps on the max then leave
        // the min at 1, so the min never ends above the max.
        parameters.findViewById(R.id.imageView_PlusLeftMin).performClick();
        assertEquals(R.drawable.param_abacus_max_2, icon(parameters, R.id.imageView_PlusLeftMax));
        parameters.findViewById(R.id.imageView_PlusLeftMax).performClick();
        parameters.findViewById(R.id.imageView_PlusLeftMax).performClick();
        assertEquals(R.drawable.param_abacus_min_1, icon(parameters, R.id.imageView_PlusLeftMin));
        parameters.findViewById(R.id.imageView_MultiplyRightMin).performClick();
        parameters.findViewById(R.id.imageView_MultiplyRightMin).performClick();
        // Destroying the screen saves it. Plus and minus come back as 11111, and the two multiply
        // right-min taps give 11133.
        controller.pause().stop().destroy();
        assertEquals(11111, prefs().getInt("gameParamPlus", 0));
        assertEquals(11111, prefs().getInt("gameParamMinus", 0));
        assertEquals(11133, prefs().getInt("gameParamMultiply", 0));
    }

    private static int icon(ParametersActivity parameters, int id) {
        return shadowOf(((ImageView) parameters.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
