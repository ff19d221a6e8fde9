/*
 * Reads the GameControl given at construction and never changes it. paint draws the background,
 * score and level, the bar, the 8 × 7 tiles below a strip one cell high, the cursor and selection
 * frames, and I_1 once gameOver is 0 or less. bg and tiles are loaded by ImageInit and
 * levelDomian, and paint needs both set first.
 */
package gamecontrol_view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import game.GameCanvas;
import util.Const;

/**
 * Draws the play area: the strip with score, level and bar, then the board of 45-px cells.
 */
public class GameView {
	static final int CELL = 45;

	public Image I_1, I_2, score;
	public String[] text;

	Image bg, tiles;
	GameControl gc;

	public GameView(GameControl gc) {
		this.gc = gc;
	}

	public void paint(Graphics g) {
		g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
		GameCanvas.w18.drawString(g, "Score " + gc.levelScore, 4, 12,
				Graphics.TOP | Graphics.LEFT);
		GameCanvas.w18.drawString(g, "Level " + gc.passLevelCount, Const.w - 4,
				12, Graphics.TOP | Graphics.RIGHT);
		// The bar: Normal mode's progress to 30 cleared, Time Trial's time to 90 s.
		int value = gc.gameMode2 == 1 ? gc.gameTime * 100 / 90 : gc.bar * 100 / 30;
		g.setColor(0xffffff);
		g.drawRect(129, 15, 101, 14);
		g.setColor(0xe02020);
		// The fill is 0 to 100 px inside the 101-px frame: Time Trial's 60 s fills 66 px (60 * 100
		// / 90), and a Normal bar of 15 fills 50.
		g.fillRect(130, 16, value, 13);

		for (int x = 0; x < GameControl.COLS; x++) {
			for (int y = 0; y < GameControl.ROWS; y++) {
				// Kind k is cut from x k * 45 of the strip; row y is drawn at 45 + 45y, so row 6
				// ends at 360 and column 7 at 360.
				g.drawRegion(tiles, gc.map[x][y] * CELL, 0, CELL, CELL,
						Sprite.TRANS_NONE, x * CELL, CELL + y * CELL,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		frame(g, gc.cursorX, gc.cursorY, 0xffffff);
		if (gc.selectX >= 0) {
			frame(g, gc.selectX, gc.selectY, 0xffff00);
		}

		if (gc.gameOver <= 0 && I_1 != null) {
			g.drawImage(I_1, Const.w / 2, Const.h / 2, Graphics.VCENTER
					| Graphics.HCENTER);
		}
	}

	void frame(Graphics g, int x, int y, int color) {
		g.setColor(color);
		// Two nested rectangles give a 2-px border inside the cell that stops 2 px short of the
		// next cell.
		g.drawRect(x * CELL + 1, CELL + y * CELL + 1, CELL - 3, CELL - 3);
		g.drawRect(x * CELL + 2, CELL + y * CELL + 2, CELL - 5, CELL - 5);
	}

	public void createScoreImage() {
		score = Const.cImage("/num");
	}

	/**
	 * Draws value with the digit strip, centred on x (or from x when leftAligned).
	 */
	public void paintScore(Graphics g, Image digits, int x, int y, int value,
			int digitWidth, int spacing, boolean leftAligned) {
		String s = String.valueOf(value);
		if (!leftAligned) {
			// Centring shifts x left by half the total width: 3 digits 10 wide with spacing 2 take
			// 3 * 12 - 2 = 34 px, so x moves 17.
			x -= (s.length() * (digitWidth + spacing) - spacing) / 2;
		}
		for (int i = 0; i < s.length(); i++) {
			g.drawRegion(digits, (s.charAt(i) - '0') * digitWidth, 0,
					digitWidth, digits.getHeight(), Sprite.TRANS_NONE, x + i
							* (digitWidth + spacing), y, Graphics.TOP
							| Graphics.LEFT);
		}
	}

	public void GameImageRelease() {
		I_1 = null;
		I_2 = null;
		score = null;
	}

	public void levelDomian() {
		tiles = Const.cImage("/tiles" + gc.level);
	}

	public void ImageInit() {
		bg = Const.cImage("/gbg");
	}

	public void releaseImageInit() {
		bg = null;
	}
}
