package util;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import game.GameCanvas;

/**
 * Screen size, key codes, menu entries, text layout and the menu music.
 */
public class Const {
	public static int w = 360, h = 360;

	// 360 × 640 touch series; GameCanvas.Menu.getHeightTop gives it 0.
	public static String seriesName = "T360_640";

	public static Image white_help, black_help;
	public static StringPainter strPer = new StringPainter();

	// Alternatives to the game actions: the digits, the key codes of the arrows and FIRE, and
	// the soft keys for star and pound.
	public int up1 = 50, down1 = 56, left1 = 52, right1 = 54, fire1 = 53;
	public int up2 = -1, down2 = -2, left2 = -3, right2 = -4, fire2 = -5;
	public int star1 = -6, sharp1 = -7, star2 = -21, sharp2 = -22;

	public int len, height, linelength, bottom;

	public String[] mainmenu;

	public int soundSwitch; // 1 on, 2 off
	Player player;

	public Const() {
		white_help = cImage("/t/white_help");
		black_help = cImage("/t/black_help");
	}

	public static Image cImage(String name) {
		try {
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			System.out.println(name + ": " + e);
			return null;
		}
	}

	/**
	 * Returns the game action when it is UP, LEFT, RIGHT, DOWN or FIRE, else the raw key.
	 */
	public int changekeyCode(int gameAction, int key) {
		switch (gameAction) {
		case Canvas.UP:
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.DOWN:
		case Canvas.FIRE:
			return gameAction;
		}
		return key;
	}

	public void setWH(int height, int width, int linelength) {
		this.height = height;
		this.linelength = linelength;
	}

	public void setMainMenu(int page) {
		switch (page) {
		case 0:
			mainmenu = new String[] { "Play", "Instructions", soundLabel(),
					"Top Score", "Global Score", "About", "Exit" };
			break;
		case 99:
			mainmenu = new String[] { "Resume", "Restart", "Main Menu", "Exit" };
			break;
		}
	}

	String soundLabel() {
		return soundSwitch == 1 ? "Sound On " + GameCanvas.voLevel : "Sound Off";
	}

	// Relabels the main menu's sound entry, the only caller's page.
	void relabel() {
		mainmenu[2] = soundLabel();
	}

	public void createSound() {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(
					"/bg.mid"), "audio/midi");
		} catch (IOException e) {
			System.out.println("createSound: " + e);
		} catch (MediaException e) {
			System.out.println("createSound: " + e);
		}
	}

	public void setBgSound() {
		try {
			if (player != null) {
				player.realize();
				player.setLoopCount(-1);
			}
		} catch (MediaException e) {
			System.out.println("setBgSound: " + e);
		}
	}

	public void startSound() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (MediaException e) {
			System.out.println("startSound: " + e);
		}
	}

	public void ReleasedSound() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * The menu's sound entry: switches the music on or off.
	 */
	public void setGameSound() {
		if (soundSwitch == 1) {
			soundSwitch = 2;
			ReleasedSound();
		} else {
			soundSwitch = 1;
			createSound();
			setBgSound();
			resetSound();
			startSound();
		}
		relabel();
	}

	public void addLevel() {
		if (GameCanvas.voLevel < 10) {
			GameCanvas.voLevel++;
		}
		relabel();
	}

	public void minusLevel() {
		if (GameCanvas.voLevel > 0) {
			GameCanvas.voLevel--;
		}
		relabel();
	}

	public void resetSound() {
		if (player != null) {
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(GameCanvas.voLevel * 10);
			}
		}
	}
}
