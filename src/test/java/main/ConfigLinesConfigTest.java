package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// config lines of four characters or fewer are skipped: the values after them keep their places
public class ConfigLinesConfigTest {
	@Test
	public void shortLinesAreSkipped() {
		// Had short lines been counted, each of these values would land in the wrong field.
		Game.start();
		assertEquals("mot", GameCanvas.platform);
		assertEquals(50, Game.i("frameDelay"));
		assertEquals(2, GameCanvas.soundMode);
		assertEquals(10, Game.i("timeLimit"));
		assertEquals(1, Game.i("touchScreen"));
		assertEquals("Deutsch", ((String[]) Game.get("languageNames"))[4]);
		assertTrue(Game.b("debug"));
	}
}
