/*
 * Fetches the whole list in the constructor, which blocks until the server answers or fails, and
 * only then sets complete. paint draws either the failure message or a header row plus up to ROWS
 * entries starting at top, and keyPressed moves top within the list.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import util.Const;

/**
 * The global score list read from the score server, painted inside GameCanvas. The server
 * answers one "name|country|score" line per entry, best first.
 */
public class GlobalScoreCanvas {
	static final int ROWS = 18; // rows the screen holds

	public boolean complete;

	Const ct;
	Vector rows = new Vector(); // String[] { name, country, score }
	boolean failed;
	int top; // the first row shown

	public GlobalScoreCanvas(GameCanvas gameCanvas, Const ct) {
		this.ct = ct;
		try {
			String list = SaveForm.request(gameCanvas.theMidlet
					.getAppProperty("Score-URL"));
			// Splits the answer on '\n'; a line is kept only when both '|' fall before its end, so
			// in "ann|UK|120\nbad" the second line is dropped.
			for (int start = 0, end; start < list.length(); start = end + 1) {
				end = list.indexOf('\n', start);
				if (end < 0) {
					end = list.length();
				}
				int a = list.indexOf('|', start);
				int b = list.indexOf('|', a + 1);
				if (a >= 0 && b >= 0 && b < end) {
					rows.addElement(new String[] { list.substring(start, a),
							list.substring(a + 1, b), list.substring(b + 1, end) });
				}
			}
		} catch (IOException e) {
			System.out.println("global score: " + e);
			failed = true;
		}
		complete = true;
	}

	public void paint(Graphics g) {
		GameCanvas.w18.drawString(g, "Global Score", Const.w / 2, 15,
				Graphics.HCENTER | Graphics.TOP);
		Const.strPer.setFont(Const.white_help);
		if (failed) {
			Const.strPer.drawString("Connection failed", Const.w / 2, 150,
					Graphics.HCENTER | Graphics.TOP);
			return;
		}
		row("Rank", new String[] { "Name", "Country", "Score" }, 50);
		// Entries sit 15 px apart from y 70, and entry i keeps rank i + 1 whatever top is: with
		// top 2, the third entry is drawn first, at y 70, as rank "3".
		for (int i = top; i < rows.size() && i < top + ROWS; i++) {
			row(String.valueOf(i + 1), (String[]) rows.elementAt(i), 70
					+ (i - top) * 15);
		}
	}

	void row(String rank, String[] r, int y) {
		Const.strPer.drawString(rank, 8, y, Graphics.LEFT | Graphics.TOP);
		Const.strPer.drawString(r[0], 45, y, Graphics.LEFT | Graphics.TOP);
		Const.strPer.drawString(r[1], 140, y, Graphics.LEFT | Graphics.TOP);
		Const.strPer.drawString(r[2], Const.w - 8, y, Graphics.RIGHT
				| Graphics.TOP);
	}

	// Up and down scroll a list longer than the screen.
	public void keyPressed(int keyCode) {
		// Scrolling stops at the first entry and where the last ROWS entries fill the screen: with
		// 25 entries top runs from 0 to 7, and with 18 or fewer it stays 0.
		if ((keyCode == Canvas.UP || keyCode == ct.up1 || keyCode == ct.up2) && top > 0) {
			top--;
		} else if ((keyCode == Canvas.DOWN || keyCode == ct.down1 || keyCode == ct.down2)
				&& top + ROWS < rows.size()) {
			top++;
		}
	}
}
