/*
 * Drives the start screens, the main menu and the in-game menu only by taps, and checks the touch
 * hint text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 14 (config touch=1): taps drive every screen; the touch texts and the corner icon
public class TouchConfigTest {
	@Test
	public void tapsDriveEveryScreen() {
		Game.start();
		Game.tap(88, 110);
		Game.until("the press-a-key screen", () -> Game.i("state") == 1);
		Game.tap(88, 110);
		Game.tap(88, 110);
		Game.settle();
		// Resetting the mark makes loaded() list only the scenes from here on.
		Game.mark = Game.printed.size();
		assertTrue("touch hint", ((String[][]) Game.get("hints"))[1][0].startsWith("Tap "));
		// A tap at the right edge rotates the carousel so that item 4 moves into the middle slot
		// 2.
		Game.tap(170, 110);
		Game.settle();
		assertEquals("sound settings in the middle", 4, ((int[]) Game.get("mainMenu"))[2]);
		Game.tap(5, 110);
		Game.tap(88, 110);
		Game.until("the first scene", () -> Game.loaded().contains(1));
		// A tap on the bottom-right corner reaches the in-game menu icon.
		Game.tap(Game.WIDTH - 2, Game.HEIGHT - 2);
		Game.settle();
		assertEquals("the corner icon opens the in-game menu", 3, Game.i("state"));
	}
}
