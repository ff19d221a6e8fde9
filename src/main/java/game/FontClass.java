package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in one colour, read from a .fnt resource: one line, the colour in hex.
 */
public class FontClass {
	int color;
	Font font;

	public static FontClass factory(String path, int size) throws IOException {
		InputStream in = FontClass.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(path + " not found");
		}
		StringBuffer sb = new StringBuffer();
		for (int c = in.read(); c > ' '; c = in.read()) {
			sb.append((char) c);
		}
		in.close();
		FontClass f = new FontClass();
		f.color = Integer.parseInt(sb.toString(), 16);
		f.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				size >= 18 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM);
		return f;
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		// MIDP's drawString takes no VCENTER: place the text by its height instead.
		if ((anchor & Graphics.VCENTER) != 0) {
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
			y -= font.getHeight() / 2;
		}
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}
}
