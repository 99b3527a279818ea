/*
 * Toggles the two settings rows with Change, checking each row's label and the MIDlet's flag, then
 * exits and restarts to show that the stored flags and labels survive.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest extends PhoneTest {

	@Test
	public void changeTogglesTheSelectedRowAndTheFlagHoldsAfterARestart() throws Exception {
		start();
		press(-6);
		awaitScreen(MainMenuScreen.class);
		select("Settings");
		awaitScreen(Settings.class);
		assertArrayEquals(new String[] { "Sound on", "Vibration on" }, rows(current()));

		// toggle waits for the row's label to change, so this assertion sees the new text.
		toggle(1);
		assertArrayEquals(new String[] { "Sound on", "Vibration off" }, rows(current()));
		assertFalse(midlet.isVibraOn());
		// Sound goes off and vibration comes back on, giving a mixed pair that the restart must
		// keep as it is.
		toggle(0);
		toggle(1);
		assertArrayEquals(new String[] { "Sound off", "Vibration on" }, rows(current()));

		command("Back");
		awaitScreen(MainMenuScreen.class);
		select("Exit");
		// restart waits for Exit to end the old MIDlet, so midlet refers to the new instance from
		// here on.
		restart();
		assertFalse(midlet.isSoundOn());
		assertTrue(midlet.isVibraOn());
		press(-6);
		awaitScreen(MainMenuScreen.class);
		select("Settings");
		awaitScreen(Settings.class);
		assertArrayEquals(new String[] { "Sound off", "Vibration on" }, rows(current()));
	}
}
