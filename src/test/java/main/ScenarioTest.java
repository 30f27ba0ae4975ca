/*
 * Parses a small scenario through the private parseScenario and splitFields methods. It checks the
 * scene array, the sizes of the visit and text tables, and how one scene line splits.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

// scenario.txt: '#' splits the scene count, the text count and the scenes; '_' splits a scene's fields
public class ScenarioTest {
	@Test
	public void scenesAndTheirFields() throws ReflectiveOperationException {
		Method parse = GameCanvas.class.getDeclaredMethod("parseScenario", String.class);
		Method split = GameCanvas.class.getDeclaredMethod("splitFields", String.class);
		parse.setAccessible(true);
		split.setAccessible(true);
		// The leading '#' is followed by count 2 and count 3. The scenes array keeps "2" in slot
		// 0, so scene ids 1 and 2 index it directly. visits gets 2 + 1 slots and sceneTexts 3 + 1.
		parse.invoke(null, "#2#3#1_A_D_0_1_@A_2_1_2_0#2_%_F_0_1_@@_0_1_3");
		assertArrayEquals(new String[] {"2", "1_A_D_0_1_@A_2_1_2_0", "2_%_F_0_1_@@_0_1_3"}, (String[]) Game.get("scenes"));
		assertEquals(3, ((int[]) Game.get("visits")).length);
		assertEquals(4, ((String[][]) Game.get("sceneTexts")).length);
		String[] fields = (String[]) split.invoke(null, "2_%_F_0_1_@@_0_1_3");
		// Copying to ten slots makes the tenth null, whether splitFields returns nine fields or a
		// longer array with empty slots.
		assertArrayEquals(new String[] {"2", "%", "F", "0", "1", "@@", "0", "1", "3", null}, java.util.Arrays.copyOf(fields, 10));
	}
}
