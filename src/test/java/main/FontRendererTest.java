/*
 * Checks wrapText and drawWrappedText against a four-glyph charset and made-up metrics, where each
 * glyph's width sits in byte 2 of its row. A lone pipe forces a line break, and words join a line
 * while they fit the width. A recording Graphics captures the x of each drawn glyph.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// FontRenderer.wrapText: a lone | breaks the line, words go on while they fit the width;
// drawWrappedText draws every word, centred
public class FontRendererTest {
	// glyph widths: space 2, a 3, b 3, | 1
	private static final byte[][] METRICS = {{0, 0, 2, 9, 0}, {0, 0, 3, 9, 0}, {0, 0, 3, 9, 0}, {0, 0, 1, 9, 0}};

	/**
	 * The private static charset is set so that glyph index i matches row i of METRICS: space 0, a
	 * 1, b 2, pipe 3.
	 */
	@BeforeClass
	public static void charset() throws ReflectiveOperationException {
		Field charset = FontRenderer.class.getDeclaredField("charset");
		charset.setAccessible(true);
		charset.set(null, " ab|");
	}

	@Test
	public void pipeBreaksTheLine() {
		assertArrayEquals(new String[] {"ab ", "ba "}, FontRenderer.wrapText(METRICS, "ab | ba", 100, 1));
		// Two pipes in a row leave an empty line between the words.
		assertArrayEquals(new String[] {"ab ", "", "ba "}, FontRenderer.wrapText(METRICS, "ab | | ba", 100, 1));
	}

	@Test
	public void wordsWrapAtTheWidth() {
		// "aaa" measures 3 * (3 + 1) - 1 = 11
		assertArrayEquals(new String[] {"aaa ", "bbb ", "aaa "}, FontRenderer.wrapText(METRICS, "aaa bbb aaa", 12, 1));
		// "aaa bbb" measures 11 + 3 + 12 = 26 with spacing 1, so it fits on one line at width 30.
		assertArrayEquals(new String[] {"aaa bbb "}, FontRenderer.wrapText(METRICS, "aaa bbb", 30, 1));
	}

	@Test
	public void wrappedTextDrawsEveryWord() {
		final List<Integer> glyphs = new ArrayList<Integer>();
		// Only the destination x of each drawRegion call is kept.
		Graphics gfx = new Graphics() {
			public void drawRegion(Image img, int x, int y, int width, int height, int transform, int xDest, int yDest, int anchor) {
				glyphs.add(xDest);
			}
		};
		// "ab ba " measures 3 + 3 + 2 + 3 + 3 + 2 - 1 = 15, so it starts at 50 - 7
		FontRenderer.drawWrappedText(gfx, METRICS, 9, null, "ab ba", 50, 0, 0, 100, false, true);
		// x starts at 43 and advances by glyph width: a 43, b 46, then the space moves 2 with no
		// draw, then b 51 and a 54, so there are four calls.
		assertEquals(Arrays.asList(43, 46, 51, 54), glyphs);
	}
}
