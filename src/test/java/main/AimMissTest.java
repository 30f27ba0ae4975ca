package main;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

// a shot off the target leads to the miss scene, target 2 of the aiming scene
public class AimMissTest {
	@Test
	public void missLeadsToMissScene() {
		Game.newGame();
		Game.keys(Game.TO_FLARE);
		Game.keys(Game.FIRE, Game.FIRE);
		Game.until("the aiming scene", () -> Game.loaded().contains(7));
		Game.key(Game.FIRE);
		// An offset of 60 or more either way puts the sight off the target.
		Game.until("the sight off the target", () -> Math.abs(Game.i("offset")) >= 60);
		Game.canvas.keyPressed(Game.FIRE);
		// More than six ids means the scene after the aiming scene has loaded; a miss gives 9
		// rather than 8.
		Game.until("the next scene", () -> Game.loaded().size() > 6);
		assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7, 9), Game.loaded());
	}
}
