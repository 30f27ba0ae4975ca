/*
 * Opens help from the main menu, scrolls it down and up, then opens about and closes it back to
 * the main menu.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// job 5: help and about panels; help scrolls up and down, fire closes
public class HelpAboutTest {
	@Test
	public void helpScrollsAndAboutCloses() {
		Game.toMainMenu(false);
		Game.keys(Game.RIGHT, Game.RIGHT, Game.FIRE, Game.DOWN, Game.DOWN);
		assertEquals("*Help ", ((String[]) Game.get("lines"))[0]);
		// Each DOWN scrolls by one tfontSpacing line.
		assertEquals(2 * FontRenderer.tfontSpacing, Game.i("textScroll"));
		Game.key(Game.UP);
		assertEquals(FontRenderer.tfontSpacing, Game.i("textScroll"));
		Game.keys(Game.FIRE, Game.RIGHT, Game.FIRE);
		Game.settle();
		assertEquals("*About ", ((String[]) Game.get("lines"))[0]);
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("back in the main menu", 2, Game.i("state"));
	}
}
