package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// job 4: the main menu carousel rotates both ways and fire opens the middle item
public class MainMenuTest {
	@Test
	public void rotatesAndOpensItems() {
		Game.toMainMenu(false);
		Game.keys(Game.RIGHT, Game.FIRE);
		Game.settle();
		assertEquals("sound settings", 7, Game.i("state"));
		// Fire on the back row returns to the main menu, and LEFT turns it back to new game.
		Game.key(Game.FIRE);
		Game.keys(Game.LEFT, Game.FIRE);
		Game.until("the first scene", () -> Game.loaded().contains(1));
	}
}
