/**
 * Callback surface that every screen holds in place of switching displays itself; the Rockman
 * MIDlet implements it to route navigation, the sound and vibration settings and the stored high
 * score.
 */
public interface GameController {
	public void startGame();
	public void setSoundOn(boolean soundOn);
	public boolean isSoundOn();
	public void setVibraOn(boolean vibraOn);
	public boolean isVibraOn();
	public void resumeGame();
	public void newGame();
	public void showInstructions();
	public void showAbout();
	public void showSettings();
	public void showTitleScreen();
	public void onSplashFinished();
	public void returnFromInstructions();
	public void onGameEnded();
	public void returnFromAbout();
	public void returnFromSettings();
	public void onTitleOptions();
	public void exitApp();
	public int getHiScore();
	public void setHiScore(int score);
}
