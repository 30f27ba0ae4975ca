package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// job 3: left/right toggle the sound, fire goes on to the main menu and starts the music
public class SoundQuestionTest {
	@Test
	public void toggleThenFireStartsMusic() {
		Game.start();
		// The first two fires pass the language pick and the press-a-key screen; RIGHT turns the
		// sound on.
		Game.keys(Game.FIRE, Game.FIRE, Game.RIGHT);
		assertTrue(GameCanvas.soundOn);
		Game.key(Game.LEFT);
		assertFalse(GameCanvas.soundOn);
		// LEFT also toggles, so the second LEFT turns the sound on again before fire.
		Game.keys(Game.LEFT, Game.FIRE);
		Game.settle();
		assertEquals("main menu", 2, Game.i("state"));
		assertTrue(GameCanvas.musicPlaying);
		// The music starts at volume 5.
		assertEquals(5, MusicPlayer.volume);
	}
}
