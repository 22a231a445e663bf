/*
 * JUnit tests that run the ControlledTiles game on a real display. Some tests start it through its
 * own main and steer it by handing key events straight to the window's first key listener. Others
 * step a lone panel by calling drawFrame on an offscreen image. The static fields frameTimer, dir,
 * dir2, greenEnd and pinkEnd carry over between tests, so reset puts them back after each one.
 * Quitting is checked in a child JVM running this class's main, because ending the program would
 * also end the test run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

//the game's jobs on the real display (run under xvfb-run)
class ControlledTilesTest {
	/**
	 * Same 800 pixel size as board's panel, so squares are 10 pixels from a 50 pixel border:
	 * square 4144 (row 59, column 14) has its centre at x 195, y 645.
	 */
	BufferedImage image = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);

	/**
	 * Also called part way through a test to close the loss windows it opened. The timer is
	 * stopped before the windows are disposed.
	 */
	@AfterEach
	void reset() {
		if (ControlledTiles.frameTimer != null) {
			ControlledTiles.frameTimer.stop();
		}
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		ControlledTiles.dir = 1;
		ControlledTiles.dir2 = 2;
		ControlledTiles.greenEnd = false;
		ControlledTiles.pinkEnd = false;
	}

	/**
	 * The start squares are 4284 (row 61, column 14) and 612 (row 8, column 52). After one step,
	 * player 1 is a row up and player 2 a row down. The 200 ms sleep shows no second step comes
	 * without a key.
	 */
	@Test
	void mainOpensTheBoardAndWaitsForAKey() throws Exception {
		ControlledTiles game = start();
		assertEquals(1, frames("Controlled Tiles").size());
		assertTrue(frames("Controlled Tiles").get(0).isShowing());
		assertEquals(50, game.border); //(800 - 70 * 10) / 2
		assertEquals(50, game.border2);
		//one step from the start squares 4284 and 612, then held until a key
		Thread.sleep(200);
		assertEquals(4284 - 70, ControlledTiles.current);
		assertEquals(612 + 70, ControlledTiles.current2);
	}

	/**
	 * Arrow keys steer player 1 and W, A, S, D steer player 2. DOWN while heading up (1) and RIGHT
	 * while heading left (3) leave dir as it was, and W and D do the same for dir2.
	 */
	@Test
	void keysStartTheTimerAndTurnButNeverReverse() throws Exception {
		start();
		//key, then dir and dir2 after it
		int[][] steps = {{KeyEvent.VK_DOWN, 1, 2}, {KeyEvent.VK_LEFT, 3, 2}, {KeyEvent.VK_RIGHT, 3, 2},
			{KeyEvent.VK_UP, 1, 2}, {KeyEvent.VK_W, 1, 2}, {KeyEvent.VK_A, 1, 3}, {KeyEvent.VK_D, 1, 3},
			{KeyEvent.VK_S, 1, 2}};
		for (int[] step : steps) {
			press(step[0]);
			assertTrue(ControlledTiles.frameTimer.isRunning());
			assertEquals(step[1], ControlledTiles.dir, KeyEvent.getKeyText(step[0]));
			assertEquals(step[2], ControlledTiles.dir2, KeyEvent.getKeyText(step[0]));
		}
	}

	/**
	 * Two frames leave trails on 4214 and 4144 for player 1 and on 682 and 752 for player 2. The
	 * pixels checked are the centres of 4144 and 752.
	 */
	@Test
	void eachFrameMovesBothPlayersAndATrailOrTheSideLoses() {
		ControlledTiles game = board();
		frame(game, 0, 2);
		frame(game, 1, 2);
		assertTrue(game.squares1[4214] && game.squares1[4144] && game.squares2[682] && game.squares2[752]);
		assertEquals(game.colorOne.getRGB(), image.getRGB(50 + 14 * 10 + 5, 50 + 59 * 10 + 5));
		assertEquals(game.colorTwo.getRGB(), image.getRGB(50 + 52 * 10 + 5, 50 + 10 * 10 + 5));
		assertFalse(ControlledTiles.greenEnd || ControlledTiles.pinkEnd);
		//player 1 back onto its own trail, player 2 onto player 1's
		ControlledTiles.dir = 2;
		ControlledTiles.current2 = 4144 - 70;
		frame(game, 2, 2);
		assertTrue(ControlledTiles.greenEnd && ControlledTiles.pinkEnd);
		for (String title : new String[] {"Player 1 Loses", "Player 2 Loses"}) {
			assertEquals(1, frames(title).size());
			assertTrue(button(frames(title).get(0), "Play Again") != null);
			assertTrue(button(frames(title).get(0), "Quit") != null);
		}
		//player 1 left from column 0, player 2 right from column 69
		reset();
		ControlledTiles.dir = 3;
		ControlledTiles.current = 4200;
		ControlledTiles.dir2 = 4;
		ControlledTiles.current2 = 69;
		frame(game, 3, 2);
		assertTrue(ControlledTiles.greenEnd && ControlledTiles.pinkEnd);
		assertEquals(4200, ControlledTiles.current);
		assertEquals(69, ControlledTiles.current2);
	}

	/**
	 * Frame n puts player 1 on row 60 - n and player 2 on row 9 + n. On frame 61 these are rows -1
	 * and 70, both off the board.
	 */
	@Test
	void bothLeavingTheBoardOnOneFrameBothLose() {
		ControlledTiles game = board();
		//unsteered, player 1 leaves the top on frame 61 as player 2 leaves the bottom
		for (int number = 0; number <= 61; number++) {
			frame(game, number, 2);
		}
		assertTrue(ControlledTiles.greenEnd && ControlledTiles.pinkEnd);
		assertEquals(1, frames("Player 1 Loses").size());
		assertEquals(1, frames("Player 2 Loses").size());
	}

	/**
	 * With players set to 1, the computer steers player 2. Player 1's trail reaches column 52 of
	 * row 61 on frame 37. The computer would enter that square on frame 52, so it turns left and
	 * reaches column 49 by frame 54.
	 */
	@Test
	void theComputerMovesEachFrameAndTurnsAwayFromTrailsAndSides() {
		ControlledTiles game = board();
		//player 1 runs right along row 61 while the computer runs down column 52 into that trail
		ControlledTiles.dir = 4;
		for (int number = 0; number <= 54; number++) {
			frame(game, number, 1);
		}
		assertFalse(ControlledTiles.greenEnd || ControlledTiles.pinkEnd);
		assertEquals(3, ControlledTiles.dir2);
		assertEquals(60 * 70 + 49, ControlledTiles.current2); //down to row 60, then left from column 52
		//heading left from column 0, it turns up
		ControlledTiles.dir = 1;
		ControlledTiles.current2 = 60 * 70;
		frame(game, 55, 1);
		assertFalse(ControlledTiles.pinkEnd);
		assertEquals(59 * 70, ControlledTiles.current2);
	}

	@Test
	void playAgainResetsAndOpensAFreshGame() throws Exception {
		ControlledTiles first = start();
		ControlledTiles.dir = 3;
		ControlledTiles.dir2 = 4;
		ControlledTiles.greenEnd = true;
		// Opens the "Player 1 Loses" window, which the Play Again click below acts on.
		first.greenLoss();
		button(frames("Player 1 Loses").get(0), "Play Again").doClick();
		assertEquals(1, ControlledTiles.dir);
		assertEquals(2, ControlledTiles.dir2);
		assertFalse(ControlledTiles.greenEnd);
		assertEquals(1, frames("Controlled Tiles").size());
		assertNotSame(first, game());
	}

	@Test
	void oStopsTheGameAndQuitEndsTheProgram() throws Exception {
		start();
		press(KeyEvent.VK_LEFT);
		press(KeyEvent.VK_O);
		assertFalse(ControlledTiles.frameTimer.isRunning());
		assertTrue(button(frames("").get(0), "Game Quit") != null);
		for (String name : new String[] {"Quit", "Game Quit"}) {
			// Runs this class's main in a new JVM with the same classpath. Exit 0 can only come
			// from the clicked button, since main's finally block exits with 1.
			Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "ControlledTilesTest", name).inheritIO().start();
			boolean ended = child.waitFor(30, TimeUnit.SECONDS);
			// Kills a child that did not end within the wait.
			child.destroyForcibly();
			assertTrue(ended, name);
			assertEquals(0, child.exitValue(), name);
		}
	}

	//run in a child JVM: starts the game and clicks the button named by args[0]
	public static void main(String[] args) throws Exception {
		try {
			ControlledTiles game = start();
			if (args[0].equals("Quit")) {
				game.greenLoss();
			} else {
				press(KeyEvent.VK_O);
			}
			for (Window window : Window.getWindows()) {
				JButton button = button(window, args[0]);
				if (button != null) {
					button.doClick();
				}
			}
		} finally {
			// Makes the child end with 1 when the click does not end it or start throws, so the
			// parent sees a failure and does not hang.
			System.exit(1);
		}
	}

	static ControlledTiles start() throws Exception {
		ControlledTiles.main(null);
		return game();
	}

	//the newest game's panel, once its first paint has stopped the timer
	static ControlledTiles game() throws Exception {
		List<JFrame> games = frames("Controlled Tiles");
		ControlledTiles game = (ControlledTiles) games.get(games.size() - 1).getContentPane();
		// Waits up to 100 times 50 ms, that is 5 seconds, for squares1 to be set and the timer to
		// stop.
		for (int i = 0; i < 100 && (game.squares1 == null || ControlledTiles.frameTimer.isRunning()); i++) {
			Thread.sleep(50);
		}
		assertFalse(ControlledTiles.frameTimer.isRunning(), "first paint stops the timer");
		return game;
	}

	//a panel on its own, joined to the timer as main joins it, drawn on an image
	static ControlledTiles board() {
		ControlledTiles game = new ControlledTiles();
		game.setSize(800, 800);
		// The timer is made, not started, with the panel as its listener, so drawFrame finds a
		// frameTimer as it does after main.
		ControlledTiles.frameTimer = new Timer(50, game);
		return game;
	}

	void frame(ControlledTiles game, int number, int players) {
		// Draws on a 70 by 70 grid of 10 pixel squares. players is 2 for two people and 1 when the
		// computer drives player 2.
		game.drawFrame(image.getGraphics(), number, 70, 70, 10, players, game.colorOne, game.colorTwo);
	}

	static void press(int key) {
		JFrame window = frames("Controlled Tiles").get(0);
		// Calls the listener directly, so the key is handled on this thread before press returns.
		window.getKeyListeners()[0].keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, key,
			KeyEvent.CHAR_UNDEFINED));
	}

	static List<JFrame> frames(String title) {
		List<JFrame> open = new ArrayList<>();
		for (Frame frame : Frame.getFrames()) {
			// Disposed frames can still be listed by getFrames, so only displayable ones count.
			// The "Game Quit" window is matched by an empty title.
			if (frame.isDisplayable() && frame.getTitle().equals(title)) {
				open.add((JFrame) frame);
			}
		}
		return open;
	}

	static JButton button(Container container, String text) {
		// A depth-first search that returns the first button with this text, or null if there is
		// none.
		for (Component part : container.getComponents()) {
			if (part instanceof JButton && ((JButton) part).getText().equals(text)) {
				return (JButton) part;
			}
			JButton inner = part instanceof Container ? button((Container) part, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
