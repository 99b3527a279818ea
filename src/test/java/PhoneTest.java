import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside the test's JVM (one JVM per test class,
 * as on a phone) and drives it as a person would: keys on the canvases, commands on the screens.
 */
public abstract class PhoneTest {

	protected Rockman midlet;

	/** Starts the emulator with the MIDlet and waits past the splash for the title screen. */
	protected void start() {
		new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "Rockman" })).start();
		awaitTitle();
	}

	/** Starts the MIDlet again in the same emulator, as its launcher does after Exit. */
	protected void restart() {
		awaitExited();
		new Thread(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true)).start();
		awaitTitle();
	}

	private void awaitTitle() {
		MIDlet old = midlet;
		await("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Rockman
				&& MIDletBridge.getCurrentMIDlet() != old);
		midlet = (Rockman) MIDletBridge.getCurrentMIDlet();
		awaitScreen(SplashScreen.class);
		awaitScreen(TitleScreen.class);
	}

	protected void awaitExited() {
		await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	protected void awaitScreen(Class<?> screen) {
		await(screen.getName(), () -> screen.isInstance(current()));
	}

	protected Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static DisplayAccess access(MIDlet m) {
		return MIDletBridge.getMIDletAccess(m).getDisplayAccess();
	}

	protected void press(int key) {
		access(midlet).keyPressed(key);
	}

	protected void release(int key) {
		access(midlet).keyReleased(key);
	}

	/**
	 * Fires a command on the display's event thread, as the emulator does for a key: it repaints
	 * the screen for the press and delivers the command a moment later, and a canvas that waits for
	 * that paint is held till then.
	 */
	private void fire(Command c, Displayable screen) {
		Display.getDisplay(midlet).callSerially(() -> {
			access(midlet).repaint();
			pause(10);
			access(midlet).commandAction(c, screen);
		});
	}

	/** Selects the row with this text in the current list and fires the list's selection. */
	protected void select(String row) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(row)) {
				list.setSelectedIndex(i, true);
				fire(List.SELECT_COMMAND, list);
				return;
			}
		}
		fail("no row " + row);
	}

	/** Fires the command with this label on the current screen, as its soft key does. */
	protected void command(String label) throws Exception {
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Displayable screen = current();
		for (Object c : (Vector<?>) getCommands.invoke(screen)) {
			if (((Command) c).getLabel().equals(label)) {
				fire((Command) c, screen);
				return;
			}
		}
		fail("no command " + label);
	}

	/** Selects a row of the settings and fires Change, then waits for the row's new label. */
	protected void toggle(int row) throws Exception {
		List list = (List) current();
		String label = list.getString(row);
		list.setSelectedIndex(row, true);
		command("Change");
		await("the new label", () -> !list.getString(row).equals(label));
	}

	protected static String[] rows(Displayable screen) {
		List list = (List) screen;
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	protected static int intField(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			pause(5);
		}
	}

	/** From the title screen: Options, New game, then 5 to start level 1; returns the canvas. */
	protected GameCanvas startLevel() {
		press(-6);
		awaitScreen(MainMenuScreen.class);
		select("New game");
		awaitScreen(GameCanvas.class);
		GameCanvas game = (GameCanvas) current();
		play(game);
		return game;
	}

	/** From a level's intro: 5 starts it, then Ready and Go! pass. */
	protected void play(GameCanvas game) {
		await("the level intro", () -> intField(game, "state") == 2);
		press('5');
		await("Ready and Go!", () -> intField(game, "phase") == 1 && intField(game, "readyTimer") == 0
				&& intField(game, "boardDrawn") == 1);
	}

	/**
	 * Climbs onto the platform above: walks to a spot beside it on the platform it stands on, jumps,
	 * steers over it from the jump's second frame and lands; the field then scrolls down and the
	 * landing scores.
	 */
	protected void climb(GameCanvas game) {
		int left = intField(game, "upperX");
		int right = left + intField(game, "upperWidth");
		int standLeft = intField(game, "standX");
		int standRight = standLeft + intField(game, "standWidth");
		int above = intField(game, "upperIndex");
		int score = intField(game, "score");
		boolean fromRight = right <= Math.min(90, standRight);
		int lo = fromRight ? right : Math.max(Math.max(10, standLeft - 16), left - 42);
		int hi = fromRight ? Math.min(90, standRight) : Math.min(left - 16, standRight);
		if (intField(game, "playerX") > hi) {
			walk('4', () -> intField(game, "playerX") <= hi);
		} else if (intField(game, "playerX") < lo) {
			walk('6', () -> intField(game, "playerX") >= lo);
		}
		int y = intField(game, "playerY");
		press('2');
		await("the jump", () -> intField(game, "playerY") < y);
		walk(fromRight ? '4' : '6', () -> intField(game, "standIndex") == above);
		await("the scroll and its score", () -> intField(game, "score") != score);
	}

	protected void walk(int key, BooleanSupplier until) {
		press(key);
		await("the walk", until);
		release(key);
	}
}
