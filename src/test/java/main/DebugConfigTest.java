package main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 16 (config debug=1): the loading status line drawn on the start screen
public class DebugConfigTest {
	@Test
	public void statusLineDrawn() {
		Game.start();
		// The first key picks the language, and the loading status is then drawn.
		Game.key(Game.FIVE);
		Game.settle();
		// More than ten pixels off the title fill count as text.
		assertTrue("status text at the top left", Game.textOnTitle(Game.paint(), 5, 5, 80, 20) > 10);
	}
}
