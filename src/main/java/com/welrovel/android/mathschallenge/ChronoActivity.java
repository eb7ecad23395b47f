package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;

import mathgame.LayoutHelper;
import mathgame.ScreenLayout;

/**
*This is the chrono activity
*<ul><li>receives: game parameters</li>
*<li>launches: game or score, depending on user choice</li></ul>
*<ul><li>Inshort:</li>
*<li>1) get parameters from main interface</li>
*<li>2) loads banner ad</li>
*<li>3) accepts the final name change</li>
*<li>4) checks which object was clicked and set to difficulty to the correct value (4 cases)</li>
*<li>5) saves parameters in the preferences</li>
*<li>6) call the correct activity depending if the game is solo or duo
*</ul>
*/
public class ChronoActivity extends Activity implements View.OnClickListener {

    /** configuration variable to manage landscape or portrait mode */
    private final ScreenLayout screenLayout = new ScreenLayout(this);

    /** helper for layout management */
    private LayoutHelper layoutHelper;

    /** banner ad management */
    private AdView adView;

    // parameters
    /** number of player: 0=solo 1=duo */
    private int playerCount;
    /** chrono category */
    private int chronoIndex;
    /** name of the first player */
    private String player1Name;
    /** name of the second player (used only in duo mode) */
    private String player2Name;

    /**
     * Load game options from preferences and set the default if that are not yet defined
     */
    private void loadPreferences() {
        // This is the same preferences file ChallengeActivity uses, named after MainActivity, so
        // player names edited in either screen are shared.
        final SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);
        // Defaults when nothing is stored: solo, the first duration, and player names from string
        // resources.
        playerCount = settings.getInt("gamePlayer", 0);
        chronoIndex = settings.getInt("gameChrono", 0);
        player1Name = settings.getString("gameplayer1Name", getString(R.string.str_player1));
        player2Name = settings.getString("gameplayer2Name", getString(R.string.str_player2));
    }

    /**
     * Save game options to preferences
     */
    private void savePreferences() {
        final SharedPreferences settings = getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // gamePlayer is not written here, so the player count stays as loaded. Player 2's name is
        // saved even in solo mode and keeps its loaded value.
        editor.putInt("gameChrono", chronoIndex);
        editor.putString("gameplayer1Name", player1Name);
        editor.putString("gameplayer2Name", player2Name);
        // apply() changes the in-memory values immediately and persists them in the background, so
        // the game started next sees the new duration.
        editor.apply();
    }

    // setup of application screen (layout and banner)
    private void setupViews() {

        // setup of application screen (layout)
        screenLayout.measure();
        // measure() runs first so that orientation and scale are current before the sizes below
        // use them.
        setContentView(R.layout.chrono);

        // create layout helper
        layoutHelper = new LayoutHelper(this, this, screenLayout.scale);

        // setup of the title bar
        final int titleHeight = (screenLayout.orientation == Configuration.ORIENTATION_PORTRAIT) ? 255 : 680;
        // Portrait gives width 680 and height 255; landscape swaps them to 255 by 680.
        final int titleWidth = (screenLayout.orientation == Configuration.ORIENTATION_PORTRAIT) ? 680 : 255;
        layoutHelper.showImageSized(R.id.titleImageView, titleWidth, titleHeight, false);

        // setup of the player1 area
        layoutHelper.showImageSized(R.id.imageView_player1, 116, 119, false);
        layoutHelper.configureEditText(R.id.edittext_player1, 325, 24.0f, player1Name, true);

        // setup of the player 2 area
        layoutHelper.setImageVisibility(R.id.imageView_player2, 116, 119, false, playerCount == 1);
        // Player 2's image and name field appear only when playerCount is 1.
        layoutHelper.configureEditText(R.id.edittext_player2, 325, 24.0f, player2Name, playerCount == 1);

        // chrono icons
        layoutHelper.showImageSized(R.id.imageView_Chrono30, 131, 164, true);
        layoutHelper.showImageSized(R.id.imageView_Chrono60, 131, 164, true);
        layoutHelper.showImageSized(R.id.imageView_Chrono120, 131, 164, true);
        layoutHelper.showImageSized(R.id.imageView_Chrono300, 131, 164, true);
        // user score icon
        layoutHelper.showImageSized(R.id.imageView_ChronoScore, 157, 128, true);

        // banner ad setup
        if (adView != null) {
            // Skipped on the first call, when adView is still null. An existing banner gets
            // destroy() before the field points to the new one.
            adView.destroy();
        }
        adView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // EVENT MANAGEMENT

    /** onClick event management
    * <li>1) accept the final name change
    * <li>2) check which object was clicked and set to difficulty to the correct value
    * <li>3) save parameters in the preferences
    * <li>4) call the correct activity depending if the game is solo or duo
    */
    @Override
    public void onClick(View v) {
        // The score icon opens scores and saves nothing. Every other click stores the choices and
        // starts a game.
        final Intent i;

        // check if the player clicked the score link
        if (v.getId() == R.id.imageView_ChronoScore) {
            i = new Intent(this, ScoreActivity.class);
        } else {
            // check the correct click (4 options)
            if (v.getId() == R.id.imageView_Chrono30) {
                // The stored value is a position, not the seconds in the id: Chrono30 gives 0, 60
                // gives 1, 120 gives 2 and 300 gives 3. An unlisted id leaves the index unchanged.
                chronoIndex = 0;
            } else if (v.getId() == R.id.imageView_Chrono60) {
                chronoIndex = 1;
            } else if (v.getId() == R.id.imageView_Chrono120) {
                chronoIndex = 2;
            } else if (v.getId() == R.id.imageView_Chrono300) {
                chronoIndex = 3;
            }

            player1Name = layoutHelper.getEditTextValue(R.id.edittext_player1);
            // Player 2's field is read only in duo mode; in solo mode its saved name is kept.
            if (playerCount == 1) {
                player2Name = layoutHelper.getEditTextValue(R.id.edittext_player2);
            }

            // Saved before startActivity so that the game reads the updated values. Every
            // playerCount except 0 starts the duo game.
            savePreferences();

            // launch the correct game
            i = playerCount == 0 ? new Intent(this, GameSoloActivity.class) : new Intent(this, GameDuoActivity.class);
        }
        startActivity(i);
    }

    // default events

    /**
     * onCreate interface setup (load preferences, initialize ads and set up the screen)
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupViews, which reads the names and the player count.
        loadPreferences();

        // The initialization outcome is ignored, and setupViews requests the banner without
        // waiting for it.
        MobileAds.initialize(this, ChronoActivity::handleInitStatus);

        setupViews();
    }

    // nothing to do once the ads SDK is initialized
    private static void handleInitStatus(InitializationStatus initializationStatus) {
    }

    /**
     * onDestroy (release the banner ad and the main layout views)
     */
    @Override
    public void onDestroy() {
        // The banner is handled before super.onDestroy. The views are released afterwards, while
        // findViewById can still reach the layout.
        adView.destroy();
        super.onDestroy();
        LayoutHelper.recycle(findViewById(R.id.mainLayout));
        // This only suggests a collection; the runtime may ignore it.
        System.gc();
    }

}// end ChronoActivity
