package game;

public class Rect {
	/**
	 * Whether the point lies inside the w × h box at x, y.
	 */
	public static boolean isPointInRect(int px, int py, int x, int y, int w,
			int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
