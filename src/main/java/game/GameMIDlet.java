/*
 * Starts the game once: the first startApp gets the display, loads the local top five, builds the
 * canvas with a fresh Const and shows it full screen, while later calls only clear the pause flag
 * on GC.gc. pauseApp sets that flag and, when canvasIndex is 3, also raises PAUSE and switches the
 * menu to page 99. close ends the MIDlet through destroyApp and notifyDestroyed.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import util.Const;

public class GameMIDlet extends MIDlet {
	public Display display;
	public GameCanvas GC;
	public String newlycountry;
	public int[] Gscore = new int[5]; // local top five, highest first
	SaveForm sf;

	protected void startApp() {
		// Later calls are the host resuming the MIDlet.
		if (GC != null) {
			GC.gc.pause = false;
			return;
		}
		display = Display.getDisplay(this);
		readScore();
		Const ct = new Const();
		GC = new GameCanvas(this, ct);
		GC.setFullScreenMode(true);
		display.setCurrent(GC);
	}

	void readScore() {
		try {
			RecordStore rs = RecordStore.openRecordStore(SaveForm.STORE, true);
			if (rs.getNumRecords() > 0) {
				// Record 1 holds the five ints SaveForm.saveLocation writes, highest first; with
				// no record yet, Gscore keeps its zeros.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(
						rs.getRecord(1)));
				for (int i = 0; i < Gscore.length; i++) {
					Gscore[i] = in.readInt();
				}
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println("readScore: " + e);
		} catch (IOException e) {
			System.out.println("readScore: " + e);
		}
	}

	/**
	 * The host interrupts: repainting stops, and a running game pauses on its menu.
	 */
	protected void pauseApp() {
		GC.gc.pause = true;
		if (GC.canvasIndex == 3) {
			GC.PAUSE = true;
			GC.menu.setMenu(99);
		}
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void close() {
		destroyApp(true);
		notifyDestroyed();
	}
}
