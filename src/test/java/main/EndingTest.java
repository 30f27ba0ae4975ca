package main;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

// job 12: a target of 0 shows the end panel with the last reply; fire goes back to the title menu
public class EndingTest {
	@Test
	public void targetZeroShowsEndPanel() {
		Game.newGame();
		Game.keys(Game.TO_FLARE);
		Game.keys(Game.RIGHT, Game.FIRE, Game.FIRE, Game.FIRE, Game.FIRE);
		Game.settle();
		assertEquals(Arrays.asList(1, 2, 3, 5, 6, 9), Game.loaded());
		assertEquals("end panel", 10, Game.i("state"));
		// textIds[1] picks the reply on the end panel; its first line is checked.
		assertEquals("*Try again! ", ((String[][]) Game.get("sceneTexts"))[((int[]) Game.get("textIds"))[1]][0]);
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("title menu", 2, Game.i("state"));
		Game.key(Game.FIRE);
		Game.settle();
		// Three lines are scene 1's narrator text, so the new game starts from the beginning.
		assertEquals("a new game shows its first text", 3, Game.i("answerLines"));
	}
}
