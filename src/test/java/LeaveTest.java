/*
 * Checks that the right soft key leaves a running level for a menu that gains a Continue row.
 * Continue brings back the same canvas, its score and its clock. New game ends the old canvas and
 * opens a new one at its intro with no score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LeaveTest extends PhoneTest {

	@Test
	public void aSoftKeyLeavesToTheMenuWhereContinueResumesAndNewGameStartsAfresh() throws Exception {
		start();
		GameCanvas game = startLevel();
		climb(game);
		press(-7);
		awaitScreen(MainMenuScreen.class);
		assertArrayEquals(new String[] { "Continue", "New game", "Settings", "Instructions", "About", "Exit" },
				rows(current()));
		// The time is read while the menu shows, so the later wait for a lower value proves that
		// the clock runs again after Continue.
		int time = intField(game, "time");

		select("Continue");
		await("the game", () -> current() == game && intField(game, "state") == 1);
		assertEquals(100, intField(game, "score"));
		await("the clock", () -> intField(game, "time") < time);

		press(-6);
		awaitScreen(MainMenuScreen.class);
		select("New game");
		await("a new game", () -> current() instanceof GameCanvas && current() != game);
		GameCanvas fresh = (GameCanvas) current();
		assertEquals(30, intField(game, "state"));
		// The pause confirms that the new canvas stays current and is still at its intro, state 2,
		// instead of being replaced or started.
		Thread.sleep(500);
		assertSame(fresh, current());
		assertEquals(2, intField(fresh, "state"));
		assertEquals(0, intField(fresh, "score"));
	}
}
