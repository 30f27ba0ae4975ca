package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

// job 6: rows back / on-off / volume; the volume reaches the MIDI player, where it has a volume control
public class SoundSettingsTest {
	@Test
	public void volumeReachesMidiPlayer() {
		Game.toMainMenu(false);
		// first as on a device whose MIDI player has no volume control
		MusicPlayer.midiVolume = null;
		// UP moves to the on-off row, and RIGHT turns the music on.
		Game.keys(Game.RIGHT, Game.FIRE, Game.UP, Game.RIGHT);
		assertTrue(GameCanvas.musicPlaying);
		// UP moves to the volume row; RIGHT raises it from 5 to 6.
		Game.keys(Game.UP, Game.RIGHT);
		assertEquals(6, MusicPlayer.volume);
		// MicroEmulator's MIDI volume control keeps no level: this one records what it is given
		final int[] level = {-1};
		MusicPlayer.midiVolume = new VolumeControl() {
			public int setLevel(int value) {
				return level[0] = value;
			}

			public int getLevel() {
				return level[0];
			}

			public void setMute(boolean mute) {
			}

			public boolean isMuted() {
				return false;
			}
		};
		Game.key(Game.RIGHT);
		assertEquals(7, MusicPlayer.volume);
		// The level given is the volume times 10: 7 gives 70.
		assertEquals(70, level[0]);
		// Seven steps down from 7 reach 0.
		Game.keys(Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT, Game.LEFT);
		assertEquals(0, level[0]);
		assertFalse("the music stops at volume 0", GameCanvas.musicPlaying);
		// Two DOWNs move from the volume row to the back row.
		Game.keys(Game.DOWN, Game.DOWN, Game.FIRE);
		Game.settle();
		assertEquals("back in the main menu", 2, Game.i("state"));
	}
}
