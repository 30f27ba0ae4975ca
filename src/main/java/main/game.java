/*
 * Runs the game once: the first startApp records the display's alpha level count, shows a
 * GameCanvas and starts it on its own thread, and exit ends the MIDlet.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// the MIDlet: shows the GameCanvas and runs its thread until the game ends
public final class game extends MIDlet {
	public static boolean main_game_running = false;
	public static int num_of_alpha_levels;

	protected final void startApp() {
		// The flag keeps a later startApp, such as one after a pause, from building a second
		// canvas and thread.
		if (!main_game_running) {
			main_game_running = true;
			Display display = Display.getDisplay(this);
			num_of_alpha_levels = display.numAlphaLevels();
			GameCanvas canvas = new GameCanvas(this);
			display.setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void exit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
