/*
 * Checks local top-five saving and online score submission against a separate HTTP score server
 * process on port 8080. That process is started before the MIDlet and stopped after all tests.
 * scoreCard plays a Normal game to the score card, submit fills the save form and returns the
 * alert text, and list reads the server's best-first list. Server entries build up across tests,
 * so ranks are looked up in the list rather than fixed.
 */
package game;

import static game.Host.lay;
import static game.Host.play;
import static game.Host.press;
import static game.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import gamecontrol_view.GameControl;

/**
 * Local and online scores, against the score server stand-in run as its own process.
 */
public class ScoreTest {
	/**
	 * The port must match the one startServer passes to the server.
	 */
	static final String URL = "http://localhost:8080/score";

	static Process server;
	static GameMIDlet midlet;
	static GameCanvas gc;
	static GameControl rules;

	@BeforeClass
	public static void start() throws Exception {
		startServer();
		midlet = Host.start();
		gc = Host.toMainMenu(midlet);
		rules = gc.gc;
	}

	@AfterClass
	public static void stop() throws InterruptedException {
		stopServer();
	}

	static void startServer() throws Exception {
		// Runs the server in source-file mode with the same JDK's java launcher, writing stdout
		// and stderr together to target/score-server.log.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/ScoreServer.java", "8080").redirectErrorStream(true)
				.redirectOutput(new File("target/score-server.log")).start();
		// Polls until a socket connects, since start() returns before the server is listening.
		waitFor(() -> {
			try (Socket s = new Socket("localhost", 8080)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	static void stopServer() throws InterruptedException {
		server.destroy();
		// Waiting for exit frees the port before startServer binds it again.
		server.waitFor();
	}

	/** The server's list, one "name|country|score" line each. */
	static List<String> list() throws IOException {
		try (InputStream in = new URL(URL).openStream();
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// The \A delimiter makes next() return the whole body. An empty body gives an empty
			// list instead of one empty line.
			return Arrays.asList(s.hasNext() ? s.next().split("\n") : new String[0]);
		}
	}

	/** A Normal game with this score, ended on a board with no move. */
	static void scoreCard(int score) throws InterruptedException {
		play(gc, 0);
		rules.levelScore = score;
		lay(rules);
		// Canvas 11 is the score card.
		waitFor(() -> gc.canvasIndex == 11);
	}

	/** Submits the form shown with this name; returns the answer the main menu shows. */
	static String submit(String name) throws InterruptedException {
		waitFor(() -> midlet.display.getCurrent() instanceof SaveForm);
		SaveForm form = (SaveForm) midlet.display.getCurrent();
		form.name.setString(name);
		form.commandAction(form.submit, form);
		waitFor(() -> midlet.display.getCurrent() instanceof Alert);
		assertEquals(1, gc.canvasIndex);
		return ((Alert) midlet.display.getCurrent()).getString();
	}

	@Test
	public void scoreCardSavesAmongTheFiveBestAndKeepsThem()
			throws InterruptedException {
		// 35 goes between 40 and 30, and 10 drops out, giving {50, 40, 35, 30, 20}.
		midlet.Gscore = new int[] { 50, 40, 30, 20, 10 };
		scoreCard(35);
		press(gc, 35); // SaveScore
		assertEquals(111, gc.canvasIndex);
		press(gc, -5);
		assertEquals(1, gc.canvasIndex);
		int[] best = { 50, 40, 35, 30, 20 };
		assertArrayEquals(best, midlet.Gscore);
		// Clearing the array and reading it back shows the five scores were stored, not just held
		// in memory.
		midlet.Gscore = new int[5];
		midlet.readScore(); // as the next start does
		assertArrayEquals(best, midlet.Gscore);
	}

	@Test
	public void poundOnTheSubmitPageSavesAndReturns() {
		midlet.Gscore = new int[5];
		play(gc, 0);
		rules.levelScore = 60;
		press(gc, 35, 35);
		assertEquals(0, gc.menu.pageNo);
		assertArrayEquals(new int[] { 60, 0, 0, 0, 0 }, midlet.Gscore);
	}

	@Test
	public void scoreCardSubmitSendsNameCountryAndScore() throws Exception {
		scoreCard(70);
		press(gc, 42); // Submit
		String answer = submit("Ann");
		// The server puts a new entry after every score equal to or above it and answers its
		// 1-based position. For example, with 80 and 70 already listed, this 70 gets rank 3.
		int rank = list().indexOf("Ann|CHINA|70") + 1;
		assertTrue(rank > 0);
		assertEquals("Your rank: " + rank, answer);
	}

	@Test
	public void countrySelectorsChoiceIsSubmitted() throws Exception {
		play(gc, 0);
		rules.levelScore = 80;
		press(gc, 35, 42); // the submit page, Yes
		assertEquals(10, gc.canvasIndex);
		press(gc, -4, -2, -5); // B, Bangladesh, OK
		submit("Bo Li");
		assertTrue(list().contains("Bo Li|Bangladesh|80"));
	}

	@Test
	public void globalListIsShownBestFirstAndScrolls() throws Exception {
		// Twenty entries scoring 1 to 20 go straight to the server, enough to scroll the list.
		for (int i = 1; i <= 20; i++) {
			new URL(URL + "?name=P" + i + "&country=Peru&score=" + i).openStream()
					.close();
		}
		List<String> list = list();
		gc.setMainMenu();
		press(gc, -2, -2, -2, -2, -5, 42); // Global Score, Continue
		waitFor(() -> gc.canvasIndex == -4);
		GlobalScoreCanvas gsc = gc.gsc;
		assertEquals(list.size(), gsc.rows.size());
		for (int i = 0; i < list.size(); i++) {
			String[] row = (String[]) gsc.rows.elementAt(i);
			assertEquals(list.get(i), row[0] + "|" + row[1] + "|" + row[2]);
		}
		assertEquals("P20|Peru|20", list.get(list.indexOf("P19|Peru|19") - 1));
		// Thirty downs overshoot the end, and top stops at size minus ROWS. One up then lowers it
		// by one.
		for (int i = 0; i < 30; i++) {
			press(gc, -2);
		}
		assertEquals(list.size() - GlobalScoreCanvas.ROWS, gsc.top);
		press(gc, -1);
		assertEquals(list.size() - GlobalScoreCanvas.ROWS - 1, gsc.top);
		press(gc, -5);
		assertEquals(0, gc.menu.pageNo);
	}

	@Test
	public void serverDownFailsTheListAndTheSubmit() throws Exception {
		// The finally block restarts the server, so later tests have it even if an assertion here
		// fails.
		stopServer();
		try {
			gc.setMainMenu();
			press(gc, -2, -2, -2, -2, -5, 42);
			waitFor(() -> gc.canvasIndex == -4);
			assertTrue(gc.gsc.failed);
			press(gc, -5);
			assertEquals(1, gc.canvasIndex);
			scoreCard(90);
			press(gc, 42);
			assertEquals("Connection failed", submit("Cy"));
		} finally {
			startServer();
		}
	}
}
