/*
 * Checks that one climb, worth 100, followed by a walk off to the right ends the game, and that
 * the title then shows 100 as its high score, before and after a restart.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest extends PhoneTest {

	@Test
	public void fallingOffEndsTheGameAndTheScoreBecomesTheStoredHighScore() throws Exception {
		start();
		GameCanvas game = startLevel();
		climb(game);
		walk('6', () -> intField(game, "gameOverTimer") > 0);
		awaitScreen(TitleScreen.class);
		assertEquals(100, intField(current(), "highScore"));

		// The right soft key (-7) on the title ends the MIDlet, which restart waits for before
		// launching it again.
		press(-7);
		restart();
		assertEquals(100, intField(current(), "highScore"));
	}
}
