/*
 * Plays level 1 from a start height of 92 through six climbs, then checks the score, the next
 * level's intro and the enemy that level 2 brings, which ends the game on contact.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest extends PhoneTest {

	@Test
	public void eachPlatformScores100TheLastAddsTwiceTheTimeAndLevel2BringsAnEnemy() throws Exception {
		start();
		GameCanvas game = startLevel();
		assertEquals(0, intField(game, "score"));
		assertEquals(92, intField(game, "playerY"));

		climb(game);
		assertEquals(100, intField(game, "score"));
		assertEquals(1, intField(game, "state"));

		for (int i = 0; i < 5; i++) {
			climb(game);
		}
		// After the sixth climb the canvas passes to state 2 with phase 0, the same condition play
		// waits for before pressing 5.
		await("the next level's intro", () -> intField(game, "state") == 2 && intField(game, "phase") == 0);
		assertEquals(1, intField(game, "level"));
		// The first five climbs score 100 each and the last adds twice the time left instead, so
		// time 40 gives 500 + 80 = 580.
		assertEquals(500 + 2 * intField(game, "time"), intField(game, "score"));

		play(game);
		climb(game);
		assertEquals(1, intField(game, "enemyActive"));
		int enemyX = intField(game, "enemyX");
		// Walks toward the enemy until within 8 of its x, then waits for contact to start the
		// game-over timer.
		walk(intField(game, "playerX") < enemyX ? '6' : '4',
				() -> Math.abs(intField(game, "playerX") - enemyX) <= 8);
		await("the enemy", () -> intField(game, "gameOverTimer") > 0);
		awaitScreen(TitleScreen.class);
	}
}
