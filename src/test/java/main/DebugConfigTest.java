package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 16 (config debug=1): the loading status line drawn on the start screen
public class DebugConfigTest {
	@Test
	public void statusLineDrawn() {
		Game.start();
		Game.key(Game.FIVE);
		Game.settle();
		int[] title = Game.paint();
		int text = 0;
		for (int x = 5; x < 80; x++) {
			for (int y = 5; y < 20; y++) {
				if (Game.pixel(title, x, y) != 0x304050) {
					text++;
				}
			}
		}
		assertTrue("status text at the top left", text > 10);
	}
}
