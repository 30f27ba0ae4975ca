/*
 * Checks the start sequence: the splash logo on white, then the title waiting in state 1 with the
 * press-a-key text, then the sound question after a key.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 1: splash logo, title with the loading, then "press a key"
public class StartTest {
	@Test
	public void splashThenTitleThenPressAKey() {
		Game.start();
		int[] splash = Game.paint();
		assertEquals("logo in the middle", 0x203060, Game.pixel(splash, 88, 110));
		assertEquals("white around it", 0xffffff, Game.pixel(splash, 2, 2));
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("waits on the press-a-key screen", 1, Game.i("state"));
		// Counts the pixels in row 116 across the full width that differ from the title fill.
		assertTrue("press-a-key text on the title", Game.textOnTitle(Game.paint(), 0, 116, Game.WIDTH, 117) > 10);
		Game.key(Game.FIRE);
		assertEquals("then the sound question", 4, Game.i("state"));
	}
}
