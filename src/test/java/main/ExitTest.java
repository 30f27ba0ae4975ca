package main;

import static org.junit.Assert.assertNull;

import org.junit.Test;

// job 13: exit from the main menu releases the music and ends the MIDlet
public class ExitTest {
	@Test
	public void exitReleasesMusicAndEndsMidlet() {
		Game.toMainMenu(true);
		Game.keys(Game.LEFT, Game.FIRE);
		// midiVolume becomes null once the music player is released.
		Game.until("the game's end", () -> !game.main_game_running && MusicPlayer.midiVolume == null);
		// The current MIDlet stops being a game once notifyDestroyed takes effect.
		Game.until("the MIDlet's end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof game));
	}
}
