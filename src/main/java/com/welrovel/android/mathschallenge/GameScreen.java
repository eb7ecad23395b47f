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

// Indica lo stato della finestra a cui si riferisce e tutti i componenti
public class GameScreen {
	// Altezza di un simbolo disegnato sulla lavagna
	private static final int SIZE_H_SIGN = 100;

	// Stato (trasformabile in Bundle per salvataggi e restore)
	private int mode;				// Modalità di gioco: 0=Tabelline, 1=Crono, 2=Sfida
	private int tablesPlus;			// Maschera dei numeri delle tabelle (+) selezionati per l'utilizzo
	private int tablesMultiply;		// Maschera dei numeri delle tabelle (x) selezionati per l'utilizzo
	private int chrono;				// Livello tempo crono (indice)
	private int challenge;			// Livello sfida (indice)
	private int sound;				// Audio: 0=On, altrimenti Off
	private int paramPlus;			// Parametri generazione somme (+)
	private int paramMinus;			// Parametri generazione sottrazioni (-)
	private int paramMultiply;		// Parametri generazione moltiplicazioni (x)
	private int paramDivide;		// Parametri generazione divisioni (:)

	private int score;				// Punteggio
	private int goodResponses;		// Risposte corrette
	private int badResponses;		// Risposte errate
	private int time;				// Tempo trascorso
	
	/**
	 * Seconds allowed in Crono mode, indexed by chrono (0 to 3). Any other index throws at the
	 * first tick in mode 1.
	 */
	private final int[] chronoLimits =		// Limiti tempo crono
			new int[]{
					30,
					60,
					120,
					300};

	/**
	 * Indexed by challenge (0 to 3) in Sfida mode. A wrong answer ends the game once badResponses
	 * reaches the limit, so challenge 1 ends it on the third mistake.
	 */
	private final int[] mistakeLimits =		// Limiti errori (Sfida)
			new int[]{
					1,
					3,
					5,
					10};

	// Per il timer
	private final Handler handler = new Handler();
	/**
	 * Each run adds one second. In mode 1 it stops re-posting itself once the limit is reached,
	 * and it beeps while 10 or fewer seconds remain. With a 30 s limit it beeps at times 20 to 29
	 * and ends the game at 30. In other modes it runs until its callbacks are removed.
	 */
	private final Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// Aggiorna il tempo
			tick();
			
			if (mode == 1) {
				// Tempo scaduto?
				if (time >= chronoLimits[chrono]) {
					// Fine gioco
					endGame();
				} else {
					// Ultimi dieci secondi?
					if (chronoLimits[chrono] - time <= 10) {
						// Bip!
						playSound(0);
					}
					
					// Ripeti tra 1 secondo
					handler.postDelayed(this, 1000);
				}
			} else {
				// Ripeti tra 1 secondo
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	// Per rendere i suoni
	private final SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Slot 0 holds the beep and slot 1 the error sound, in the order onCreate loads them. They are
	 * filled only if audio is on when onCreate runs.
	 */
	private final int[] soundIds = new int[2];		// Id delle risorse audio in soundPool

	// Per le immagini dinamiche
	private final Bitmap[] bitmaps = new Bitmap[3];

	// Generatori di espressioni e tavolette
	private final ArithmeticGame expressionGenerator;
	private final TokenBoard tableGenerator;
	
	/**
	 * The value of time when the current question was shown. addScore measures the answer time
	 * from here.
	 */
	private int lastRoundTime;						// Ultimo tempo di risposta
	private String message;							// Messaggio di fine gioco
	
	private final Activity activity;
	private final Context context;
	// Interfaccia chiamata alla fine del gioco
	private GameListener listener;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread. Build this on the UI
	 * thread, because tick and endGame touch views.
	 */
	public GameScreen(Activity activity) {
		// Il contesto per operare
		this.activity = activity;
		this.context = activity.getApplicationContext();

		// Impostazioni di default (se salvate vengono sovrascritte)
		mode = 0;
		// 1023 is 2^10 - 1, so the ten lowest bits of the mask are set.
		tablesPlus = 1023;
		tablesMultiply = 1023;
		chrono = 0;
		challenge = 0;
		sound = 0;
		// These only fill the fields. The generators receive parameters only through setParamPlus
		// and the other setters, and only when the leading digit is 1.
		paramPlus = 11111;
		paramMinus = 11111;
		paramMultiply = 11111;
		paramDivide = 0;

		// Crea i generatori di espressioni e di tavolette
		expressionGenerator = new ArithmeticGame();
		tableGenerator = new TokenBoard();
		
		lastRoundTime = 0;
	}
	
	// Recupera uno stato di gioco
	private void restoreState(Bundle savedInstanceState) {
		// Ripristina lo stato
		score = savedInstanceState.getInt("gameScore");
		goodResponses = savedInstanceState.getInt("gameGoodResponse");
		badResponses = savedInstanceState.getInt("gameBadResponse");
		time = savedInstanceState.getInt("gameTime");
		mode = savedInstanceState.getInt("gameMode");
		tablesPlus = savedInstanceState.getInt("gameTablesListPlus");
		tablesMultiply = savedInstanceState.getInt("gameTablesListMultiply");
		chrono = savedInstanceState.getInt("gameChrono");
		challenge = savedInstanceState.getInt("gameChallenge");
		sound = savedInstanceState.getInt("gameSound");
		paramPlus = savedInstanceState.getInt("gameParamPlus");
		paramMinus = savedInstanceState.getInt("gameParamMinus");
		paramMultiply = savedInstanceState.getInt("gameParamMultiply");
		paramDivide = savedInstanceState.getInt("gameParamDivide");

		// Bitmaps are not kept in the Bundle, so they are reloaded here just as on a fresh start.
		// refreshSlates needs them before nextRound draws.
		loadBitmaps();
	}
	
	private void tick() {
		// Aggiorna il tempo e lo visualizza
		time++;
		((TextView) activity.findViewById(R.id.timeText)).setText(formatTime(time));
	}
	
	// Ritorna il tempo formattato
	private String formatTime(int seconds) {
		// 125 s gives 02:05. Minutes are capped, so 3700 s gives 59:40 instead of 61:40.
		int minuti = seconds / 60; seconds -= minuti * 60;
		if (minuti > 59) minuti = 59;

		return String.format(Locale.getDefault(),"%02d:%02d", minuti, seconds);
	}
	
	// Disegna una lavagna usando il contenuto specificato
	private Drawable drawCharBoard(char operator, int operand1, int operand2) {
		// Draws "operand1 operator operand2" centred on a copy of the blackboard. The glyphs are
		// cut from bitmaps[2] using the rectangles from CharacterBounds.
		CharacterBounds cb = new CharacterBounds();
		Resources resources = context.getResources();

		// Lavagna base (modificabile)
		Bitmap bitmapDest = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
		// The copy is mutable so the Canvas can draw on it, and the shared base bitmap stays
		// unchanged for later rounds.
		Canvas canvas = new Canvas(bitmapDest);
		
		// Centro del Canvas
		int xOffset, yOffset;
		xOffset = canvas.getWidth() / 2;
		yOffset = canvas.getHeight() / 2;

		// Operatore al centro
		Rect rectSrc = cb.getBounds(operator);
		// The operator keeps its source width and is stretched into a band SIZE_H_SIGN pixels
		// tall, centred on the board.
		Rect rectDest = new Rect(xOffset - rectSrc.width() / 2, yOffset - SIZE_H_SIGN / 2, xOffset - rectSrc.width() / 2 + rectSrc.width(), yOffset + SIZE_H_SIGN / 2);
		canvas.drawBitmap(bitmaps[2], rectSrc, rectDest, null);
		
		// Primo operando a sinistra
		
		// Isola ogni cifra (parte da destra)
		int size, rem;
		if (operand1 == 0) {
			size = 1;
		} else {
			// Number of decimal digits, so 345 gives floor(2.54) + 1 = 3. Zero is handled apart
			// because log10(0) is negative infinity.
			size = (int) Math.floor(Math.log10(operand1)) + 1;
		}
		// The first operand is laid out right to left from the operator's left edge. Each digit
		// sits 10 px to the left of the previous one, starting with the units digit.
		xOffset -= rectSrc.width() / 2;
		for(int scan = 0; scan < size; scan++) {
			rem = operand1 % 10;
			operand1 = operand1 / 10;
			
			// Seleziona il numero dalla sorgente dati
			Rect rectSrcNumber = cb.getBounds(Character.forDigit(rem, 10));
			xOffset = xOffset - rectSrcNumber.width() - 10;
			Rect rectDstNumber = new Rect(xOffset, yOffset - SIZE_H_SIGN / 2, xOffset + rectSrcNumber.width(), yOffset + SIZE_H_SIGN / 2);
			canvas.drawBitmap(bitmaps[2], rectSrcNumber, rectDstNumber, null);
		}

		// Secondo operando a destra
		// Larghezza totale
		int width;
		if (operand2 == 0) {
			size = 1;
		} else {
			size = (int) Math.floor(Math.log10(operand2)) + 1;
		}
		// Total run length is the digit widths plus 10 px per digit. Starting that far right of
		// the operator and walking left puts the leftmost digit 10 px after the operator, as long
		// as measureWidth equals the summed digit widths.
		width = cb.measureWidth(operand2) + 10 * size;
		xOffset = rectDest.right + width;
		// Isola ogni cifra (parte da destra)
		for(int scan = 0; scan < size; scan++) {
			rem = operand2 % 10;
			operand2 = operand2 / 10;
			
			// Seleziona il numero dalla sorgente dati
			Rect rectSrcNumber = cb.getBounds(Character.forDigit(rem, 10));
			xOffset = xOffset - rectSrcNumber.width();
			Rect rectDstNumber = new Rect(xOffset, yOffset - SIZE_H_SIGN / 2, xOffset + rectSrcNumber.width(), yOffset + SIZE_H_SIGN / 2);
			canvas.drawBitmap(bitmaps[2], rectSrcNumber, rectDstNumber, null);
			xOffset -= 10;
		}
		
		return new BitmapDrawable(resources, bitmapDest);
	}

	// Disegna una lavagna con il contenuto del generatore di espressioni
	private Drawable drawArithmeticBoard(ArithmeticGame generator) {
		// Recupera dal generatore i dati necessari a comporre l'immagine
		return drawCharBoard(generator.getSymbol(0), generator.getLeft(0), generator.getRight(0));
	}
	
	// Disegna una lavagna con il contenuto del generatore di tabelline
	private Drawable drawTokenBoard(TokenBoard generator) {
		// Recupera dal generatore i dati necessari a comporre l'immagine
		return drawCharBoard(generator.symbolAt(0), generator.valueAt(0), generator.idAt(0));
	}
	
	// Disegna un numero
	private Drawable drawNumber(int n) {
		CharacterBounds cb = new CharacterBounds();
		Resources resources = context.getResources();

		// Lavagna base (modificabile)
		Bitmap bitmapDest = bitmaps[1].copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmapDest);
		
		// Centro del Canvas
		int xOffset, yOffset;
		xOffset = canvas.getWidth() / 2;
		yOffset = canvas.getHeight() / 2;

		// Isola ogni cifra (parte da destra)
		int size, rem;
		if (n == 0) {
			size = 1;
		} else {
			size = 1 + (int) Math.floor(Math.log10(n));
		}
		// Half of the digit widths plus the gaps between digits (size - 1 of them). Two digits 40
		// and 50 px wide give (90 + 10) / 2 = 50, so the number is centred on the slate.
		xOffset += (cb.measureWidth(n) + 10 * (size - 1)) / 2;
		for(int scan = 0; scan < size; scan++) {
			rem = n % 10;
			n = n / 10;
			
			// Seleziona il numero dalla sorgente dati
			Rect rectSrcNumber = cb.getBounds(Character.forDigit(rem, 10));
			xOffset = xOffset - rectSrcNumber.width();
			Rect rectDstNumber = new Rect(xOffset, yOffset - SIZE_H_SIGN / 2, xOffset + rectSrcNumber.width(), yOffset + SIZE_H_SIGN / 2);
			canvas.drawBitmap(bitmaps[2], rectSrcNumber, rectDstNumber, null);
			xOffset -= 10;
		}
		
		return new BitmapDrawable(resources, bitmapDest);
	}

	// Disegna una lavagna con il contenuto del quadro dei risultati
	private Drawable drawArithmeticSlate(ArithmeticGame generator, int pos) {
		// Recupera dal generatore i dati necessari a comporre l'immagine
		return drawNumber(generator.getChoices(0)[pos]);
	}
	
	// Disegna una lavagna con il contenuto del quadro dei risultati
	private Drawable drawTokenSlate(TokenBoard generator, int pos) {
		// Recupera dal generatore i dati necessari a comporre l'immagine
		return drawNumber(generator.candidatesOf(0)[pos]);
	}
	
	// Conclude il gioco
	private void endGame() {
		// Ferma il Timer
		setTimerRunning(false);
		
		if (listener != null) {
			// Messaggio
			String messageText = "\n\n" + message + "\n" + activity.getString(R.string.str_time) + formatTime(time) + "\n" + activity.getString(R.string.str_mistake) + badResponses + "\n" + activity.getString(R.string.str_score) + score;
			// Fine partita
			listener.onGameEnd(activity.getString(R.string.str_end_game), messageText);
		}
	}

	// Calcola il punteggio in base al tempo
	private void addScore() {
		// Seconds since the question appeared. If lastRoundTime is 10 and time is 14, the answer
		// took 4 s and scores 25.
		int answerTime = time - lastRoundTime;
		
		if (answerTime < 3) {
			score += 50;		// Eccellente
		} else if (answerTime < 6) {
			score += 25;		// Ottimo
		} else if (answerTime < 10) {
			score += 10;		// Buono
		} else {
			score += 1;			// Sufficiente
		}
	}

	// Carica le immagini
	private void loadBitmaps() {
		// inScaled = false keeps the decoded bitmaps at their pixel size whatever the screen
		// density. The source rectangles then address raw pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Resources resources = context.getResources();
		options.inScaled = false;

		// Carica le bitmap in sequenza
		bitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.black_board, options);
		bitmaps[0].setDensity(Bitmap.DENSITY_NONE);
		bitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.slate, options);
		bitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.numbers, options);
	}
	
	// Riproduci un suono (con il volume di sistema, solo se l'audio è attivo)
	private void playSound(int snd) {
		if (sound == 0) {
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Follows the system music volume as a 0 to 1 ratio, so 6 of 15 plays at 0.4.
			float volume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(soundIds[snd], volume, volume, 1, 0, 1f);
		}
	}

	public interface GameListener {
		void onGameEnd(String title, String message);
	}
	
	// Aggiorna le stringhe (numerali) in base allo stato corrente
	public void updateViews() {
		// Punteggio
		((TextView)activity.findViewById(R.id.scoreText)).setText(String.format(Locale.getDefault(), "%s %d", activity.getString(R.string.str_score), score));
		// Risposte corrette
		((TextView)activity.findViewById(R.id.goodResponseText)).setText(String.format(Locale.getDefault(), "%d", goodResponses));
		// Risposte errate
		((TextView)activity.findViewById(R.id.badResponseText)).setText(String.format(Locale.getDefault(), "%d", badResponses));
		// Tempo
		((TextView)activity.findViewById(R.id.timeText)).setText(formatTime(time));
		
		// Riattiva il cronometro
		setTimerRunning(true);
	}
	
	// Definisce la sfida
	public void setChallenge(int challenge) {
		this.challenge = challenge;
	}

	// Definisce il livello di crono
	public void setChrono(int n) {
		chrono = n;
	}
	
	// Definisce la modalità di gioco
	public void setMode(int n) {
		mode = n;
	}

	// Definisce l'interfaccia alla fine del gioco
	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	// Definisce il parametro per la generazione delle divisioni
	public void setParamDivide(int paramDivide) {
		// Aggiorna il parametro
		this.paramDivide = paramDivide;

		// Applied only for values 10000 to 19999. The four lower digits give the arguments, so
		// 14235 gives leftMin 4, leftMax 2, rightMin 3, rightMax 5. The stored default of 0 is
		// never applied.
		if (paramDivide / 10000 == 1) {
			int leftMin = (paramDivide / 1000) % 10;
			int leftMax = (paramDivide / 100) % 10;
			int rightMin = (paramDivide / 10) % 10;
			int rightMax = paramDivide % 10;
			
			// Applica il parametro
			expressionGenerator.addDivision(leftMin, leftMax, rightMin, rightMax, true, true);
		}
	}

	// Definisce il parametro per la generazione delle sottrazioni
	public void setParamMinus(int paramMinus) {
		// Aggiorna il parametro
		this.paramMinus = paramMinus;

		if (paramMinus / 10000 == 1) {
			int leftMin = (paramMinus / 1000) % 10;
			int leftMax = (paramMinus / 100) % 10;
			int rightMin = (paramMinus / 10) % 10;
			int rightMax = paramMinus % 10;
			
			// Applica il parametro
			expressionGenerator.addSubtraction(leftMin, leftMax, rightMin, rightMax, true, false);
		}
	}

	// Definisce il parametro per la generazione delle moltiplicazioni
	public void setParamMultiply(int paramMultiply) {
		// Aggiorna il parametro
		this.paramMultiply = paramMultiply;

		if (paramMultiply / 10000 == 1) {
			int leftMin = (paramMultiply / 1000) % 10;
			int leftMax = (paramMultiply / 100) % 10;
			int rightMin = (paramMultiply / 10) % 10;
			int rightMax = paramMultiply % 10;
			
			// Applica il parametro
			expressionGenerator.addMultiplication(leftMin, leftMax, rightMin, rightMax, true, true);
		}
	}

	// Definisce il parametro per la generazione delle somme
	public void setParamPlus(int paramPlus) {
		// Aggiorna il parametro
		this.paramPlus = paramPlus;

		if (paramPlus / 10000 == 1) {
			int leftMin = (paramPlus / 1000) % 10;
			int leftMax = (paramPlus / 100) % 10;
			int rightMin = (paramPlus / 10) % 10;
			int rightMax = paramPlus % 10;
			
			// Applica il parametro
			expressionGenerator.addAddition(leftMin, leftMax, rightMin, rightMax, true, true);
		}
	}

	// Aggiorna il messaggio di fine gioco
	public void setMessage(String message) {
		this.message = message;
	}

	// Attiva o disattiva l'audio
	public void setSound(int n) {
		sound = n;
	}

	// Definisce le tabelline abilitate e aggiorna il generatore
	public void setTables(int tablesPlus, int tablesMultiply, int shuffle) {
		this.tablesPlus = tablesPlus;
		this.tablesMultiply = tablesMultiply;

		// Aggiorna il generatore
		tableGenerator.addOperations(tablesPlus, tablesMultiply);
		// shuffle == 1 also shuffles the generator's tiles after the new masks are set.
		if (shuffle == 1) tableGenerator.shuffleAll();
	}

	public void refreshSlates() {
		if (mode == 0) {
			// Disegna la lavagna
			((ImageView)activity.findViewById(R.id.imageView_blackboard)).setImageDrawable(drawTokenBoard(tableGenerator));
			// Disegna le tavolette (soluzioni)
			((ImageView)activity.findViewById(R.id.imageView_slate1)).setImageDrawable(drawTokenSlate(tableGenerator, 0));
			((ImageView)activity.findViewById(R.id.imageView_slate2)).setImageDrawable(drawTokenSlate(tableGenerator, 1));
			((ImageView)activity.findViewById(R.id.imageView_slate3)).setImageDrawable(drawTokenSlate(tableGenerator, 2));
			((ImageView)activity.findViewById(R.id.imageView_slate4)).setImageDrawable(drawTokenSlate(tableGenerator, 3));
		} else {
			// Disegna la lavagna
			((ImageView)activity.findViewById(R.id.imageView_blackboard)).setImageDrawable(drawArithmeticBoard(expressionGenerator));
			// Disegna le tavolette (soluzioni)
			((ImageView)activity.findViewById(R.id.imageView_slate1)).setImageDrawable(drawArithmeticSlate(expressionGenerator, 0));
			((ImageView)activity.findViewById(R.id.imageView_slate2)).setImageDrawable(drawArithmeticSlate(expressionGenerator, 1));
			((ImageView)activity.findViewById(R.id.imageView_slate3)).setImageDrawable(drawArithmeticSlate(expressionGenerator, 2));
			((ImageView)activity.findViewById(R.id.imageView_slate4)).setImageDrawable(drawArithmeticSlate(expressionGenerator, 3));
		}
	}

	// Verifica una risposta
	public void checkAnswer(int number) {
		boolean good = false;			// Risposta corretta?
		if (mode == 0) {
			// number is the tapped slate, 0 to 3, matching the four choices drawn by
			// refreshSlates.
			good = tableGenerator.resultOf(0) == tableGenerator.candidatesOf(0)[number];
		} else {
			good = expressionGenerator.getAnswer(0) == expressionGenerator.getChoices(0)[number];
		}
		if (good) {
			// Ok!
			addScore();
			goodResponses++;
			
			((TextView)activity.findViewById(R.id.scoreText)).setText(String.format(Locale.getDefault(), "%s %d", activity.getString(R.string.str_score), score));
			((TextView)activity.findViewById(R.id.goodResponseText)).setText(String.format(Locale.getDefault(), "%d", goodResponses));
			
			// Genera una nuova partita
			nextRound();
		} else {
			// Risposta errata
			badResponses++;
			
			((TextView)activity.findViewById(R.id.badResponseText)).setText(String.format(Locale.getDefault(), "%d", badResponses));

			// Bip!
			playSound(1);

			// Se siamo in modalità sfida è possibile aver raggiunto il numero di errori
			if (mode == 2 && badResponses >= mistakeLimits[challenge]) {
				// Fine gioco
				endGame();
			}
		}
	}

	// Ritorna il livello di crono
	public int getChrono() {
		return chrono;
	}

	// Ritorna il livello di sfida
	public int getChallenge() {
		return challenge;
	}

	// Scrive lo stato corrente nel Bundle specificato
	public void saveState(Bundle savedInstanceState) {
		savedInstanceState.putInt("gameScore", score);
		savedInstanceState.putInt("gameGoodResponse", goodResponses);
		savedInstanceState.putInt("gameBadResponse", badResponses);
		savedInstanceState.putInt("gameTime", time);
		savedInstanceState.putInt("gameMode", mode);
		savedInstanceState.putInt("gameTablesListPlus", tablesPlus);
		savedInstanceState.putInt("gameTablesListMultiply", tablesMultiply);
		savedInstanceState.putInt("gameChrono", chrono);
		savedInstanceState.putInt("gameChallenge", challenge);
		savedInstanceState.putInt("gameSound", sound);
		savedInstanceState.putInt("gameParamPlus", paramPlus);
		savedInstanceState.putInt("gameParamMinus", paramMinus);
		savedInstanceState.putInt("gameParamMultiply", paramMultiply);
		savedInstanceState.putInt("gameParamDivide", paramDivide);
	}

	// Ritorna il punteggio
	public int getScore() {
		return score;
	}

	// Ritorna il tempo trascorso
	public int getTime() {
		return time;
	}

	// Ritorna la modalità attuale
	public int getMode() {
		return mode;
	}

	// Chiamato durante l'inserimento della finestra (creazione)
	public void onCreate(Bundle savedInstanceState) {
		// With no saved state, the counters start from zero. Otherwise they come from the Bundle.
		// Either way the bitmaps are loaded before nextRound draws.
		if (savedInstanceState == null) {
			// Reset dei parametri
			score = 0;
			goodResponses = 0;
			badResponses = 0;
			time = 0;

			// Carica le immagini
			loadBitmaps();
		} else {
			// Ripristina lo stato salvato
			restoreState(savedInstanceState);
		}

		// Carica i suoni
		if (sound == 0) {
			// This runs after restoreState, so a restored sound flag decides whether the sounds
			// are loaded.
			soundIds[0] = soundPool.load(context, R.raw.sound_bip, 1);
			soundIds[1] = soundPool.load(context, R.raw.sound_error, 1);
		}

		// Genera un nuovo gioco
		nextRound();
	}

	// Avvia un nuovo gioco
	public void nextRound() {
		// Crea un nuovo quiz. Se non è possibile creare altre domande conclude il test
		if (mode == 0) {
			// When the tables run out, the game ends before the slates are redrawn and before
			// lastRoundTime moves.
			if (!tableGenerator.advance(0)) {
				// Ha risolto tutti i quiz delle tabelline!
				endGame();
				return;
			}
		} else {
			expressionGenerator.generateProblem();
		}
		
		// Mostra il quiz
		refreshSlates();

		// Aggiorna il tempo trascorso dall'ultima risposta
		lastRoundTime = time;
	}

	// Accende o spegne il timer
	public void setTimerRunning(boolean running) {
		// The first tick comes one second after starting. Stopping removes any pending run, so
		// endGame gets no further ticks.
		if (running) {
			// Riavvia il timer
			handler.postDelayed(timerTask, 1000);
		} else {
			// Arresta il timer
			handler.removeCallbacks(timerTask);
		}
	}

	// Libera i suoni (alla distruzione dell'activity)
	public void release() {
		soundPool.release();
	}

}
