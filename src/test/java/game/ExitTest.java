/*
 * Key 42 at the sound prompt turns music on and reaches the main menu; picking Exit then leaves
 * the emulator with another MIDlet current.
 */
package game;

import static game.Host.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void starTurnsMusicOnAndExitClosesTheMidlet() throws InterruptedException {
		GameMIDlet midlet = Host.start();
		GameCanvas gc = midlet.GC;
		press(gc, 42);
		assertEquals(1, gc.ct.soundSwitch);
		assertEquals(0, gc.canvasIndex);
		press(gc, 53, 50, 53); // OK, up wraps to Exit, OK
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
