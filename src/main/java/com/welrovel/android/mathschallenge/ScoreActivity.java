package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import mathgame.LayoutHelper;
import mathgame.ScoreBoard;
import mathgame.ScreenLayout;

/**
 * Shows stored score tables for the player, difficulty and mode read from preferences. The user
 * pages between tables with the arrow buttons or a horizontal fling, and a ViewSwitcher animates
 * each change.
 */
public class ScoreActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener {
    private int player;
    private int difficulty;
    private int mode;
    /**
     * Which preference fills modeType depends on mode; see loadPreferences.
     */
    private int modeType;

    private int titleWidth;
    private int titleHeight;

    private ViewSwitcher scoreViewSwitcher;
    private View secondView;

    private ScoreBoard scoreManager;

    private final int[] firstViewIds = {
            R.id.score01TextView1, R.id.score02TextView1, R.id.score03TextView1,
            R.id.score04TextView1, R.id.score05TextView1, R.id.score06TextView1,
            R.id.score07TextView1, R.id.score08TextView1, R.id.score09TextView1,
            R.id.score10TextView1};
    private final int[] secondViewIds = {
            R.id.score01TextView2, R.id.score02TextView2, R.id.score03TextView2,
            R.id.score04TextView2, R.id.score05TextView2, R.id.score06TextView2,
            R.id.score07TextView2, R.id.score08TextView2, R.id.score09TextView2,
            R.id.score10TextView2};

    private final ScreenLayout displayState = new ScreenLayout(this);

    private GestureDetector gestureDetector = null;

    /**
     * Must run before layoutScoreViews, which reads titleWidth and titleHeight. Portrait uses
     * 680x255, and landscape swaps them to 255x680.
     */
    private void setupDimensions() {
        // Measure the display screen
        displayState.measure();

        // Calculate the title image size
        if (displayState.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleWidth = 680;
            titleHeight = 255;
        } else {
            titleWidth = 255;
            titleHeight = 680;
        }
    }

    private void loadPreferences() {
        // Access the device's key-value storage
        final SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);

        // Read the user's settings
        player = settings.getInt("gamePlayer", 0);
        difficulty = settings.getInt("gameDifficulty", 0);
        mode = settings.getInt("gameMode", 0);
        // Mode 1 takes its type from gameChrono; every other mode takes it from gameChallenge.
        // Both default to 0.
        if (mode == 1) {
            modeType = settings.getInt("gameChrono", 0);
        } else {
            modeType = settings.getInt("gameChallenge", 0);
        }
    }

    /**
     * index names the view shown before the switch (1 when secondView is current). It must be read
     * before showNext(), which changes the current view.
     */
    private void showNextScore() {
        // Check which view is displayed
        final int index = scoreViewSwitcher.getCurrentView() == secondView ? 1 : 0;

        // Prepare the new table
        scoreManager.nextTimeOption(index);

        // Show the next result
        scoreViewSwitcher.setInAnimation(this, R.anim.next_in_animation);
        scoreViewSwitcher.setOutAnimation(this, R.anim.next_out_animation);
        scoreViewSwitcher.showNext();
    }

    /**
     * Same ordering as showNextScore: index must be read before showPrevious() changes the current
     * view.
     */
    private void showPreviousScore() {
        // Check which view is displayed
        final int index = (scoreViewSwitcher.getCurrentView() == secondView) ? 1 : 0;

        // Prepare the new table
        scoreManager.previousTimeOption(index);

        // Show the previous result
        scoreViewSwitcher.setInAnimation(this, R.anim.previous_in_animation);
        scoreViewSwitcher.setOutAnimation(this, R.anim.previous_out_animation);
        scoreViewSwitcher.showPrevious();
    }

    private void setupContentView() {
        // Select the page layout
        setContentView(R.layout.score);
    }

    /**
     * Text sizes are 40 for the title and 36 for every score cell. All sizes pass
     * through LayoutHelper with displayState.scale.
     */
    public void layoutScoreViews() {
        // Prepare to change the size of the font
        LayoutHelper layout = new LayoutHelper(this, this, displayState.scale);

        // Resize layout buttons
        layout.showImageSized(R.id.titleImageView, titleWidth, titleHeight, false);

        // Set the texts size
        layout.setTextSize(R.id.titleScoreText1, 40);

        // Scan all rows
        for (int index = 0; index < 10; ++index) {
            // Both id arrays hold ten entries, matching the loop bound.
            layout.setTextSize(firstViewIds[index], 36);
            layout.setTextSize(secondViewIds[index],36);
        }

        // Change the images size
        layout.showImageSized(R.id.imageView_ScorePrev, Math.round(406/5.0f), Math.round(280/5.0f), true);
        // 406/5 rounds to 81 and 280/5 to 56, so both arrows are sized 81x56.
        layout.showImageSized(R.id.imageView_ScoreNext, Math.round(406/5.0f), Math.round(280/5.0f), true);
        layout.showImageSized(R.id.imageView_OptionPlayer, 128, 75, false);
        layout.showImageSized(R.id.imageView_OptionLevel, 128, 75, false);
    }

    @Override
    public void onClick(final View view) {
        // Check which button has been pressed
        if (view.getId() == R.id.imageView_ScorePrev) {
            // Show the previous result
            showPreviousScore();
        } else if (view.getId() == R.id.imageView_ScoreNext) {
            // Show the next result
            showNextScore();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Call the base class method
        super.onCreate(savedInstanceState);

        // Setup the page layout
        setupDimensions();
        setupContentView();

        // Must follow setContentView, because findViewById searches the layout set there.
        scoreViewSwitcher = findViewById(R.id.scoreViewSwitcher);
        secondView = findViewById(R.id.view2);

        // Register the gestures events handler
        gestureDetector = new GestureDetector(this, this);

        // Check whether the activity is being initialized
        if (savedInstanceState == null) {
            // Load the saved settings
            loadPreferences();
        } else {
            // Read the user's settings
            player = savedInstanceState.getInt("gamePlayer");
            // Bundle keys differ from preference keys (gameLevel vs gameDifficulty). They only
            // have to match onSaveInstanceState.
            difficulty = savedInstanceState.getInt("gameLevel");
            mode = savedInstanceState.getInt("gameMode");
            modeType = savedInstanceState.getInt("gameModeType");
        }

        // Resize the layout
        layoutScoreViews();

        // Prepare the scores
        scoreManager = new ScoreBoard(this);
        // The selection must be set before refreshViews so the first table drawn matches it.
        scoreManager.setSelection(player, mode, modeType, difficulty);

        // Show the current score
        scoreManager.refreshViews();
    }

    @Override
    public boolean onDown(final MotionEvent arg0) {
        // No actions required
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event2, final float velocityX, final float velocityY) {
        // Check whether to show scores
        final float fromPos = event1.getX();
        final float toPos = event2.getX();
        final float deltaPos = Math.abs(fromPos - toPos);
        // Both the horizontal speed and the distance must exceed 75, so short or slow drags are
        // ignored. A right-to-left swipe (fromPos > toPos) shows the next table.
        if ((Math.abs(velocityX) > 75.0f) && (deltaPos > 75.0f)) {
            if (fromPos > toPos) {
                // Show the next result
                showNextScore();
            } else {
                // Show the previous result
                showPreviousScore();
            }
        }

        return false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        // No actions required
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Save the user's settings
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated activity (for example after rotation) keeps its
        // selection without rereading preferences.
        outState.putInt("gamePlayer", player);
        outState.putInt("gameLevel", difficulty);
        outState.putInt("gameMode", mode);
        outState.putInt("gameModeType", modeType);
    }

    @Override
    public boolean onScroll(final MotionEvent arg0, final MotionEvent arg1, final float arg2, final float arg3) {
        // No actions required
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent arg0) {
        // No actions required
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent arg0) {
        // No actions required
        return false;
    }

    /**
     * gestureDetector is created in onCreate, so it exists before any touch event arrives here.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Pass the touch event to the gesture detector
        return gestureDetector.onTouchEvent(event);
    }
}
