/*
 * Holds a looping MIDI background track and an optional shutter sound in static players. The
 * constructor creates both players, and static methods play, pause and release them, reporting
 * their state through GameCanvas flags. The constructor must run before any static method, and
 * after releasePlayers the MIDI player is null.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private static Player midiPlayer;
	private static Player shutterPlayer;
	public static int volume = 0;
	public static VolumeControl midiVolume;
	private static VolumeControl shutterVolume;

	/**
	 * The shutter player is built only when GameCanvas.soundMode is 2, and playShutter needs it.
	 * On the "nk" platform each player is prefetched: the MIDI one before it is realized and the
	 * shutter one after.
	 */
	public MusicPlayer(GameCanvas canvas) {
		InputStream midimusic = this.getClass().getResourceAsStream(
				"/melody.mid");

		try {
			midiPlayer = Manager.createPlayer(midimusic, "audio/midi");
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

		if (GameCanvas.platform.compareTo("nk") == 0) {
			try {
				midiPlayer.prefetch();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}

		try {
			midiPlayer.realize();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

		// A loop count of -1 repeats the track indefinitely.
		midiPlayer.setLoopCount(-1);
		midiVolume = (VolumeControl) midiPlayer.getControl("VolumeControl");
		if (midiVolume != null) {
			midiVolume.setLevel(50);
		}

		try {
			midimusic.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (GameCanvas.soundMode == 2) {
			InputStream shuttermusic = this.getClass().getResourceAsStream(
					"/shutter.wav");

			try {
				shutterPlayer = Manager.createPlayer(shuttermusic, "audio/x-wav");
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}

			try {
				shutterPlayer.realize();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}

			shutterPlayer.setLoopCount(1);
			shutterVolume = (VolumeControl) shutterPlayer.getControl("VolumeControl");
			if (shutterVolume != null) {
				shutterVolume.setLevel(50);
			}

			if (GameCanvas.platform.compareTo("nk") == 0) {
				try {
					shutterPlayer.prefetch();
				} catch (MediaException ex) {
					ex.printStackTrace();
				}
			}

			try {
				shuttermusic.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	public static void playMusic() {
		try {
			if (midiVolume != null) {
				// volume is multiplied by ten to give the control level; for example, 7 gives 70.
				midiVolume.setLevel(volume * 10);
			}
			midiPlayer.start();
			GameCanvas.musicPlaying = true;
                        GameCanvas.soundOn = true;
		} catch (MediaException ex) {
			GameCanvas.musicPlaying = false;
                        GameCanvas.soundOn = false;
		}

	}

	public static void playShutter() {
		try {
			// Stops the music, plays the shutter, blocks the calling thread for 200 ms and then
			// restarts the music, even if it was paused before.
			midiPlayer.stop();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

		try {
			if (shutterVolume != null) {
				shutterVolume.setLevel(volume * 10);
			}
			shutterPlayer.start();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

		try {
			Thread.sleep(200L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		try {
			midiPlayer.start();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

	}

	public static void pauseMusic() {
		try {
			midiPlayer.stop();
			GameCanvas.musicPlaying = false;
		} catch (MediaException ex) {
			// If stopping fails, the music is assumed to be still playing.
			GameCanvas.musicPlaying = true;
		}

	}

	/**
	 * Stops and closes the MIDI player and closes the shutter player if one exists. A
	 * MediaException from stop skips the rest of the release.
	 */
	public static void releasePlayers() {
		try {
			midiPlayer.stop();
			midiPlayer.close();
			midiVolume =  null;
			midiPlayer = null;
			if (shutterPlayer != null) {
				shutterPlayer.close();
				shutterPlayer = null;
			}
			System.gc();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

	}
}
