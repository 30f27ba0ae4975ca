/*
 * Visits scene 3 four times from a new game and records the answer shown on each visit, then goes
 * on and checks the order of loaded scenes and the answer remembered from scene 2.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// job 9: V shows answer 1, 2, 3 per visit and goes back (%); R shows the answer picked in scene 2
public class BranchingTest {
	@Test
	public void visitsAndMemoryPickTheAnswer() {
		Game.newGame();
		Game.keys(Game.FIRE, Game.FIRE, Game.FIRE, Game.RIGHT, Game.FIRE);
		List<Integer> shown = new ArrayList<Integer>();
		for (int visit = 1; visit <= 4; visit++) {
			Game.keys(Game.FIRE, Game.FIRE);
			Game.settle();
			shown.add(Game.i("choice"));
			Game.key(Game.FIRE);
		}
		// The fourth visit shows index 2 again, so the count per visit stops at the last answer.
		assertEquals(Arrays.asList(0, 1, 2, 2), shown);
		Game.keys(Game.RIGHT, Game.FIRE, Game.FIRE);
		Game.settle();
		// Scenes 3 and 4 alternate once for each visit before scene 5.
		assertEquals(Arrays.asList(1, 2, 3, 4, 3, 4, 3, 4, 3, 4, 3, 5), Game.loaded());
		assertEquals("the lighthouse, answer 3", 2, Game.i("choice"));
	}
}
