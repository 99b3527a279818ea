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
		await("the main menu", () -> current() instanceof MainMenuScreen);
		assertArrayEquals(new String[] { "New game", "Settings", "Instructions", "About", "Exit" },
				rows(current()));

		select("Instructions");
		await("the instructions", () -> current() instanceof InstructionsScreen);
		assertEquals("Instructions", current().getTitle());
		command("Back");
		await("the main menu", () -> current() instanceof MainMenuScreen);

		select("About");
		await("the about screen", () -> current() instanceof AboutScreen);
		assertEquals("Version 1.0.2\n", ((StringItem) ((Form) current()).get(1)).getText());
		command("Back");
		await("the main menu", () -> current() instanceof MainMenuScreen);

		select("Settings");
		await("the settings", () -> current() instanceof Settings);
		command("Back");
		await("the main menu", () -> current() instanceof MainMenuScreen);

		command("Back");
		await("the title screen", () -> current() instanceof TitleScreen);
	}
}
