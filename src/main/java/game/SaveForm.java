package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saves a score among the local top five, or submits it with a name and country to the score
 * server at the JAD's Score-URL.
 */
public class SaveForm extends Form implements CommandListener, Runnable {
	static final String STORE = "Gscore";

	GameMIDlet midlet;
	int score;
	TextField name = new TextField("Name", "", 12, TextField.ANY);
	Command submit = new Command("Submit", Command.OK, 1);
	Command back = new Command("Back", Command.BACK, 2);

	public SaveForm(GameMIDlet midlet) {
		super("Submit Score");
		this.midlet = midlet;
		setCommandListener(this);
	}

	public void setForm(boolean submit, int score) {
		this.score = score;
		if (submit) {
			deleteAll();
			append("Score: " + score);
			append(name);
			addCommand(this.submit);
			addCommand(back);
		}
	}

	/**
	 * Puts the score into Gscore (highest first) and writes Gscore to the RecordStore.
	 */
	public void saveLocation() {
		int[] s = midlet.Gscore;
		for (int i = 0; i < s.length; i++) {
			if (score > s[i]) {
				System.arraycopy(s, i, s, i + 1, s.length - i - 1);
				s[i] = score;
				break;
			}
		}
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			for (int i = 0; i < s.length; i++) {
				out.writeInt(s[i]);
			}
			byte[] data = b.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			System.out.println("saveLocation: " + e);
		} catch (IOException e) {
			System.out.println("saveLocation: " + e);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == submit) {
			new Thread(this).start();
		} else {
			midlet.GC.setMainMenu();
		}
	}

	// Sends name, country and score; then the main menu shows the server's answer.
	public void run() {
		String answer;
		try {
			answer = "Your rank: "
					+ request(midlet.getAppProperty("Score-URL") + "?name="
							+ encode(name.getString()) + "&country="
							+ encode(midlet.newlycountry) + "&score=" + score);
		} catch (IOException e) {
			System.out.println("submit: " + e);
			answer = "Connection failed";
		}
		midlet.GC.setMainMenu();
		// Queued after setMainMenu's switch to the canvas, to which the alert returns.
		midlet.display.setCurrent(new Alert("Submit Score", answer, null,
				AlertType.INFO));
	}

	/**
	 * The body of the server's answer to a GET of url.
	 */
	static String request(String url) throws IOException {
		HttpConnection hc = (HttpConnection) Connector.open(url);
		try {
			if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + hc.getResponseCode());
			}
			InputStream in = hc.openInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int c = in.read(); c >= 0; c = in.read()) {
				b.write(c);
			}
			in.close();
			return new String(b.toByteArray(), "UTF-8");
		} finally {
			hc.close();
		}
	}

	// Percent-escapes all but letters and digits, as a query string needs.
	static String encode(String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0'
					&& c <= '9') {
				sb.append((char) c);
			} else {
				sb.append('%').append(Integer.toHexString(0x100 | c).substring(1));
			}
		}
		return sb.toString();
	}
}
