package game;

import javax.microedition.lcdui.Graphics;

import util.Const;

/**
 * The global score list, painted inside GameCanvas.
 */
public class GlobalScoreCanvas {
	public boolean complete;

	public GlobalScoreCanvas(GameCanvas gameCanvas, Const ct) {
		complete = true;
	}

	public void paint(Graphics g) {
	}

	public void keyPressed(int keyCode) {
	}
}
