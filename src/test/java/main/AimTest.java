package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 10: a hint, a sweeping sight, fire shoots with a flash and the shutter; a hit leads to
// the hit scene, whose F ending (job 12) shows the end panel and goes back to the title menu
public class AimTest {
	@Test
	public void hitFlashesAndLeadsToHitScene() {
		Game.toMainMenu(true);
		Game.key(Game.FIRE);
		Game.keys(Game.TO_FLARE);
		Game.keys(Game.FIRE, Game.FIRE);
		Game.until("the aiming scene", () -> Game.loaded().contains(7));
		Game.key(Game.FIRE);
		// An offset within 7 either way counts as on the target.
		Game.until("the sight on the target", () -> Math.abs(Game.i("offset")) <= 7);
		Game.canvas.keyPressed(Game.FIRE);
		// Read straight after fire, before the flash ends; 88, 110 is the centre of the 176 x 220
		// screen.
		assertEquals("white flash", 0xffffff, Game.pixel(Game.paint(), 88, 110));
		Game.keys(Game.FIRE, Game.FIRE);
		Game.until("the hit scene", () -> Game.loaded().contains(8));
		// The shutter must leave both the music and the game running.
		assertTrue("the game goes on after the shutter", GameCanvas.musicPlaying && game.main_game_running);
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("end panel", 10, Game.i("state"));
		Game.key(Game.FIRE);
		Game.settle();
		assertEquals("title menu", 2, Game.i("state"));
	}
}
