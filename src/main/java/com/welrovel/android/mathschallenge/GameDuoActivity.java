package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mathgame.LayoutHelper;
import mathgame.ScoreBoard;
import mathgame.ScreenLayout;

/**
 * Two-player game screen: each player answers on four slates of their own. It reads its options
 * from the preferences that MainActivity writes, and it locks the screen orientation for its whole
 * lifetime.
 */
public class GameDuoActivity extends Activity implements View.OnClickListener
{
    private AlertDialog dialog;
    private MathsChallengeGame gameLogic;
    private final ScreenLayout screenLayout = new ScreenLayout(this);

    private int difficulty;
    private String player1Name;
    private String player2Name;
    private boolean clickLocked = false;

    /**
     * Runs when a round ends. Both scores go into the two-player score table, and each player who
     * made the table gets a line added to the result dialog.
     */
    private final MathsChallengeGame.GameOverListener roundListener = new MathsChallengeGame.GameOverListener()
    {
        @Override
        public void onGameOver(String title, String message)
        {
            int[] scores = gameLogic.getScores();
            int time = gameLogic.getElapsedSeconds();
            clickLocked = true;

            ScoreBoard scoreBoard = new ScoreBoard(GameDuoActivity.this);
            // The first argument 1 selects the two-player table; the solo screen passes 0, so the
            // two kinds of score never mix.
            scoreBoard.setSelection(1, gameLogic.getGameMode(), gameLogic.getGameMode() == 1 ? gameLogic.getChronoMode() : gameLogic.getChallenge(), difficulty);
            // A position above 0 is the 1-based place in the table; 0 means the score did not
            // place.
            int pos1 = scoreBoard.insertScore(player1Name, scores[0], time);
            // Both players are stored with the same elapsed time, because the round has a single
            // clock.
            int pos2 = scoreBoard.insertScore(player2Name, scores[1], time);
            // player 2 was inserted at or above player 1, which moves player 1 down one place
            if (pos2 > 0 && pos1 >= pos2)
            {
                // Player 1 in 10th place is pushed off the table by the shift, so the place
                // becomes 0. Example: pos1 = 3, pos2 = 2 gives player 1 place 4; pos1 = 10, pos2 =
                // 5 gives 0.
                if (pos1 >= 10)
                    pos1 = 0;
                else
                    pos1++;
            }
            // Saved once, after both inserts, so the stored table holds both results.
            scoreBoard.saveScores();

            String text = message;
            if (pos1 > 0)
                text += "\n\n" + String.format(getString(R.string.str_hiscore_player), player1Name, pos1);
            if (pos2 > 0)
                text += "\n\n" + String.format(getString(R.string.str_hiscore_player), player2Name, pos2);

            showResultDialog(title, text);
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // ridisegna lo schema ricalcolando la dimensione corretta
    private void prepareScreen()
    {
        screenLayout.measure();
    }

    // carica le preferenze
    private void loadPreferences()
    {
        // ottiene i parametri salvati
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        // These defaults apply until MainActivity has saved its options at least once.
        difficulty = mySharedPreferences.getInt("gameDifficulty", 0);
        player1Name = mySharedPreferences.getString("gameplayer1Name", getString(R.string.str_player1));
        player2Name = mySharedPreferences.getString("gameplayer2Name", getString(R.string.str_player2));

        gameLogic.setPlayer1Name(player1Name);
        gameLogic.setPlayer2Name(player2Name);
        gameLogic.setGameMode(mySharedPreferences.getInt("gameMode", 0));
        // 1023, 1023 and 0 are used when no table selection has been saved.
        gameLogic.configureTables(
                mySharedPreferences.getInt("gameTablesListPlus", 1023),
                mySharedPreferences.getInt("gameTablesListMultiply", 1023),
                mySharedPreferences.getInt("gameShuffle", 0));
        gameLogic.setChronoMode(mySharedPreferences.getInt("gameChrono", 0));
        gameLogic.setChallenge(mySharedPreferences.getInt("gameChallenge", 0));
        gameLogic.setSoundEnabled(mySharedPreferences.getInt("gameSound", 0));
        gameLogic.setParamPlus(mySharedPreferences.getInt("gameParamPlus", 11111));
        gameLogic.setParamMinus(mySharedPreferences.getInt("gameParamMinus", 11111));
        gameLogic.setParamMultiply(mySharedPreferences.getInt("gameParamMultiply", 11111));
        gameLogic.setParamDivide(mySharedPreferences.getInt("gameParamDivide", 0));
    }

    private static void cancelDialog(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    // imposta il layout del gioco
    private void showLayout()
    {
        setContentView(R.layout.game_duo);
    }

    // Locks or unlocks the screen orientation
    public void lockOrientation(boolean lock)
    {
        if (lock)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else
        {
            // Make the window touchable again
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
    }

    /**
     * Order matters: gameLogic must exist before loadPreferences configures it. measure() must run
     * before its scale is read, and setContentView before any view is sized or found. The listener
     * must be set before start() can end a round.
     */
    protected void setupViews(Bundle savedInstanceState)
    {
        // Create the main class that manages the game
        gameLogic = new MathsChallengeGame(this);

        // Load all the game preferences
        loadPreferences();

        // Update the game layout to the current device size
        prepareScreen();

        // Set the content view and then size the views of the layout
        showLayout();
        // The LayoutHelper takes the scale computed in prepareScreen().
        LayoutHelper layoutHelper = new LayoutHelper(this, this, screenLayout.scale);

        // Render and show all the game layout

        // Show player 1
        layoutHelper.showImageSized(R.id.imageView_topBar_1, 0, 40, false);
        layoutHelper.setTextSize(R.id.nameText_1, 25);
        layoutHelper.setTextSize(R.id.scoreText_1, 25);

        // Icons are drawn at 70% of their base size: 62×56 → 43×39, 74×56 → 52×39, 32×56 → 22×39.
        layoutHelper.showImageSized(R.id.imageView_goodResponse_1, Math.round(62 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.goodResponseText_1, 25);

        layoutHelper.showImageSized(R.id.imageView_badResponse_1, Math.round(74 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.badResponseText_1, 25);

        layoutHelper.showImageSized(R.id.imageView_playerTime_1, Math.round(32 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.timeText_1, 25);

        // Show player 2
        layoutHelper.showImageSized(R.id.imageView_topBar_2, 0, 40, false);
        layoutHelper.setTextSize(R.id.nameText_2, 25);
        layoutHelper.setTextSize(R.id.scoreText_2, 25);

        layoutHelper.showImageSized(R.id.imageView_goodResponse_2, Math.round(62 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.goodResponseText_2, 25);

        layoutHelper.showImageSized(R.id.imageView_badResponse_2, Math.round(74 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.badResponseText_2, 25);

        layoutHelper.showImageSized(R.id.imageView_playerTime_2, Math.round(32 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.timeText_2, 25);

        // Show player 1 form
        layoutHelper.showImageSized(R.id.imageView_blackboard_1, 472, 330, false);
        // true is passed only for the slates, which are the views onClick handles.
        layoutHelper.showImageSized(R.id.imageView_slate_1_1, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_1_2, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_1_3, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_1_4, 235, 164, true);

        // Show player 2 form
        layoutHelper.showImageSized(R.id.imageView_blackboard_2, 472, 330, false);
        layoutHelper.showImageSized(R.id.imageView_slate_2_1, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_2_2, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_2_3, 235, 164, true);
        layoutHelper.showImageSized(R.id.imageView_slate_2_4, 235, 164, true);

        // Show player scores names
        ((TextView)findViewById(R.id.nameText_1)).setText(player1Name);
        ((TextView)findViewById(R.id.nameText_2)).setText(player2Name);

        // Initialize the event listener of the game in order to manage the end of
        // a single round of the game
        gameLogic.setListener(roundListener);

        // All links with gui has been set, so start the game
        gameLogic.start(savedInstanceState);
        // And refresh the scores
        gameLogic.refreshScores();
    }

    /**
     * The dialog is kept in a field so onStop can dismiss it.
     */
    protected void showResultDialog(String title, String body)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);

        // Build message
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_about, null);
        dialogBuilder.setView(dialogView);
        TextView text = dialogView.findViewById(R.id.textView_about);
        text.setText(body);

        // Set the OK button
        dialogBuilder.setPositiveButton(getString(R.string.str_ok), (dialog, which) ->
        {
            cancelDialog(dialog, which);
        });

        // Create the dialog and show it
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * The flag, set when the game ends, ignores the taps after it. The first argument is the slate
     * (0–3) and the second is the player (0 for the top set, 1 for the bottom).
     */
    public void onClick(View v)
    {
        if (!clickLocked)
        {
            if (v.getId() == R.id.imageView_slate_1_1)
                gameLogic.checkAnswer(0, 0);
            else if (v.getId() == R.id.imageView_slate_1_2)
                gameLogic.checkAnswer(1, 0);
            else if (v.getId() == R.id.imageView_slate_1_3)
                gameLogic.checkAnswer(2, 0);
            else if (v.getId() == R.id.imageView_slate_1_4)
                gameLogic.checkAnswer(3, 0);

            else if (v.getId() == R.id.imageView_slate_2_1)
                gameLogic.checkAnswer(0, 1);
            else if (v.getId() == R.id.imageView_slate_2_2)
                gameLogic.checkAnswer(1, 1);
            else if (v.getId() == R.id.imageView_slate_2_3)
                gameLogic.checkAnswer(2, 1);
            else if (v.getId() == R.id.imageView_slate_2_4)
                gameLogic.checkAnswer(3, 1);
        }
    }

    // Chiamata in creazione dell'activity
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The orientation is locked before the views are built, so the layout sized in setupViews
        // stays valid for the whole game.
        super.onCreate(savedInstanceState);

        // Lock the screen in order to disable orientation change
        lockOrientation(true);

        // Load views and start the game
        setupViews(savedInstanceState);
    }

    // Activity onDestroy
    @Override
    public void onDestroy()
    {
        // clear up resources
        gameLogic.release();
        gameLogic = null;
        // gameLogic is already null here, so nothing after this point may use it.
        super.onDestroy();

        // Restores free rotation and touch input once this screen is gone.
        lockOrientation(false);

        // Recycle bitmaps to reduce overhead
        LayoutHelper.recycle(findViewById(R.id.mainLayout));
        // Recycling runs after super.onDestroy(); the views are still reachable through
        // findViewById.
        System.gc();
    }

    // Salva lo stato dell'activity
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The timer is stopped before saveState, so the stored time is a fixed value and not a
        // running one.
        gameLogic.setTimerRunning(false);

        // chiama la routine di salvataggio
        gameLogic.saveState(outState);
    }

    // Chiamata quando l'activity viene fermata
    @Override
    public void onStop()
    {
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed here.
        if (dialog != null)
            dialog.dismiss();

        // Stop the game timer
        gameLogic.setTimerRunning(false);

        super.onStop();
    }

    // Chiamata quando l'activity torna visibile dopo onStop
    @Override
    public void onRestart()
    {
        super.onRestart();

        // Restart the game timer that onStop stopped, unless the round has ended
        if (!clickLocked)
            gameLogic.setTimerRunning(true);
    }
}
