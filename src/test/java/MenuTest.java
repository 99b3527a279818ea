/*
 * Walks the main menu reached from the title: Instructions, About and Settings each open their
 * screen and return with Back. The list has no Continue row here because no game has started yet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuTest extends PhoneTest {

	@Test
	public void theMenuOpensEachScreenAndBackReturns() throws Exception {
		start();
		press(-6);
		awaitScreen(MainMenuScreen.class);
		assertArrayEquals(new String[] { "New game", "Settings", "Instructions", "About", "Exit" },
				rows(current()));

		select("Instructions");
		awaitScreen(InstructionsScreen.class);
		assertEquals("Instructions", current().getTitle());
		command("Back");
		awaitScreen(MainMenuScreen.class);

		select("About");
		awaitScreen(AboutScreen.class);
		// The About form's second item holds the version text, including its trailing newline.
		assertEquals("Version 1.0.2\n", ((StringItem) ((Form) current()).get(1)).getText());
		command("Back");
		awaitScreen(MainMenuScreen.class);

		select("Settings");
		awaitScreen(Settings.class);
		command("Back");
		awaitScreen(MainMenuScreen.class);

		// Back on the menu itself returns to the title screen.
		command("Back");
		awaitScreen(TitleScreen.class);
	}
}
