/*
 * One emulated MIDlet serves all tests; each test begins at the main menu, through setMainMenu or
 * play. Boards are swapped in with Host.lay and copied with board(), both under the rules object's
 * lock, which gameChange's move search also holds.
 */
package game;

import static game.Host.lay;
import static game.Host.play;
import static game.Host.press;
import static game.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import gamecontrol_view.GameControl;

/**
 * Games played through GameCanvas's keys on boards laid out in GameControl.
 */
public class GameTest {
	/**
	 * The same codes as Const's up2 to fire2, which GameControl.move and keyPress accept as
	 * directions and FIRE.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

	static GameMIDlet midlet;
	static GameCanvas gc;
	static GameControl rules;

	@BeforeClass
	public static void start() throws InterruptedException {
		midlet = Host.start();
		gc = Host.toMainMenu(midlet);
		rules = gc.gc;
	}

	// A board with a move: the chocolate at 2,1 up makes a row of three 0s at the top.
	static void layOneMove() {
		// Every other cell follows lay's (x + y) % 6, so only the laid cells make the move.
		lay(rules, ".0......", "..0.....");
	}

	/** Selects the chocolate at x, y and swaps it with its neighbour in the key's direction. */
	static void swap(int x, int y, int key) {
		rules.cursorX = x;
		rules.cursorY = y;
		// The first OK selects x, y, the key moves the cursor one cell, and the second OK swaps
		// the neighbours; at an edge the cursor stays and the second OK only selects again.
		press(gc, OK, key, OK);
	}

	/** A copy of the board, taken while the paint thread's move search is not trying swaps. */
	static int[][] board() {
		synchronized (rules) {
			int[][] c = new int[GameControl.COLS][];
			for (int i = 0; i < GameControl.COLS; i++) {
				// Each column is cloned, so later moves leave the copy as it was.
				c[i] = rules.map[i].clone();
			}
			return c;
		}
	}

	@Test
	public void themeListStartsTheChosenModeAndTheme() {
		gc.setMainMenu();
		press(gc, OK);
		assertEquals(9, gc.menu.pageNo);
		press(gc, DOWN, OK);
		assertEquals(10, gc.menu.pageNo);
		// Two downs on the theme page give level 3; Time Trial starts at 60 s with gameOver 1.
		press(gc, DOWN, DOWN, OK);
		assertEquals(3, gc.canvasIndex);
		assertEquals(1, rules.gameMode2);
		assertEquals(3, rules.level);
		assertEquals(60, rules.gameTime);
		assertEquals(1, rules.gameOver);
	}

	@Test
	public void goodSwapClearsScoresAndRefills() {
		play(gc, 0);
		layOneMove();
		swap(2, 1, UP);
		// Refills can make further lines, so at least 30 (3 cleared × 10); in Normal mode bar
		// counts the cleared cells, levelScore / 10.
		assertTrue(rules.levelScore >= 30);
		assertEquals(rules.levelScore / 10, rules.bar);
		assertEquals(-1, rules.selectX);
		for (int x = 0; x < GameControl.COLS; x++) {
			for (int y = 0; y < GameControl.ROWS; y++) {
				assertTrue(rules.map[x][y] >= 0 && rules.map[x][y] < 6);
			}
		}
	}

	@Test
	public void badSwapGoesBackAndFireElsewhereSelectsThere() {
		play(gc, 0);
		layOneMove();
		int[][] before = board();
		// No line forms, so fire swaps back and nothing is scored.
		swap(5, 5, RIGHT);
		assertArrayEquals(before, board());
		assertEquals(0, rules.levelScore);
		rules.cursorX = 0;
		press(gc, OK);
		// Columns 0 and 3 are not neighbours, so this OK moves the selection instead of swapping.
		rules.cursorX = 3;
		press(gc, OK);
		assertEquals(3, rules.selectX);
		assertArrayEquals(before, board());
	}

	@Test
	public void cascadeLAndFiveInARowAllCount() {
		play(gc, 0);
		lay(rules, "..1....0", "........", ".5......", "0.......");
		swap(2, 2, DOWN); // three 1s in column 2, then the fall lines up three 4s
		// At least six cleared, 10 points each.
		assertTrue(rules.levelScore >= 60);
		lay(rules, "..0.....", "..0.....", "00......", "..0.....");
		int score = rules.levelScore;
		swap(2, 2, DOWN); // an L of five 0s
		// clearLines marks each cell once in its hit map, so the L's five cells give 50 even
		// though row and column share a corner.
		assertTrue(rules.levelScore - score >= 50);
		lay(rules, "33.33...", "........", "........");
		score = rules.levelScore;
		swap(2, 1, UP); // five 3s in the top row
		assertTrue(rules.levelScore - score >= 50);
	}

	@Test
	public void normalLevelUpWhenTheBarIsFull() {
		play(gc, 0);
		layOneMove();
		rules.bar = 28;
		swap(2, 1, UP);
		// A bar of 28 plus at least 3 reaches 30, so the level goes from 1 to 2 and any surplus is
		// dropped with the reset to 0.
		assertEquals(2, rules.passLevelCount);
		assertEquals(0, rules.bar);
	}

	@Test
	public void timeTrialLevelUpAtNinetySeconds() {
		play(gc, 1);
		layOneMove();
		rules.gameTime = 89;
		swap(2, 1, UP);
		assertEquals(2, rules.passLevelCount);
		// 89 + 3 = 92 is at least 90, so the level rises and the time resets to 60; the range
		// allows the clock to tick a few seconds before the check.
		assertTrue(rules.gameTime > 55 && rules.gameTime <= 60);
	}

	@Test
	public void normalEndsWithNoMoveAndReachesTheScoreCard()
			throws InterruptedException {
		play(gc, 0);
		lay(rules); // no move and no score: a new game at once
		waitFor(() -> rules.gameOver == 0);
		// gameOver back at 1 on canvas 3 shows the game restarted instead of showing the card.
		waitFor(() -> rules.gameOver == 1);
		assertEquals(3, gc.canvasIndex);
		layOneMove();
		swap(2, 1, UP);
		lay(rules);
		// With a score, the same stuck board ends on canvas 11.
		waitFor(() -> gc.canvasIndex == 11);
		assertTrue(rules.levelScore >= 30);
	}

	@Test
	public void timeTrialEndsAtZeroAndPlaysAgain() throws InterruptedException {
		play(gc, 1);
		rules.gameTime = 2;
		// From 2 s the clock reaches 0 within a few ticks, gameChange sets gameOver 0, and the
		// canvas moves to 11.
		waitFor(() -> gc.canvasIndex == 11);
		assertEquals(0, rules.gameOver);
		press(gc, 42); // PlayAgain: no score
		assertEquals(3, gc.canvasIndex);
		assertEquals(1, rules.gameOver);
		assertEquals(60, rules.gameTime);
	}

	@Test
	public void timeTrialDealsABoardWithNoMoveAnew() throws InterruptedException {
		play(gc, 1);
		// The same pattern laid into a separate GameControl is the reference; Time Trial deals a
		// new board for a stuck one instead of ending, so the board changes and gameOver stays 1.
		int[][] stuck = lay(new GameControl()); // the same pattern, kept apart
		lay(rules);
		waitFor(() -> !java.util.Arrays.deepEquals(stuck, board()));
		assertEquals(1, rules.gameOver);
	}

	@Test
	public void cursorStopsAtTheEdgesAndAHeldKeyRepeats()
			throws InterruptedException {
		play(gc, 0);
		// Nine presses are more than either side of the 8 × 7 board, so the cursor ends clamped at
		// 0, 0 and then at 7, 6.
		for (int i = 0; i < 9; i++) {
			press(gc, LEFT, UP);
		}
		assertEquals(0, rules.cursorX);
		assertEquals(0, rules.cursorY);
		for (int i = 0; i < 9; i++) {
			press(gc, RIGHT, DOWN);
		}
		assertEquals(7, rules.cursorX);
		assertEquals(6, rules.cursorY);
		gc.keyPressed(LEFT);
		// A held direction repeats every second frame after the fourth, so the cursor leaves
		// column 7 without further presses; after release it stays put for 500 ms.
		waitFor(() -> rules.cursorX <= 4);
		gc.keyReleased(LEFT);
		int x = rules.cursorX;
		Thread.sleep(500);
		assertEquals(x, rules.cursorX);
	}

	@Test
	public void poundInAGameOpensTheSubmitPage() {
		play(gc, 0);
		// 35 is KEY_POUND, for which keyPress calls setSubmitMenu.
		press(gc, 35);
		assertEquals(1, gc.canvasIndex);
		assertEquals(7, gc.menu.pageNo);
	}

	@Test
	public void pauseStopsTheClockThenResumeRestartAndMainMenu()
			throws InterruptedException {
		play(gc, 1);
		// With canvasIndex 3, pauseApp raises PAUSE and opens page 99; gameTime then holds across
		// 1.5 s.
		midlet.pauseApp();
		assertTrue(gc.PAUSE);
		assertEquals(99, gc.menu.pageNo);
		int time = rules.gameTime;
		int[][] board = board();
		Thread.sleep(1500);
		assertEquals(time, rules.gameTime);
		// startApp on a started MIDlet only clears rules.pause; the pause menu stays until an
		// entry is chosen.
		midlet.startApp();
		assertFalse(rules.pause);
		press(gc, OK); // Resume
		assertEquals(3, gc.canvasIndex);
		assertFalse(gc.PAUSE);
		assertArrayEquals(board, board());
		rules.gameTime = 30;
		midlet.pauseApp();
		midlet.startApp();
		// Page 99 lists Resume, Restart, Main Menu, Exit; Restart brings the time from 30 back to
		// 60.
		press(gc, DOWN, OK); // Restart
		assertEquals(3, gc.canvasIndex);
		assertEquals(60, rules.gameTime);
		assertNotEquals(0, rules.gameOver);
		midlet.pauseApp();
		midlet.startApp();
		press(gc, DOWN, DOWN, OK); // Main Menu
		assertEquals(1, gc.canvasIndex);
		assertEquals(0, gc.menu.pageNo);
	}
}
