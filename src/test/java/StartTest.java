/*
 * Checks that starting creates the sound, vibration and score record stores, that the title first
 * shows a high score of 0, and that a score written to the store shows after a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void startOpensTheStoresAndShowsTheStoredHighScoreAfterTheSplash() throws Exception {
		start();
		assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(Arrays.asList(
				"com.orangegum.j2me.sound", "com.orangegum.j2me.vibration", "com.orangegum.j2me.score")));
		assertEquals(0, intField(current(), "highScore"));

		// Writes 1234 directly into the existing score store, not through play, then exits with
		// the right soft key.
		ScoreStore.saveScore(RecordStore.openRecordStore("com.orangegum.j2me.score", false), 1234);
		press(-7);
		restart();
		assertEquals(1234, intField(current(), "highScore"));
	}
}
