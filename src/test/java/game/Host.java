package game;

import static org.junit.Assert.assertEquals;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import gamecontrol_view.GameControl;

/**
 * Starts GameMIDlet in the headless emulator and drives its canvas as the host does.
 */
class Host {
	static GameMIDlet start() throws InterruptedException {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader",
				"system", "game.GameMIDlet", "--propertiesjad",
				"src/main/jad/chocomatch.jad" });
		GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> midlet.GC != null && midlet.GC.canvasIndex == -11);
		return midlet;
	}

	/** From the sound prompt, with the music off, to the main menu. */
	static GameCanvas toMainMenu(GameMIDlet midlet) {
		press(midlet.GC, 35, -5);
		return midlet.GC;
	}

	/** The main menu, Play, the mode (0 Normal, 1 Time Trial), the first theme. */
	static void play(GameCanvas gc, int mode) {
		gc.setMainMenu();
		press(gc, -5); // OK
		if (mode == 1) {
			press(gc, -2); // down
		}
		press(gc, -5, -5);
		assertEquals(3, gc.canvasIndex);
	}

	/**
	 * Lays out a board: (x + y) % 6, which has no move, with the digits the rows give ('.'
	 * keeps the pattern).
	 */
	static int[][] lay(GameControl rules, String... rows) {
		int[][] map = new int[GameControl.COLS][GameControl.ROWS];
		for (int x = 0; x < GameControl.COLS; x++) {
			for (int y = 0; y < GameControl.ROWS; y++) {
				char c = y < rows.length ? rows[y].charAt(x) : '.';
				map[x][y] = c == '.' ? (x + y) % 6 : c - '0';
			}
		}
		synchronized (rules) {
			rules.map = map;
		}
		return map;
	}

	static void press(GameCanvas gc, int... keys) {
		for (int i = 0; i < keys.length; i++) {
			gc.keyPressed(keys[i]);
			gc.keyReleased(keys[i]);
		}
	}

	static void waitFor(BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
