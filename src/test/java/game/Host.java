package game;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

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
