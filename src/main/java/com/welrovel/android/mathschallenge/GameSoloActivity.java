package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mathgame.LayoutHelper;
import mathgame.ScoreBoard;
import mathgame.ScreenLayout;

/**
 * One-player game screen with four answer slates. Unlike the duo screen, it does not lock
 * orientation and sizes the blackboard for whichever orientation it is created in.
 */
public class GameSoloActivity extends Activity implements View.OnClickListener
{
    private AlertDialog dialog;
    private GameScreen gameLogic;
    private final ScreenLayout screenLayout = new ScreenLayout(this);

    private String playerName;
    private int difficulty;
    private boolean clickLocked = false;

    /**
     * Runs when a game ends: the score goes into the one-player table and the result dialog is
     * shown.
     */
    private final GameScreen.GameListener roundListener = new GameScreen.GameListener()
    {
        @Override
        public void onGameEnd(String title, String message)
        {
            int score = gameLogic.getScore();
            int time = gameLogic.getTime();
            clickLocked = true;

            ScoreBoard scoreBoard = new ScoreBoard(GameSoloActivity.this);
            // 0 selects the one-player table; the duo screen uses 1.
            scoreBoard.setSelection(0, gameLogic.getMode(), gameLogic.getMode() == 1 ? gameLogic.getChrono() : gameLogic.getChallenge(), difficulty);
            int pos = scoreBoard.insertScore(playerName, score, time);
            scoreBoard.saveScores();

            String text = message;
            // Only a placing score (position above 0) adds the high-score line.
            if (pos > 0)
                text += "\n\n" + String.format(getString(R.string.str_hiscore_player), playerName, pos);
            showResultDialog(title, text);
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // Ridisegna lo schema ricalcolando la dimensione corretta
    private void prepareScreen()
    {
        screenLayout.measure();
    }

    // Carica le preferenze
    private void loadPreferences()
    {
        // Ottiene i parametri salvati
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        // Defaults are used until MainActivity has saved its options.
        difficulty = mySharedPreferences.getInt("gameDifficulty", 0);
        playerName = mySharedPreferences.getString("gameplayer1Name", getString(R.string.str_player1));

        gameLogic.setMessage(playerName);
        gameLogic.setMode(mySharedPreferences.getInt("gameMode", 0));
        gameLogic.setTables(
                mySharedPreferences.getInt("gameTablesListPlus", 1023),
                mySharedPreferences.getInt("gameTablesListMultiply", 1023),
                mySharedPreferences.getInt("gameShuffle", 0));
        gameLogic.setChrono(mySharedPreferences.getInt("gameChrono", 0));
        gameLogic.setChallenge(mySharedPreferences.getInt("gameChallenge", 0));
        gameLogic.setSound(mySharedPreferences.getInt("gameSound", 0));
        gameLogic.setParamPlus(mySharedPreferences.getInt("gameParamPlus", 11111));
        gameLogic.setParamMinus(mySharedPreferences.getInt("gameParamMinus", 11111));
        gameLogic.setParamMultiply(mySharedPreferences.getInt("gameParamMultiply", 11111));
        gameLogic.setParamDivide(mySharedPreferences.getInt("gameParamDivide", 0));
    }

    private static void cancelDialog(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    // Imposta il layout del gioco
    private void showLayout()
    {
        setContentView(R.layout.game_solo);
    }

    /**
     * gameLogic must be created before loadPreferences, measure() before its scale is read,
     * setContentView before views are sized, and the listener set before onCreate starts the game.
     */
    protected void setupViews(Bundle savedInstanceState)
    {
        // Create the main class that manages the game
        gameLogic = new GameScreen(this);

        // Load all the game preferences
        loadPreferences();

        // Update the game layout to the current device size
        prepareScreen();

        // Set the content view and then size the views of the layout
        showLayout();
        // The LayoutHelper uses the scale from prepareScreen().
        LayoutHelper layoutHelper = new LayoutHelper(this, this, screenLayout.scale);

        // Render and show all the game layout

        // Show good/bad answer and player timer
        layoutHelper.showImageSized(R.id.topBarImageView, 0, 40, false);
        layoutHelper.setTextSize(R.id.nameText, 25);
        layoutHelper.setTextSize(R.id.scoreText, 25);

        // 70% of the base icon sizes: 62×56 → 43×39, 74×56 → 52×39, 32×56 → 22×39.
        layoutHelper.showImageSized(R.id.imageView_goodResponse, Math.round(62 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.goodResponseText, 25);

        layoutHelper.showImageSized(R.id.imageView_badResponse, Math.round(74 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.badResponseText, 25);

        layoutHelper.showImageSized(R.id.imageView_playerTime, Math.round(32 * 0.7f), Math.round(56 * 0.7f), false);
        layoutHelper.setTextSize(R.id.timeText, 25);

        // Show blackboards
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Show portrait blackboard
            layoutHelper.showImageSized(R.id.imageView_blackboard, 690, 487, false);
            // Portrait sizes: blackboard 690×487, each slate 320×221.
            layoutHelper.showImageSized(R.id.imageView_slate1, 320, 221, true);
            layoutHelper.showImageSized(R.id.imageView_slate2, 320, 221, true);
            layoutHelper.showImageSized(R.id.imageView_slate3, 320, 221, true);
            layoutHelper.showImageSized(R.id.imageView_slate4, 320, 221, true);
        } else
        {
            // Show landscape blackboard
            layoutHelper.showImageSized(R.id.imageView_blackboard, 620, 437, false);
            // Landscape sizes: blackboard 620×437, each slate 305×209.
            layoutHelper.showImageSized(R.id.imageView_slate1, 305, 209, true);
            layoutHelper.showImageSized(R.id.imageView_slate2, 305, 209, true);
            layoutHelper.showImageSized(R.id.imageView_slate3, 305, 209, true);
            layoutHelper.showImageSized(R.id.imageView_slate4, 305, 209, true);
        }

        // Show player name
        ((TextView)findViewById(R.id.nameText)).setText(playerName);

        // Initialize the event listener of the game in order to manage the end of
        // a single round of the game
        gameLogic.setListener(roundListener);

        // All links with gui has been set, so start the game
        gameLogic.onCreate(savedInstanceState);
        // And refresh the views
        gameLogic.updateViews();
    }

    /**
     * The dialog is kept in a field so onStop can dismiss it.
     */
    protected void showResultDialog(String title, String body)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        // Costruisce il messaggio
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_about, null);
        dialogBuilder.setView(dialogView);
        TextView text = dialogView.findViewById(R.id.textView_about);
        text.setText(body);
        // Imposta il pulsante OK
        dialogBuilder.setPositiveButton(getString(R.string.str_ok), (dialog, which) ->
        {
            cancelDialog(dialog, which);
        });
        // Crea il dialogo e lo mostra
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * The flag, set when the game ends, ignores the taps after it. The argument is the slate index,
     * 0–3.
     */
    public void onClick(View v)
    {
        if (!clickLocked)
        {
            if (v.getId() == R.id.imageView_slate1)
                gameLogic.checkAnswer(0);
            else if (v.getId() == R.id.imageView_slate2)
                gameLogic.checkAnswer(1);
            else if (v.getId() == R.id.imageView_slate3)
                gameLogic.checkAnswer(2);
            else if (v.getId() == R.id.imageView_slate4)
                gameLogic.checkAnswer(3);
        }
    }

    // Chiamata in creazione dell'activity
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load views and start the game
        setupViews(savedInstanceState);

        // A game that had ended before the activity was recreated stays ended
        if (savedInstanceState != null && savedInstanceState.getBoolean("gameEnded"))
        {
            clickLocked = true;
            gameLogic.setTimerRunning(false);
        }
    }

    // Activity onDestroy
    @Override
    public void onDestroy()
    {
        // Pulisce la memoria
        gameLogic.release();
        gameLogic = null;
        super.onDestroy();

        // Recycle bitmaps to reduce overhead
        LayoutHelper.recycle(findViewById(R.id.mainLayout));
        System.gc();
    }

    // Salva lo stato dell'activity
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The timer is stopped before saving, so the saved time does not keep growing.
        gameLogic.setTimerRunning(false);

        // Calls the method responsible of the saving
        gameLogic.saveState(outState);
        outState.putBoolean("gameEnded", clickLocked);
    }

    // Chiamata quando l'activity viene fermata
    @Override
    public void onStop()
    {
        // An open dialog is dismissed so its window does not outlive the activity.
        if (dialog != null)
            dialog.dismiss();

        // Stops the game timer
        gameLogic.setTimerRunning(false);

        super.onStop();
    }

    // Chiamata quando l'activity torna visibile dopo onStop
    @Override
    public void onRestart()
    {
        super.onRestart();

        // Restarts the game timer that onStop stopped, unless the game has ended
        if (!clickLocked)
            gameLogic.setTimerRunning(true);
    }
}
