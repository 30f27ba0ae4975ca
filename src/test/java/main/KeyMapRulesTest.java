package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// the key maps of the other platforms: sim's -4 and sh's -21/-22 are the menu key
public class KeyMapRulesTest {
	@Test
	public void menuKeyPerPlatform() {
		Game.newGame();
		int[][] keys = {{-4}, {-21, -22}};
		String[] platforms = {"sim", "sh"};
		for (int p = 0; p < platforms.length; p++) {
			// platform is static and is switched while the game runs, so the key map changes on
			// the next key.
			GameCanvas.platform = platforms[p];
			for (int key : keys[p]) {
				Game.key(key);
				Game.settle();
				assertEquals(platforms[p] + " " + key, 3, Game.i("state"));
				// Five picks resume, going back to the story before the next key is tried.
				Game.key(Game.FIVE);
			}
		}
	}
}
