package game;

import javax.microedition.lcdui.Form;

/**
 * Saves a score locally, or submits it to the score server.
 */
public class SaveForm extends Form {
	static final String STORE = "Gscore";

	GameMIDlet midlet;
	int score;

	public SaveForm(GameMIDlet midlet) {
		super("Score");
		this.midlet = midlet;
	}

	public void setForm(boolean submit, int score) {
		this.score = score;
	}

	public void saveLocation() {
	}
}
