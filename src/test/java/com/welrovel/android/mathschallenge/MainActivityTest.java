/*
 * Drives the menu screen. It checks what the menu shows on first run and how taps cycle the
 * player, sound and level options. It also checks which mode screen each play button opens and
 * what it stores, the parameter preset each level writes, and which startup dialog the stored
 * version selects. Icons are compared by the resource id that created them, and options are read
 * back through Play.prefs.
 */
package com.welrovel.android.mathschallenge;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.welrovel.android.mathschallenge.Play.dialogText;
import static com.welrovel.android.mathschallenge.Play.next;
import static com.welrovel.android.mathschallenge.Play.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static int drawableOf(MainActivity main, int id) {
        // Robolectric records which drawable resource created an image, so icons can be compared
        // by resource id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsItsOptionsCyclesThemAndOpensTheGames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fresh options hold no stored version, so the first-run dialog appears.
        assertEquals(main.getString(R.string.str_first_run_message), dialogText());
        for (int id : new int[]{R.id.titleImageView, R.id.imageView_PlayReviewing, R.id.imageView_PlayChrono, R.id.imageView_PlayChallenge}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.option_player_1, drawableOf(main, R.id.imageView_OptionPlayer));
        // The parameters button stays hidden until the level option reaches level 4.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView_LevelParameters).getVisibility());

        // Each tap moves an option to its next value: one player becomes two, and sound on becomes
        // off.
        main.findViewById(R.id.imageView_OptionPlayer).performClick();
        assertEquals(R.drawable.option_player_2, drawableOf(main, R.id.imageView_OptionPlayer));
        main.findViewById(R.id.imageView_OptionSound).performClick();
        assertEquals(R.drawable.option_sound_off, drawableOf(main, R.id.imageView_OptionSound));
        // Three taps go from level 1 to level 4, which reveals the parameters button. A fourth tap
        // wraps back to level 1 and hides it again.
        for (int level = 2; level <= 4; level++) {
            main.findViewById(R.id.imageView_OptionLevel).performClick();
        }
        assertEquals(R.drawable.option_level_4, drawableOf(main, R.id.imageView_OptionLevel));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_LevelParameters).getVisibility());
        main.findViewById(R.id.imageView_OptionLevel).performClick();
        assertEquals(R.drawable.option_level_1, drawableOf(main, R.id.imageView_OptionLevel));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView_LevelParameters).getVisibility());

        main.findViewById(R.id.imageView_PlayChrono).performClick();
        next(main, ChronoActivity.class);
        // Opening the timed screen stores mode 1 along with the options chosen above: 1 for two
        // players and 1 for sound off.
        assertEquals(1, prefs().getInt("gameMode", -1));
        assertEquals(1, prefs().getInt("gamePlayer", -1));
        assertEquals(1, prefs().getInt("gameSound", -1));
        main.findViewById(R.id.imageView_PlayReviewing).performClick();
        next(main, ReviewingActivity.class);
        main.findViewById(R.id.imageView_PlayChallenge).performClick();
        next(main, ChallengeActivity.class);
        // The challenge screen stores mode 2.
        assertEquals(2, prefs().getInt("gameMode", -1));
    }

    @Test
    public void eachLevelWritesItsPresetAndLevelFourKeepsTheStoredParameters() {
        // Values that are not presets are stored first, so the checks show levels 1 to 3
        // overwriting them.
        prefs().edit().putInt("gameParamPlus", 12323).putInt("gameParamDivide", 11111).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[][] presets = {{11111, 11111, 11111, 1111}, {11212, 11211, 11211, 1111}, {11313, 11312, 11212, 11312}};
        for (int[] preset : presets) {
            // After back is pressed, the options hold the current level's preset. The loop covers
            // levels 1, 2 and 3, tapping the level option after each.
            main.onBackPressed();
            assertEquals(preset[0], prefs().getInt("gameParamPlus", 0));
            assertEquals(preset[1], prefs().getInt("gameParamMinus", 0));
            assertEquals(preset[2], prefs().getInt("gameParamMultiply", 0));
            assertEquals(preset[3], prefs().getInt("gameParamDivide", 0));
            main.findViewById(R.id.imageView_OptionLevel).performClick();
        }
        prefs().edit().putInt("gameParamPlus", 12323).apply();
        // At level 4, a value stored after the last preset survives opening the parameters screen,
        // and the stored difficulty is 3.
        main.findViewById(R.id.imageView_LevelParameters).performClick();
        next(main, ParametersActivity.class);
        assertEquals(3, prefs().getInt("gameDifficulty", 0));
        assertEquals(12323, prefs().getInt("gameParamPlus", 0));
    }

    @Test
    public void theStoredVersionPicksTheDialog() {
        // A stored version older than 9 shows the what's-new dialog filled with the version
        // string, then stores 9.
        prefs().edit().putInt("version", 5).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(String.format(main.getString(R.string.str_whats_new_message), "1.0.7"), dialogText());
        assertEquals(9, prefs().getInt("version", 0));
        Dialog shown = ShadowDialog.getLatestDialog();
        // A second menu, with version 9 now stored, shows no new dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
