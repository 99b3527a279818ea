import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest extends PhoneTest {

	@Test
	public void fallingOffEndsTheGameAndTheScoreBecomesTheStoredHighScore() throws Exception {
		start();
		GameCanvas game = startLevel();
		climb(game);
		walk(game, '6', () -> intField(game, "gameOverTimer") > 0);
		await("the title screen", () -> current() instanceof TitleScreen);
		assertEquals(100, intField(current(), "highScore"));

		press(-7);
		restart();
		assertEquals(100, intField(current(), "highScore"));
	}
}
