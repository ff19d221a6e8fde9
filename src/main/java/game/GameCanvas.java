/*
 * Drives a MIDP game's whole screen flow from one Canvas, keyed by the integer state canvasIndex.
 * A java.util.Timer task calls repaint about every 60 ms and counts down GameControl.msecond. Each
 * paint draws an on-screen keypad, then the screen for the current state: loading bars, sound
 * prompt, intro, Menu pages, play, score card, wait screen, country picker or saved notice. Play
 * advances inside paint, because Level draws through GameView and then steps GameControl once per
 * frame. Key presses and taps on the painted keypad, which pointerPressed turns into key codes, go
 * through keyPressed; it switches canvasIndex and loads or drops images to save memory.
 */
package game;

import gamecontrol_view.GameControl;
import gamecontrol_view.GameView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.Const;

public class GameCanvas extends Canvas {
	/**
	 * Owning MIDlet; used to switch the current displayable, close the application and read the
	 * Gscore table shown on the top-score page.
	 */
	public GameMIDlet theMidlet;

	/**
	 * Screen state used by paint and keyPressed: -1/-2 logo and loading bars, -11 sound prompt, 0
	 * intro, 1 Menu, 3 play, 10 country picker, 11 score card, 12 wait for global score, -4 global
	 * score, 111 saved notice, -3 black hold screen.
	 */
	public int canvasIndex;

	/**
	 * Frame counter shared by the timed screens (logo bar, wait-dot animation, the -3 hold); each
	 * screen resets it when it hands over, so a new screen starts from 0.
	 */
	int count1;

	/**
	 * Besides the score copied from gc.levelScore before saving, Menu and setText reuse this field
	 * as a 1-based text page number and as a page flag, so its meaning depends on the current Menu
	 * page.
	 */
	public static int levelScore = 0; // total level score

	public static int voLevel = 5;

	/**
	 * Created lazily on first entry to the menu; the -3 and -4 key branches dereference it, so
	 * those states are reached only after a menu exists.
	 */
	Menu menu; // 選單*
	/**
	 * Cleared during play to free memory and reloaded from /mbg by each screen that needs it;
	 * paintTitle draws whatever it holds.
	 */
	Image menuBG;// 選單背景

	/**
	 * Button image behind unselected menu rows; gv.I_1 holds the highlighted one. Loaded when Menu
	 * page 0 is set.
	 */
	Image rbtn;
	public Image logo, sc;

	/**
	 * Null except while a score is being saved or submitted; LevBack, setMainMenu and Menu page 0
	 * drop it.
	 */
	SaveForm sv; // 儲存表格*
	GlobalScoreCanvas gsc; // Global Score Canvas
	CountrySelecter csl; // 國家設定
	/**
	 * Shared settings object: the alternate key codes, the current menu item list, page layout
	 * values (height, len, linelength, bottom) and sound control.
	 */
	public Const ct;

	/**
	 * Built on the first publicGameInit and reinitialised on later calls instead of being rebuilt.
	 */
	Level Lev;

	/**
	 * Bitmap fonts loaded once in the constructor; menus draw the highlighted row with y18 and all
	 * other text with w18.
	 */
	public static FontClass w18, y18;

	GameControl gc; // 遊戲控制器*
	GameView gv; // 繪圖器*

	/**
	 * KEY_NUMB_ID is the index of the on-screen key being touched, drawn pressed while BL_KEY is
	 * set; KEY_G_NUMB is the key code that touch maps to, passed to keyPressed and keyReleased.
	 */
	int KEY_NUMB_ID, KEY_G_NUMB;
	/**
	 * Parallel arrays for the 17 on-screen keys: KEY_x and KEY_y give each key's top-left, KEY_W
	 * its width; pointerPressed uses a fixed height of 70. Key 1, for example, spans x 90 to 270
	 * at y 430.
	 */
	int[] KEY_x = { 270, 90, 0, 0, 90, 180, 270, 288, 0, 72, 144, 216, 288, 0,
			72, 144, 216 };
	int[] KEY_y = { 360, 430, 360, 430, 360, 360, 430, 570, 500, 500, 500,
			500, 500, 570, 570, 570, 570 };
	int[] KEY_W = { 90, 180, 90, 90, 90, 90, 90, 72, 72, 72, 72, 72, 72, 72,
			72, 72, 72 };

	/**
	 * IMG_KEY1 holds the pressed images (keypad_N_1.png) and IMG_KEY2 the idle ones
	 * (keypad_N_0.png), with N = index + 1.
	 */
	Image[] IMG_KEY1 = new Image[17];
	Image[] IMG_KEY2 = new Image[17];
	/**
	 * Set by a touch inside the keypad and cleared on release; both paint and pointerPressed read
	 * it.
	 */
	boolean BL_KEY;

	int selectIndex;

	/**
	 * GameControl and GameView are linked to each other and to this canvas before any image loads,
	 * because the later game calls go through those links. The repaint timer starts last, once the
	 * fonts and keypad images it paints exist.
	 */
	public GameCanvas(GameMIDlet midlet, Const ct) {
		super();
		theMidlet = midlet;
		this.ct = ct;
		gc = new GameControl();
		gc.ct = ct;
		gv = new GameView(gc);
		gc.setGameView(gv); // GameControl endow GameView
		gc.setGameCanvas(this); // GameControl endow GameCanvas
		// -2 shows the loading bar over the /loading image set just below; paintLogo moves on to
		// the sound prompt when the bar fills.
		canvasIndex = -2;

		gv.I_1 = Const.cImage("/loading");
		logo = Const.cImage("/menu_title");
		sc = Const.cImage("/scorecard/sc");
		try {

			w18 = FontClass.factory("/t/18w.fnt", 18);
			y18 = FontClass.factory("/t/18y.fnt", 18);
			// Image i comes from keypad_(i+1)_1.png and keypad_(i+1)_0.png, so files 1 to 17 are
			// needed for the pressed and idle sets.
			for (int i = 0; i < IMG_KEY1.length; i++) {
				IMG_KEY1[i] = Image.createImage("/keypad/keypad_" + (i + 1)
						+ "_1.png");
				IMG_KEY2[i] = Image.createImage("/keypad/keypad_" + (i + 1)
						+ "_0.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The same canvas is passed as both task references. The task first runs after 1 ms and
		// then every 60 ms, in Timer's fixed-delay mode, so the spacing is at least 60 ms.
		pt = new paintTask(this, this);
		Timer paintTimer = new Timer();
		paintTimer.schedule(pt, 1, 60);

	}

	paintTask pt;

	/**
	 * Starts or restarts a round. canvasIndex 3 makes paint run Lev every frame, PAUSE is cleared
	 * and the score zeroed. Both the new-Level path and the levelInit path call gc.GameObjectInit
	 * and set gameState 2. menuBG and gv.text are dropped so their memory is free during play.
	 */
	public void publicGameInit() {
		count1 = 0;
		canvasIndex = 3;
		PAUSE = false;
		levelScore = 0;

		if (Lev == null) {
			Lev = new Level();
		} else {
			Lev.levelInit();
		}

		menuBG = null;
		gv.text = null;
		System.out.println("publicGameInit...");
	}

	/**
	 * Drops the save form and country picker so System.gc can reclaim them; the pause menu calls
	 * this before returning to the main menu.
	 */
	public void LevBack() {
		sv = null;
		csl = null;
		System.gc();
	}

	/**
	 * Adapter used only while canvasIndex is 3: paint calls paintGame then cycle, and
	 * keyPressed/keyReleased forward through keyP and keyR.
	 */
	class Level {
		int gameIndex;

		Level() {

			levelInit();
		}

		void levelInit() {
			gc.GameObjectInit();
			gc.gameState = 2;
		}

		void paintGame(Graphics g) {
			gv.paint(g);
		}

		/**
		 * Runs once per frame after the game is drawn. While gc.gameOver is positive it only calls
		 * gc.gameChange. Otherwise gc.count counts frames: at 2 it swaps gv.I_1 to /tgo or /mgo by
		 * gameMode2, and past 50 (about 3 s at 60 ms) it leads to the score card.
		 */
		void cycle() {

			if (gc.gameOver > 0) {

				gc.gameChange();
			} else if (gc.gameMode2 == 1) {
				gc.count++;
				if (gc.count == 2) {
					gv.I_1 = null;
					gv.I_1 = Const.cImage("/tgo");
				}
				// Mode 1 does not reset gc.count here; once canvasIndex becomes 11, paint stops
				// calling cycle, so the count is not read again in this state.
				if (gc.count > 50) {
					canvasIndex = 11; // bonus score card
					gv.I_1 = null;
					gv.I_2 = null;
					gv.I_1 = Const.cImage("/t_l");
					gv.I_2 = Const.cImage("/t_s");
					// The score card draws menuBG as its title background, so it is reloaded if
					// play dropped it.
					if (menuBG == null) {
						menuBG = Const.cImage("/mbg");
					}
					gv.createScoreImage();
				}
			} else if (gc.gameMode2 == 0) {
				gc.count++;
				if (gc.count == 2) {
					gv.I_1 = null;
					gv.I_1 = Const.cImage("/mgo");
				}
				if (gc.count > 50) {
					// Mode 0 with no positive score restarts immediately instead of showing the
					// score card; gc.count is zeroed on both branches.
					if (gc.levelScore <= 0) {
						publicGameInit();
					} else {
						canvasIndex = 11;
						gv.I_1 = null;
						gv.I_2 = null;
						gv.I_1 = Const.cImage("/t_l");
						gv.I_2 = Const.cImage("/t_s");
						if (menuBG == null) {
							menuBG = Const.cImage("/mbg");
						}
						gv.createScoreImage();
					}
					gc.count = 0;
				}
			}

		}

		void keyP(int keyCode) {
			gc.keyPress(keyCode);
		}

		void keyR(int keyCode) {
			gc.keyR(keyCode);
		}

	}

	/**
	 * Draws the keypad on every frame, then hands Const.strPer the Graphics for this frame before
	 * any screen uses it. Every state except 3 is cleared to black first; play draws its own full
	 * frame.
	 */
	public void paint(Graphics g) {
		for (int i = 0; i < IMG_KEY1.length; i++) {
			// A key is shown pressed only while a touch is down and that key was the one hit.
			if (BL_KEY && KEY_NUMB_ID == i) {
				g.drawImage(IMG_KEY1[i], KEY_x[i], KEY_y[i], Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(IMG_KEY2[i], KEY_x[i], KEY_y[i], Graphics.TOP
						| Graphics.LEFT);
			}
		}
		Const.strPer.getGraphics(g);
		// Play is not cleared here, so GameView alone decides what covers the previous frame.
		if (canvasIndex != 3) {
			g.setColor(0);
			g.fillRect(0, 0, Const.w, Const.h);
		}
		switch (canvasIndex) {
		case -4:
			paintTitle(g);
			gamebg(g);
			gsc.paint(g);
			break;
		case -11:
			g.setColor(0xffffff);
			g.fillRect(0, 0, Const.w, Const.h);
			g.drawImage(gv.I_1, Const.w / 2, Const.h / 2, Graphics.BOTTOM
					| Graphics.HCENTER);
			paintButton("Yes(*)", "No(#)", g);
			break;
		case 8:
			paintTitle(g);
			break;
		case 0:
			g.drawImage(gv.I_1, 0, 0, Graphics.TOP | Graphics.LEFT);
			w18.drawString(g, "Press OK/5", Const.w / 2, Const.h - 70,
					Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case -1:
			paintLogo(g);
			break;
		case -2:
			paintLogo(g);
			break;
		case 1:
			menu.paint(g);
			break;
		case 10: // paint csl
			paintTitle(g);
			gamebg(g);
			csl.paint(g);
			break;
		// Game logic advances inside paint, so its speed follows the timer's repaint rate and
		// stops whenever the task skips repaint because gc.pause is set.
		case 3:
			Lev.paintGame(g);
			Lev.cycle();
			break;
		case 11: // paint total score
			g.setColor(0);
			g.fillRect(0, 0, Const.w, Const.h);
			paintTitle(g);
			paintTotalScore(g);
			break;
		case 12: // go to Global Score
			paintTitle(g);
			gamebg(g);
			paintConnect(g);
			break;
		case 111: // save local game
			paintTitle(g);

			w18.drawString(g, "Game Saved", Const.w / 2, Const.h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			w18.drawString(g, "Press Joystick/5 to continue", Const.w / 2,
					Const.h - 10, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		// count1 climbs to 20 and stays there: reaching 21 steps it straight back, so nothing else
		// happens until a FIRE key in keyPressed.
		case -3: // game over
			g.setColor(0);
			g.fillRect(0, 0, Const.w, Const.h);
			count1++;
			switch (count1) {
			case 20 + 1:
				count1--;
				break;

			}
			break;
		}

	}

	/**
	 * Wait screen for state 12. count1 runs 1 to 20 and wraps to 0, and count1 / 4 dots are drawn:
	 * 20 gives 5 dots, 0 to 3 give none. On the first frame with count1 at 1, GlobalScoreCanvas is
	 * built on a separate thread so painting continues; start stops a second thread. When gsc
	 * reports complete, the state moves to -4.
	 */
	void paintConnect(Graphics g) {
		w18.drawString(g, "Please Wait", Const.w / 2, Const.h / 2,
				Graphics.BOTTOM | Graphics.HCENTER);
		count1++;
		if (count1 > 20) {
			count1 = 0;
		}
		for (int i = 0; i < count1 / 4; i++) {
			w18.drawString(g, ".", Const.w / 2 - 10 + i * 5, Const.h / 2 + 10,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (count1 == 1 && !start) {
			Thread t = new Thread() {
				public void run() {
					gsc = new GlobalScoreCanvas(GameCanvas.this, ct);
				}
			};
			t.start();
			start = true;
		}
		if (gsc != null) {
			if (gsc.complete) {

				canvasIndex = -4;
				count1 = 0;
			}
		}

	}

	/**
	 * One loader thread per visit to the wait screen; cleared again when FIRE leaves state -4.
	 */
	boolean start;

	/**
	 * Score card for state 11. gv.I_1 and gv.I_2 are the two labels Level.cycle loads, drawn above
	 * gc.passLevelCount and gc.levelScore. The soft labels match keyPressed case 11: with a zero
	 * score the star key restarts play, otherwise it submits.
	 */
	void paintTotalScore(Graphics g) {
		g.drawImage(rbtn, Const.w / 2, 100, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(sc, Const.w / 2, 110, Graphics.HCENTER | Graphics.TOP);

		g.drawImage(gv.I_1, Const.w / 2, Const.h / 2 - 50 + 40,
				Graphics.BOTTOM | Graphics.HCENTER);
		gv.paintScore(g, gv.score, Const.w / 2, Const.h / 2 - 40 + 30,
				gc.passLevelCount, 9, 0, false);

		g.drawImage(gv.I_2, Const.w / 2, 200, Graphics.HCENTER
				| Graphics.TOP);
		gv.paintScore(g, gv.score, Const.w / 2, 220, gc.levelScore, 9, 0, false);

		if (gc.levelScore == 0) {
			paintButton("PlayAgain(*)", "SaveScore(#)", g);
		} else {
			paintButton("Submit(*)", "SaveScore(#)", g);
		}
	}

	/**
	 * Progress bar for states -1 and -2. count1 gains 1 per frame, except an extra step for values
	 * 11 to 14 and 60 to 90. For example 60 becomes 62 in one frame, while 30 only becomes 31. The
	 * fill is count1 - 5 wide inside a 100 px outline, so it is full at 105. It then reaches
	 * exactly 106, since above 90 it moves by 1, and that step changes state and resets count1.
	 */
	void paintLogo(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, Const.w, Const.h);
		g.drawImage(gv.I_1, Const.w / 2, Const.h / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		count1++;
		if (count1 <= 105 && count1 >= 5) {
			if (count1 > 10 && count1 <= 90) {
				count1++;
			}
			if (count1 > 15 && count1 <= 60) {
				count1--;
			}
			g.setColor(0xff0000);

			g.fillRect((Const.w - 100) / 2, Const.h - 20, count1 - 5, 6);
			g.setColor(0);
			g.drawRect((Const.w - 100) / 2, Const.h - 20, 100, 6);
		}

		switch (count1) {
		case 105 + 1:
			// -1 leads to the loading screen -2, and -2 leads to the sound prompt -11, each with
			// its own image in gv.I_1.
			if (canvasIndex == -1) {
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/loading");
				canvasIndex = -2;
				count1 = 0;
			} else if (canvasIndex == -2) {
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/sound");
				canvasIndex = -11;
				count1 = 0;
			}
			break;
		}
	}

	/**
	 * Same bar timing as paintLogo, but on black with gv.I_2. At 106 it releases I_2 and goes to
	 * the sound prompt without resetting count1.
	 */
	void paintLogo2(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Const.w, Const.h);
		g.drawImage(gv.I_2, Const.w / 2, Const.h / 2, Graphics.VCENTER
				| Graphics.HCENTER);
		count1++;
		if (count1 <= 105 && count1 >= 5) {
			if (count1 > 10 && count1 <= 90) {
				count1++;
			}
			if (count1 > 15 && count1 <= 60) {
				count1--;
			}
			g.setColor(0xff0000);

			g.fillRect((Const.w - 100) / 2, Const.h - 20, count1 - 5, 6);
			g.setColor(0);
			g.drawRect((Const.w - 100) / 2, Const.h - 20, 100, 6);
		}

		switch (count1) {
		case 105 + 1:
			gv.I_2 = null;
			canvasIndex = -11;
			break;
		}

	}

	/**
	 * Every case compares the merged code with the Canvas constant and ct's two alternates, so any
	 * of the three selects the action. Taps arrive here too, with codes from pointerPressed.
	 */
	public void keyPressed(int key) {

		// Raw key and game action are merged by ct.changekeyCode: the game actions UP, LEFT,
		// RIGHT, DOWN and FIRE, or else the key code, such as KEY_STAR and KEY_POUND. ct.fire1,
		// ct.star1 and the like are the alternatives.
		int keyCode = ct.changekeyCode(getGameAction(key), key);
		switch (canvasIndex) {
		// Star turns sound on (soundSwitch 1, then create, set background track and start, in that
		// order); pound sets 2 and releases sound. Both continue to the intro screen.
		case -11: // 音樂選擇
			if (keyCode == KEY_STAR || keyCode == ct.star1 || keyCode == ct.star2) {
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/intro");
				canvasIndex = 0;
				ct.soundSwitch = 1;
				ct.createSound();
				ct.setBgSound();
				ct.startSound();
				System.out.println("menu sound..");
			} else if (keyCode == KEY_POUND || keyCode == ct.sharp1
					|| keyCode == ct.sharp2) {
				ct.soundSwitch = 2;
				ct.ReleasedSound();
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/intro");
				canvasIndex = 0;
			}

			break;
		// Menu(0) itself sets canvasIndex to 1 through setMenu; this line sets the same value
		// again.
		case 0:
			if (keyCode == FIRE || keyCode == ct.fire1 || keyCode == ct.fire2) {
				gv.I_1 = null;
				menuBG = null;

				menu = new Menu(0);
				canvasIndex = 1;
				System.gc();
			}
			break;
		case -10:
			if (keyCode == FIRE || keyCode == ct.fire1
					|| keyCode == ct.fire2) {
				canvasIndex = 1;
				gv.I_1 = null;
			}
			break;
		case -3:
			if (keyCode == FIRE || keyCode == ct.fire1
					|| keyCode == ct.fire2) {
				if (menu.pageNo == -99) {
					menu.setMenu(0);
				} else {
					publicGameInit();
				}
			}
			break;
		case 111: // save local game
			if (keyCode == FIRE || keyCode == ct.fire1
					|| keyCode == ct.fire2) {
				if (menu == null) {
					menu = new Menu(0);
				} else {
					menu.setMenu(0);
				}
				if (menuBG == null) {
					menuBG = Const.cImage("/mbg");
				}
				System.out.println("go to menu");
				canvasIndex = 1;
			}
			break;
		// Star with a positive score copies it to the static field, prepares the form for
		// submission and shows it. Pound saves locally and shows the saved notice. Star with a
		// score of 0 or less starts a new round instead.
		case 11: // total score
			if (keyCode == KEY_STAR || keyCode == ct.star1 || keyCode == ct.star2) {
				if (gc.levelScore <= 0) {
					publicGameInit();
					break;
				}

				if (sv == null) {
					sv = new SaveForm(theMidlet);
				}
				levelScore = gc.levelScore;
				sv.setForm(true, levelScore);
				savegame();
			} else if (keyCode == KEY_POUND || keyCode == ct.sharp1
					|| keyCode == ct.sharp2) {

				if (sv == null)
					sv = new SaveForm(theMidlet);
				levelScore = gc.levelScore;
				sv.setForm(false, levelScore);
				sv.saveLocation();
				canvasIndex = 111;
			}
			break;
		// Leaving with FIRE drops gsc and clears start, so the next visit to state 12 loads the
		// global score again; other keys go to the score view.
		case -4:
			if (keyCode == FIRE || keyCode == ct.fire1
					|| keyCode == ct.fire2) {
				canvasIndex = 1;
				menu.setMenu(0);
				gsc = null;
				start = false;
			} else {
				gsc.keyPressed(keyCode);
			}
			break;
		case 10: // csl
			csl.keyPressed(keyCode);
			break;
		case 1:
			menu.menukey(keyCode);
			break;
		case 3:
			Lev.keyP(keyCode);
			break;
		}

	}

	/**
	 * Only play uses key releases. The raw code is forwarded without the changekeyCode mapping
	 * that keyPressed applies.
	 */
	public void keyReleased(int keyCode) {
		switch (canvasIndex) {
		case 3:
			Lev.keyR(keyCode);

			break;
		}

	}

	public void paintTitle(Graphics g) {
		g.drawImage(menuBG, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void gamebg(Graphics g) {
	}

	/**
	 * Fills gv.text only when the canvas is on the Menu and tf is 4, 5, 10 or 21. It always sets
	 * ct.len to 11 lines per page and levelScore to page. For example, the 34-line help text gives
	 * pages starting at entries 0, 11 and 22.
	 */
	void setText(int tf, int page, int word_width) {
		ct.len = 11;
		switch (canvasIndex) {
		case 1:
			switch (tf) {
			case 4: // game linkage
				gv.text = null;
				gv.text = new String[] { "Global Scorecard",
						"Retrieval Of Global", "Scorecard Depends  ",
						"On Carrier Network ", "And Handset        ",
						"Compatibility      ", "", "", "", "", "", };
				break;
			case 5: // about
				gv.text = null;
				gv.text = new String[] { "About", "Did you know that Fugu is a",
						"fatal delicacy? Now", "experience the same heart",
						"pounding but yet deliciously",
						"prepared menu of games @", "www.studio.example.",
						"What are you waiting for?", "Get Hooked!", };

				break;

			case 10: // story
				gv.text = null;
				gv.text = new String[] { "", "As the Roman legions ",
						"marched their way through", "most of the civilized ",
						"world, conquering and laying", "waste to the land, it was ",
						"only a small band of men ",
						"known as 'The guardians of",
						"the scepter' who stood in ",
						"their way, fierce defenders",
						"of the Golden Scepter,", "", "whose magical powers would",
						"make the Roman legions ", "unstoppable. As a guardian",
						"of the scepter, it is up", "to you to stop the Roman",
						"legions...", "", "", "", "" };
				break;
			case 21:
				gv.text = null;
				gv.text = new String[] { " Instructions",
						"Use your mobile keypad to  ",
						"control the cursor on the  ",
						"screen. Press OK/5 to select a",
						"highlighted chocolate.         ", "", "", "", "", "",
						"", " Instructions", "Normal Mode:",
						"The score bar increases with",
						"each correct move. When the ",
						"bar is full,you move on to  ",
						"the next level.             ", "", "", "", "", "",
						" Instructions", "Time Mode:",
						"The game ends when the time  ",
						"bar runs out. Each successful",
						"move adds some time to the   ",
						"bar. Fill up the bar to move ",
						"to the next level            ", "", "", "", "", "" };
				System.out.println("instricoution...");
				break;

			}
			break;
		}
		levelScore = page;
	}

	/**
	 * Called when play finishes: frees the game images, keeps the round's score and opens Menu
	 * page 7, the Yes/No submit prompt; setMenu also sets canvasIndex to 1.
	 */
	public void setSubmitMenu() {// 收尾
		gv.I_1 = null;
		gv.I_2 = null;
		gv.GameImageRelease();

		levelScore = gc.levelScore;
		if (menu == null) {
			menu = new Menu(7);
		} else {
			menu.setMenu(7);
		}
		System.out.println("GameCanvas levelScore = " + levelScore);
	}

	void createSoundImage() {
	}

	/**
	 * Setting canvasIndex to 10, not 1, makes setMenu take its image-release branch; setMenu then
	 * leaves the state at 1. The form references are dropped after the display switch so System.gc
	 * can reclaim them.
	 */
	public void setMainMenu() {
		levelScore = 0;
		canvasIndex = 10;
		if (menu == null) {
			menu = new Menu(0);
		} else {
			menu.setMenu(0);
		}

		createSoundImage();
		theMidlet.display.setCurrent(theMidlet.GC);
		if (sv != null) {
			sv = null;
		}
		csl = null;
		theMidlet.sf = null;
		System.gc();
	}

	/**
	 * Moves to the score card with the scorecard image as gv.I_1 and a freshly loaded menu
	 * background.
	 */
	public void goTotalScore() {// 收尾,結束
		gv.GameImageRelease();
		gv.I_1 = Const.cImage("/scorecard/sc");
		menuBG = null;
		menuBG = Const.cImage("/mbg");
		canvasIndex = 11;
		System.gc();
	}

	/**
	 * Black 20 px soft-key bar across the bottom, with s1 at the left edge and s2 at the right
	 * edge.
	 */
	void paintButton(String s1, String s2, Graphics g) {
		g.setColor(0);
		g.fillRect(0, Const.h - 20, Const.w, 20);
		w18.drawString(g, s1, 2, Const.h - 20, Graphics.TOP | Graphics.LEFT);
		w18
				.drawString(g, s2, Const.w - 2, Const.h - 20,
						Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Menu pages selected by pageNo: for example 0 main, 99 pause, 9 mode choice, 10 theme choice,
	 * 21 help, 5 about, 4 scorecard info, 3 top scores, 7 submit prompt. selectIndex is the
	 * highlighted row of list pages; tempSelectIndex holds the row before the last move.
	 */
	class Menu {
		int selectIndex;
		int pageNo, tempSelectIndex;

		Menu(int pn) {
			setMenu(pn);

		}

		/**
		 * Opening a page from another canvas state first releases gv.I_1, and when the page being
		 * left is 0 it also calls createSoundImage. Then the canvas is put on the menu and the
		 * page set. Each case sets its layout through ct.setWH and loads its text.
		 */
		void setMenu(int pn) {
			if (canvasIndex != 1) {
				gv.I_1 = null;
				if (pageNo == 0) {
					System.out.println("create menu_bnt");
					createSoundImage();
					System.gc();
				}

			}
			canvasIndex = 1;
			pageNo = pn;
			gv.text = null;
			int heg = 60;
			switch (pageNo) {

			// Main menu: drops the save and country objects, lets ct build the item list, and
			// loads btn1 for the highlighted row and btn2 for the others.
			case 0:
				if (sv != null) {
					sv = null;
				}
				if (csl != null) {
					csl = null;
				}

				ct.setMainMenu(pageNo);
				ct.setWH(heg, 35, Const.w / 2);

				gv.I_1 = null;
				gv.I_1 = Const.cImage("/btn1"); // button
				rbtn = null;
				rbtn = Const.cImage("/btn2"); // button

				gv.releaseImageInit();
				System.gc();

				break;
			case 1:// .GamePlay Story
				setText(pageNo, 0, 25);
				ct.setWH(90, 50, 12);
				break;
			case 9:
				gc.gameMode2 = 0;
				break;
			// Theme page: resets passLevelCount to 1 and reloads level data through levelDomian
			// only when gc.level changes, which avoids reloading the same theme.
			case 10:
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/btn1"); // button
				gv.ImageInit();

				gc.passLevelCount = 1;
				if (gc.level != selectIndex + 1) {
					gc.level = selectIndex + 1;
					gv.levelDomian();
				}
				ct.setWH(heg - 10, 25, 12);
				setText(pageNo, 0, 26);
				levelScore = 1;
				break;
			case 2: // About Company

				setText(pageNo, 0, 25);
				ct.setWH(90, 50, 12);
				break;
			case 99: // game pause
				ct.setMainMenu(pageNo);
				ct.setWH(heg, 25, Const.w / 2);
				break;
			case 211:
				ct.setWH(114, 25, 13);
				setText(pageNo, 0, 25);
				break;
			case 212:
				ct.setWH(114, 25, 13);
				setText(pageNo, 0, 25);
				break;
			case 30: // gameover
				levelScore = 1;
				break;
			// ct.bottom is the soft-label offset that paintAbout uses for page 7; page 4 sets it
			// as well.
			case 4: // game linkage
				setText(pageNo, 0, 25);
				ct.setWH(heg, 22, 15);
				ct.bottom = 15;
				levelScore = 1;
				break;

			case 7:// 收尾，總結
				setText(pageNo, 0, 20);
				ct.setWH(heg, 22, 12);
				ct.bottom = 15;
				break;

			case 5: // About Help
				ct.len = 11;
				ct.setWH(heg, 25, 13);
				setText(pageNo, 0, 25);
				levelScore = 1;
				break;
			case 21: // About Help
				ct.setWH(heg, 25, 26);
				setText(pageNo, 0, 25);
				levelScore = 1;
				break;

			}
			// Reset after the switch, so every page opens on its first row.
			selectIndex = 0;

			// After play menuBG is null, so the background and the highlighted-button image are
			// reloaded together.
			if (menuBG == null) {
				menuBG = Const.cImage("/mbg"); // background
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/btn1"); // button
			}
			System.gc();
		}

		/**
		 * Loads one of three level intro images and texts, shown 4 lines per page (ct.len 4) from
		 * 2/3 of the screen height plus 10, on page 1. Other values leave gv.text null.
		 */
		public void creatInstruction(int level) {
			menuBG = null;
			menuBG = Const.cImage("/mbg");
			gv.text = null;
			ct.len = 4;
			ct.height = 2 * Const.h / 3 + 10;
			levelScore = 1;
			switch (level) {
			case 0:
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/l1-start");
				gv.text = new String[] { "", "Diamonds tell a remarkable",
						"story, natural diamonds   ", "have fascinated           ",
						"", "mankind throughout the    ",
						"centuries. Not only were  ", "they rare and beautiful,  ",
						"",
						"they were unique and no   ",
						"two diamonds are the same.", "", "" };
				break;
			case 1:
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/l2-start");
				gv.text = new String[] { "", "Natural diamonds are      ",
						"enchanting treasures. They", "hold incredible tales of  ",
						"", "passion and intrigue, love",
						"won and betrayed, empires ", "conquered and lost,       ",
						"", "stories which embody the  ",
						"beauty, magic and mystery ", "of diamonds. The cut of a ",
						"",
						"diamond determines its    ",
						"brilliance. Today there   ", "are many different cuts of", "",
						"a diamond sometimes       ",
						"customized to the design  ", "of a piece of jewellery.  " };
				break;
			case 2:
				gv.I_1 = null;
				gv.I_1 = Const.cImage("/l3-start");
				gv.text = new String[] { "", "Rare, precious and always ",
						"sparkling with elegance   ",
						"fine jewellery is an art  ", "",
						"form that always finds a  ", "way to charm. It is the   ",
						"ultimate expression  of a ", "", "diamond, the destination  ",
						"point of its journey from ", "rough.                    " };
				break;
			}
		}

		// 取得選單上方Y座標
		int getHeightTop() {
			// Maps Const.seriesName to a top offset: 77, 62, 45 or 95 for the listed groups. Any
			// other name, including those with empty branches, gives 0.
			int height = 0;
			if (Const.seriesName.equals("N60") || Const.seriesName.equals("M2")
					|| Const.seriesName.equals("S4")) {
				height = 77;
			} else if (Const.seriesName.equals("N240_320")
					|| Const.seriesName.equals("M3") || Const.seriesName.equals("S3")) {
				height = 62;
			} else if (Const.seriesName.equals("N40") || Const.seriesName.equals("S1")
					|| Const.seriesName.equals("S2")
					|| Const.seriesName.equals("SE1")) {

			} else if (Const.seriesName.equals("N40_128_160")) {
				height = 45;
			} else if (Const.seriesName.equals("BB_320_240")
					|| Const.seriesName.equals("N320_240")
					|| Const.seriesName.equals("M320_240")
					|| Const.seriesName.equals("S320_240")) {
				height = 95;
			} else if (Const.seriesName.equals("BB_240_260")) {

			}
			return height;
		}

		/**
		 * Clears to white and draws the background, then draws the current page. List pages mark
		 * selectIndex with the highlight image and the y18 font.
		 */
		void paint(Graphics g) {
			System.out.println("PageNo =" + pageNo);
			g.setColor(0xffffff);
			g.fillRect(0, 0, Const.w, Const.h);
			paintTitle(g);
			switch (pageNo) {
			case 0:
			case 99: // Game Pause
				// Main and pause lists start at ct.height + 50, with rows 27 px apart and text at
				// x ct.linelength.
				paintMenu(g, ct.mainmenu, ct.height + 50, ct.linelength, 27);
				break;
			case 2:
			case 1:// game linkage
			case 6: // go to website
			case 30: // about information
			case 7: // next
				paintAbout(g);
				break;

			// Rows are 25 px apart from y 98: row 1 gives h2 = 70 + 25 + 28 = 123, with its button
			// at 119 and its text at 125.
			case 9: // setGameModel;
				int dy = 70;
				int height = 25;
				int h2 = 0;

				for (int i = 0; i < ct.mainmenu.length; i++) {
					h2 = dy + i * height + 28;
					if (i == selectIndex) {
						g.drawImage(gv.I_1, Const.w / 2, h2 - 4, Graphics.HCENTER
								| Graphics.TOP);
						y18.drawString(g, ct.mainmenu[i], Const.w / 2, h2 + 2,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						g.drawImage(rbtn, Const.w / 2, h2 - 4, Graphics.HCENTER
								| Graphics.TOP);
						w18.drawString(g, ct.mainmenu[i], Const.w / 2, h2 + 2,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
				break;
			// Same rows as the mode page, moved 20 px down to make room for the heading.
			case 10: // setLevel.
				dy = 70;
				height = 25;
				h2 = 0;
				w18.drawString(g, "Select A Theme", Const.w / 2, dy + 20,
						Graphics.HCENTER | Graphics.TOP);

				for (int i = 0; i < ct.mainmenu.length; i++) {
					h2 = dy + i * height + 28;
					if (i == selectIndex) {
						g.drawImage(gv.I_1, Const.w / 2, h2 - 4 + 20,
								Graphics.HCENTER | Graphics.TOP);
						y18.drawString(g, ct.mainmenu[i], Const.w / 2,
								h2 - 2 + 20, Graphics.HCENTER | Graphics.TOP);
					} else {
						g.drawImage(rbtn, Const.w / 2, h2 - 4 + 20,
								Graphics.HCENTER | Graphics.TOP);
						w18.drawString(g, ct.mainmenu[i], Const.w / 2,
								h2 - 2 + 20, Graphics.HCENTER | Graphics.TOP);
					}
				}
				break;
			// Top-score table: six 20 px bars spaced 17 px from height + 140, a dark header and
			// alternating row colours, with a 1 px divider after the first column. Columns are (w
			// - 40) / 3 wide, so w = 240 gives 66 px columns in a 198 px table starting at x 21.
			// Ranks 1 to 5 read Gscore[0..4].
			case 3: // Game High Score

				height = getHeightTop();
				int width = (Const.w - 40) / 3;
				for (int i = 0; i <= 5; i++) {
					if (i == 0) {
						g.setColor(0x6a2c08);
					} else {
						if (i % 2 == 1) {
							g.setColor(0x531c04);
						} else {
							g.setColor(0xc49d67);
						}
					}
					g.fillRect((Const.w - 3 * width) / 2, 17 * i + height
							+ 20 + 20 + 20 + 80, 3 * width, 20);
				}
				g.setColor(0xffffff);
				g.fillRect((Const.w - 3 * width) / 2 + width, height + 20
						+ 20 + 20 + 80, 1, 102);

				g.drawImage(rbtn, Const.w / 2, height - 15 + 10 + 20 + 80,
						Graphics.HCENTER | Graphics.TOP);
				w18.drawString(g, "Top Score", Const.w / 2, height - 15 + 20
						+ 20 + 80, Graphics.HCENTER | Graphics.TOP);

				w18.drawString(g, "Rank", (Const.w - 3 * width) / 2 + width
						/ 2, height + 2 + 20 + 20 + 20 + 80, Graphics.HCENTER
						| Graphics.TOP);
				w18.drawString(g, "Score", (Const.w - 3 * width) / 2 + 2
						* width, height + 2 + 20 + 20 + 20 + 80,
						Graphics.HCENTER | Graphics.TOP);

				g.setColor(0xffffff);
				for (int i = 0; i < 5; i++) {
					w18.drawString(g, String.valueOf(i + 1), (Const.w - 3
							* width)
							/ 2
							+ width / 2, 17 * i + height + 20 + 20 + 20 + 20
							+ 80, Graphics.HCENTER | Graphics.TOP); // 排名
					w18.drawString(g, String.valueOf(theMidlet.Gscore[i]), (Const.w - 3
							* width)
							/ 2
							+ 2
							* width, 17 * i + height + 20 + 20 + 20 + 20 + 80,
							Graphics.HCENTER | Graphics.TOP); // 得分

				}

				paintButton("", "Back(#)", g);
				break;

			case 21: // instricution page.
			case 5: // About Help
			case 4: // game linkage

				g.drawImage(rbtn, Const.w / 2, ct.height + 40,
						Graphics.HCENTER | Graphics.TOP);
				dy = 0;
				int dx = 0;
				height = 15;
				if (pageNo == 21) {
					height = 15;
				}
				int i = (levelScore - 1) * ct.len;

				int j = 0;
				for (; j < ct.len && i < gv.text.length; i++, j++) {
					if (j == 0) {
						if (pageNo == 10) {
							dy = -25;
						} else {
							dy = 0;
						}
					} else {
						dy = 12;
					}
					dy -= 15;
					w18.drawString(g, gv.text[i], Const.w / 2 + dx, j * height
							+ ct.height + dy + 70, Graphics.HCENTER
							| Graphics.TOP);
				}
				if (pageNo == 21) {
					dy = 1;
				} else if (pageNo == 5) {
					dy = 10;
				}

				// Arrows appear only when the text is not exactly one page: a down arrow on the
				// first page, an up arrow on the last, and both in between.
				if (gv.text.length != ct.len) {

					if (levelScore - 1 == 0) {
						paintArrow(g, 0, Const.w / 2, j * height + ct.height
								+ dy + 60, Const.white_help);
					} else if (levelScore - 1 == gv.text.length / ct.len - 1) {
						paintArrow(g, 1, Const.w / 2, j * height + ct.height
								+ dy + 60, Const.white_help);
					} else {
						paintArrow(g, 1, Const.w / 2, j * height + ct.height
								+ dy + 60, Const.white_help);
						paintArrow(g, 0, Const.w / 2, j * height + ct.height
								+ dy + 10 + 60, Const.white_help);
					}
				}

				// The soft labels match the keys menukey and mkeyP accept on each page.
				if (pageNo == 4) {
					paintButton("Continue(*)", "Back(#)", g);
				} else if (pageNo == 7) {
					paintButton("Yes(*)", "No(#)", g);
				} else if (pageNo == 21) {
					paintButton("", "Back(#)", g);
				} else if (pageNo == 10) {
					paintButton("Back(*)", "Start(#)", g);
				} else if (pageNo == 5) {
					paintButton("", "Back(#)", g);
				}

				break;
			// Same paging with 15 px spacing and black-help arrows starting near ct.height, plus a
			// black 15 px bar with Next(#) at the right edge.
			case 11: // Bonus Score
				if (gv.I_1 != null) {
					g.drawImage(gv.I_1, Const.w / 2, 65, Graphics.HCENTER
							| Graphics.TOP);
				} else {
					System.out.println("gv.I_1==null");
				}
				dy = Const.h / 2 + 55;
				int spa = 15;
				i = (levelScore - 1) * ct.len;
				j = 0;
				for (; j < ct.len && i < gv.text.length; i++, j++) {
					if (j == 0) {
						if (pageNo == 10) {
							dy = -25;
						} else {
							dy = 0;
						}
					} else {
						dy = 12;
					}
					dy -= 15;
					w18.drawString(g, gv.text[i], Const.w / 2, j * spa
							+ ct.height + dy, Graphics.HCENTER | Graphics.TOP);
				}
				if (gv.text.length != ct.len) {
					if (levelScore - 1 == 0) {
						paintArrow(g, 0, Const.w / 2, j * spa + ct.height
								+ dy + 5, Const.black_help);
					} else if (levelScore - 1 == gv.text.length / ct.len - 1) {
						paintArrow(g, 1, Const.w / 2, j * spa + ct.height
								+ dy + 5, Const.black_help);
					} else {
						paintArrow(g, 1, Const.w / 2, j * spa + ct.height
								+ dy + 5, Const.black_help);
						paintArrow(g, 0, Const.w / 2, j * spa + ct.height
								+ dy + 10 + 5, Const.black_help);
					}
				}
				g.setColor(0);
				g.fillRect(0, Const.h - 15, Const.w, 15);
				w18.drawString(g, "Next(#)", Const.w, Const.h - 15,
						Graphics.TOP | Graphics.RIGHT);
				break;
			}
		}

		/**
		 * Row i text sits at my + i * height - 7, and its button 5 px above that. With my 100 and
		 * height 27, row 0's button is at 88 (87 when highlighted) and its text at 93.
		 */
		public void paintMenu(Graphics g, String[] menu, int my, int mx,
				int height) {

			int h2 = my - 6;
			int dx = 0;
			int dy = -5;
			for (int i = 0; i < menu.length; i++) {
				h2 = my + i * height + dy - 7; // 文字和背景框座標的混雜處理

				if (i == selectIndex) {
					g.drawImage(gv.I_1, Const.w / 2, h2 - 1,
							Graphics.HCENTER | Graphics.TOP);
					y18.drawString(g, menu[i], mx + dx, my + i * height + dy
							- 2, Graphics.HCENTER | Graphics.TOP);
				} else {
					g.drawImage(rbtn, Const.w / 2, h2, Graphics.HCENTER
							| Graphics.TOP);
					w18.drawString(g, menu[i], mx + dx, my + i * height + dy
							- 2, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}

		/**
		 * Centred text drawn through Const.strPer. Pages 1 and 2 add one arrow whose direction is
		 * levelScore: 0 down, 1 up, any other value none. Page 7 draws its own bottom bar, with
		 * labels placed ct.bottom above the lower edge.
		 */
		void paintAbout(Graphics g) {

			switch (pageNo) {
			case 1: // game linkage
			case 2:
				Const.strPer.setFont(Const.white_help);
				Const.strPer.drawArrText(gv.text, Const.w / 2, ct.height, ct.linelength);
				paintArrow(g, levelScore, Const.w / 2, 190, Const.white_help);
				break;
			case 5:
				gamebg(g);
				Const.strPer.setFont(Const.white_help);
				Const.strPer.drawArrText(gv.text, Const.w / 2, 70, 12);
				break;
			case 7:
				gamebg(g);
				Const.strPer.setFont(Const.white_help);
				Const.strPer.drawArrText(gv.text, Const.w / 2, ct.height, ct.linelength);
				g.setColor(0);
				g.fillRect(0, Const.h - 15, Const.w, 15); // show button bar
				Const.strPer.setFont(Const.white_help);
				Const.strPer.drawString("No(#)", Const.w - 2,
						Const.h - ct.bottom, Graphics.TOP | Graphics.RIGHT);
				Const.strPer.drawString("Yes(*)", 2,
						Const.h - ct.bottom, Graphics.TOP | Graphics.LEFT);
				break;
			default:

				gamebg(g);
				Const.strPer.setFont(Const.white_help);
				Const.strPer.drawArrText(gv.text, Const.w / 2, ct.height, ct.linelength);

			}
		}

		/**
		 * Draws a 9-line white triangle about 9 px wide and 5 px tall at x, y: page 0 is widest at
		 * the top and points down, page 1 points up, and other values draw nothing.
		 */
		void paintArrow(Graphics g, int page, int x, int y, Image image) {

			g.setColor(0xffffff);
			switch (page) {
			case 0:
				for (int i = 8, j = 0; i >= 0; i--, j++) {
					g.drawLine(x - i / 2, y + j / 2, x + i / 2, y + j / 2);
				}
				break;
			case 1:
				for (int i = 0, j = 0; i < 9; i++, j++) {
					g.drawLine(x - i / 2, y + j / 2, x + i / 2, y + j / 2);
				}
				break;
			}
		}

		/**
		 * Works on the buffer from initChangeBG, so initChangeBG has to run first. After applying
		 * the alpha, it steps the alpha by d: up 1 fades down until the next step would reach 0,
		 * up 2 fades back up until it would reach 255, and up 3 stops. With d = 50, alpha goes
		 * 255, 205 and so on to 5, then climbs back up to 205 and stops there.
		 */
		void paintChangeBG(Graphics g, int x, int y, int[] pixels, int d) { // 整張PNG變色用
			for (int i = 0; i < pixels.length; i++) {
				// Each pixel that is not 0 keeps its colour but takes the current alpha. Pixels
				// equal to 0 stay fully transparent.
				int r = (pixels[i] & 0x00ff0000) >> 16;
				int green = (pixels[i] & 0x0000ff00) >> 8;
				int b = (pixels[i] & 0x000000ff);
				if (pixels[i] != 0)
					pixels[i] = (alpha << 24 | r << 16 | green << 8 | b);
			}
			switch (up) {
			case 1:
				if (alpha - d > 0) {
					alpha -= d;
				} else {
					up = 2;
				}
				break;
			case 2:
				if (alpha + d < 255) {
					alpha += d;
				} else {
					up = 3;
				}
				break;
			}
			// The array must hold exactly gv.I_2's pixels, so initChangeBG has to be given an
			// image of that size.
			Image tmpImg = Image.createRGBImage(pixels, gv.I_2.getWidth(),
					gv.I_2.getHeight(), true);
			g.drawImage(tmpImg, x, y, Graphics.TOP | Graphics.HCENTER);
			tmpImg = null;
			System.gc();
		}

		/**
		 * Copies the image's pixels and starts at full opacity, fading out.
		 */
		void initChangeBG(Image srcImage) {
			int w = srcImage.getWidth();
			int h = srcImage.getHeight();
			// One int per pixel in row order with a scan length of w, so a 100 x 50 image needs
			// 5000 ints.
			pixels = new int[w * h];
			srcImage.getRGB(pixels, 0, w, 0, 0, w, h); // 取出這張圖片的每一點RGB色彩
			alpha = 255;
			up = 1;
		}

		/**
		 * setMenu does not build the lists for pages 9 and 10, so callers call this right after
		 * it. The up and down keys wrap on ct.mainmenu.length, so the list has to be set before
		 * navigation. Other types leave it null.
		 */
		void setSelectMenu(int type) {
			ct.mainmenu = null;
			switch (type) {
			case 9:
				ct.mainmenu = new String[] { "Normal Mode", "Time Trial" };
				break;
			case 10:
				ct.mainmenu = new String[] { "Choco Rocks", "Choco Desserts",
						"Choco Hearts" };
				break;
			}

		}

		/**
		 * Fade direction for paintChangeBG (1 fading out, 2 fading in, 3 done); each selection
		 * move in mkeyP sets it back to 1.
		 */
		int up, up2;
		int[] pixels;
		int alpha;

		/**
		 * Pages 0, 9, 10 and any page not listed go to mkeyP. The other pages handle their own
		 * keys here.
		 */
		void menukey(int keyCode) {

			System.out.println("pageNo = " + pageNo);
			switch (pageNo) {
			case 6:
				setMenu(66);
				canvasIndex = 6;
				break;

			// Pound returns to the main menu; star moves to the wait screen, which starts loading
			// the global score.
			case 4: // game linkage
				if (keyCode == KEY_POUND || keyCode == ct.sharp1
						|| keyCode == ct.sharp2) {
					setMenu(0);
				} else if (keyCode == KEY_STAR || keyCode == ct.star1
						|| keyCode == ct.star2) {
					canvasIndex = 12;
				}
				break;
			case 2:
				if (keyCode == FIRE || keyCode == ct.fire1
						|| keyCode == ct.fire2) {
					setMenu(0);
				} else if (keyCode == DOWN || keyCode == ct.down1
						|| keyCode == ct.down2) {
					if (levelScore == 0) {
						setText(pageNo, 1, 25);
					}
				} else if (keyCode == UP || keyCode == ct.up1
						|| keyCode == ct.up2) {
					if (levelScore == 1) {
						setText(pageNo, 0, 25);
					}
				}
				break;
			case -200: // back to time up.
				if (keyCode == FIRE || keyCode == ct.fire1
						|| keyCode == ct.fire2) {
					setMenu(-20);
				}

				break;

			case 3:
				if (keyCode == FIRE || keyCode == ct.fire1
						|| keyCode == ct.fire2 || keyCode == KEY_POUND
						|| keyCode == ct.sharp1 || keyCode == ct.sharp2) {
					setMenu(0);
				}
				break;
			// FIRE moves on to theme selection; the list is set after setMenu, as setSelectMenu
			// requires.
			case 1: // About Story
				if (keyCode == FIRE || keyCode == ct.fire1
						|| keyCode == ct.fire2) {
					setMenu(10);
					setSelectMenu(10);
				} else if (keyCode == DOWN || keyCode == ct.down1
						|| keyCode == ct.down2) {
					if (levelScore == 0) {
						setText(pageNo, 1, 26);
					}
				} else if (keyCode == UP || keyCode == ct.up1
						|| keyCode == ct.up2) {
					if (levelScore == 1) {
						setText(pageNo, 0, 25);
					}
				}

				break;

			case 9: // selectGameModel:
			case 10: // selectGameLevel:
				mkeyP(keyCode);
				break;

			case 0: // Main menu
			default:
				mkeyP(keyCode);
				break;

			// Star prepares the submission form and opens the country picker (state 10); pound
			// saves locally and returns to the main menu.
			case 7: // goto Submit page - MainMenu

				if (keyCode == KEY_STAR || keyCode == ct.star1 || keyCode == ct.star2) {
					if (csl == null) {
						csl = new CountrySelecter();
					}
					if (sv == null)
						sv = new SaveForm(theMidlet);
					levelScore = gc.levelScore;
					sv.setForm(true, levelScore);
					canvasIndex = 10;
				} else if (keyCode == KEY_POUND || keyCode == ct.sharp1
						|| keyCode == ct.sharp2) {

					if (sv == null)
						sv = new SaveForm(theMidlet);
					levelScore = gc.levelScore;
					sv.setForm(false, levelScore);
					sv.saveLocation();
					setMenu(0);
					canvasIndex = 1;
				}
				break;

			}

		}

		/**
		 * On the main menu with row 2 highlighted and sound on, left and right change the sound
		 * level and re-apply it. Then FIRE acts on the page, up and down move the selection or
		 * text page, and pound leaves the help, about and score pages. Star is checked separately
		 * at the end.
		 */
		void mkeyP(int keyCode) {

			if (pageNo == 0) {
				if (selectIndex == 2 && ct.soundSwitch == 1) {
					if (keyCode == LEFT || keyCode == ct.left1
							|| keyCode == ct.left2) {
						ct.minusLevel();
						ct.resetSound();
					} else if (keyCode == RIGHT || keyCode == ct.right1
							|| keyCode == ct.right2) {
						ct.addLevel();
						ct.resetSound();
					}
				}
			}
			if (keyCode == FIRE || keyCode == ct.fire1
					|| keyCode == ct.fire2) {
				// YES
				switch (pageNo) {

				case -20: // back to time up.
					switch (selectIndex) {
					case 0:
						setMenu(0);
						break;
					default:
						count1 = 0;
						levelScore = 1;
						pageNo = -200;

					}
					break;
				// Main menu rows: 0 mode choice, 1 help, 2 sound toggle, 3 top scores, 4 scorecard
				// info, 5 about, 6 release sound and close the MIDlet.
				case 0://
					switch (selectIndex) {
					case 0:
						setMenu(9);
						setSelectMenu(9);
						break;
					case 1:
						setMenu(21);
						break;
					case 2:
						ct.setGameSound();
						break;
					case 3:
						setMenu(3);
						break;
					case 4:
						setMenu(4);
						break;
					case 5:
						setMenu(5);
						break;
					case 6:
						ct.ReleasedSound();
						theMidlet.close();
						break;
					}

					break;

				case 211:
				case 212:
					setMenu(21);
					break;

				case 21: // About Help
				case 5: // About Help
					setMenu(0);
					break;

				// The chosen row becomes gc.gameMode2, which is the value Level.cycle branches on:
				// row 0 is the first list entry and row 1 the second.
				case 9: //
					gc.gameMode2 = selectIndex;
					setMenu(10);
					setSelectMenu(10);
					break;
				// Starts play: sets the game flags, releases menu sound and images, reloads level
				// data only if the theme changed, then publicGameInit switches to state 3.
				case 10: // game start

					levelScore = 0;
					gc.gameMode = 0;
					gc.gameOver = 1;
					gc.gameState = 2;
					ct.ReleasedSound();
					gv.GameImageRelease();
					if (gc.level != selectIndex + 1) {
						gc.level = selectIndex + 1;
						gv.levelDomian();
					}
					publicGameInit();
					ct.mainmenu = null;
					System.out.println("game start...");
					System.out.println("selectIndex = " + selectIndex);
					System.out.println("gc.mode2 = " + gc.gameMode2
							+ ",gametime=" + gc.gameTime);

					break;

				case 30: // gameover
					canvasIndex = 3;
					levelScore = 0;
					break;
				// Pause rows: 0 resumes, 1 restarts the round, 2 frees the forms and game images
				// and returns to the main menu, 3 closes the MIDlet.
				case 99: //
					switch (selectIndex) {
					case 0:
						canvasIndex = 3;
						PAUSE = false;
						break;
					case 1:
						publicGameInit();
						break;
					case 2:
						LevBack();
						gv.GameImageRelease();
						menu.setMenu(0);
						canvasIndex = 1;
						break;
					case 3:
						theMidlet.close();
						break;
					}
					break;

				}
			} else if (keyCode == UP || keyCode == ct.up1
					|| keyCode == ct.up2) {
				switch (pageNo) {

				case 0:
				case 10:
				case 9:
				case 99:
					up = 1;
					tempSelectIndex = selectIndex;

					// Wraps upward: with 3 items, row 0 goes to -1 and then to 2.
					if (--selectIndex < 0)
						selectIndex += ct.mainmenu.length;
					break;
				case 11: // total
				case 5: // About Story
				case 21: // About Story
					// Text pages stay at 1 or above.
					if (levelScore > 1) {
						levelScore--;
					}
					System.out.println("5555");

					break;
				case 30: // gameover Reset
					levelScore = 1;
					break;
				}
			} else if (keyCode == DOWN || keyCode == ct.down1
					|| keyCode == ct.down2) {
				switch (pageNo) {

				case 0:
				case 10:
				case 9:
				case 99:
					up = 1;
					tempSelectIndex = selectIndex;

					// Wraps downward: with 3 items, row 2 becomes 3 % 3 = 0.
					selectIndex = (selectIndex + 1) % ct.mainmenu.length;
					break;
				case 11: // total
				case 5: // About Story
				case 21: // About Story
					// Allows pages up to text.length / ct.len, so 34 help lines with 11 per page
					// stop at page 3.
					if (levelScore <= gv.text.length / ct.len - 1) { // 如果這端的page不到最後一頁
						levelScore++;
					}
					System.out.println("55----55");
					break;
				case 30: // gameover Reset
					levelScore = 2;
					break;
				}
			} else if ((keyCode == KEY_POUND || keyCode == ct.sharp1 || keyCode == ct.sharp2)
					&& (pageNo == 5 || pageNo == 21 || pageNo == 3)) {
				setMenu(0);
			}

			// Star returns to the main menu from any page handled here, including the pause page.
			if (keyCode == KEY_STAR || keyCode == ct.star1 || keyCode == ct.star2) {
				setMenu(0);
			}
		}

	}

	/**
	 * Two-level picker: wSelect picks one of 26 letters and hSelect a country in that letter's
	 * list, where every list ends with "other". Both wrap at their ends.
	 */
	class CountrySelecter {

		int wSelect = 0;
		int hSelect = 0;
		String[][] country;
		String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
				"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
				"v", "w", "x", "y", "z" };
		Image selectImage;

		CountrySelecter() {

			country = new String[][] {
					{ "Algeria", "Argentina", "Armenia", "Australia", "Austria",
							"Azerbaijan", "other" },
					{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
							"Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
					{ "Cambodia", "Canada", "Chile", "China", "Colombia",
							"Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
					{ "Denmark", "other" },
					{ "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
					{ "Finland", "France", "other" },
					{ "Germany", "Ghana", "Greece", "other" },
					{ "Hungary", "other" },
					{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
							"other" },
					{ "Jamaica", "Japan", "Jordan", "other" },
					{ "Kazakhstan", "Kenya", "Kuwait", "other" },
					{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
					{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
							"Morocco", "other" },
					{ "Namibia", "Nepal", "Netherlands", "New Zealand",
							"Nigeria", "Norway", "other" },
					{ "Oman", "other" },
					{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland",
							"Portugal", "other" },
					{ "Qatar", "other" },
					{ "Romania", "Russia", "other" },
					{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia",
							"Slovenia", "South Africa", "Spain", "Sri Lanka",
							"Sweden", "Switzerland", "Syria", "other" },
					{ "Tanzania", "Thailand", "Turkey", "other" },
					{ "Uganda", "Ukraine", "United Arab Emirates",
							"United Kingdom", "United States", "Uruguay", "other" },
					{ "Venezuela", "Vietnam", "other" },
					{ "other" },
					{ "other" },
					{ "Yemen", "other" },
					{ "Zambia", "Zimbabwe", "other" } };
			selectImage = Const.cImage("/t/bNT");

		}

		void paint(Graphics g) {
			int he = 20;
			Const.strPer.setFont(Const.black_help);
			Const.strPer.drawString("SELECT YOUR COUNTRY", Const.w / 2, 5 + he
					+ 30 + 10, Graphics.HCENTER | Graphics.TOP);

			// The strip shows 15 letters. From wSelect 15 on it scrolls so the selected letter
			// sits in the last slot: wSelect 20 shows letters[6..20], with 'u' in slot 14. The
			// selected letter is drawn 2 px higher.
			for (int i = 0; i < 15; i++) {

				if (wSelect < 15) {
					if (i == wSelect) {
						Const.strPer.drawString(letters[i], Const.w / 2 - 75
								+ i * 10, 15 + he + 5 + 30 - 2 + 10,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						Const.strPer.drawString(letters[i], Const.w / 2 - 75
								+ i * 10, 15 + he + 5 + 30 + 10,
								Graphics.HCENTER | Graphics.TOP);
					}
				} else {
					if (i == 14) {
						Const.strPer.drawString(letters[i
								+ (wSelect - 14)], Const.w / 2 - 75
								+ i * 10, 15 + he + 5 + 30 - 2 + 10,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						Const.strPer.drawString(letters[i
								+ (wSelect - 14)], Const.w / 2 - 75
								+ i * 10, 15 + he + 5 + 30 + 10,
								Graphics.HCENTER | Graphics.TOP);
					}
				}

			}
			// Countries are listed 10 px apart, with the selected one raised 2 px.
			for (int i = 0; i < country[wSelect].length; i++) {
				if (i == hSelect) {
					Const.strPer.drawString(country[wSelect][i], Const.w / 2, 22
							+ i * 10 + he + 5 + 40 - 2 + 10,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					Const.strPer.drawString(country[wSelect][i], Const.w / 2,
							22 + i * 10 + he + 5 + 40 + 10,
							Graphics.HCENTER | Graphics.TOP);
				}

			}

		}

		/**
		 * Left and right wrap over 0 to 25 and go back to the list's first entry: left from 0
		 * gives 25. FIRE calls savegame first, which sets a default country, then stores the
		 * chosen country so the choice replaces it.
		 */
		void keyPressed(int keyCode) {
			if (keyCode == LEFT || keyCode == ct.left1 || keyCode == ct.left2) {
				wSelect = wSelect <= 0 ? wSelect + 25 : wSelect - 1;
				hSelect = 0;

			} else if (keyCode == RIGHT || keyCode == ct.right1
					|| keyCode == ct.right2) {

				wSelect = wSelect >= 25 ? 0 : wSelect + 1;
				hSelect = 0;
			} else if (keyCode == UP || keyCode == ct.up1 || keyCode == ct.up2) {
				hSelect = hSelect <= 0 ? hSelect + (country[wSelect].length - 1)
						: hSelect - 1;
			} else if (keyCode == DOWN || keyCode == ct.down1
					|| keyCode == ct.down2) {
				hSelect = hSelect >= (country[wSelect].length - 1) ? 0 : hSelect + 1;
			} else if (keyCode == FIRE || keyCode == ct.fire1 || keyCode == ct.fire2) {
				savegame();
				theMidlet.newlycountry = country[wSelect][hSelect];
			}
		}
	}

	/**
	 * Sets a default country and shows the save form; sv has to be created before this is called.
	 */
	public void savegame() {
		theMidlet.newlycountry = "CHINA";
		theMidlet.display.setCurrent(sv);
	}

	/**
	 * The outer test limits taps to the area from y Const.h downward, with rectangle arguments in
	 * the same order as the key tests use them. Keys are tried in index order and the first hit
	 * wins. Index 1 is the wide centre key sending 5, and indexes 8 to 16 form the lower rows.
	 */
	public void pointerPressed(int x, int y) {
		// BL_KEY blocks a new touch until release, so only one key is down at a time.
		if (Rect.isPointInRect(x, y, 0, Const.h, Const.w, Const.h) && !BL_KEY) {
			if (Rect.isPointInRect(x, y, KEY_x[0], KEY_y[0], KEY_W[0], 70)) {
				KEY_G_NUMB = KEY_POUND;
				BL_KEY = true;
				KEY_NUMB_ID = 0;
			} else if (Rect.isPointInRect(x, y, KEY_x[1], KEY_y[1], KEY_W[1], 70)) {
				KEY_G_NUMB = KEY_NUM5;
				BL_KEY = true;
				KEY_NUMB_ID = 1;
			} else if (Rect.isPointInRect(x, y, KEY_x[2], KEY_y[2], KEY_W[2], 70)) {
				KEY_G_NUMB = KEY_STAR;
				BL_KEY = true;
				KEY_NUMB_ID = 2;
			} else if (Rect.isPointInRect(x, y, KEY_x[3], KEY_y[3], KEY_W[3], 70)) {
				KEY_G_NUMB = KEY_NUM4;
				BL_KEY = true;
				KEY_NUMB_ID = 3;
			} else if (Rect.isPointInRect(x, y, KEY_x[4], KEY_y[4], KEY_W[4], 70)) {
				KEY_G_NUMB = KEY_NUM2;
				BL_KEY = true;
				KEY_NUMB_ID = 4;
			} else if (Rect.isPointInRect(x, y, KEY_x[5], KEY_y[5], KEY_W[5], 70)) {
				KEY_G_NUMB = KEY_NUM8;
				BL_KEY = true;
				KEY_NUMB_ID = 5;
			} else if (Rect.isPointInRect(x, y, KEY_x[6], KEY_y[6], KEY_W[6], 70)) {
				KEY_G_NUMB = KEY_NUM6;
				BL_KEY = true;
				KEY_NUMB_ID = 6;
			} else if (Rect.isPointInRect(x, y, KEY_x[7], KEY_y[7], KEY_W[7], 70)) {
				KEY_G_NUMB = KEY_NUM0;
				BL_KEY = true;
				KEY_NUMB_ID = 7;
			} else if (Rect.isPointInRect(x, y, KEY_x[8], KEY_y[8], KEY_W[8], 70)) {
				KEY_G_NUMB = KEY_NUM1;
				BL_KEY = true;
				KEY_NUMB_ID = 8;
			} else if (Rect.isPointInRect(x, y, KEY_x[9], KEY_y[9], KEY_W[9], 70)) {
				KEY_G_NUMB = KEY_NUM2;
				BL_KEY = true;
				KEY_NUMB_ID = 9;
			} else if (Rect.isPointInRect(x, y, KEY_x[10], KEY_y[10], KEY_W[10], 70)) {
				KEY_G_NUMB = KEY_NUM3;
				BL_KEY = true;
				KEY_NUMB_ID = 10;
			} else if (Rect.isPointInRect(x, y, KEY_x[11], KEY_y[11], KEY_W[11], 70)) {
				KEY_G_NUMB = KEY_NUM4;
				BL_KEY = true;
				KEY_NUMB_ID = 11;
			} else if (Rect.isPointInRect(x, y, KEY_x[12], KEY_y[12], KEY_W[12], 70)) {
				KEY_G_NUMB = KEY_NUM5;
				BL_KEY = true;
				KEY_NUMB_ID = 12;
			} else if (Rect.isPointInRect(x, y, KEY_x[13], KEY_y[13], KEY_W[13], 70)) {
				KEY_G_NUMB = KEY_NUM6;
				BL_KEY = true;
				KEY_NUMB_ID = 13;
			} else if (Rect.isPointInRect(x, y, KEY_x[14], KEY_y[14], KEY_W[14], 70)) {
				KEY_G_NUMB = KEY_NUM7;
				BL_KEY = true;
				KEY_NUMB_ID = 14;
			} else if (Rect.isPointInRect(x, y, KEY_x[15], KEY_y[15], KEY_W[15], 70)) {
				KEY_G_NUMB = KEY_NUM8;
				BL_KEY = true;
				KEY_NUMB_ID = 15;
			} else if (Rect.isPointInRect(x, y, KEY_x[16], KEY_y[16], KEY_W[16], 70)) {
				KEY_G_NUMB = KEY_NUM9;
				BL_KEY = true;
				KEY_NUMB_ID = 16;
			}
			keyPressed(KEY_G_NUMB);
		}
	}

	/**
	 * Clearing BL_KEY lets the next tap register, and the last mapped key code is released into
	 * keyReleased.
	 */
	public void pointerReleased(int x, int y) {
		BL_KEY = false;
		keyReleased(KEY_G_NUMB);
	}

	/**
	 * When set, the timer task stops decrementing msecond and passes false to changeTime.
	 */
	boolean PAUSE;

	/**
	 * Static so it holds no hidden outer reference; both fields are given the same canvas.
	 */
	static class paintTask extends TimerTask {
		GameCanvas gamecanvas;
		final GameCanvas owner;

		public paintTask(final GameCanvas canvas, GameCanvas gc) {
			owner = canvas;
			gamecanvas = gc;
		}

		/**
		 * Repaint is skipped while gc.pause is set. msecond is reloaded to 17 after each
		 * changeTime call, so while gameTime is positive and PAUSE is clear, changeTime runs every
		 * 18th tick, about 1080 ms at 60 ms. When gameTime is 0 or less, it runs on every tick.
		 */
		public void run() {

			if (!(owner.gc.pause)) {

				gamecanvas.repaint();
			}

			if (gamecanvas.gc.msecond <= 0) {
				gamecanvas.gc.changeTime(!owner.PAUSE);
				if (owner.gc.gameTime > 0) {
					gamecanvas.gc.msecond = 17;
				} else {
					gamecanvas.gc.msecond = 0;
				}
			} else {
				// The pause check comes after the msecond test, so a count already at 0 still
				// reaches changeTime, which then receives false.
				if (owner.PAUSE)
					return;
				gamecanvas.gc.msecond--;

			}
		}
	}
}
