/*
 * Drives the menu screens of one shared canvas through key and pointer events. The class setup
 * starts the MIDlet once and reaches the main menu, and every test then begins there. After each
 * test, a check requires the canvas to be back on the main menu at page 0. Because of this, each
 * test must walk itself back, and the next test counts its presses from that state.
 */
package game;

import static game.Host.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu screens, from the main menu back to it.
 */
public class MenuTest {
	/**
	 * Static because the MIDlet and canvas are created once in the class setup and shared by all
	 * tests.
	 */
	static GameMIDlet midlet;
	static GameCanvas gc;

	@BeforeClass
	public static void start() throws InterruptedException {
		midlet = Host.start();
		gc = Host.toMainMenu(midlet);
		// The sound test relies on the switch starting at 2, which is the off state.
		assertEquals(2, gc.ct.soundSwitch);
	}

	/**
	 * Fails whichever test leaves the shared canvas away from main menu page 0, before that state
	 * can skew the next test.
	 */
	@After
	public void backOnMainMenu() {
		assertEquals(1, gc.canvasIndex);
		assertEquals(0, gc.menu.pageNo);
	}

	@Test
	public void instructionsPageDownAndUpThenBack() {
		press(gc, -2, -5);
		assertEquals(21, gc.menu.pageNo);
		// The instructions page number is kept in the static GameCanvas.levelScore. Three presses
		// of -2 reach 3, so paging starts at 0, and one -1 steps back to 2.
		press(gc, -2, -2, -2);
		assertEquals(3, GameCanvas.levelScore);
		press(gc, -1);
		assertEquals(2, GameCanvas.levelScore);
		press(gc, 35);
	}

	@Test
	public void upWrapsToAboutAndPoundReturns() {
		press(gc, -1, -1, -5);
		assertEquals(5, gc.menu.pageNo);
		press(gc, 35);
		assertEquals(0, gc.menu.selectIndex);
	}

	@Test
	public void topScoreShowsFiveZerosOnANewPhone() {
		press(gc, -2, -2, -2, -5);
		assertEquals(3, gc.menu.pageNo);
		assertArrayEquals(new int[5], midlet.Gscore);
		press(gc, -5);
	}

	@Test
	public void soundEntryTogglesMusicAndVolume() {
		press(gc, -2, -2);
		press(gc, -4);
		assertEquals(2, gc.ct.soundSwitch); // off: no volume change
		press(gc, -5, -4);
		assertEquals(1, gc.ct.soundSwitch);
		assertEquals("Sound On 6", gc.ct.mainmenu[2]);
		// Twelve presses where six would reach 0 from 6 show that the volume stops at 0 rather
		// than going negative.
		for (int i = 0; i < 12; i++) {
			press(gc, -3);
		}
		assertEquals("Sound On 0", gc.ct.mainmenu[2]);
		press(gc, -5);
		assertEquals("Sound Off", gc.ct.mainmenu[2]);
		// Moves the selection from the sound entry back to index 0, because the other tests count
		// their presses from there.
		press(gc, -1, -1);
	}

	@Test
	public void keypadPressActsAsItsKeyUntilReleased() {
		gc.pointerPressed(200, 400); // the 8 (down) key
		assertTrue(gc.BL_KEY);
		assertEquals(5, gc.KEY_NUMB_ID);
		assertEquals(1, gc.menu.selectIndex);
		// Ignored while the first press is held, so selectIndex stays at 1.
		gc.pointerPressed(100, 400); // a second press while one is held
		assertEquals(1, gc.menu.selectIndex);
		gc.pointerReleased(200, 400);
		assertFalse(gc.BL_KEY);
		gc.pointerPressed(100, 400); // the 2 (up) key
		gc.pointerReleased(100, 400);
		assertEquals(0, gc.menu.selectIndex);
	}
}
