package util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a glyph strip: ASCII 32 to 126 in equal cells, left to right.
 */
public class StringPainter {
	Graphics g;
	Image font;

	public void getGraphics(Graphics g) {
		this.g = g;
	}

	public void setFont(Image font) {
		this.font = font;
	}

	public void drawString(String s, int x, int y, int anchor) {
		int cw = font.getWidth() / 95;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= s.length() * cw / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= s.length() * cw;
		}
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) - 32;
			if (c > 0 && c < 95) {
				g.drawRegion(font, c * cw, 0, cw, font.getHeight(),
						Sprite.TRANS_NONE, x + i * cw, y, Graphics.TOP
								| Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the lines centred on x, from y down, lineHeight apart.
	 */
	public void drawArrText(String[] lines, int x, int y, int lineHeight) {
		for (int i = 0; lines != null && i < lines.length; i++) {
			drawString(lines[i], x, y + i * lineHeight, Graphics.HCENTER
					| Graphics.TOP);
		}
	}
}
