import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
* The Controlled Tiles Game.
*/
public class ControlledTiles extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	int w; // x position of the square being drawn
	int h; // y position of the square being drawn
	int border; // left edge of the box
	int border2; // top edge of the box
	static int current; //index of where the player 1 square is
	static int current2; //index of where the player 2 square is
	boolean[] squares1;
	boolean[] squares2;
	static boolean greenEnd = false; //If player 1 has lost
	static boolean pinkEnd = false; //If player 2 has lost

	public void firstFrame(Graphics g, int frameNumber, int width, int height, int squareSize) {
		//sets the values for width, height, and border values
		border = (getWidth() - (width * squareSize)) / 2; //left edge of box
		border2 = (getHeight() - (height * squareSize)) / 2; //top edge of box
		g.setColor(Color.WHITE); //color of box
		g.fillRect(border, border2, width * squareSize, height * squareSize); //fills the box
		// Arrays and start positions are reset only on frame 0; later frames keep the trails.
		if (frameNumber == 0) {
			//Creates a one dimensional array of the squares and the starting positions
			squares1 = new boolean[width * height];
			squares2 = new boolean[width * height];
			// Starting cells for 70 by 70: 4900 / 8 = 612, times 7 = 4284, so green starts at row
			// 61, column 14 and pink at 612, row 8, column 52.
			current = ((width*height)/8)*7;
			current2 = (width*height)/8;
			// Stopping on frame 0 holds the game until the first key press, which restarts the
			// timer.
			frameTimer.stop();
		}
	}

	// The first direction of the green square
	static int dir = 1;

	// The first direction of the pink square
	static int dir2 = 2;

	/**
	 * Directions are coded 1 up, 2 down, 3 left, 4 right. Up and down are not checked here;
	 * drawSquares handles leaving the top or bottom.
	 */
	public void direction(int width, int height, int players) throws ArrayIndexOutOfBoundsException {
		switch(dir) {
			case 1:
			current-= width; //move one line up
			break;
			case 2:
			current+= width; //move one line down
			break;
			case 3:
			// A cell in column 0 has no left neighbour, so moving left from it ends the game
			// instead of wrapping to the row above.
			if(current % width == 0) {
				greenEnd = true; //end the game if the green line has touched the side
			} else {
				current--; //move to the left
			}
			break;
			case 4:
			if(current % width == width -1){
				greenEnd = true; //end the game if the green line has touched the other side
			} else {
				current++; //move to the right
			}
			break;
		}
		if (players == 2) {
			pinkMove(width);
		}
	}

	//moves player 2 one square in dir2
	void pinkMove(int width) {
		switch(dir2) {
			case 1:
			current2-= width; //move one line up
			break;
			case 2:
			current2+= width; //move one line down
			break;
			case 3:
			if(current2 % width == 0) { //same principal as player 1
				pinkEnd = true;
			} else {
				current2--;
			}
			break;
			case 4:
			if(current2 % width == width -1) { // same principal as player 1
				pinkEnd = true;
			} else {
				current2++;
			}
			break;
		}
	}

	//the computer steers player 2
	public void computerRun(int width, int height) {
		calculate(width, height);
		pinkMove(width);
	}

	//keeps dir2 while its next square is free, else turns to a free one that is not the reverse
	public void calculate(int width, int height) {
		int reverse = dir2 % 2 == 1 ? dir2 + 1 : dir2 - 1;
		//next square up, down, left and right; -1 past a side
		int[] next = {current2 - width, current2 + width, current2 % width == 0 ? -1 : current2 - 1,
			current2 % width == width - 1 ? -1 : current2 + 1};
		for (int d : new int[] {dir2, 1, 2, 3, 4}) {
			int square = next[d - 1];
			if (d != reverse && square >= 0 && square < width * height && !squares1[square] && !squares2[square]) {
				dir2 = d;
				return;
			}
		}
	}

	public void drawSquares(Graphics g, int width, int height, int squareSize, Color colorOne, Color colorTwo) {
		//What to do to each square based on one of the two players' turn
		if (current < 0) {
			current+= width; //If it leaves the top, move back down and end the game
			greenEnd = true;
		}
		if (current2 < 0) {
			current2+= width; //same concept
			pinkEnd = true;
		}
		if (current > width*height-1) {
			current-= width; //subtracts to be within the bounds of the array
			greenEnd = true;
		}
		if (current2 > width * height - 1) {
			current2-= width;
			pinkEnd = true;
		}
		// Both arrays are checked, so running into either trail, your own or the other player's,
		// is a loss.
		if (!squares1[current] && !squares2[current]){
			squares1[current] = true; //add to array the next move
		} else {
			greenEnd = true; //end if crashes into that other one
		}
		// Both players are checked in the same frame, so both can lose at once and both loss
		// windows open.
		if (!squares1[current2] && !squares2[current2]) {
			squares2[current2] = true;
		} else {
			pinkEnd = true;
		}
		if (current == current2) {
			greenEnd = true; //both moved into the same square, so both lose
		}
		//draws each square
		for (int j = 0; j < width*height; j++) {
			if (squares1[j]) {
			w = ((j%width)*squareSize)+border + 1;
			// j / height gives the row here because the board passed in is square.
			h = ((j/height)*squareSize)+border2 + 1;
			g.setColor(colorOne);
			// Squares are inset by 1 pixel and drawn 1 pixel smaller so the grid lines drawn
			// afterwards stay visible.
			g.fillRect(w, h, squareSize - 1, squareSize - 1);
			}
			if (squares2[j]) {
			w = ((j%width)*squareSize)+border + 1;
			h = ((j/height)*squareSize)+border2 + 1;
			g.setColor(colorTwo);
			g.fillRect(w, h, squareSize - 1, squareSize - 1);
			}
		}
	}


	//the green loses
	public void greenLoss(){
		// Stops the shared timer so neither player moves while the loss window is open.
		frameTimer.stop();
		EndDisplay displayPanel = new EndDisplay(); //the display panel
		JButton okButton = new JButton("Play Again"); //the play again button
		okButton.setPreferredSize(new Dimension(40, 60));
		PlayAgainHandler listener = new PlayAgainHandler(); //flow to repeat game
		okButton.addActionListener(listener);
		JButton okButton2 = new JButton("Quit"); //quit button
		okButton2.setPreferredSize(new Dimension(40, 60));
		QuitHandler listener2 = new QuitHandler(); // quits whole program
		okButton2.addActionListener(listener2);
		JPanel content = new JPanel(); //Create the the panel that shows the content.
		content.setLayout( new BorderLayout() );
		content.add( displayPanel );
		content.add(okButton, BorderLayout.NORTH);
		content.add(okButton2, BorderLayout.SOUTH);
		JFrame window2 = new JFrame( "Player 1 Loses" );
		window2.setContentPane(content);
		window2.setSize(250, 140);
		window2.setVisible(true);
		window2.setLocationRelativeTo(null);
	}



	//the pink loses
	public void pinkLoss(){
		frameTimer.stop();
		//all of the same code, different name
		EndDisplay displayPanel = new EndDisplay();
		JButton okButton = new JButton("Play Again");
		okButton.setPreferredSize(new Dimension(40, 60));
		PlayAgainHandler listener = new PlayAgainHandler();
		okButton.addActionListener(listener);
		JButton okButton2 = new JButton("Quit");
		okButton2.setPreferredSize(new Dimension(40, 60));
		QuitHandler listener2 = new QuitHandler();
		okButton2.addActionListener(listener2);
		JPanel content = new JPanel();
		content.setLayout( new BorderLayout() );
		content.add( displayPanel );
		content.add(okButton, BorderLayout.NORTH);
		content.add(okButton2, BorderLayout.SOUTH);
		JFrame window2 = new JFrame( "Player 2 Loses" );
		window2.setContentPane(content);
		window2.setSize(250, 140);
		window2.setVisible(true);
		window2.setLocationRelativeTo(null);
	}




	public void drawFrame(Graphics g, int frameNumber, int width, int height,
			int squareSize, int players, Color colorOne, Color colorTwo) throws ArrayIndexOutOfBoundsException {
		//Runs all of these classes together to run the game
		firstFrame(g, frameNumber, width, height, squareSize);
		direction(width, height, players);
		if (players == 1) {
			computerRun(width, height);
		}
		drawSquares(g, width, height, squareSize, colorOne, colorTwo);
		// The grid is drawn after the squares so its outlines sit on top of them.
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				g.setColor(Color.WHITE);
				int x = squareSize * i + border;
				int y = squareSize * j + border2;
				g.drawRect(x, y, squareSize, squareSize);
			}
		}
		if (greenEnd) {
			greenLoss();
		}
		if (pinkEnd) {
			pinkLoss();
		}
	}


	/**
	* The main() routine sets up the window and computer frame with
	* default parameters
	*/
	public static void main(String[] args) {
		//JFrame
		JFrame window = new JFrame("Controlled Tiles");
		ControlledTiles drawingArea = new ControlledTiles();
		drawingArea.setBackground(Color.BLACK);
		window.setContentPane(drawingArea);
		drawingArea.setPreferredSize(new Dimension(800, 800));
		window.pack();
		window.setLocationRelativeTo(null);
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setResizable(true);

		//Timers for the Game
		//made before the window shows, as its first paint stops it; the first key starts it
		frameTimer = new Timer(50, drawingArea);
		window.setVisible(true);

		//KeyListener for both players' directions
		window.setFocusable(true);
		KeyListener listen = new
		KeyListener() {
			@Override
			public void keyPressed( KeyEvent e ) {
				// Any key press starts the timer, but not once a player has lost.
				if (!greenEnd && !pinkEnd) {
					frameTimer.start(); //Start the game timer
				}
				int keyCode = e.getKeyCode(); //pressed key
				switch( keyCode ) {
					case KeyEvent.VK_O: //case that the user wants to end the game
					frameTimer.stop();
					EndDisplay displayPanel = new EndDisplay();
					JButton okButton = new JButton("Game Quit");
					QuitHandler listener = new QuitHandler();
					okButton.addActionListener(listener);
					JPanel content = new JPanel(); //content panel
					content.setLayout( new BorderLayout() );
					content.add( displayPanel, BorderLayout.CENTER );
					content.add(okButton);
					window2 = new JFrame( "" );	 //new JFrame
					window2.setContentPane(content);
					window2.setSize(250, 100);
					window2.setVisible(true);
					window2.setLocationRelativeTo(null);
					break;
					case KeyEvent.VK_UP: //green square up
					// A player cannot reverse straight back onto the cell just left, so the
					// opposite key is ignored.
					if( dir != 2 ) {
						dir = 1;
					}
					break;
					case KeyEvent.VK_DOWN: //green square down
					if( dir != 1 ) {
						dir = 2;
					}
					break;
					case KeyEvent.VK_LEFT: //green square left
					if( dir != 4 ) {
						dir = 3;
					}
					break;
					case KeyEvent.VK_RIGHT: //green square right
					if( dir != 3 ) {
						dir = 4;
					}
					break;
					case KeyEvent.VK_W: //pink square up
					if( dir2 != 2 ) {
						dir2 = 1;
					}
					break;
					case KeyEvent.VK_S: //pink square down
					if( dir2 != 1 ) {
						dir2 = 2;
					}
					break;
					case KeyEvent.VK_A: //pink square left
					if( dir2 != 4 ) {
						dir2 = 3;
					}
					break;
					case KeyEvent.VK_D: //pink square right
					if( dir2 != 3 ) {
						dir2 = 4;
					}
					break;
					default:
					break;
				}
			}
			@Override
			public void keyTyped( KeyEvent arg0 ) {
			}
			@Override
			public void keyReleased( KeyEvent arg0 ) {
			}
		};
		window.addKeyListener(listen);
	}

	//empty JPanel shown in the end-of-game windows
	private static class EndDisplay extends JPanel {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
		}
	}

	// Event handling code for the quit buttons.
	private static class QuitHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	}

	//repeats the code
	private static class PlayAgainHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// These are static, so they must be reset before main builds a new panel; the old
			// windows are closed.
			for (Window old : Window.getWindows()) {
				old.dispose();
			}
			dir = 1;
			dir2 = 2;
			pinkEnd = false;
			greenEnd = false;
			main(null);
		}
	}

	// ---------------------- animation and graphics -----------------------------------

	static Timer frameTimer; //timers

	static JFrame window2; // JFrame

	int frameNum; //number of frames

	@Override
	public void actionPerformed(ActionEvent evt) {
		// When an ActionEvent occurs, it is caused by the frameTimer,
		// and it's a signal to draw the next frame of the computation.
		frameNum++;
		// The timer fires every 50 ms, so about 20 moves per second.
		repaint(); // Tell the system to redraw the display.
	}

	Color colorOne = new Color(255, 100, 0); // Color of ones
	Color colorTwo = new Color(100, 0, 150); // Color of twos
	@Override
	protected void paintComponent(Graphics g) throws ArrayIndexOutOfBoundsException {
		// Each paint advances the game one step, so any repaint (such as a resize) also moves both
		// players, not just timer ticks.
		super.paintComponent(g);
		// The board is 70 by 70 squares of 10 pixels, so 700 pixels; in the 800 pixel panel that
		// leaves a border of (800 - 700) / 2 = 50 on each side.
		drawFrame(g, frameNum, 70, 70, 10, 2, colorOne, colorTwo);
	}

}
