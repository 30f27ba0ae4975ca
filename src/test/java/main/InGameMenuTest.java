package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 11: * or the right soft key open the in-game menu: resume, back to title
public class InGameMenuTest {
	@Test
	public void starResumesAndSoftKeyGoesBackToTitle() {
		Game.newGame();
		// Star opens the in-game menu, state 3, and holds the countdown.
		Game.key(Game.STAR);
		Game.settle();
		assertEquals("in-game menu", 3, Game.i("state"));
		assertTrue("the clock holds", CountdownTask.paused);
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("resumed", 8, Game.i("state"));
		// LEFT turns from resume to "back to title".
		Game.keys(Game.SOFT_RIGHT, Game.LEFT, Game.FIRE);
		Game.settle();
		assertEquals("title menu", 2, Game.i("state"));
		// inGame must be false so the next new game starts from the beginning.
		assertFalse(Game.b("inGame"));
	}
}
