/*
 * Checks that choosing Exit from the menu, opened with the left soft key (-6) during a level, ends
 * both the MIDlet and its running game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest extends PhoneTest {

	@Test
	public void exitInTheMenuEndsTheMidletAndItsRunningGame() throws Exception {
		start();
		GameCanvas game = startLevel();
		press(-6);
		awaitScreen(MainMenuScreen.class);
		select("Exit");
		awaitExited();
		assertEquals(30, intField(game, "state"));
	}
}
