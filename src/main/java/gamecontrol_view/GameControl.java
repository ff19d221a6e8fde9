package gamecontrol_view;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import game.GameCanvas;
import util.Const;

/**
 * The game's rules: an 8 × 7 board of six chocolate kinds, swaps that make lines of three or
 * more, the score, the bar and the levels, the end of each mode.
 */
public class GameControl {
	public static final int COLS = 8, ROWS = 7, KINDS = 6;

	public Const ct;
	public int gameState, gameOver, gameMode2, count, levelScore,
			passLevelCount, gameMode, level, gameTime, msecond;
	public boolean pause;

	public int[][] map = new int[COLS][ROWS]; // map[column][row]: kind 0..5
	public int cursorX, cursorY, selectX, selectY; // selectX -1: none selected
	public int bar; // Normal mode: chocolates cleared towards the next level

	int heldKey, heldFrames;
	Random random = new Random();

	GameView gameView;
	GameCanvas gameCanvas;

	public void setGameView(GameView gv) {
		gameView = gv;
	}

	public void setGameCanvas(GameCanvas canvas) {
		gameCanvas = canvas;
	}

	public synchronized void GameObjectInit() {
		newBoard();
		cursorX = COLS / 2;
		cursorY = ROWS / 2;
		levelScore = 0;
		passLevelCount = 1;
		bar = 0;
		gameTime = gameMode2 == 1 ? 60 : 0;
		count = 0;
		gameOver = 1;
		heldKey = 0;
	}

	// Deals a board with no line of three and at least one move.
	void newBoard() {
		do {
			for (int x = 0; x < COLS; x++) {
				for (int y = 0; y < ROWS; y++) {
					map[x][y] = -1;
				}
			}
			for (int x = 0; x < COLS; x++) {
				for (int y = 0; y < ROWS; y++) {
					do {
						map[x][y] = random.nextInt(KINDS);
					} while (lineAt(x, y));
				}
			}
		} while (!hasMove());
		selectX = -1;
	}

	// Whether the chocolate at x, y stands in a row or column of three or more alike.
	boolean lineAt(int x, int y) {
		return run(x, y, 1, 0) + run(x, y, -1, 0) >= 2
				|| run(x, y, 0, 1) + run(x, y, 0, -1) >= 2;
	}

	// How many alike follow x, y in the direction dx, dy.
	int run(int x, int y, int dx, int dy) {
		int n = 0;
		for (int i = x + dx, j = y + dy; i >= 0 && i < COLS && j >= 0
				&& j < ROWS && map[i][j] == map[x][y]; i += dx, j += dy) {
			n++;
		}
		return n;
	}

	void swap(int x1, int y1, int x2, int y2) {
		int k = map[x1][y1];
		map[x1][y1] = map[x2][y2];
		map[x2][y2] = k;
	}

	boolean hasMove() {
		for (int x = 0; x < COLS; x++) {
			for (int y = 0; y < ROWS; y++) {
				if (x + 1 < COLS && swapMakesLine(x, y, x + 1, y) || y + 1 < ROWS
						&& swapMakesLine(x, y, x, y + 1)) {
					return true;
				}
			}
		}
		return false;
	}

	boolean swapMakesLine(int x1, int y1, int x2, int y2) {
		swap(x1, y1, x2, y2);
		boolean line = lineAt(x1, y1) || lineAt(x2, y2);
		swap(x1, y1, x2, y2);
		return line;
	}

	/**
	 * Clears every line of three or more; the chocolates above fall and new ones fill from the
	 * top, until no line is left. Returns how many were cleared.
	 */
	int clearLines() {
		int total = 0;
		while (true) {
			boolean[][] hit = new boolean[COLS][ROWS];
			int n = 0;
			for (int x = 0; x < COLS; x++) {
				for (int y = 0; y < ROWS; y++) {
					if (lineAt(x, y)) {
						hit[x][y] = true;
						n++;
					}
				}
			}
			if (n == 0) {
				return total;
			}
			total += n;
			for (int x = 0; x < COLS; x++) {
				int to = ROWS - 1;
				for (int y = ROWS - 1; y >= 0; y--) {
					if (!hit[x][y]) {
						map[x][to--] = map[x][y];
					}
				}
				while (to >= 0) {
					map[x][to--] = random.nextInt(KINDS);
				}
			}
		}
	}

	public synchronized void keyPress(int keyCode) {
		if (gameOver <= 0) {
			return;
		}
		if (keyCode == Canvas.KEY_POUND || keyCode == ct.sharp1 || keyCode == ct.sharp2) {
			gameCanvas.setSubmitMenu();
		} else if (keyCode == Canvas.FIRE || keyCode == ct.fire1 || keyCode == ct.fire2) {
			fire();
		} else if (move(keyCode)) {
			heldKey = keyCode;
			heldFrames = 0;
		}
	}

	// Moves the cursor one cell, stopping at the edges; false for a key that is no direction.
	boolean move(int keyCode) {
		if (keyCode == Canvas.UP || keyCode == ct.up1 || keyCode == ct.up2) {
			cursorY = Math.max(cursorY - 1, 0);
		} else if (keyCode == Canvas.DOWN || keyCode == ct.down1 || keyCode == ct.down2) {
			cursorY = Math.min(cursorY + 1, ROWS - 1);
		} else if (keyCode == Canvas.LEFT || keyCode == ct.left1 || keyCode == ct.left2) {
			cursorX = Math.max(cursorX - 1, 0);
		} else if (keyCode == Canvas.RIGHT || keyCode == ct.right1 || keyCode == ct.right2) {
			cursorX = Math.min(cursorX + 1, COLS - 1);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Selects the cursor's chocolate, or swaps the selected one with it when they are
	 * neighbours. A swap that makes no line goes back.
	 */
	void fire() {
		if (selectX < 0
				|| Math.abs(selectX - cursorX) + Math.abs(selectY - cursorY) != 1) {
			selectX = cursorX;
			selectY = cursorY;
			return;
		}
		int x = selectX, y = selectY;
		selectX = -1;
		swap(x, y, cursorX, cursorY);
		int cleared = clearLines();
		if (cleared == 0) {
			swap(x, y, cursorX, cursorY);
			return;
		}
		levelScore += 10 * cleared;
		if (gameMode2 == 1) {
			gameTime += 3;
			if (gameTime >= 90) {
				passLevelCount++;
				gameTime = 60;
			}
		} else {
			bar += cleared;
			if (bar >= 30) {
				passLevelCount++;
				bar = 0;
			}
		}
		System.out.println("cleared " + cleared + ", score " + levelScore);
	}

	public void keyR(int keyCode) {
		heldKey = 0;
	}

	/**
	 * Each frame of a running game: a held direction repeats, and the mode's end is checked.
	 */
	public synchronized void gameChange() {
		if (heldKey != 0 && ++heldFrames > 4 && heldFrames % 2 == 0) {
			move(heldKey);
		}
		if (gameMode2 == 1 && gameTime <= 0) {
			gameOver = 0;
		} else if (!hasMove()) {
			if (gameMode2 == 1) {
				newBoard();
			} else {
				gameOver = 0;
			}
		}
	}

	// The clock: a second off while a Time Trial game is on screen and not paused.
	public void changeTime(boolean run) {
		if (run && gameMode2 == 1 && gameTime > 0 && gameCanvas.canvasIndex == 3) {
			gameTime--;
		}
	}
}
