package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

// job 7: a narrator box whose text appears line by line, then a speaker slides in with a bubble;
// a D scene whose text is (-) goes straight on to its target
public class StoryTest {
	@Test
	public void narratorThenSpeakerSlidesIn() {
		Game.newGame();
		Set<Integer> shown = new HashSet<Integer>();
		// Every count seen is recorded, to show that the lines arrive one at a time and not all
		// three at once.
		Game.until("the narrator's three lines", () -> {
			shown.add(Game.i("answerLines"));
			return Game.i("answerLines") == 3;
		});
		assertTrue("one line after another", shown.contains(1) && shown.contains(2));
		int[] narrator = Game.paint();
		// Just below the first narrator line, inside the box.
		assertEquals("black narrator box", 0x000000, Game.pixel(narrator, 3, FontRenderer.ofontSpacing + 12));
		assertEquals("background", 0x102040, Game.pixel(narrator, 3, Game.HEIGHT / 2));
		Game.key(Game.FIRE);
		// Settle alone could see the screen as ready before the slide starts.
		Game.until("the background to slide", () -> Game.i("scrollX") > 0);
		Game.settle();
		int[] speaker = Game.paint();
		assertEquals("portrait of A", 0xc06040, Game.pixel(speaker, Game.WIDTH - 50, Game.HEIGHT - 80));
		// bubbleTop is measured up from the bottom of the screen.
		int bubbleTop = Game.HEIGHT - Game.i("bubbleTop");
		assertEquals("white bubble", 0xffffff, Game.pixel(speaker, 8, bubbleTop + Game.i("boxHeight") / 2));
		((String[]) Game.get("scenes"))[2] = "2_%_D_0_1_@A_3_0_2_0";
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals(Arrays.asList(1, 2, 3), Game.loaded());
		assertEquals('C', Game.get("sceneType"));
	}
}
