/*
 * Timer task counting shared static seconds down while unpaused, cancelling itself below one.
 */
package main;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
	public static int secondsLeft = 30;
	public static boolean paused = false;

	public final void run() {
		if (!paused) {
			secondsLeft--;
		}

		if (secondsLeft < 1) {
			this.cancel();
		}
	}
}
