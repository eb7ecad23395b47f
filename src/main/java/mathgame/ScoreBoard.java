/*
 * Keeps ten score records in memory and stores them in an app-private file whose name is built
 * from the current player, kind, index and difficulty. setSelection records the choice and loads
 * that file at once. insertScore ranks a new result into the in-memory list, and saveScores writes
 * the list back under the same name. refreshViews puts the title and the ten rows into one of two
 * sets of TextViews. Each record is 27 chars: a 15-char name, '|', a 5-digit score, '|', then an
 * mm:ss time. Higher scores come first, and equal scores are ordered by shorter time.
 */
package mathgame;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.welrovel.android.mathschallenge.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * Holds ten fixed-width records, best first, for the one file picked by player, kind, index and
 * difficulty.
 */
public class ScoreBoard {
    /**
     * Titles used when kind is 1, picked by index, so index must stay within 0 to 3.
     */
    private final int[] chronoTitles = {
            R.string.str_score_chrono_30,
            R.string.str_score_chrono_60,
            R.string.str_score_chrono_120,
            R.string.str_score_chrono_300
    };
    /**
     * Titles used for every kind other than 1, also picked by index 0 to 3.
     */
    private final int[] challengeTitles = {
            R.string.str_score_challenge_1,
            R.string.str_score_challenge_3,
            R.string.str_score_challenge_5,
            R.string.str_score_challenge_10
    };
    /**
     * Row views used when showSecondView is 0; element i shows record i.
     */
    private final int[] firstViewIds = {
            R.id.score01TextView1,
            R.id.score02TextView1,
            R.id.score03TextView1,
            R.id.score04TextView1,
            R.id.score05TextView1,
            R.id.score06TextView1,
            R.id.score07TextView1,
            R.id.score08TextView1,
            R.id.score09TextView1,
            R.id.score10TextView1
    };
    /**
     * Row views used when showSecondView is nonzero.
     */
    private final int[] secondViewIds = {
            R.id.score01TextView2,
            R.id.score02TextView2,
            R.id.score03TextView2,
            R.id.score04TextView2,
            R.id.score05TextView2,
            R.id.score06TextView2,
            R.id.score07TextView2,
            R.id.score08TextView2,
            R.id.score09TextView2,
            R.id.score10TextView2
    };
    private final Activity activity;
    private final Context context;
    private int showSecondView = 0;
    private final StringBuffer titleText = new StringBuffer();
    /**
     * The ten records in rank order; the same array is read, rewritten and saved.
     */
    private final String[] entries = new String[10];
    private int player, difficulty, kind, index;

    public ScoreBoard(Activity activity) {
        this.activity=activity;
        this.context = activity.getApplicationContext();
        this.player = 0;
        this.difficulty = 0;
        this.kind = 0;
        this.index = 0;
        resetScores();
    }

    private void loadScores() {
        Locale locale = Locale.getDefault();
        // The parts are joined with no separator, so each must stay below 10 to keep names
        // distinct: player 1 with kind 11 and player 11 with kind 1 give the same name.
        String fileName = String.format(locale,"mf_score_%d%d%d%d", player, kind, index, difficulty);
        // Clearing first keeps each load from appending a second title to the last one.
        titleText.setLength(0);
        if (kind == 1)
            titleText.append(String.format(activity.getString(R.string.str_score_chrono), activity.getString(chronoTitles[index])));
        else
            titleText.append(String.format(activity.getString(R.string.str_score_challenge), activity.getString(challengeTitles[index])));
        try {
            FileInputStream fis = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            // The buffer is reused for every record and is exactly one record wide: 15 + 1 + 5 + 1
            // + 5 = 27 chars, the width written by resetScores and insertScore.
            char[] entry = new char[27];
            for (int i = 0; i < 10; i++) {
                inputStreamReader.read(entry);
                entries[i] = new String(entry);
            }
            fis.close();
        }
        catch (IOException e) {
            // A selection with no file yet throws FileNotFoundException, which is an IOException,
            // so every slot becomes an empty record, including any already read before the
            // failure.
            resetScores();
        }
    }

    /**
     * Turns "m:s" into seconds, for example "05:30" gives 5 * 60 + 30 = 330; the text needs both
     * numeric parts.
     */
    private int parseTime(String time) {
        String[] tokens = time.split(":");
        int m = Integer.parseInt(tokens[0]);
        int s = Integer.parseInt(tokens[1]);
        return 60 * m + s;
    }

    /**
     * 330 gives "05:30". Only minutes are capped, so 4000 gives m = 66 and s = 40, which prints as
     * "59:40".
     */
    private String formatTime(int time) {
        int m = time / 60;
        int s = time - 60 * m;
        m = (m > 59 ? 59 : m);
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /**
     * An empty record has 15 spaces, score 00000 and time 59:59, so insertScore places any
     * positive score above it, and also a score of 0 with a time under 3599 seconds.
     */
    public void resetScores() {
        StringBuilder noScoreEntry = new StringBuilder();
        for (int i = 0; i < 15; ++i)
            noScoreEntry.append(' ');
        noScoreEntry.append("|00000|");
        noScoreEntry.append("59:59");
        for (int i = 0; i < 10; ++i)
            entries[i] = noScoreEntry.toString();
    }

    /**
     * Loading replaces entries at once, so scores inserted but not saved are lost.
     */
    public void setSelection(int player, int scoreType, int scoreIndex, int difficulty) {
        this.player = player;
        this.kind = scoreType;
        this.index = scoreIndex;
        this.difficulty = difficulty;
        loadScores();
    }

    /**
     * MODE_PRIVATE replaces the whole file. The ten records are written back to back with nothing
     * between them, which is why loadScores reads fixed widths. A failure is only printed.
     */
    public void saveScores() {
        Locale locale = Locale.getDefault();
        String fileName = String.format(locale,"mf_score_%d%d%d%d", player, kind, index, difficulty);
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            for (int i = 0; i < 10; i++)
                outputStreamWriter.write(entries[i]);
            // The writer holds chars in its own buffer, so without this flush, closing fos alone
            // could leave the file short.
            outputStreamWriter.flush();
            fos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the 1-based rank or -1. For example, with scores 500 and then 300 at 00:50, a score
     * of 300 in 40 seconds beats slot 1 and returns 2. An equal score with an equal time goes
     * below the old one.
     */
    public int insertScore(String username, int score, int time) {
        int scoreIndex;
        boolean isBetterScore = false;
        for(scoreIndex = 0; scoreIndex < 10; ++scoreIndex) {
            String[] scoreInfo = entries[scoreIndex].split("\\|");
            if(score > Integer.parseInt(scoreInfo[1]) || (score == Integer.parseInt(scoreInfo[1]) && time < parseTime(scoreInfo[2]))) {
                isBetterScore = true;
                break;
            }
        }
        if(isBetterScore) {
            // Shifting from the bottom up drops the tenth record and frees the target slot.
            for(int i = 9; i > scoreIndex; i--)
                entries[i]=entries[i-1];
            // The cap keeps the score at 5 digits. The name is cut to 15 chars and a '|' in it
            // becomes a space, so the record keeps its format.
            score = (score>99999?99999:score);
            entries[scoreIndex] = String.format(Locale.getDefault(), "%-15.15s|%05d|%s", username.replace('|', ' '), score, formatTime(time));
            ++scoreIndex;
        } else
            scoreIndex = -1;
        return scoreIndex;
    }

    /**
     * Moves index 0, 1, 2, 3 and then back to 0, reloads that file and redraws.
     */
    public void nextTimeOption(int alternativeLayout) {
        if(index < 3)
            ++index;
        else
            index = 0;
        // 0 shows the second view and 1 the first. Any other value also yields a nonzero flag and
        // shows the second view.
        showSecondView = 1 ^ alternativeLayout;
        // Reloading discards unsaved insertions for the old index.
        setSelection(player, kind, index, difficulty);
        refreshViews();
    }

    public void previousTimeOption(int alternativeLayout) {
        if(index > 0)
            --index;
        else
            index = 3;
        showSecondView = 1 ^ alternativeLayout;
        setSelection(player, kind, index, difficulty);
        refreshViews();
    }

    /**
     * The title always goes to the same view, while the rows go to the set chosen by
     * showSecondView.
     */
    public void refreshViews() {
        TextView textView = activity.findViewById(R.id.titleScoreText1);
        textView.setText(titleText);

        TextView[] scoreViews = new TextView[10];
        for (int i = 0; i < 10; ++i) {
            if(showSecondView == 0)
                scoreViews[i] = activity.findViewById(firstViewIds[i]);
            else
                scoreViews[i] = activity.findViewById(secondViewIds[i]);
            // Splitting on '|' gives name, score and time, so an empty slot shows as "01" followed
            // by 15 spaces, then "00000 59:59".
            String[] scoreInfo = entries[i].split("\\|");
            scoreViews[i].setText(String.format(Locale.getDefault(), "%02d %s %s %s", i + 1, scoreInfo[0], scoreInfo[1], scoreInfo[2]));
        }
    }

}
