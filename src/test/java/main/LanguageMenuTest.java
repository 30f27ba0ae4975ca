package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// job 2: the language carousel; the pick loads lang_XX.txt and scenario_XX.txt
public class LanguageMenuTest {
	@Test
	public void pickLoadsLanguageAndScenario() {
		Game.start();
		// RIGHT turns the carousel from English to Spanish.
		Game.keys(Game.RIGHT, Game.FIRE);
		Game.until("the Spanish scenario", () -> Game.printed.contains("2: ¿Dónde buscamos primero a Tom?"));
		Game.settle();
		// texts comes from lang_XX.txt; row 1 holds the main menu items.
		assertEquals("Nuevo juego", ((String[][]) Game.get("texts"))[1][0]);
	}
}
