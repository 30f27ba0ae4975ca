package main;

import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Test helper: runs main.game in MicroEmulator's Headless host in this JVM and
// plays it as the host does, through keyPressed and pointerPressed.
final class Game {
	/**
	 * The negative codes are game keys; 42, 53 and 54 are the characters '*', '5' and '6'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7, STAR = 42, FIVE = 53, SIX = 54;
	/**
	 * The screen size: paint and pixel index the ARGB array by it, y * WIDTH + x.
	 */
	static final int WIDTH = 176, HEIGHT = 220;
	// from the main menu's new game to the flare choice, scene 6: the ship, then go on
	static final int[] TO_FLARE = {FIRE, FIRE, FIRE, FIRE, FIRE, RIGHT, FIRE, FIRE, FIRE};
	/**
	 * Synchronized because the game thread prints while a test reads; loaded locks it for the
	 * whole loop.
	 */
	static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
	static GameCanvas canvas;
	static int mark;

	static GameCanvas start() {
		// Only println(String) is captured; scene ids printed any other way are not seen.
		System.setOut(new PrintStream(System.out, true) {
			public void println(String line) {
				printed.add(line);
				super.println(line);
			}
		});
		// With the system class loader the static fields read by the tests belong to the running
		// game.
		Headless.main(new String[] {"--usesystemclassloader", "main.game"});
		// Headless can return before startApp has made the canvas current.
		until("the game on the display", () -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
		canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		return canvas;
	}

	// start, English, the press-a-key screen, the sound question: on to the main menu
	static void toMainMenu(boolean music) {
		start();
		// The first five picks English and the second passes the press-a-key screen.
		keys(FIVE, FIVE);
		if (music) {
			// Six switches the sound on before the sound question is answered.
			key(SIX);
		}
		key(FIVE);
		settle();
		// From here on, loaded counts only the scenes this game loads.
		mark = printed.size();
	}

	static void newGame() {
		toMainMenu(false);
		key(FIRE);
		until("scene 1", () -> loaded().contains(1));
	}

	static void keys(int... codes) {
		for (int code : codes) {
			key(code);
		}
	}

	static void key(int code) {
		// Each key waits for the game to settle, so it reaches a screen that is waiting for a key.
		settle();
		canvas.keyPressed(code);
	}

	static void tap(int x, int y) {
		settle();
		canvas.pointerPressed(x, y);
	}

	// the ids of the scenes loaded since the main menu, in order
	static List<Integer> loaded() {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (printed) {
			for (String line : printed.subList(mark, printed.size())) {
				// A scene line begins with its id and an underscore: "12_..." gives 12.
				if (line.matches("\\d+_.*")) {
					ids.add(Integer.valueOf(line.substring(0, line.indexOf('_'))));
				}
			}
		}
		return ids;
	}

	static int[] paint() {
		// in the story, paint starts a pending scene instead of drawing it
		if (i("state") == 8 && b("pendingStart") && !b("animating")) {
			// This paint only starts the pending scene; its image is thrown away, and the real
			// paint follows once the game settles.
			canvas.paint(Image.createImage(WIDTH, HEIGHT).getGraphics());
			settle();
		}
		Image image = Image.createImage(WIDTH, HEIGHT);
		canvas.paint(image.getGraphics());
		int[] argb = new int[WIDTH * HEIGHT];
		image.getRGB(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		return argb;
	}

	static int pixel(int[] argb, int x, int y) {
		// The mask drops alpha so colours compare as 0xRRGGBB.
		return argb[y * WIDTH + x] & 0xffffff;
	}

	// the pixels in the box [x0, x1) x [y0, y1) that are not the title's plain fill: text drawn on it
	static int textOnTitle(int[] argb, int x0, int y0, int x1, int y1) {
		int text = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if (pixel(argb, x, y) != 0x304050) {
					text++;
				}
			}
		}
		return text;
	}

	// true while the game waits for a key on its current screen
	static boolean ready() {
		int size = i("panelSize");
		boolean open = b("opening") && !b("busy");
		// Each state has its own sign of waiting: a panel grown to its size, and nothing turning,
		// sliding or loading.
		switch (i("state")) {
			case 1:
				return size >= 75;
			case 2:
			case 3:
			case 4:
			case 9:
				return open && !b("rotating") && size >= (i("iconSize") + FontRenderer.mfontSpacing + 10) / 2;
			case 5:
			case 6:
			case 10:
				// panelTarget must be above 0, or an unset target of 0 would count as reached at
				// once.
				return open && i("panelTarget") > 0 && size >= i("panelTarget");
			case 7:
				return open && size >= 5 * FontRenderer.mfontSpacing / 2;
			case 8:
				return !b("loadScene") && !b("sliding") && !b("animating") && !b("closing") && !b("flash");
			default:
				return false;
		}
	}

	// waits until the game has waited for a key for a while: it passes through
	// short moments that look ready while it moves on by itself
	static void settle() {
		// Ready must hold for 300 ms in a row; any sample that is not ready starts the count
		// again.
		long steady = System.currentTimeMillis();
		long end = steady + 30000;
		while (System.currentTimeMillis() - steady < 300) {
			if (!ready()) {
				steady = System.currentTimeMillis();
			}
			// The test fails only when the count starts again after 30 s, so a screen that stays
			// busy past then times out.
			if (steady > end) {
				fail("the game did not wait for a key, state " + i("state"));
			}
			sleep(10);
		}
	}

	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	// GameCanvas's own fields, read as the tests need them
	static Object get(String name) {
		try {
			Field field = GameCanvas.class.getDeclaredField(name);
			field.setAccessible(true);
			// Static fields are read with no object and instance fields from the canvas.
			return field.get(Modifier.isStatic(field.getModifiers()) ? null : canvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int i(String name) {
		// Read as a Number, so a byte, short, int or long field works alike.
		return ((Number) get(name)).intValue();
	}

	static boolean b(String name) {
		return ((Boolean) get(name)).booleanValue();
	}
}
