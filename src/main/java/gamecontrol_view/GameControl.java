package gamecontrol_view;

import game.GameCanvas;
import util.Const;

/**
 * The game's rules.
 */
public class GameControl {
	public Const ct;
	public int gameState, gameOver, gameMode2, count, levelScore,
			passLevelCount, gameMode, level, gameTime, msecond;
	public boolean pause;

	GameView gameView;
	GameCanvas gameCanvas;

	public void setGameView(GameView gv) {
		gameView = gv;
	}

	public void setGameCanvas(GameCanvas gc) {
		gameCanvas = gc;
	}

	public void GameObjectInit() {
	}

	public void gameChange() {
	}

	public void keyPress(int keyCode) {
	}

	public void keyR(int keyCode) {
	}

	public void changeTime(boolean run) {
	}
}
