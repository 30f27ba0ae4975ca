/*
 * Reaches the timed choice in scene 2. It checks that the hint holds the countdown at 10 until a
 * key, then lets the clock run out on the answer left selected.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 8: left/right pick an answer; the hint holds the clock until a key; at zero the clock picks
public class TimedChoiceTest {
	@Test
	public void clockPicksCurrentAnswerAtZero() {
		Game.newGame();
		Game.keys(Game.FIRE, Game.FIRE);
		Game.until("the timed choice", () -> Game.loaded().contains(2));
		Game.settle();
		assertTrue("the hint holds the clock", CountdownTask.paused);
		// For 1.5 seconds the hint is up and secondsLeft must not move.
		long held = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < held) {
			assertEquals(10, CountdownTask.secondsLeft);
			Game.sleep(50);
		}
		Game.key(Game.FIRE);
		assertFalse(CountdownTask.paused);
		// RIGHT, LEFT, RIGHT leaves the second answer, index 1.
		Game.keys(Game.RIGHT, Game.LEFT, Game.RIGHT);
		assertEquals(1, Game.i("choice"));
		Game.until("the clock to run down", () -> Game.loaded().contains(3));
		// The picked index 1 plus one gives 2 in visits for scene 2.
		assertEquals("answer 2 picked: 1 + its place", 2, ((int[]) Game.get("visits"))[2]);
		assertEquals(10, CountdownTask.secondsLeft);
		Game.settle();
		assertEquals("the (-) reply skipped, the next scene's text shown", 1, Game.i("answerLines"));
	}
}
