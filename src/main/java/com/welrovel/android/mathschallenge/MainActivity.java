package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

import androidx.core.content.ContextCompat;
import mathgame.LayoutHelper;
import mathgame.ScreenLayout;

/**
 * Main menu. It holds the game options and writes them to the preferences file named after this
 * class, which the game screens read. Options are saved on back and before opening any other
 * screen.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
    private int gameMode;
    private int gamePlayer;
    private int difficulty;
    private int gameSound;
    private AdView adView;
    private final ScreenLayout screenLayout = new ScreenLayout(this);

    /**
     * gamePlayer (0–1), difficulty (0–3) and gameSound (0–1) index these arrays, so stored values
     * must stay in those ranges.
     */
    private final int[] levelIcons = new int[] { R.drawable.option_level_1, R.drawable.option_level_2, R.drawable.option_level_3, R.drawable.option_level_4 };
    private final int[] soundIcons = new int[] { R.drawable.option_sound_on, R.drawable.option_sound_off };
    private final int[] playerIcons = new int[] { R.drawable.option_player_1, R.drawable.option_player_2 };

    // Dialog di informazione, visualizzata al primo avvio o dopo un aggiornamento
    private void showVersionDialog()
    {
        // Controlla la versione attuale
        final int version = getStoredVersion();
        // A stored 0 means first run; 1 to 8 means an earlier install. saveVersion() writes 9, so
        // each dialog appears only once.
        if (version < 9)
        {
            int title;
            String message;
            if (version == 0)
            {
                title = R.string.str_first_run_title;
                message = getString(R.string.str_first_run_message);
            }
            else
            {
                title = R.string.str_whats_new_title;
                message = String.format(Locale.getDefault(), getString(R.string.str_whats_new_message), "1.0.7");
            }
            // Salva il numero della versione
            saveVersion();
            // Mostra il dialog
            showAboutDialog(title, message);
        }
    }

    // Carica le preferenze
    private void loadPreferences()
    {
        // Ottiene i parametri salvati
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        gameMode = mySharedPreferences.getInt("gameMode", 0);
        gamePlayer = mySharedPreferences.getInt("gamePlayer", 0);
        difficulty = mySharedPreferences.getInt("gameDifficulty", 0);
        gameSound = mySharedPreferences.getInt("gameSound", 0);
    }

    private int getStoredVersion()
    {
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        return mySharedPreferences.getInt("version", 0);
    }

    private static void cancelDialog(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    protected void showAboutDialog(int titleID, String body)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(titleID);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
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
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    // Salva i parametri alla pressione del pulsante back
    @Override
    public void onBackPressed()
    {
        // Salva i parametri
        savePreferences();
        // Options are saved before leaving, because otherwise they are only written when a screen
        // is opened.
        super.onBackPressed();
    }

    // Gestisce il click dei pulsanti
    public void onClick(View v)
    {
        // gameMode is set to 0, 1 or 2 before openActivity saves it, so the game screen reads the
        // matching mode.
        if (v.getId() == R.id.imageView_PlayReviewing)
        {
            // Salva il modo di gioco dell'utente e quindi avvia l'activity
            gameMode = 0;
            openActivity(ReviewingActivity.class);
        }
        else if (v.getId() == R.id.imageView_PlayChrono)
        {
            // Salva il modo di gioco dell'utente e quindi avvia l'activity
            gameMode = 1;
            openActivity(ChronoActivity.class);
        }
        else if (v.getId() == R.id.imageView_PlayChallenge)
        {
            // Salva il modo di gioco dell'utente e quindi avvia l'activity
            gameMode = 2;
            openActivity(ChallengeActivity.class);
        }
        else if (v.getId() == R.id.imageView_OptionPlayer)
        {
            // Set the new player then refresh the image icon
            gamePlayer = (gamePlayer + 1) % 2;
            ((ImageView)v).setImageDrawable(ContextCompat.getDrawable(this, playerIcons[gamePlayer]));
        }
        else if (v.getId() == R.id.imageView_OptionLevel)
        {
            // Leaving level 3 (3 → 0) hides the parameters button; difficulty cycles 0 → 1 → 2 → 3
            // → 0.
            if (difficulty == 3)
            {
                ImageView imgv = findViewById(R.id.imageView_LevelParameters);
                imgv.setVisibility(View.INVISIBLE);
            }
            // Cambia il livello di difficoltà
            difficulty = (difficulty + 1) % 4;
            // Mostra la nuova icona del livello
            ((ImageView)v).setImageDrawable(ContextCompat.getDrawable(this, levelIcons[difficulty]));

            // The parameters button is shown only at level 3.
            if (difficulty == 3)
            {
                ImageView imgv = findViewById(R.id.imageView_LevelParameters);
                imgv.setVisibility(View.VISIBLE);
            }
        }
        else if (v.getId() == R.id.imageView_LevelParameters)
        {
            // Salva le opzioni e quindi avvia l'activity
            openActivity(ParametersActivity.class);
        }
        else if (v.getId() == R.id.imageView_OptionSound)
        {
            // Cambia lo stato del suono
            gameSound = (gameSound + 1) % 2;
            // Mostra la nuova icona
            ((ImageView)v).setImageDrawable(ContextCompat.getDrawable(this, soundIcons[gameSound]));
        }
    }

    // Crea l'activity
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Preferences are loaded before setupLayout, which picks the icons from the loaded values.
        super.onCreate(savedInstanceState);

        // Recupera i parametri contenuti nelle preferenze
        loadPreferences();

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus -> {});

        // Set up the user interface
        setupLayout();

        // Controlla e mostra la label di start del gioco
        showVersionDialog();
    }

    // Termina l'activity
    @Override
    public void onDestroy()
    {
        // The ad view is destroyed before super.onDestroy().
        if (adView != null)
            adView.destroy();

        super.onDestroy();

        // Recycle bitmaps to reduce overhead
        LayoutHelper.recycle(findViewById(R.id.mainLayout));
        System.gc();
    }

    @Override
    public void onPause()
    {
        // Ads pause before the activity pauses and resume after it resumes.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    // Salvo le preferenze
    private void savePreferences()
    {
        // crea o usa quello esistente
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        // Crea un editor
        SharedPreferences.Editor prefEdit = mySharedPreferences.edit();
        // Scrive le opzioni
        prefEdit.putInt("gameMode", gameMode);
        prefEdit.putInt("gamePlayer", gamePlayer);
        prefEdit.putInt("gameDifficulty", difficulty);
        prefEdit.putInt("gameSound", gameSound);
        // Scrive i parametri in base alla stato della difficoltà
        switch (difficulty)
        {
            // Levels 0–2 overwrite the four parameter keys with fixed presets. Level 3 has no
            // case, so the values already stored are kept.
            case 0:
                prefEdit.putInt("gameParamPlus", 11111);
                prefEdit.putInt("gameParamMinus", 11111);
                prefEdit.putInt("gameParamMultiply", 11111);
                prefEdit.putInt("gameParamDivide", 1111);
                break;
            case 1:
                prefEdit.putInt("gameParamPlus", 11212);
                prefEdit.putInt("gameParamMinus", 11211);
                prefEdit.putInt("gameParamMultiply", 11211);
                prefEdit.putInt("gameParamDivide", 1111);
                break;
            case 2:
                prefEdit.putInt("gameParamPlus", 11313);
                prefEdit.putInt("gameParamMinus", 11312);
                prefEdit.putInt("gameParamMultiply", 11212);
                prefEdit.putInt("gameParamDivide", 11312);
                break;
        }
        // Salva le modifiche
        prefEdit.apply();
    }

    // Salva il numero della versione
    private void saveVersion()
    {
        // crea o usa quello esistente
        SharedPreferences mySharedPreferences = getSharedPreferences(MainActivity.class.getName(), Activity.MODE_PRIVATE);
        // Crea un editor e salva il valore della versione
        SharedPreferences.Editor prefEdit = mySharedPreferences.edit();
        // Must match the threshold in showVersionDialog, or the dialog would show on every start.
        prefEdit.putInt("version", 9);
        // Salva le modifiche
        prefEdit.apply();
    }

    // Set up the user interface
    private void setupLayout()
    {
        // Calcola il fattore di scala
        screenLayout.measure();

        // Imposta il layout
        setContentView(R.layout.main);

        // Uses the scale from measure(), which must run first. The title image is 680×255 in
        // portrait and 255×680 in landscape.
        LayoutHelper layout = new LayoutHelper(this, this, screenLayout.scale);

        // Show header image
        layout.showImageSized(R.id.titleImageView,
                (screenLayout.orientation == Configuration.ORIENTATION_PORTRAIT) ? 680 : 255, (screenLayout.orientation == Configuration.ORIENTATION_PORTRAIT) ? 255 : 680, false);

        // Show Reviewing play button image
        layout.showImageSized(R.id.imageView_PlayReviewing, 287, 151, true);

        // Show Chrono play button image
        layout.showImageSized(R.id.imageView_PlayChrono, 220, 151, true);

        // Show Challenge play button image
        layout.showImageSized(R.id.imageView_PlayChallenge, 220, 151, true);

        // Show option player image buttons
        layout.showImage(R.id.imageView_OptionPlayer, 256, 151, playerIcons[gamePlayer], true);

        // Show option level image buttons
        layout.showImage(R.id.imageView_OptionLevel, 256, 151, levelIcons[difficulty], true);

        // Show level parameters image buttons
        layout.showImage(R.id.imageView_LevelParameters, 57, 50, 0, true);

        // Show option sound image buttons
        layout.showImage(R.id.imageView_OptionSound, 256, 151, soundIcons[gameSound], true);

        // Matches onClick: the parameters button is visible only at level 3.
        if (difficulty != 3)
            layout.setVisibility(R.id.imageView_LevelParameters, View.INVISIBLE);

        // Ad layout
        if (adView != null)
            adView.destroy();
        // Any earlier ad view is destroyed before the field is replaced.
        adView = findViewById(R.id.adView);

        // Add advertisement from AdMob
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    // Apre l'activity
    private void openActivity(Class<?> playActivity)
    {
        // Saved before starting, so the new activity reads the current options. apply() updates
        // the in-memory preferences at once.
        savePreferences();
        Intent playIntent = new Intent(this, playActivity);
        startActivity(playIntent);
    }
}
