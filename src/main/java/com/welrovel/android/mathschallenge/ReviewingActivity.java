/*
 * Lets the user choose which addition and multiplication tables to review and whether to shuffle,
 * then starts a solo or duo game depending on the stored player setting. onCreate reads the
 * settings from shared preferences, setupLayout draws every image from them, and onClick changes
 * the fields and redraws the affected images. savePreferences writes the settings back on back
 * press or just before the game starts. Each table set is held as a ten-bit mask in which bit
 * 0x0200 is table 1 and bit 0x0001 is table 10. The start button stays invisible while both masks
 * are zero.
 */
package com.welrovel.android.mathschallenge;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import androidx.core.content.ContextCompat;
import mathgame.LayoutHelper;
import mathgame.ScreenLayout;

public class ReviewingActivity extends Activity implements View.OnClickListener {
    /**
     * Built with this activity at field initialisation, but its scale and orientation are only
     * relied on after setupLayout has called measure().
     */
    private final ScreenLayout displayState = new ScreenLayout(this);
    private AdView adView;

    /**
     * Read from preferences only to choose between the solo and duo game; savePreferences never
     * writes it back.
     */
    private int player;
    /**
     * Ten-bit mask of selected addition tables, 0x0200 for table 1 down to 0x0001 for table 10, so
     * 0x03FF means all ten and 0 means none.
     */
    private int plusTables;
    /**
     * Same ten-bit layout as plusTables, for the multiplication tables.
     */
    private int multiplyTables;
    /**
     * Used directly as an index into shuffleImages, so it must stay 0 or 1; onClick keeps it there
     * by flipping bit 0 only.
     */
    private int shuffle;

    /**
     * Index 0 is the off image and index 1 the on image of the master addition toggle.
     */
    private final int[] plusImages = {
            R.drawable.param_plus_off, R.drawable.param_plus_on};
    /**
     * Off/on pairs in table order, so table n (1-based) uses index 2n-2 when off and 2n-1 when on;
     * table 4 uses 6 and 7.
     */
    private final int[] plusTableImages = {
            R.drawable.table_plus_01_off, R.drawable.table_plus_01_on,
            R.drawable.table_plus_02_off, R.drawable.table_plus_02_on,
            R.drawable.table_plus_03_off, R.drawable.table_plus_03_on,
            R.drawable.table_plus_04_off, R.drawable.table_plus_04_on,
            R.drawable.table_plus_05_off, R.drawable.table_plus_05_on,
            R.drawable.table_plus_06_off, R.drawable.table_plus_06_on,
            R.drawable.table_plus_07_off, R.drawable.table_plus_07_on,
            R.drawable.table_plus_08_off, R.drawable.table_plus_08_on,
            R.drawable.table_plus_09_off, R.drawable.table_plus_09_on,
            R.drawable.table_plus_10_off, R.drawable.table_plus_10_on};
    /**
     * Ordered to match plusTableImages, so position i here pairs with images 2i and 2i+1 in
     * updateTableImages.
     */
    private final int[] plusTableViews = {
            R.id.imageView_PlusTable1, R.id.imageView_PlusTable2, R.id.imageView_PlusTable3,
            R.id.imageView_PlusTable4, R.id.imageView_PlusTable5, R.id.imageView_PlusTable6,
            R.id.imageView_PlusTable7, R.id.imageView_PlusTable8, R.id.imageView_PlusTable9,
            R.id.imageView_PlusTable10};

    private final int[] multiplyImages = {
            R.drawable.param_multiply_off, R.drawable.param_multiply_on};
    private final int[] multiplyTableImages = {
            R.drawable.table_multiply_01_off, R.drawable.table_multiply_01_on,
            R.drawable.table_multiply_02_off, R.drawable.table_multiply_02_on,
            R.drawable.table_multiply_03_off, R.drawable.table_multiply_03_on,
            R.drawable.table_multiply_04_off, R.drawable.table_multiply_04_on,
            R.drawable.table_multiply_05_off, R.drawable.table_multiply_05_on,
            R.drawable.table_multiply_06_off, R.drawable.table_multiply_06_on,
            R.drawable.table_multiply_07_off, R.drawable.table_multiply_07_on,
            R.drawable.table_multiply_08_off, R.drawable.table_multiply_08_on,
            R.drawable.table_multiply_09_off, R.drawable.table_multiply_09_on,
            R.drawable.table_multiply_10_off, R.drawable.table_multiply_10_on};
    /**
     * Ordered to match multiplyTableImages in the same way as plusTableViews.
     */
    private final int[] multiplyTableViews = {
            R.id.imageView_MultiplyTable1, R.id.imageView_MultiplyTable2, R.id.imageView_MultiplyTable3,
            R.id.imageView_MultiplyTable4, R.id.imageView_MultiplyTable5, R.id.imageView_MultiplyTable6,
            R.id.imageView_MultiplyTable7, R.id.imageView_MultiplyTable8, R.id.imageView_MultiplyTable9,
            R.id.imageView_MultiplyTable10};

    private final int[] shuffleImages = {
            R.drawable.shuffle_off, R.drawable.shuffle_on};

    /**
     * Reads the preferences file named after MainActivity, so these keys are shared with that
     * activity; a missing key gives 0, which leaves every table off and the start button hidden.
     */
    private void loadPreferences() {
        // Access the device's key-value storage
        final SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);

        // Read the user's settings
        player = settings.getInt("gamePlayer", 0);
        // A stored value with bits above 0x03FF is kept in the field, but only the low ten bits
        // are drawn.
        plusTables = settings.getInt("gameTablesListPlus", 0);
        multiplyTables = settings.getInt("gameTablesListMultiply", 0);
        shuffle = settings.getInt("gameShuffle", 0);
    }

    /**
     * Writes the three review settings to the same preferences file that loadPreferences reads, so
     * the game activities started afterwards can read them.
     */
    private void savePreferences() {
        // Access the device's key-value storage
        final SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);

        // Write the user's settings
        final SharedPreferences.Editor editor = settings.edit();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new values.
        editor.putInt("gameTablesListPlus", plusTables);
        editor.putInt("gameTablesListMultiply", multiplyTables);
        editor.putInt("gameShuffle", shuffle);
        // Commit to storage
        editor.apply();
    }

    /**
     * Must run after loadPreferences, because every image it chooses depends on plusTables,
     * multiplyTables and shuffle.
     */
    private void setupLayout() {
        // Measure the display screen
        displayState.measure();

        // Select the page layout
        setContentView(R.layout.reviewing);

        // Resize layout buttons
        final LayoutHelper layout = new LayoutHelper(this, this, displayState.scale);
        // Title width and height swap between portrait and landscape, 680x255 against 255x680.
        if (displayState.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout.showImage(R.id.titleImageView, 680, 255, 0, false);
        } else {
            layout.showImage(R.id.titleImageView, 255, 680, 0, false);
        }

        // The master toggle shows on when any addition table bit is set, whatever the others are.
        layout.showImage(R.id.imageView_PlusTables, 124, 124, plusImages[plusTables != 0 ? 1 : 0], true);

        // Each table line tests its own bit and picks the on or off image of its pair; for
        // plusTables 0x0201, table 1 gets index 1 (on), table 10 gets index 19 (on) and the rest
        // get their even off index.
        layout.showImage(R.id.imageView_PlusTable1, 82, 131, plusTableImages[(plusTables & 0x0200) != 0 ? 1 : 0], true);
        layout.showImage(R.id.imageView_PlusTable2, 82, 131, plusTableImages[(plusTables & 0x0100) != 0 ? 3 : 2], true);
        layout.showImage(R.id.imageView_PlusTable3, 82, 131, plusTableImages[(plusTables & 0x0080) != 0 ? 5 : 4], true);
        layout.showImage(R.id.imageView_PlusTable4, 82, 131, plusTableImages[(plusTables & 0x0040) != 0 ? 7 : 6], true);
        layout.showImage(R.id.imageView_PlusTable5, 82, 131, plusTableImages[(plusTables & 0x0020) != 0 ? 9 : 8], true);
        layout.showImage(R.id.imageView_PlusTable6, 82, 131, plusTableImages[(plusTables & 0x0010) != 0 ? 11 : 10], true);
        layout.showImage(R.id.imageView_PlusTable7, 82, 131, plusTableImages[(plusTables & 0x0008) != 0 ? 13 : 12], true);
        layout.showImage(R.id.imageView_PlusTable8, 82, 131, plusTableImages[(plusTables & 0x0004) != 0 ? 15 : 14], true);
        layout.showImage(R.id.imageView_PlusTable9, 82, 131, plusTableImages[(plusTables & 0x0002) != 0 ? 17 : 16], true);
        layout.showImage(R.id.imageView_PlusTable10, 82, 131, plusTableImages[(plusTables & 0x0001) != 0 ? 19 : 18], true);

        // Same rule as the addition toggle, using the multiplication mask.
        layout.showImage(R.id.imageView_MultiplyTables, 124, 124, multiplyImages[multiplyTables != 0 ? 1 : 0], true);

        // Same bit-to-image mapping as the addition rows, with 0x0200 for table 1 down to 0x0001
        // for table 10.
        layout.showImage(R.id.imageView_MultiplyTable1, 82, 131, multiplyTableImages[(multiplyTables & 0x0200) != 0 ? 1 : 0], true);
        layout.showImage(R.id.imageView_MultiplyTable2, 82, 131, multiplyTableImages[(multiplyTables & 0x0100) != 0 ? 3 : 2], true);
        layout.showImage(R.id.imageView_MultiplyTable3, 82, 131, multiplyTableImages[(multiplyTables & 0x0080) != 0 ? 5 : 4], true);
        layout.showImage(R.id.imageView_MultiplyTable4, 82, 131, multiplyTableImages[(multiplyTables & 0x0040) != 0 ? 7 : 6], true);
        layout.showImage(R.id.imageView_MultiplyTable5, 82, 131, multiplyTableImages[(multiplyTables & 0x0020) != 0 ? 9 : 8], true);
        layout.showImage(R.id.imageView_MultiplyTable6, 82, 131, multiplyTableImages[(multiplyTables & 0x0010) != 0 ? 11 : 10], true);
        layout.showImage(R.id.imageView_MultiplyTable7, 82, 131, multiplyTableImages[(multiplyTables & 0x0008) != 0 ? 13 : 12], true);
        layout.showImage(R.id.imageView_MultiplyTable8, 82, 131, multiplyTableImages[(multiplyTables & 0x0004) != 0 ? 15 : 14], true);
        layout.showImage(R.id.imageView_MultiplyTable9, 82, 131, multiplyTableImages[(multiplyTables & 0x0002) != 0 ? 17 : 16], true);
        layout.showImage(R.id.imageView_MultiplyTable10, 82, 131, multiplyTableImages[(multiplyTables & 0x0001) != 0 ? 19 : 18], true);

        // shuffle indexes the array directly, so 0 shows the off image and 1 the on image.
        layout.showImage(R.id.imageView_Shuffle, 160, 85, shuffleImages[shuffle], true);

        layout.showImage(R.id.imageView_ReviewingStart, 122, 85, 0, true);

        final ImageView startImageView = findViewById(R.id.imageView_ReviewingStart);
        // With no table chosen in either set there is nothing to review, so the start button is
        // hidden; onClick shows it again once a bit is set.
        if ((plusTables == 0) && (multiplyTables == 0)) {
            startImageView.setVisibility(View.INVISIBLE);
        }

        // Check for an earlier ad view
        if (adView != null) {
            // Releases an ad view left from an earlier call before the field is pointed at the
            // view in the new layout.
            adView.destroy();
        }

        // Prepare to show ads
        adView = findViewById(R.id.adView);

        // Create an ad request
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad
        adView.loadAd(adRequest);
    }

    /**
     * Redraws all ten table images of one set with the same state; value 0 gives the off image and
     * 1 the on image, taken from index i*2+value, so for value 1 and i = 3 it shows index 7, table
     * 4 on. Both arrays need at least 10 and 20 entries.
     */
    private void updateTableImages(final int[] tableViews, final int[] tableImages, final int value) {
        // Replace the images
        for (int i = 0; i < 10; i++) {
            final ImageView imageView = findViewById(tableViews[i]);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, tableImages[(i * 2) + value]));
        }
    }

    /**
     * Saves first so table and shuffle changes made here persist when the user leaves by the back
     * button.
     */
    @Override
    public void onBackPressed() {
        // Save the settings
        savePreferences();

        // Call the base class method
        super.onBackPressed();
    }

    /**
     * Each branch changes one setting and its own image; the code after the branches then runs for
     * every click, including start, to resync both master toggles and the start button.
     */
    @Override
    public void onClick(final View view) {
        ImageView imageView;
        int index;

        // Check which button has been pressed
        if (view.getId() == R.id.imageView_PlusTables) {
            // Update the status
            index = plusTables != 0 ? 0 : 1;
            // The master toggle clears all ten bits when any is set, else sets all ten (0x03FF);
            // for plusTables 0x0004, index becomes 0 and every addition table turns off.
            plusTables = index != 0 ? 0x03FF : 0x0000;
            // index is 0 or 1 here, which is exactly the value updateTableImages needs to draw all
            // ten off or on.
            updateTableImages(plusTableViews, plusTableImages, index);
        } else if (view.getId() == R.id.imageView_PlusTable1) {
            // Update the status
            plusTables ^= 0x0200;
            // The XOR flips only table 1's bit, and the image is then chosen from the new state,
            // so clicking twice returns to the start.
            index = (plusTables & 0x0200) != 0 ? 1 : 0;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable2) {
            // Update the status
            plusTables ^= 0x0100;
            // Each later branch repeats this pattern with the next lower bit and the next off/on
            // pair of indices.
            index = (plusTables & 0x0100) != 0 ? 3 : 2;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable3) {
            // Update the status
            plusTables ^= 0x0080;
            index = (plusTables & 0x0080) != 0 ? 5 : 4;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable4) {
            // Update the status
            plusTables ^= 0x0040;
            index = (plusTables & 0x0040) != 0 ? 7 : 6;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable5) {
            // Update the status
            plusTables ^= 0x0020;
            index = (plusTables & 0x0020) != 0 ? 9 : 8;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable6) {
            // Update the status
            plusTables ^= 0x0010;
            index = (plusTables & 0x0010) != 0 ? 11 : 10;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable7) {
            // Update the status
            plusTables ^= 0x0008;
            index = (plusTables & 0x0008) != 0 ? 13 : 12;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable8) {
            // Update the status
            plusTables ^= 0x0004;
            index = (plusTables & 0x0004) != 0 ? 15 : 14;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable9) {
            // Update the status
            plusTables ^= 0x0002;
            index = (plusTables & 0x0002) != 0 ? 17 : 16;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_PlusTable10) {
            // Update the status
            plusTables ^= 0x0001;
            index = (plusTables & 0x0001) != 0 ? 19 : 18;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, plusTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTables) {
            // Update the status
            index = multiplyTables != 0 ? 0 : 1;
            // Same clear-all or set-all toggle as the addition branch, applied to the
            // multiplication mask.
            multiplyTables = index != 0 ? 0x03FF : 0x0000;
            updateTableImages(multiplyTableViews, multiplyTableImages, index);
        } else if (view.getId() == R.id.imageView_MultiplyTable1) {
            // Update the status
            multiplyTables ^= 0x0200;
            // XOR toggles one multiplication table, with the same bit and image layout as the
            // addition rows.
            index = (multiplyTables & 0x0200) != 0 ? 1 : 0;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable2) {
            // Update the status
            multiplyTables ^= 0x0100;
            index = (multiplyTables & 0x0100) != 0 ? 3 : 2;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable3) {
            // Update the status
            multiplyTables ^= 0x0080;
            index = (multiplyTables & 0x0080) != 0 ? 5 : 4;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable4) {
            // Update the status
            multiplyTables ^= 0x0040;
            index = (multiplyTables & 0x0040) != 0 ? 7 : 6;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable5) {
            // Update the status
            multiplyTables ^= 0x0020;
            index = (multiplyTables & 0x0020) != 0 ? 9 : 8;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable6) {
            // Update the status
            multiplyTables ^= 0x0010;
            index = (multiplyTables & 0x0010) != 0 ? 11 : 10;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable7) {
            // Update the status
            multiplyTables ^= 0x0008;
            index = (multiplyTables & 0x0008) != 0 ? 13 : 12;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable8) {
            // Update the status
            multiplyTables ^= 0x0004;
            index = (multiplyTables & 0x0004) != 0 ? 15 : 14;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable9) {
            // Update the status
            multiplyTables ^= 0x0002;
            index = (multiplyTables & 0x0002) != 0 ? 17 : 16;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_MultiplyTable10) {
            // Update the status
            multiplyTables ^= 0x0001;
            index = (multiplyTables & 0x0001) != 0 ? 19 : 18;
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyTableImages[index]));
        } else if (view.getId() == R.id.imageView_Shuffle) {
            // Update the status
            index = shuffle ^ 0x01;
            // index already holds the flipped value (0 becomes 1, 1 becomes 0), so the image shows
            // the new state before the field is updated.
            imageView = (ImageView) view;
            imageView.setImageDrawable(ContextCompat.getDrawable(this, shuffleImages[index]));
            // Assigned after drawing; shuffle stays within 0 and 1 because only bit 0 is flipped.
            shuffle = index;
        } else if (view.getId() == R.id.imageView_ReviewingStart) {
            // Save the settings
            savePreferences();

            // Call the training task
            if (player == 0) {
                // Call the solo task
                startActivityForResult(new Intent(this, GameSoloActivity.class), 1);
            } else {
                // Call the duo task
                startActivityForResult(new Intent(this, GameDuoActivity.class), 1);
            }
        }

        // Update the controls status
        index = plusTables != 0 ? 1 : 0;
        // Keeps the master toggle consistent with single-table clicks: switching off the last
        // addition table also turns the master image off.
        imageView = findViewById(R.id.imageView_PlusTables);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, plusImages[index]));

        // Same resync for the multiplication master toggle.
        index = multiplyTables != 0 ? 1 : 0;
        imageView = findViewById(R.id.imageView_MultiplyTables);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, multiplyImages[index]));

        final ImageView startImageView = findViewById(R.id.imageView_ReviewingStart);
        // Start visibility is recomputed after every click, so it appears as soon as one table in
        // either set is on and disappears when both masks reach zero.
        if ((plusTables == 0) && (multiplyTables == 0)) {
            startImageView.setVisibility(View.INVISIBLE);
        } else {
            startImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: preferences load first, then the ads SDK starts, then setupLayout draws from
     * the loaded fields and begins loading the ad.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the saved settings
        loadPreferences();

        // Initialize the ads SDK
        MobileAds.initialize(this, status -> {
        });

        // Setup the page layout
        setupLayout();
    }

    /**
     * adView was assigned in setupLayout during onCreate, so it is destroyed here before the
     * layout images are recycled and a garbage collection is requested.
     */
    @Override
    public void onDestroy() {
        // Release the ad view
        adView.destroy();

        // Call the base class method
        super.onDestroy();

        // Release the layout images
        LayoutHelper.recycle(findViewById(R.id.mainLayout));

        // Call the garbage collector
        System.gc();
    }
}
