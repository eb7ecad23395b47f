package com.welrovel.android.mathschallenge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import mathgame.CharacterBounds;
import mathgame.ArithmeticGame;
import mathgame.TokenBoard;

/************************************************************************/
/* The next class is the core of the entire game. All the main code to  */
/* build the questions, check the answers, the timing, the scores and   */
/* the overall principal processes are inside that class.               */
/************************************************************************/
public class MathsChallengeGame {
    /******************************************************/
    /* The bit field that contains the list of tables     */
    /* of multiplication which are used for the questions */
    /* of the game                                        */
    /******************************************************/
    private int multiplyTablesMask;
    /******************************************************/
    /* The bit field that contains the list of tables     */
    /* of addition which are used for the questions       */
    /* of the game                                        */
    /******************************************************/
    private int plusTablesMask;
    /**
     * Used in game modes 1 and 2.
     */
    private final ArithmeticGame randomGenerator;
    /**
     * Used in game mode 0.
     */
    private final TokenBoard tableGenerator;
    /******************************************************/
    /* 0 - 30"                                            */
    /* 1 - 1'00"                                          */
    /* 2 - 2'00"                                          */
    /* 3 - 5'00"                                          */
    /******************************************************/
    private final int[] timeLimits={30,60,120,300};
    /******************************************************/
    /* Mistakes allowed for each challenge level          */
    /******************************************************/
    private final int[] mistakeLimits={1,3,5,10};
    /******************************************************/
    /* Handler for the time counter                       */
    /******************************************************/
    private final Handler handler;
    /******************************************************/
    /* Timer refresh method                               */
    /******************************************************/
    private final Runnable clockTask;
    /******************************************************/
    /* Application context                                */
    /******************************************************/
    private final Context context;
    /******************************************************/
    /* Sound pool                                         */
    /******************************************************/
    private final SoundPool soundPool;
    /******************************************************/
    /* The two identifiers of the loaded sound files      */
    /******************************************************/
    private final int[] soundIds;
    /******************************************************/
    /* Listener to notify the end of the game             */
    /******************************************************/
    private GameOverListener listener;
    /******************************************************/
    /* The 2 scores                                       */
    /******************************************************/
    private final int[] scores;
    /******************************************************/
    /* The 2 counts of good responses                     */
    /******************************************************/
    private final int[] goodResponses;
    /******************************************************/
    /* The 2 counts of bad responses                      */
    /******************************************************/
    private final int[] badResponses;
    /******************************************************/
    /* The instants at which the current question of each */
    /* player was shown                                   */
    /******************************************************/
    private final int[] lastAnswerTime;
    /******************************************************/
    /* The 3 bitmaps. 0=Board, 1=Slate, 2=Numbers         */
    /******************************************************/
    private final Bitmap[] bitmaps;
    /******************************************************/
    /* Elapsed time in seconds.                           */
    /******************************************************/
    private int elapsedSeconds;
    /******************************************************/
    /* Names of the two players                           */
    /******************************************************/
    private String player1Name;
    private String player2Name;
    /******************************************************/
    /* Elements of active layout                          */
    /******************************************************/
    private final int[][] boardViewIds =
            {
                    {
                            R.id.imageView_blackboard_1,
                            R.id.imageView_slate_1_1,
                            R.id.imageView_slate_1_2,
                            R.id.imageView_slate_1_3,
                            R.id.imageView_slate_1_4
                    },
                    {
                            R.id.imageView_blackboard_2,
                            R.id.imageView_slate_2_1,
                            R.id.imageView_slate_2_2,
                            R.id.imageView_slate_2_3,
                            R.id.imageView_slate_2_4
                    }
            };

    /**
     * Indexed by player id, like goodResponseTextIds and badResponseTextIds. checkAnswer updates
     * only the answering player's views.
     */
    private final int[] scoreTextIds =
            {
                    R.id.scoreText_1,
                    R.id.scoreText_2
            };

    private final int[] goodResponseTextIds =
            {
                    R.id.goodResponseText_1,
                    R.id.goodResponseText_2
            };

    private final int[] badResponseTextIds =
            {
                    R.id.badResponseText_1,
                    R.id.badResponseText_2
            };
    /********************************************/
    /* Settings relative to the sound           */
    /* 0=Enabled 1=Disabled                     */
    /********************************************/
    private int soundEnabled;
    /************************************/
    /* Parameters of the random engine  */
    /************************************/
    /* Valid for addition */
    private int paramPlus;
    /* Valid for subtraction */
    private int paramMinus;
    /* Valid for multiplications */
    private int paramMultiply;
    /* Valid for divisions */
    private int paramDivide;
    /************************************/
    /* Chronometer mode                 */
    /************************************/
    private int chronoMode;
    /************************************/
    /* Difficulty level                 */
    /************************************/
    private int challenge;
    /************************************/
    /* Parent activity                  */
    /************************************/
    private final Activity activity;
    /****************************************************************************/
    /* The three game modes, coded in the following way:                        */
    /*                                                                          */
    /* 0) Tables                                                                */
    /* 1) Random questions against the clock                                    */
    /* 2) Random questions with a limit of mistakes                             */
    /*                                                                          */
    /****************************************************************************/
    private int gameMode;

    public MathsChallengeGame(Activity parent) {
        // Handler() binds to the Looper of the thread that builds this object. clockTask then runs
        // on that thread and touches views, so the game has to be constructed on the UI thread.
        this.handler=new Handler();
        // Each run increments the clock before it checks it, so the limit test sees the new value.
        // With chronoMode 0 (30 s) the beep sounds on each tick where 20 to 29 seconds have
        // elapsed, and the game ends on the tick that reaches 30. Only mode 1 has a time limit;
        // the other modes reschedule every second until setTimerRunning(false) removes the task.
        this.clockTask=new Runnable() {
            @Override
            public void run() {
                updateTimeDisplay();
                if (gameMode==1) {
                    // chronoMode indexes timeLimits, so it must stay within 0..3.
                    if (elapsedSeconds>=timeLimits[chronoMode]) endGame();
                    else {
                        if ((timeLimits[chronoMode]-elapsedSeconds)<=10) playSound(0);
                        handler.postDelayed(this,1000);
                    }
                }
                else handler.postDelayed(this,1000);
            }
        };
        // Up to 5 sounds can play at once on the music stream, the same stream whose volume
        // playSound reads.
        this.soundPool=new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        this.soundIds=new int[2];
        this.scores=new int[2];
        this.goodResponses=new int[2];
        this.badResponses=new int[2];
        this.lastAnswerTime=new int[2];
        this.bitmaps=new Bitmap[3];
        this.activity=parent;
        this.context=parent.getApplicationContext();
        this.gameMode=0;
        // Ten bits are set here, one per table in the mask.
        this.plusTablesMask=0b1111111111;
        this.multiplyTablesMask=0b1111111111;
        this.chronoMode=0;
        this.challenge=0;
        this.soundEnabled=0;
        this.paramPlus=11111;
        this.paramMinus=11111;
        this.paramMultiply=11111;
        // Leading digit 0, so this value enables no division when passed to setParamDivide. The
        // other three defaults, 11111, do enable their operation.
        this.paramDivide=0;
        this.randomGenerator=new ArithmeticGame();
        this.tableGenerator=new TokenBoard();
        this.lastAnswerTime[0]=0;
        this.lastAnswerTime[1]=0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to reinitialize the internal state of the object when the activity
     * is recreated.
     *
     * @param savedInstanceState state saved by onSaveInstanceState method.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void restoreState(Bundle savedInstanceState) {
        // Keys must match those written by saveState. A missing key reads as 0.
        this.scores[0]=savedInstanceState.getInt("gameScore1");
        this.scores[1]=savedInstanceState.getInt("gameScore2");
        this.goodResponses[0]=savedInstanceState.getInt("gameGoodResponse1");
        this.goodResponses[1]=savedInstanceState.getInt("gameGoodResponse2");
        this.badResponses[0]=savedInstanceState.getInt("gameBadResponse1");
        this.badResponses[1]=savedInstanceState.getInt("gameBadResponse2");
        this.elapsedSeconds=savedInstanceState.getInt("gameTime");
        this.gameMode=savedInstanceState.getInt("gameMode");
        this.plusTablesMask=savedInstanceState.getInt("gameTablesListPlus");
        this.multiplyTablesMask=savedInstanceState.getInt("gameTablesListMultiply");
        this.chronoMode=savedInstanceState.getInt("gameChrono");
        this.challenge=savedInstanceState.getInt("gameChallenge");
        this.soundEnabled=savedInstanceState.getInt("gameSound");
        this.paramPlus=savedInstanceState.getInt("gameParamPlus");
        this.paramMinus=savedInstanceState.getInt("gameParamMinus");
        this.paramMultiply=savedInstanceState.getInt("gameParamMultiply");
        this.paramDivide=savedInstanceState.getInt("gameParamDivide");
        // Bitmaps are not kept in the Bundle, so they are decoded again on restore.
        this.loadImages();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to redraw the main screen which contains the questions and the
     * proposed answers. It uses the table generator or the random generator to draw the content.
     *
     * @param id Player index, 0 or 1.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void renderBoard(int id) {
        // Slot 0 of boardViewIds is the blackboard. Slots 1 to 4 are the slates, mapped to answer
        // choices 0 to 3.
        if (gameMode==0) {
            ((ImageView) activity.findViewById(this.boardViewIds[id][0])).setImageDrawable(renderTableEquation(id,this.tableGenerator));
            ((ImageView) activity.findViewById(this.boardViewIds[id][1])).setImageDrawable(renderTableAnswer(id,this.tableGenerator,0));
            ((ImageView) activity.findViewById(this.boardViewIds[id][2])).setImageDrawable(renderTableAnswer(id,this.tableGenerator,1));
            ((ImageView) activity.findViewById(this.boardViewIds[id][3])).setImageDrawable(renderTableAnswer(id,this.tableGenerator,2));
            ((ImageView) activity.findViewById(this.boardViewIds[id][4])).setImageDrawable(renderTableAnswer(id,this.tableGenerator,3));
        }
        else {
            ((ImageView) activity.findViewById(this.boardViewIds[id][0])).setImageDrawable(renderRandomEquation(id,this.randomGenerator));
            ((ImageView) activity.findViewById(this.boardViewIds[id][1])).setImageDrawable(renderRandomAnswer(id,this.randomGenerator,0));
            ((ImageView) activity.findViewById(this.boardViewIds[id][2])).setImageDrawable(renderRandomAnswer(id,this.randomGenerator,1));
            ((ImageView) activity.findViewById(this.boardViewIds[id][3])).setImageDrawable(renderRandomAnswer(id,this.randomGenerator,2));
            ((ImageView) activity.findViewById(this.boardViewIds[id][4])).setImageDrawable(renderRandomAnswer(id,this.randomGenerator,3));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is called every second, so it will:
     *
     *   1) increase the elapsed time.
     *   2) update the display of both the players
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void updateTimeDisplay() {
        // One shared counter drives both players' clocks.
        this.elapsedSeconds++;
        ((TextView)activity.findViewById(R.id.timeText_1)).setText(formatTime(this.elapsedSeconds));
        ((TextView)activity.findViewById(R.id.timeText_2)).setText(formatTime(this.elapsedSeconds));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is called to format a time counter (in seconds) to a string MM:SS. The minutes
     * cannot exceed 59.
     *
     * @param seconds total number of elapsed seconds
     *
     * @return String containing the minutes and seconds formatted as MM:SS.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private String formatTime(int seconds) {
        // The seconds are taken from the true minute count before the minutes are capped. So 3661
        // seconds shows 59:01, not 61:01.
        int min=seconds/60;
        int sec=seconds-(min*60);
        min=min>59?59:min;
        return String.format(Locale.getDefault(),"%02d:%02d",min,sec);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with the equation passed
     * at parameters. The Drawable returned will be then inserted into a proper ImageView.
     *
     * <br/><br/>
     *
     * Th bitmaps needed to create the Drawable are in this.bitmaps: <br/><br/>
     *
     * this.bitmaps[0] = bitmap containing a blackboard <br/>
     * this.bitmaps[1] = bitmap containing a question slate <br/>
     * this.bitmaps[2] = bitmap containing the numerals and signs <br/>
     *
     * @param symbol Sign of the operation
     * @param varLeft Left side of the operation
     * @param varRight Right side of the operation
     *
     * @return Drawable containing the matematical equation
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderEquation(char symbol, int varLeft, int varRight) {
        int cx;
        CharacterBounds charBounds=new CharacterBounds();
        Resources res=this.context.getResources();
        // The copy is mutable so a Canvas can draw on it. The shared board bitmap stays blank for
        // the next equation.
        Bitmap bmp=this.bitmaps[0].copy(Bitmap.Config.ARGB_8888,true);
        Canvas cv=new Canvas(bmp);
        int cw=cv.getWidth()/2;
        int ch=cv.getHeight()/2;
        //////////////////////////////////////
        // Sign of the operation            //
        //////////////////////////////////////
        // Bounds of the sign
        Rect bounds = charBounds.getBounds(symbol);
        // Reposition it to center it
        int ax = bounds.width();
        // The sign is centred horizontally on the board. The left operand is laid out leftwards
        // from cx and the right operand rightwards from signRight, so the sign's bounds anchor the
        // whole equation.
        cx=cw-(ax/2);
        // Every glyph is scaled into a box 100 px tall, centred vertically on the bitmap, whatever
        // the height of its source bounds.
        Rect pos = new Rect(cx, ch-50, cx+ax, ch+50);
        // Right edge of the sign
        int signRight=cx+ax;
        cv.drawBitmap(this.bitmaps[2],bounds,pos,null);
        //////////////////////////////////////
        // Left side of the equation        //
        //////////////////////////////////////
        {
            // Operands are expected to be non-negative. Math.log10 of a negative value is NaN,
            // which casts to 0, so only one digit would be counted.
            int ele=varLeft;
            // Gets the total number of digits in the number (Minimum: 1)
            int totDigits = ele == 0?1:(1+(int)Math.floor(Math.log10(ele)));
            // Prints every individual digit of the number, from the last one, with 10 pixels
            // of distance between them, at the left of the operator
            for (int n=0;n<totDigits;n++) {
                // Digit to be drawn
                int digit=ele%10;
                // Divides the number by 10
                ele=ele/10;
                // Gets the character bounds of the digit
                bounds=charBounds.getBounds(Character.forDigit(digit,10));
                // Moves to the left of the previous character
                cx=cx-bounds.width()-10;
                // Places it over the Bitmap
                pos=new Rect(cx,ch-50, cx+bounds.width(),ch+50);
                // And draws it
                cv.drawBitmap(this.bitmaps[2], bounds,pos, null);
            }
        }
        //////////////////////////////////////
        // Right side of the equation       //
        //////////////////////////////////////
        {
            int ele=varRight;

            int totDigits = ele == 0?1:(1+(int)Math.floor(Math.log10(ele)));
            // cx starts at the right end of the number, leaving a 10 px gap after the sign. The
            // digits are then drawn from the last one leftwards, each followed by a 10 px step
            // back. For 42 the 2 is drawn first at the far right, then the 4 to its left.
            cx=signRight+(charBounds.measureWidth(varRight))+(totDigits*10);
            for (int n=0;n<totDigits;n++) {
                int digit=ele%10;
                ele=ele/10;
                bounds=charBounds.getBounds(Character.forDigit(digit,10));
                int nax = bounds.width();
                cx=cx-nax;
                pos=new Rect(cx,ch-50, cx+nax,ch+50);
                cv.drawBitmap(this.bitmaps[2], bounds, pos, null);
                // 10 pixels between digits
                cx=cx-10;
            }
        }
        //////////////////////////////////////
        // Drawable to be returned          //
        //////////////////////////////////////
        return new BitmapDrawable(res,bmp);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with the equation passed
     * as parameters. The Drawable returned will be then inserted into a proper ImageView.
     *
     * @param id Player index, 0 or 1.
     *
     * @param generator internal random generator of questions
     *
     * @return Drawable containing the matematical equation
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderRandomEquation(int id,ArithmeticGame generator) {
        char symbol=generator.getSymbol(id);
        int varLeft=generator.getLeft(id);
        int varRight=generator.getRight(id);
        return renderEquation(symbol,varLeft,varRight);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with the equation passed
     * as parameters. The Drawable returned will be then inserted into a proper ImageView.
     *
     * @param id Player index, 0 or 1.
     *
     * @param generator internal generator of tables
     *
     * @return Drawable containing the matematical equation
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderTableEquation(int id,TokenBoard generator) {
        return renderEquation(generator.symbolAt(id),generator.valueAt(id),generator.idAt(id));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with a single number
     * passed by parameter. The Drawable returned will be then inserted into a proper ImageView.
     *
     * @param number single number to draw.
     *
     * @return Drawable containing the number converted into a bitmap
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderNumber(int number) {
        int cx;
        CharacterBounds charBounds=new CharacterBounds();
        Resources res=this.context.getResources();
        // Draws on a mutable copy of the slate so the loaded slate bitmap is reused for every
        // answer.
        Bitmap bmp=this.bitmaps[1].copy(Bitmap.Config.ARGB_8888,true);
        Canvas cv=new Canvas(bmp);
        int cw=cv.getWidth()/2;
        int ch=cv.getHeight()/2;
        {
            // Gets the total number of digits in the number (Minimum: 1)
            int totDigits = number == 0 ? 1 : (1 + (int)Math.floor(Math.log10(number)));
            Rect bound;
            int ax;
            // Centres the number. The start is the midpoint plus half of the digit widths and the
            // gaps. Three digits add (2*10 + width)/2, then drawing proceeds right to left.
            cx = cw+(((totDigits-1)*10)+charBounds.measureWidth(number))/2;
            for (int n = 0; n < totDigits; n++) {
                int digit = number % 10;
                number = number / 10;
                Rect bounds = charBounds.getBounds(Character.forDigit(digit, 10));
                ax = bounds.width();
                cx = cx - ax;
                bound = new Rect(cx, ch - 50, cx + ax, ch + 50);
                cv.drawBitmap(this.bitmaps[2], bounds, bound, null);
                cx = cx - 10;
            }
        }
        return new BitmapDrawable(res,bmp);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with a single number
     * passed by parameter. The Drawable returned will be then inserted into a proper ImageView.
     *
     * @param id Player index, 0 or 1.
     *
     * @param generator internal random generator of questions
     * @param choice number of the choice internally into the generator
     *
     * @return Drawable containing the number converted into a bitmap
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderRandomAnswer(int id,ArithmeticGame generator,int choice) {
        // choice indexes the generator's candidate array and must be 0..3, matching the four
        // slates.
        return renderNumber(generator.getChoices(id)[choice]);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to create the Drawable containing the bitmap with a single number
     * passed by parameter. The Drawable returned will be then inserted into a proper ImageView.
     *
     * @param id Player index, 0 or 1.
     *
     * @param generator internal table generator of questions
     * @param choice number of the choice internally into the generator
     *
     * @return Drawable containing the number converted into a bitmap
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private Drawable renderTableAnswer(int id,TokenBoard generator,int choice) {
        // choice must be 0..3, matching the four slates drawn by renderBoard.
        return renderNumber(generator.candidatesOf(id)[choice]);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method stops the timer and notifies the listener of the winner and of the results
     * of both players.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void endGame() {
        int score1,score2;
        String text;
        // The timer stops even when no listener is set. In that case no result is reported.
        setTimerRunning(false);
        if (listener!=null) {
            // Compute the total score
            score1=this.scores[0]+this.goodResponses[0]-(this.badResponses[0]*2);
            score2=this.scores[1]+this.goodResponses[1]-(this.badResponses[1]*2);
            if (score1 > score2) {
                text = String.format(activity.getString(R.string.str_win_player),activity.getString(R.string.str_player1));
            } else if (score1 < score2) {
                text = String.format(activity.getString(R.string.str_win_player),activity.getString(R.string.str_player2));
            } else {
                text = context.getString(R.string.str_win_equality);
            }
            // Both players share one clock, so the same elapsed time is printed for each.
            text=text+"\n\n"+player1Name+"\n"+activity.getString(R.string.str_time)+formatTime(this.elapsedSeconds)
                    +"\t"+activity.getString(R.string.str_mistake)+badResponses[0]
                    +"\t"+activity.getString(R.string.str_score)+scores[0]
                    +"\n\n"+player2Name+"\n"+activity.getString(R.string.str_time)+formatTime(this.elapsedSeconds)
                    +"\t"+activity.getString(R.string.str_mistake)+badResponses[1]
                    +"\t"+activity.getString(R.string.str_score)+scores[1];
            listener.onGameOver(activity.getString(R.string.str_end_game),text);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is called every time a question is solved correctly to add a number of score
     * points to the player, depending on the seconds taken to answer:
     *
     * <ul>
     *   <li> Less than 3 seconds. 50 points.</li>
     *   <li> Less than 6 seconds. 25 points.</li>
     *   <li> Less than 10 seconds. 10 points.</li>
     *   <li> Otherwise. Only 1 point.</li>
     * </ul>
     *
     * @param id Player index, 0 or 1.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void awardScore(int id) {
        // This counts whole seconds since the question was shown. Shown at 12 and answered at 14
        // gives 2, which earns 50. Exactly 3 seconds earns 25.
        int tdiff=this.elapsedSeconds-this.lastAnswerTime[id];
        if (tdiff<3) this.scores[id]+=50;
        else if (tdiff<6) this.scores[id]+=25;
        else if (tdiff<10) this.scores[id]+=10;
        else this.scores[id]++;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method loads the blackboard, the slate and the numbers bitmaps from the resources.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void loadImages() {
        // inScaled=false decodes at the source pixel size, so the fixed pixel offsets used in
        // rendering (±50, 10 px gaps) match the art.
        BitmapFactory.Options options=new BitmapFactory.Options();
        Resources res=this.context.getResources();
        options.inScaled=false;
        this.bitmaps[0] = BitmapFactory.decodeResource(res,R.drawable.black_board,options);
        this.bitmaps[0].setDensity(Bitmap.DENSITY_NONE);
        this.bitmaps[1] = BitmapFactory.decodeResource(res,R.drawable.slate,options);
        this.bitmaps[2] = BitmapFactory.decodeResource(res,R.drawable.numbers,options);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method plays a sound of the pool. It can be the "beep" sound, 0, or the
     * sound of the error, 1.
     *
     * @param soundId The id of the sound to play
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    private void playSound(int soundId) {
        // If the sound is enabled
        if (soundEnabled==0) {
            AudioManager mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            // The volume is the music stream's current level as a fraction of its maximum. For
            // example, 7 of 15 gives about 0.47 for both channels.
            float streamVolume=(float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamVolume=streamVolume/mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Priority 1, no loop (0) and normal rate (1).
            soundPool.play(this.soundIds[soundId],streamVolume,streamVolume,1,0,1);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method updates the scores, the response counters and the time of both players,
     * then starts the timer.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void refreshScores() {
        // Scores
        ((TextView)activity.findViewById(R.id.scoreText_1)).
                setText(String.format(Locale.getDefault(),"%s %d",
                        activity.getString(R.string.str_score),
                        this.scores[0]));
        ((TextView)activity.findViewById(R.id.goodResponseText_1)).
                setText(String.format(Locale.getDefault(),"%d",
                        this.goodResponses[0]));
        ((TextView)activity.findViewById(R.id.badResponseText_1)).
                setText(String.format(Locale.getDefault(),"%d",
                        this.badResponses[0]));
        ((TextView)activity.findViewById(R.id.scoreText_2)).
                setText(String.format(Locale.getDefault(),"%s %d",
                        activity.getString(R.string.str_score),
                        this.scores[1]));
        ((TextView)activity.findViewById(R.id.goodResponseText_2)).
                setText(String.format(Locale.getDefault(),"%d",
                        this.goodResponses[1]));
        ((TextView)activity.findViewById(R.id.badResponseText_2)).
                setText(String.format(Locale.getDefault(),"%d",
                        this.badResponses[1]));
        // Time
        ((TextView)activity.findViewById(R.id.timeText_1)).
                setText(formatTime(this.elapsedSeconds));
        ((TextView)activity.findViewById(R.id.timeText_2)).
                setText(formatTime(this.elapsedSeconds));
        // Start the clock
        this.setTimerRunning(true);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Change the challenge mode.
     *
     * @param mode The new challenge mode
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setChallenge(int mode) {
        // challenge indexes mistakeLimits, so it must stay within 0..3.
        this.challenge=mode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Change the operating mode for the chronometer.
     *
     * @param mode The number of the mode
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setChronoMode(int mode) {
        // The mode indexes timeLimits and must stay within 0..3.
        this.chronoMode=mode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Select at which operating mode the game is currently running.
     *
     * @param mode Operating mode
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setGameMode(int mode) {
        // The mode decides which generator renderBoard, checkAnswer and newRound use. Change it
        // before start so both boards use the same generator.
        this.gameMode=mode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the callback to be invoked when the game is over.
     *
     * @param listener The GameOverListener to be notified
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setListener(GameOverListener listener) {
        this.listener=listener;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the operating parameter of the random engine for divisions.
     *
     * @param division encoding of the 4 digits of the parameter.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setParamDivide(int division) {
        this.paramDivide=division;
        // A five-digit value whose leading digit is 1 enables the operation and carries four
        // settings. 11234 passes 1, 2, 3, 4. Values outside 10000..19999 are stored but add
        // nothing to the generator.
        if ((division/10000)==1) {
            int leftMin=(division/1000)%10;
            int leftMax=(division/100)%10;
            int rightMin=(division/10)%10;
            int rightMax=division%10;
            this.randomGenerator.addDivision(leftMin,leftMax,rightMin,rightMax,true,true);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the operating parameter of the random engine for subtractions.
     *
     * @param subtraction encoding of the 4 digits of the parameter.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setParamMinus(int subtraction) {
        this.paramMinus=subtraction;
        // Same encoding as setParamDivide. The leading 1 enables it and the next four digits go to
        // addSubtraction, most significant first.
        if ((subtraction/10000)==1) {
            int leftMin=(subtraction/1000)%10;
            int leftMax=(subtraction/100)%10;
            int rightMin=(subtraction/10)%10;
            int rightMax=subtraction%10;
            this.randomGenerator.addSubtraction(leftMin,leftMax,rightMin,rightMax,true,false);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the operating parameter of the random engine for multiplications.
     *
     * @param multiplication encoding of the 4 digits of the parameter.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setParamMultiply(int multiplication) {
        this.paramMultiply=multiplication;
        // Same encoding as setParamDivide. For example, 12345 passes 2, 3, 4, 5 to
        // addMultiplication.
        if ((multiplication/10000)==1) {
            int leftMin=(multiplication/1000)%10;
            int leftMax=(multiplication/100)%10;
            int rightMin=(multiplication/10)%10;
            int rightMax=multiplication%10;
            this.randomGenerator.addMultiplication(leftMin,leftMax,rightMin,rightMax,true,true);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the operating parameter of the random engine for additions.
     *
     * @param addition encoding of the 4 digits of the parameter.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setParamPlus(int addition) {
        this.paramPlus=addition;
        // Same encoding as setParamDivide. The default 11111 would pass 1, 1, 1, 1 to addAddition.
        if ((addition/10000)==1) {
            int leftMin=(addition/1000)%10;
            int leftMax=(addition/100)%10;
            int rightMin=(addition/10)%10;
            int rightMax=addition%10;
            this.randomGenerator.addAddition(leftMin,leftMax,rightMin,rightMax,true,true);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Assign the name to player 1
     *
     * @param player1 name of Player 1
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setPlayer1Name(String player1) {
        this.player1Name=player1;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Assign the name to player 2
     *
     * @param player2 name of Player 2
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setPlayer2Name(String player2) {
        this.player2Name=player2;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Set the sound.
     *
     * @param mode No sound (1) or yes (0)
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setSoundEnabled(int mode) {
        this.soundEnabled=mode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Configure the tables used with the tables game mode.
     *
     * @param tablePlus An integer encoding the plus tables used by the game.
     * @param tableMultiply An integer encoding the multiplication tables used by the game.
     * @param shuffle 1 to shuffle the tables
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void configureTables(int tablePlus,int tableMultiply,int shuffle) {
        this.plusTablesMask=tablePlus;
        this.multiplyTablesMask=tableMultiply;
        // The masks are stored for saveState. The generator is given the same values and shuffled
        // only when shuffle is 1.
        this.tableGenerator.addOperations(tablePlus,tableMultiply);
        if (shuffle==1) {
            this.tableGenerator.shuffleAll();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to check if the answer selected by a player is correct or if it is a
     * mistake.
     *
     * @param choice Chosen answer by the player
     * @param id Player index, 0 or 1.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void checkAnswer(int choice,int id) {
        boolean result;
        // Asks the generator if the answer is correct
        if (gameMode==0) result=this.tableGenerator.resultOf(id)==this.tableGenerator.candidatesOf(id)[choice];
        else result=this.randomGenerator.getAnswer(id)==this.randomGenerator.getChoices(id)[choice];
        if (result) {
            // If that is true adds some points to the good counts and starts a new round
            // with the next question. Points are awarded based on the elapsed time.
            this.awardScore(id);
            this.goodResponses[id]++;
            ((TextView)activity.findViewById(this.scoreTextIds[id])).
                    setText(String.format(Locale.getDefault(),"%s %d",
                            activity.getString(R.string.str_score),
                            this.scores[id]));
            ((TextView)activity.findViewById(this.goodResponseTextIds[id])).
                    setText(String.format(Locale.getDefault(),"%d",
                            this.goodResponses[id]));
            this.newRound(id);
        }
        else {
            // Increment the count
            this.badResponses[id]++;
            // Reports the wrong response to the existing views
            ((TextView)activity.findViewById(this.badResponseTextIds[id])).
                    setText(String.format(Locale.getDefault(),"%d",
                            this.badResponses[id]));
            // Play the sound for a wrong movement in the game
            this.playSound(1);
            // Ends the game if a player has made more mistakes than the challenge level allows
            if (gameMode==2) {
                // Both players are checked, and a mistake count equal to the limit is still
                // allowed. With challenge 0 (limit 1), the second mistake of either player ends
                // the game.
                if (this.badResponses[0]>this.mistakeLimits[this.challenge] ||
                        this.badResponses[1]>this.mistakeLimits[this.challenge]) {
                    endGame();
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the current value of the chronomete operation mode
     *
     * @return Current operation mode
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public int getChronoMode() {
        return this.chronoMode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the current challenge level
     *
     * @return Current challenge level
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public int getChallenge() {
        return this.challenge;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method has to be called inside the onSaveInstanceState to register in the system
     * Bundle the key entities of the model.
     *
     * @param savedInstanceState State of the game (passed from the onSaveInstanceState method
     * of the Activity)
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void saveState(Bundle savedInstanceState) {
        // Every key written here is read back by restoreState. Renaming a key on one side only
        // makes the restored value 0.
        savedInstanceState.putInt("gameScore1",this.scores[0]);
        savedInstanceState.putInt("gameScore2",this.scores[1]);
        savedInstanceState.putInt("gameGoodResponse1",this.goodResponses[0]);
        savedInstanceState.putInt("gameGoodResponse2",this.goodResponses[1]);
        savedInstanceState.putInt("gameBadResponse1",this.badResponses[0]);
        savedInstanceState.putInt("gameBadResponse2",this.badResponses[1]);
        savedInstanceState.putInt("gameTime",this.elapsedSeconds);
        savedInstanceState.putInt("gameMode",this.gameMode);
        savedInstanceState.putInt("gameTablesListPlus",this.plusTablesMask);
        savedInstanceState.putInt("gameTablesListMultiply",this.multiplyTablesMask);
        savedInstanceState.putInt("gameChrono",this.chronoMode);
        savedInstanceState.putInt("gameChallenge",this.challenge);
        savedInstanceState.putInt("gameSound",this.soundEnabled);
        savedInstanceState.putInt("gameParamPlus",this.paramPlus);
        savedInstanceState.putInt("gameParamMinus",this.paramMinus);
        savedInstanceState.putInt("gameParamMultiply",this.paramMultiply);
        savedInstanceState.putInt("gameParamDivide",this.paramDivide);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to export the scores of both players.
     *
     * @return Array of integers with the scores of all players
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public int[] getScores() {
        // Returns the live array, not a copy, so writes by the caller change the game's scores.
        return this.scores;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method is used to export outside the Game class the number of elapsed seconds.
     *
     * @return Number of elapsed seconds (from the beginning of the game or restart)
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public int getElapsedSeconds() {
        return this.elapsedSeconds;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the current value of the game mode
     *
     * @return Current game mode
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public int getGameMode() {
        return this.gameMode;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     *  Method to call at the beginning of the game to initialize the counters.
     *
     * @param savedInstanceState State of the game (passed from the onSaveInstanceState method
     * of the Activity). Null if a new game has to be started.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void start(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A new game resets counters and time. The settings set before start are kept.
            this.scores[0] = 0;
            this.scores[1] = 0;
            this.goodResponses[0] = 0;
            this.goodResponses[1] = 0;
            this.badResponses[0] = 0;
            this.badResponses[1] = 0;
            this.elapsedSeconds = 0;
            this.loadImages();
        } else {
            this.restoreState(savedInstanceState);
        }
        // This is used to load the sounds to be used by the game, that is if the sound
        // has been enabled (soundEnabled==0)
        if (this.soundEnabled==0) {
            this.soundIds[0]=this.soundPool.load(context,R.raw.sound_bip,1);
            this.soundIds[1]=this.soundPool.load(context,R.raw.sound_error,1);
        }
        // Compute the first round of questions
        this.newRound(0);
        // Compute the second round of questions
        this.newRound(1);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * The method generates a new round of questions.
     *
     * @param id Player index, 0 or 1.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void newRound(int id) {
        // Check if the game has ended
        if (gameMode==0) {
            // In table mode, a false result from advance ends the game. The board is then not
            // redrawn and lastAnswerTime is left unchanged.
            if (!this.tableGenerator.advance(id)) {
                this.endGame();
                return;
            }
        }
        else {
            // In modes 1 and 2 a new problem is always prepared, so only the time limit or the
            // mistake limit ends the game.
            this.randomGenerator.prepareProblem(id);
        }
        // Refresh the question and the answers on the blackboard
        renderBoard(id);
        // We register the time at which the new question is shown
        this.lastAnswerTime[id] = this.elapsedSeconds;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method will start (true) or stop (false) the timer.
     *
     * @param running The timer will be started (true) or stopped (false).
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void setTimerRunning(boolean running)
    {
        // If the game is started...
        if (running) handler.postDelayed(clockTask,1000);
        else handler.removeCallbacks(clockTask);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * This method releases the sound pool, once the activity is destroyed.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public void release() {
        this.soundPool.release();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Interface used to notify that the game is over, with the results of all players.
     *
     //////////////////////////////////////////////////////////////////////////////////////////
     */
    public interface GameOverListener {
        void onGameOver(String head, String body);
    }
}
