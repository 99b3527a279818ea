/*
 * MIDlet that implements GameController and so handles every screen change: splash, title, main
 * menu, settings, instructions, about, and the game canvas, which runs on its own thread. Sound,
 * vibration and high score are each kept in a separate record store opened in startApp and read
 * and written through ScoreStore, with 0 meaning on and 1 meaning off for the two flags.
 * gameStarted decides whether the menu offers Continue. canvasClosing, together with the
 * gameThread check, stops an end-of-game callback from a canvas being replaced from pulling the
 * user back to the title screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet class of Rockman.
 */
public class Rockman extends MIDlet implements GameController {

	// The canvas that contains the main part of the game.
	private GameCanvas gameCanvas;

	private SplashScreen splashScreen;

	// The main menu screen
	private MainMenuScreen mainMenu;
	
	private TitleScreen titleScreen;
	
	private Display display = Display.getDisplay(this);

	// Persistence
	private RecordStore soundStore;
	private RecordStore vibraStore;
	private RecordStore scoreStore;
	
	private Thread gameThread;

	private static final String APP_NAME="Rockman";

	// Settings
	private boolean soundOn;
	private boolean vibraOn;
	private boolean gameStarted;
	private int hiScore;
	/**
	 * Static, so it is shared by all instances; raised while exitApp or newGame tears a canvas
	 * down, and read by onGameEnded.
	 */
	private static boolean canvasClosing = false;

	public void startApp() {
		display = Display.getDisplay(this);
		// Load persistent settings.
		try {
			soundStore = RecordStore.openRecordStore("com.orangegum.j2me.sound",
					true);
			vibraStore = RecordStore.openRecordStore(
					"com.orangegum.j2me.vibration", true);
			scoreStore = RecordStore.openRecordStore(
					"com.orangegum.j2me.score", true);
			// loadScore returns 0 for a newly created store, so on first run sound and vibration
			// read as on and the high score as 0.
			soundOn = ScoreStore.loadScore(soundStore) == 0;
			vibraOn = ScoreStore.loadScore(vibraStore) == 0;
			hiScore = ScoreStore.loadScore(scoreStore);
		} catch (Exception e) {
			// On failure the fields keep their Java defaults: sound and vibration off, high score
			// 0.
			e.printStackTrace();
		}

		
		splashScreen = new SplashScreen(this);
		display.setCurrent(splashScreen);
		
		// runSplash blocks this call for about three seconds and then calls onSplashFinished, so
		// the title screen is current before startApp returns.
		splashScreen.runSplash();
	}

	public void pauseApp() {
		display = null;
		// pauseApp closes the three stores and clears the display reference, which startApp
		// fetches again.
		try {
			// Close the settings and high-score stores.
			soundStore.closeRecordStore();
			vibraStore.closeRecordStore();
			scoreStore.closeRecordStore();
		} catch (Exception e) {
			// we ignore any exception here.
		}
	}

	public void destroyApp(boolean unconditional) {
		mainMenu = null;
		display = null;
		gameCanvas = null;
		gameThread = null;
		try {
			soundStore.closeRecordStore();
			vibraStore.closeRecordStore();
			scoreStore.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	public void exitApp(){
		// Raised before teardown so that any onGameEnded call from the closing canvas is ignored.
		canvasClosing = true;
		if(gameCanvas != null)
		{
			gameCanvas.exit();
			
			try {
				// A 5 ms pause gives the game thread a moment to react to exit; the thread is not
				// joined.
				Thread.sleep(5);
			} catch (Exception e) {
				
			}
			gameCanvas = null;
		}
		destroyApp(true);
		this.notifyDestroyed();
	}
	
	public void startGame(){
		// Marks a game as begun, so the menu built next includes Continue.
		gameStarted = true;
		showMainMenu();
	}

	public void setSoundOn(boolean value) {
		// 0 is written for on and 1 for off, so a new store that loadScore fills with 0 reads as
		// on.
		soundOn = value;
		if (soundOn) {
			ScoreStore.saveScore(soundStore, 0);
		} else {
			ScoreStore.saveScore(soundStore, 1);
		}
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setVibraOn(boolean value) {
		vibraOn = value;
		if (vibraOn) {
			ScoreStore.saveScore(vibraStore, 0);
		} else {
			ScoreStore.saveScore(vibraStore, 1);
		}
	}

	public boolean isVibraOn() {
		return vibraOn;
	}

	public void resumeGame() {
		// Needs a canvas left by an earlier newGame, because resumeFromHost is called on it before
		// it is shown.
		gameCanvas.resumeFromHost();
		display.setCurrent(gameCanvas);
		
		mainMenu = null;
	}

	public void newGame() {
		if(gameCanvas!=null)
		{
			// Raised before the old canvas exits and lowered only after the new thread has
			// started, so the old canvas cannot end the new session.
			canvasClosing = true;
			gameCanvas.exit();
			
			try {
				Thread.sleep(5);
			} catch (Exception e) {
				
			}
		}
		gameCanvas = null;
		gameThread = null;
		gameCanvas = new GameCanvas(this);

		display.setCurrent(gameCanvas);
		// The canvas runs as a Runnable on this thread, and onGameEnded compares the calling
		// thread against this reference to ignore threads that have been replaced.
		gameThread = new Thread(gameCanvas);
		gameThread.start();
		
		canvasClosing = false;
		mainMenu = null;
	}

	public void showSettings() {
		Settings settings = new Settings(this);
		display.setCurrent(settings);
	}

	public void showMainMenu() {
		mainMenu = new MainMenuScreen(this,APP_NAME);
		// Continue is offered only once startGame has set gameStarted, and onGameEnded clears it
		// again.
		if(!gameStarted)
			mainMenu.setMode(MainMenuScreen.MODE_NORMAL);
		else
			mainMenu.setMode(MainMenuScreen.MODE_WITH_CONTINUE);
		display.setCurrent(mainMenu);
	}

	public void showInstructions() {
		InstructionsScreen instructions = new InstructionsScreen(this);
		display.setCurrent(instructions);
	}

	public void showAbout() {
		AboutScreen about = new AboutScreen(this);
		display.setCurrent(about);
	}

	public void returnFromSettings() {
		showMainMenu();
	}

	public void returnFromInstructions() {
		showMainMenu();
	}

	public void onGameEnded() {
		// Ignored while exitApp or newGame is closing a canvas, and from a game thread that newGame
		// has replaced. Otherwise the game is over, so the menu stops offering Continue.
		if(!canvasClosing && Thread.currentThread() == gameThread)
		{
			gameStarted = false;
			showTitleScreen();
		}
	}

	public void onSplashFinished() {
		showTitleScreen();
	}
	
	public void returnFromAbout() {
		showMainMenu();
	}

	public int getHiScore() {
		
		return hiScore;
	}

	public void setHiScore(int score) {
		hiScore = score;
		// Saved at once; ScoreStore overwrites record 1, which loadScore created when it first
		// opened the store.
		ScoreStore.saveScore(scoreStore,score);
	}

	public void showTitleScreen() {
		// Each call builds a new TitleScreen, which reads the high score in its constructor, so a
		// score saved by setHiScore shows the next time this runs.
		splashScreen = null;
		titleScreen = null;
		titleScreen = new TitleScreen(this);
		display.setCurrent(titleScreen);
	}

	public void onTitleOptions() {
		showMainMenu();
	}

}
