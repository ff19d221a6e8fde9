package gamecontrol_view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the play area.
 */
public class GameView {
	public Image I_1, I_2, score;
	public String[] text;

	GameControl gc;

	public GameView(GameControl gc) {
		this.gc = gc;
	}

	public void paint(Graphics g) {
	}

	public void createScoreImage() {
	}

	public void paintScore(Graphics g, Image digits, int x, int y, int value,
			int digitWidth, int spacing, boolean leftAligned) {
	}

	public void GameImageRelease() {
		I_1 = null;
		I_2 = null;
		score = null;
	}

	public void levelDomian() {
	}

	public void ImageInit() {
	}

	public void releaseImageInit() {
	}
}
