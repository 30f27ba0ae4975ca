package main;

import org.junit.Test;

// job 15 (config platform=mot): Motorola's key codes, -5 right and -20 select, drive the menus
public class KeyMapConfigTest {
	@Test
	public void motorolaKeysDriveMenus() {
		Game.start();
		// On mot, -5 moves right to Spanish and -20 picks it; other platforms use -5 as fire.
		Game.keys(-5, -20);
		Game.until("the Spanish scenario", () -> Game.printed.contains("2: ¿Dónde buscamos primero a Tom?"));
	}
}
