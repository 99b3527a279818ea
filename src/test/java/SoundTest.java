/*
 * Captures standard output to see what the speaker and vibrator were asked for. It checks that
 * starting a level plays sound, that the stop effect vibrates and then sounds, that both settings
 * off silence the effects, and that turning vibration back on restores it.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SoundTest extends PhoneTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** What the speaker and the vibrator were asked to do since the last call. */
	private String device() {
		// Removes every line not starting with Sound or Vibra, then cuts each kept line at its
		// colon, so a vibration followed by a clip reads "Vibra\nSound\n".
		String asked = out.toString().replaceAll("(?m)^(?!Sound|Vibra).*\\R?", "").replaceAll(":.*", "");
		out.reset();
		return asked;
	}

	@Test
	public void musicAndEffectsFollowTheSoundAndVibrationSettings() throws Exception {
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			start();
			startLevel();
			// Starting the level asks the speaker for exactly one clip.
			assertEquals("Sound\n", device());
			GameEffects effects = GameEffects.getInstance(midlet);
			effects.playStopEffect();
			assertEquals("Vibra\nSound\n", device());

			press(-6);
			awaitScreen(MainMenuScreen.class);
			select("Settings");
			awaitScreen(Settings.class);
			toggle(0);
			toggle(1);
			command("Back");
			awaitScreen(MainMenuScreen.class);
			// Discards output from the menu and settings screens so that only the effects below
			// are checked.
			device();
			select("Continue");
			awaitScreen(GameCanvas.class);
			effects.playStopEffect();
			effects.playStartEffect();
			assertEquals("", device());

			midlet.setVibraOn(true);
			effects.playStopEffect();
			assertEquals("Vibra\n", device());
		} finally {
			// Restores the real standard output even when an assertion fails.
			System.setOut(stdout);
		}
	}
}
