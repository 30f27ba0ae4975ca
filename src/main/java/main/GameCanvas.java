/*
 * Runs a MIDP full-screen game as one canvas driven by an integer state. The run thread performs
 * one tick of the current state per pass, sleeping and requesting repaints; paint draws the screen
 * from the same fields, and keyPressed and pointerPressed change them. Startup goes from the
 * splash (0), through an optional language menu (9) and resource loading with a progress bar (1),
 * to a sound prompt (4) and the rotating main menu (2). From the main menu the player opens two
 * scrolling text panels (5, 6), sound settings (7) or the branching dialogue game (8); the game
 * has its own menu (3) and ends on a final text panel (10). Settings, interface strings, scene
 * records and scene texts come from resource text files, parsed at startup into static arrays that
 * all these methods read. Menus open and close by growing and shrinking a centred panel whose
 * half-height is the static panelSize; the centred item acts once the panel shrinks below zero,
 * and busy blocks key input while a panel moves.
 */
package main;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds every screen of the program in one object, and both the run thread and the input callbacks
 * read and write its fields. run loops with sleeps until game.main_game_running is cleared, so it
 * needs a thread of its own. The constructor loads only the splash logo and the configuration;
 * every other resource is loaded from inside run.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * Owner whose exit method run calls after its loop ends and the music and countdown have been
	 * stopped.
	 */
	private game midlet;
	/**
	 * Key-remapping profile from configuration entry 0. keyPressed compares it with fixed codes to
	 * turn device-specific negative key codes into the digit and star codes the state switches
	 * expect.
	 */
	static String platform = "nk";
	/**
	 * Language code from configuration entry 1, or the code picked in the language menu. It builds
	 * the lang_ and scenario_ resource names, and the value "eu" sends startup to the language
	 * menu first.
	 */
	private static String language = "pl";
	/**
	 * Screen size comes from configuration entries 2 and 3. All layout is computed from these two
	 * fields, never from getWidth or getHeight, so centring depends on them matching the canvas.
	 */
	private int screenWidth = 240;
	private int screenHeight = 320;
	/**
	 * Milliseconds per tick for menu and slide animations. Text panels grow at half this delay,
	 * and the slow pulses in states 5, 6, 8 and 10 wait twice this delay.
	 */
	private int frameDelay = 50;
	/**
	 * During aiming scenes the sight offset moves 7 * aimSpeed pixels every aimDelay milliseconds,
	 * which is 7 px per 30 ms with the defaults.
	 */
	private int aimDelay = 30;
	private int aimSpeed = 1;
	/**
	 * Colours are read as hex from configuration entries 7, 8 and 12: the arrows, the solid panel
	 * fill used when transparency is off, and the aiming sight.
	 */
	private int arrowColor;
	private int panelColor;
	/**
	 * Set by a fire press in an aiming scene. The next state-8 tick paints one all-white frame,
	 * holds it for 100 ms, may play the shutter sound, and then clears the flag.
	 */
	private boolean flash = false;
	private int sightColor;
	/**
	 * Configuration entry 15. With 0, startup skips the sound prompt and exit skips releasing the
	 * players. At least 1 enables the sound settings rows, and exactly 2 also plays the shutter
	 * sound on a shot.
	 */
	public static int soundMode = 1;
	/**
	 * When this is 1, panels draw trans.png as their background. loadImages forces 0 when the
	 * device reports two or fewer alpha levels or the image fails to load, and paint then fills
	 * panels with panelColor.
	 */
	private int useTransparency = 0;
	private int drawTitle = 0;
	/**
	 * Configuration entry 19. A value of 1 selects the touch versions of the start prompt, hints
	 * and help text, and enables the corner-icon tap that opens the menu during scenes.
	 */
	private int touchScreen = 0;
	/**
	 * One character per speaker, indexed by speaker letter minus 'A'. A '1' gives that speaker's
	 * answer bubble the blue tint in question scenes; any other character gives the pink one.
	 */
	private String speakerFlags;
	/**
	 * Seconds allowed for a multi-answer question. The clock's red wedge grows by 360 / timeLimit
	 * degrees per elapsed second, using integer division, so 15 gives 24 degrees per second.
	 */
	private static int timeLimit = 15;
	/**
	 * Five labels from configuration entries 20 to 24, shown in that order under language icons 9
	 * to 13.
	 */
	private static String[] languageNames;
	/**
	 * Set when configuration entry 25 is exactly "1". It makes several states draw statusText, and
	 * it adds a five-second pause after a failed speaker image load.
	 */
	private boolean debug = false;
	/**
	 * Set while a countdown Timer exists. It stops run from scheduling a second timer, and it
	 * tells the fire handler, the in-game menu and the exit path that a timer must be cancelled.
	 */
	private static boolean timerRunning = false;
	/**
	 * Upper bound of the arrow pulse in menus and in the sound settings. loadConfig lowers it to 5
	 * on screens narrower than 170 px.
	 */
	private int pulseRange = 10;
	/**
	 * True when the speaker image was just loaded for a new speaker. Animation steps 1 and 2 then
	 * slide the figure in from the edge instead of drawing it in place.
	 */
	private boolean newSpeaker = true;
	private Timer timer;
	/**
	 * Up to ten '_'-separated strings, split by splitExtras from language slot 5/3.
	 */
	private static String[] extraStrings = new String[10];
	/**
	 * Set when a scene is about to be shown. paint consumes it by clearing it and setting
	 * animating, so the run thread starts the build-up on its next tick.
	 */
	private boolean pendingStart = true;
	/**
	 * Build-up stage of the current speech. Steps 1 to 3 bring the speaker in, 4 draws a
	 * half-height box, 5 the full box with its tail, 6 reveals the text line by line, and 7 adds
	 * the answer arrows and the clock. A close-down counts this back to 0.
	 */
	private int animStep = 6;
	/**
	 * questionLines and answerLines count how many lines of the question and of the current speech
	 * step 6 has revealed so far. questionLength is the question's full line count.
	 */
	private int questionLines = 1;
	private int questionLength = 1;
	private int answerLines = 1;
	/**
	 * True while run steps animStep up towards 7. Scene key input is ignored while it is set.
	 */
	private boolean animating = false;
	/**
	 * True while animStep counts down to 0 before the current speech is left.
	 */
	private boolean closing = false;
	/**
	 * Milliseconds per build-up or close-down stage. Each revealed text line waits twice this
	 * long.
	 */
	private int stepDelay = 50;
	/**
	 * Letter of the speaker whose image is in speakerImage. A new image is loaded only when the
	 * current speaker differs from this letter and is not the narrator '@'.
	 */
	private char loadedSpeaker = 'Z';
	/**
	 * scrollX pans the scene background left by that many pixels, between 0 and scrollMax. A slide
	 * moves it to one end, and any value above 10 places the speaker figure and the bubble tail on
	 * the right side.
	 */
	private boolean sliding = false;
	private int scrollX = 0;
	/**
	 * Background width minus screen width, computed from the first background shown. A slide moves
	 * the background by one tenth of this per frame.
	 */
	private int scrollMax = 0;
	private boolean slideRight = false;
	private boolean slideLeft = false;
	/**
	 * Text id of the most recent single-answer speech. A following multi-answer 'D' scene shows it
	 * in its top box as the question.
	 */
	private int questionIndex = 0;
	/**
	 * Distance from the bottom of the screen to the top of the speech bubble: box height plus 15
	 * plus the speaker image height, so the bubble sits above the figure.
	 */
	private int bubbleTop = 0;
	/**
	 * Interface strings from lang_XX.txt, grouped by the first digit of each line. loadLanguage
	 * sets the size of each of the six groups.
	 */
	private static String[][] texts = new String[6][];
	private String statusText = "";
	/**
	 * Word-wrapped scene texts indexed by text id. A text id is the line number in
	 * scenario_XX.txt, counted from 0. parseScenario allocates this array.
	 */
	private static String[][] sceneTexts;
	/**
	 * Raw '_'-separated scene records indexed by scene id from 1. Slot 0 holds the scene count as
	 * a string, which is read when a new game clears visits.
	 */
	private static String[] scenes;
	/**
	 * Per-scene counter. It is set to 1 on first display, raised by the chosen answer index in
	 * choice scenes, and raised by one per visit in 'V' scenes. 'R' scenes read another scene's
	 * counter to pick their branch.
	 */
	private static int[] visits;
	/**
	 * Wrapped hint texts: slot 1 covers scenes with several answers and slot 2 covers aiming
	 * scenes. They are taken from language group 5 on touch devices and from group 4 otherwise.
	 */
	private static String[][] hints = new String[3][];
	/**
	 * Sprite sheet of square icons in two rows, so iconSize is half its height. Row 0 holds the
	 * highlighted centre icons and row 1 the others. Columns used: 0 to 6 for menu entries, 7 and
	 * 8 for sound on and off, 9 to 13 for languages, and 14 for the corner menu icon in scenes.
	 */
	private static Image icons;
	/**
	 * Figure of the current speaker, loaded from /<letter>.png. The first version, A.png, also
	 * sets speakerHeight, which is then used for every later speaker.
	 */
	private static Image speakerImage;
	private Image transImage = null;
	/**
	 * Full-screen image drawn behind the menus: logo.png during the splash, then title.png. It is
	 * set to null while a game runs and reloaded on the way back to the main menu.
	 */
	private static Image logo;
	private static Image background;
	/**
	 * Stream opened by readText and read by readChars. It is valid only during one readText call.
	 */
	private InputStream input = null;
	private int speakerHeight = 0;
	/**
	 * Set when the reply comes from a different speaker than the question. After the close-down,
	 * run slides the background and replays the build-up in phase 1 without reloading the scene.
	 */
	private boolean switchAfterClose = false;
	/**
	 * On its next tick, states 5 and 6 rewrap their text when this is set, and state 1 paints its
	 * start prompt only while it is set. It is set whenever a text panel is entered.
	 */
	private boolean textDirty = true;
	/**
	 * Controls the up arrow in text panels. It is set after a scroll down and cleared when
	 * textScroll returns to 0 or the panel closes.
	 */
	private boolean canScrollUp = true;
	/**
	 * Static field with two uses. In state 1 it is the loading progress (20, then 51, 60 and 80).
	 * In every menu state it is the half-height of the centred panel, which grows by 3 per tick to
	 * a target and shrinks below 0 to confirm a choice.
	 */
	private static int panelSize = 20;
	/**
	 * Selected row in the sound settings: 0 is the bottom exit row, 1 the music on/off row, 2 the
	 * volume row. UP raises the value and DOWN lowers it.
	 */
	private static int soundOption = 0;
	/**
	 * textHeight is the total pixel height of a panel's text. textScroll shifts that text up in
	 * steps of one text line.
	 */
	private int textHeight = 0;
	private int textScroll = 0;
	/**
	 * Whether the player asked for music. The sound prompt and the settings toggle it, and the
	 * shutter sound also requires it.
	 */
	public static boolean soundOn = false;
	/**
	 * The code only ever clears these flags, so each hint appears once per program run. showHint
	 * covers the first scene with several answers; showActionHint covers the first aiming scene.
	 */
	private boolean showHint = true;
	private boolean showActionHint = true;
	/**
	 * Id of the scene being shown or loaded next. The loader replaces it with the record's own id
	 * field.
	 */
	private static int sceneId = 1;
	/**
	 * The most recent scene that is not type 'V', or the current 'V' scene itself. A target
	 * written as '%' returns to this scene.
	 */
	private static int lastScene = 0;
	/**
	 * backgroundId is the background letter of the current record, and loadedBackground the letter
	 * of the image in memory. A new /obr<letter>.png is loaded only when the two differ and the
	 * letter is not '%'.
	 */
	private static char backgroundId = 'B';
	private static char loadedBackground = 'D';
	/**
	 * Scene type letter from record field 2. 'D', 'C' and 'G' let the player cycle through
	 * answers, and only 'D' starts a countdown. 'R' picks its branch from a counter and 'V' from
	 * its visit count. 'A' is an aiming scene, and 'F' ends the game on the reply.
	 */
	private static char sceneType = 'D';
	/**
	 * Scene whose visits counter an 'R' scene uses as its answer index.
	 */
	private static int counterScene;
	/**
	 * Number of answers in the current record. There can be at most five, since targets holds five
	 * entries.
	 */
	private static int answerCount = 1;
	/**
	 * Two speaker letters per answer: slot 2*answer is the question side and slot 2*answer+1 the
	 * reply. '@' marks narration, drawn in a black box at the top with no figure.
	 */
	private static char[] speakers = new char[10];
	private char lastSpeaker = 'G';
	/**
	 * Next scene id for each answer.
	 */
	private static int[] targets = new int[5];
	/**
	 * Text ids laid out like speakers, two per answer. Aiming scenes instead index this array
	 * directly by actionStep to show their result texts.
	 */
	private static int[] textIds = new int[10];
	/**
	 * Side length of one icon: half the icon sheet's height.
	 */
	private int iconSize = 0;
	/**
	 * When set, the idle branch of state 8 parses scenes[sceneId] on the next tick. The skip paths
	 * leave it set so that the target scene loads at once.
	 */
	private boolean loadScene = true;
	/**
	 * Shared buffer. It holds the split fields of the scene record being loaded, and also the
	 * wrapped text of panels 5 and 6; each use overwrites the other.
	 */
	private static String[] lines = new String[40];
	/**
	 * choice is the highlighted answer; phase is 0 for the question side and 1 for the reply.
	 * Together, 2 * choice + phase indexes speakers and textIds.
	 */
	private int choice = 0;
	private int phase = 0;
	/**
	 * boxHeight and questionHeight are the heights of the speech box and of the top question box:
	 * line count times line spacing, plus one spacing.
	 */
	private int boxHeight = 0;
	private int questionHeight = 0;
	/**
	 * Shared field. In aiming scenes it is the horizontal aim offset. In answer scenes it is a
	 * 0-to-5 pulse that shrinks the arrows and tints the answer bubble.
	 */
	private int offset = 0;
	/**
	 * Step of an aiming scene. Step 1 is the sweep; steps above 1 show textIds[actionStep]; at 6
	 * or more, run leaves through targets[0] on a hit and targets[1] otherwise.
	 */
	private static int actionStep = 0;
	/**
	 * Hit flags. Both must be set when the step reaches 6 for the scene to lead to its success
	 * target.
	 */
	private boolean hitHorizontal = false;
	private boolean hitVertical = false;
	/**
	 * While this is set, keyPressed ignores all input. run sets it while a panel grows or shrinks.
	 */
	private boolean busy = false;
	/**
	 * Whether music has been started and not paused. The settings check it to decide between
	 * starting and stopping playback.
	 */
	public static boolean musicPlaying = false;
	/**
	 * Largest aim offset: half the background's extra width, so the shifted background still
	 * covers the screen.
	 */
	private int aimRange = 0;
	/**
	 * True during a game. Text and sound panels then draw the scene background and, on closing,
	 * return to the in-game menu (state 3) instead of the main menu.
	 */
	private boolean inGame = false;
	/**
	 * Direction of pulse. The aim sweep and the answer pulse in scenes use the same flag for their
	 * own direction.
	 */
	private boolean pulseUp = true;
	private int pulse = 0;
	/**
	 * While true, the current panel grows to its target. A fire press sets it false, which shrinks
	 * the panel; the move below 0 then carries out the selected item.
	 */
	private boolean opening = true;
	/**
	 * rotating blocks new rotations and fire presses until the carousel finishes moving.
	 * rotateRight slides the icons right so the left neighbour reaches the centre; rotateLeft does
	 * the reverse.
	 */
	private boolean rotating = false;
	private boolean rotateRight = false;
	private boolean rotateLeft = false;
	/**
	 * Icon ids held in carousel slots 0 to 4, with slot 2 as the selected centre; rotations shift
	 * these arrays. In run, main menu ids mean 0 new game, 1 exit, 2 and 3 the text panels, 4
	 * sound. In the game menu, 5 returns to the main menu and 6 resumes. Language menu ids run
	 * from 9 to 13.
	 */
	private int[] mainMenu = {3, 1, 0, 4, 2};
	private int[] gameMenu = {3, 5, 6, 4, 2};
	private int[] languageMenu = {12, 13, 9, 10, 11};
	/**
	 * Scratch array used to rotate a menu array by one slot.
	 */
	private int[] menuBuffer = {0, 1, 2, 3, 4};
	/**
	 * Space between icons. The initializer uses the default width of 240; states 2 and 9 recompute
	 * it as (screenWidth - 3 * iconSize) / 3, so three icons fill the width.
	 */
	private int iconGap = (screenWidth << 1) / 5;
	/**
	 * Pixel shift applied to all carousel icons during a rotation. It moves 6 px per tick, up to
	 * one slot of iconGap + iconSize.
	 */
	private int rotateOffset = 0;
	private int iconIndex = 0;
	/**
	 * Target half-height of the text panels and of the ending panel; 0 means it has not been
	 * computed yet.
	 */
	private int panelTarget = 0;
	/**
	 * Half the height of the icon row plus its label, used to place them inside the panel.
	 */
	private int panelHalf = 0;
	/**
	 * Current screen, from 0 to 10. It is volatile because the run thread and the input callbacks
	 * both change it.
	 */
	private volatile int state = 0;

	/**
	 * Static fields keep their values for the life of the VM, so they are reset here in case an
	 * earlier canvas changed them. The constructor then loads the splash logo, which paint state 0
	 * draws, and the configuration. A missing logo only changes statusText.
	 */
	public GameCanvas(game midlet) {
		this.midlet = midlet;
		panelSize = 20;
		soundOption = 0;
		soundOn = false;
		this.setFullScreenMode(true);
		try {
			logo = Image.createImage("/logo.png");
			this.statusText = "zaladowano logo";
		} catch (IOException e) {
			e.printStackTrace();
			this.statusText = "nie zaladowano logo";
		}
		this.loadConfig();
		this.statusText = "zaladowano konfiguracje";
	}

	// reads config.txt, one "key=value" per line
	private void loadConfig() {
		// Lines go into values in file order, so a line's position decides its meaning, not its
		// key. Lines of four characters or fewer, blank lines included, are skipped and do not
		// take a slot.
		int count = 0;
		String text = "";
		String line = "";
		String[] values = new String[26];
		try {
			text = this.readText("/config.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// a last line without a line break ends here too
		text = new StringBuffer().append(text).append('\n').toString();
		for (int pos = 0; pos < text.length(); pos++) {
			if (text.charAt(pos) == '\n') {
				// The value is everything after the first '='. A line without '=' is taken whole,
				// because indexOf returns -1 and substring(0) keeps the full line. For example,
				// "width=240" stores "240". A 27th qualifying line overflows the array.
				if (line.length() > 4) {
					values[count] = line.substring(line.indexOf("=") + 1);
					count++;
				}
				line = "";
			} else if (text.charAt(pos) != '\r') {
				line = new StringBuffer().append(line).append(text.charAt(pos)).toString();
			}
		}
		// Fewer than 26 qualifying lines leave null entries, and parsing one of them throws
		// NumberFormatException out of the constructor. A missing config.txt leads to the same
		// failure.
		platform = values[0];
		language = values[1];
		this.screenWidth = Integer.parseInt(values[2]);
		this.screenHeight = Integer.parseInt(values[3]);
		this.frameDelay = Integer.parseInt(values[4]);
		this.aimDelay = Integer.parseInt(values[5]);
		this.aimSpeed = Integer.parseInt(values[6]);
		// Colours are parsed in radix 16; for example, "FF0000" gives 16711680, pure red for
		// setColor.
		this.arrowColor = Integer.parseInt(values[7], 16);
		this.panelColor = Integer.parseInt(values[8], 16);
		Integer.parseInt(values[9], 16);
		Integer.parseInt(values[10], 16);
		Integer.parseInt(values[11], 16);
		this.sightColor = Integer.parseInt(values[12], 16);
		Integer.parseInt(values[13], 16);
		Integer.parseInt(values[14]);
		soundMode = Integer.parseInt(values[15]);
		this.useTransparency = Integer.parseInt(values[16]);
		this.speakerFlags = values[17];
		timeLimit = Integer.parseInt(values[18]);
		this.touchScreen = Integer.parseInt(values[19]);
		languageNames = new String[5];
		languageNames[0] = values[20];
		languageNames[1] = values[21];
		languageNames[2] = values[22];
		languageNames[3] = values[23];
		languageNames[4] = values[24];
		// Only the exact text "1" turns debug on.
		if (values[25].compareTo("1") == 0) {
			this.debug = true;
		} else {
			this.debug = false;
		}
		if (this.screenWidth < 170) {
			this.pulseRange = 5;
		}
		System.gc();
	}

	// draws a filled arrow pointing in one of four directions
	private static void drawArrow(Graphics graphics, int color, int size, int x, int y, int direction) {
		int oldColor = graphics.getColor();
		graphics.setColor(color);
		// Each direction builds the triangle from size one-pixel strips. Direction 1 points left:
		// the column at x + step spans 2*step+1 pixels centred on y, so size 3 gives heights 1, 3
		// and 5 with the tip at x. Direction 2 is the mirror image, with its tip at x + size - 1.
		// Direction 3 points down, narrowing to one pixel at y + size - 1; direction 4 points up,
		// with its tip at (x + size, y). A size of 0 or less draws nothing.
		switch (direction) {
			case 1:
				for (int step = 0; step < size; step++) {
					graphics.fillRect(x + step, y - step, 1, 1 + (step << 1));
				}
				break;
			case 2:
				for (int step = 0; step < size; step++) {
					graphics.fillRect(x + step, y - size + step + 1, 1, 2 * (size - step) - 1);
				}
				break;
			case 3:
				for (int step = 0; step < size; step++) {
					graphics.fillRect(x + step, y + step, 2 * (size - step) - 1, 1);
				}
				break;
			case 4:
				for (int step = 0; step < size; step++) {
					graphics.fillRect(x + size - step, y + step, step * 2 + 1, 1);
				}
				break;
			default:
				break;
		}
		graphics.setColor(oldColor);
	}

	/**
	 * Draws the current state from fields alone, while run and the input handlers change those
	 * fields and request repaints. Menu states clip to the panel band before drawing it, and many
	 * branches return as soon as their part is drawn. Layout values such as panelHalf, textHeight,
	 * boxHeight and bubbleTop are computed here and read elsewhere, and state 8 also consumes
	 * pendingStart.
	 */
	protected final void paint(Graphics graphics) {
		switch (this.state) {
			case 0:
				// Splash screen: white background with logo.png centred, shown while run loads
				// images and fonts.
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
				graphics.setColor(0, 0, 0);
				graphics.drawImage(logo, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				return;
			case 1: // ekran startowy gry
				if (logo != null) {
					graphics.drawImage(logo, 0, 0, 0);
				}
				graphics.setColor(255, 255, 255);
				if (this.debug) {
					graphics.drawString(this.statusText, 5, 5, 0);
				}
				// While run loads the language and scenario files it sets panelSize to 51 and then
				// 60, and the bar fills that many of its 80 inner pixels. At 80 the bar
				// disappears.
				if (panelSize > 50 && panelSize < 80) {
					FontRenderer.drawText(graphics, texts[0][0], FontRenderer.ofontMetrics, FontRenderer.ofontImage, this.screenWidth / 2, this.screenHeight / 2, 0, false, true);
					graphics.drawRect(this.screenWidth / 2 - 42, this.screenHeight / 2 + FontRenderer.tfontSpacing + 2, 82, 6);
					graphics.setColor(0, 0, 0);
					graphics.drawRect(this.screenWidth / 2 - 41, this.screenHeight / 2 + FontRenderer.tfontSpacing + 3, 80, 4);
					graphics.setColor(255, 255, 255);
					graphics.fillRect(this.screenWidth / 2 - 40, this.screenHeight / 2 + FontRenderer.tfontSpacing + 4, panelSize, 3);
				}
				// Once loading reaches 80, the start prompt replaces the bar: texts[0][2] on touch
				// devices and texts[0][1] otherwise.
				if (panelSize > 75 && this.textDirty) {
					if (this.touchScreen == 1) {
						FontRenderer.drawWrappedText(graphics, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, texts[0][2], this.screenWidth / 2, this.screenHeight / 2, 0, this.screenWidth - 40, false, true);
						return;
					}
					FontRenderer.drawWrappedText(graphics, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, texts[0][1], this.screenWidth / 2, this.screenHeight / 2, 0, this.screenWidth - 40, false, true);
					return;
				}
				break;
			case 2:
				graphics.drawImage(logo, 0, 0, 0);
				// The panel is a horizontal band 2 * panelSize high, centred on the screen. The
				// clip keeps the icons and label inside it while it grows or shrinks.
				if (panelSize > 0) {
					graphics.setColor(255, 255, 255);
					this.panelHalf = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					this.iconIndex = 0;
					// Slot i is drawn from row 1 at x = centre - iconSize/2 - 2*(iconSize+iconGap)
					// + i*(iconSize+iconGap) + rotateOffset. With width 240, iconSize 32 and
					// iconGap 48 the slots start at -56, 24, 104, 184 and 264, so slot 2 is
					// centred and only slots 1 to 3 are on screen.
					while (this.iconIndex < 5) {
						graphics.drawRegion(icons, this.mainMenu[this.iconIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0,
								this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.iconGap + this.iconIndex * this.iconGap + this.iconIndex * this.iconSize + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
						this.iconIndex++;
					}
					// The centre icon is drawn again from row 0 so the selected entry stands out.
					// It moves with rotateOffset and changes only when run shifts the array.
					graphics.drawRegion(icons, this.mainMenu[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
					// The left and right arrows move inward by pulse pixels as the pulse
					// oscillates.
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, 2 + this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 1);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.screenWidth - FontRenderer.mfontSpacing / 2 - 2 - this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 2);
					// Label for the centred id. Text slots 2 and 3 are swapped relative to ids 2
					// and 3.
					if (this.mainMenu[2] == 0) {
						FontRenderer.drawText(graphics, texts[1][0], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.mainMenu[2] == 4) {
						FontRenderer.drawText(graphics, texts[1][4], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.mainMenu[2] == 2) {
						FontRenderer.drawText(graphics, texts[1][3], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.mainMenu[2] == 3) {
						FontRenderer.drawText(graphics, texts[1][2], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.mainMenu[2] == 1) {
						FontRenderer.drawText(graphics, texts[1][1], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
				}
				break;
			// In-game menu: the scene background stays visible behind the panel. Ids 5 and 6 use
			// texts[1][6] and texts[1][5].
			case 3:
				if (logo != null && this.drawTitle == 1) {
					graphics.drawImage(logo, 0, 0, 0);
				}
				if (background != null) {
					graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (panelSize > 0) {
					this.panelHalf = (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2;
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					this.iconIndex = 0;
					while (this.iconIndex < 5) {
						graphics.drawRegion(icons, this.gameMenu[this.iconIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0,
								this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.iconGap + this.iconIndex * this.iconGap + this.iconIndex * this.iconSize + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
						this.iconIndex++;
					}
					graphics.drawRegion(icons, this.gameMenu[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, 2 + this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 1);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.screenWidth - FontRenderer.mfontSpacing / 2 - 2 - this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 2);
					if (this.gameMenu[2] == 5) {
						FontRenderer.drawText(graphics, texts[1][6], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.gameMenu[2] == 4) {
						FontRenderer.drawText(graphics, texts[1][4], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.gameMenu[2] == 2) {
						FontRenderer.drawText(graphics, texts[1][3], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.gameMenu[2] == 3) {
						FontRenderer.drawText(graphics, texts[1][2], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.gameMenu[2] == 6) {
						FontRenderer.drawText(graphics, texts[1][5], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
					}
				}
				break;
			// Startup sound prompt: icon 7 with texts[2][2] when soundOn is set, icon 8 with
			// texts[2][3] otherwise. The arrows show that left and right flip the setting.
			case 4:
				graphics.drawImage(logo, 0, 0, 0);
				this.panelHalf = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
				if (panelSize > 0) {
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					if (this.debug) {
						graphics.drawString(this.statusText, 5, 5, 0);
					}
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					if (soundOn) {
						graphics.drawRegion(icons, 7 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2, this.screenHeight / 2 - this.panelHalf + 3, 0);
						FontRenderer.drawText(graphics, texts[2][2], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
					} else {
						graphics.drawRegion(icons, 8 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2, this.screenHeight / 2 - this.panelHalf + 3, 0);
						FontRenderer.drawText(graphics, texts[2][3], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
					}
					graphics.setColor(0, 0, 0);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, 2 + this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 1);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.screenWidth - FontRenderer.mfontSpacing / 2 - 2 - this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 2);
					return;
				}
				break;
			// Text panel. The background depends on inGame; lines was wrapped by run, and
			// drawLines starts panelTarget above the centre, moved up by textScroll and clipped to
			// the band.
			case 5:
				if (this.inGame) {
					if (logo != null && this.drawTitle == 1) {
						graphics.drawImage(logo, 0, 0, 0);
					}
					if (background != null) {
						graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					graphics.drawImage(logo, 0, 0, 0);
				}
				if (panelSize > 0) {
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					// keyPressed reads textHeight to limit scrolling.
					this.textHeight = lines.length * FontRenderer.tfontSpacing;
					FontRenderer.drawLines(graphics, lines, lines.length, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing, FontRenderer.tfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelTarget + 3 - this.textScroll, 1, true, false);
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					// Down arrow while text remains below the visible area. With screen height 320
					// the visible part is (320/3)<<1 = 212 px, so 20 lines at 16 px (320 px) show
					// the arrow until textScroll reaches 108.
					if (this.textHeight > this.screenHeight / 3 << 1 && this.textScroll < this.textHeight - (this.screenHeight / 3 << 1)) {
						drawArrow(graphics, this.arrowColor, FontRenderer.tfontSpacing / 2 - 2, this.screenWidth - FontRenderer.tfontSpacing, this.screenHeight / 2 + this.screenHeight / 3 - this.pulse - FontRenderer.tfontSpacing / 2 - 2, 3);
					}
					if (this.canScrollUp) {
						drawArrow(graphics, this.arrowColor, FontRenderer.tfontSpacing / 2 - 2, this.screenWidth - FontRenderer.tfontSpacing, this.screenHeight / 2 - this.screenHeight / 3 + this.pulse + 3, 4);
						return;
					}
				}
				break;
			// Draws exactly like state 5; run fills lines from a different text.
			case 6:
				if (this.inGame) {
					if (logo != null && this.drawTitle == 1) {
						graphics.drawImage(logo, 0, 0, 0);
					}
					if (background != null) {
						graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					graphics.drawImage(logo, 0, 0, 0);
				}
				if (panelSize > 0) {
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					this.textHeight = lines.length * FontRenderer.tfontSpacing;
					FontRenderer.drawLines(graphics, lines, lines.length, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing, FontRenderer.tfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelTarget + 3 - this.textScroll, 1, true, false);
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					if (this.textHeight > this.screenHeight / 3 << 1 && this.textScroll < this.textHeight - (this.screenHeight / 3 << 1)) {
						drawArrow(graphics, this.arrowColor, FontRenderer.tfontSpacing / 2 - 2, this.screenWidth - FontRenderer.tfontSpacing, this.screenHeight / 2 + this.screenHeight / 3 - this.pulse - FontRenderer.tfontSpacing / 2 - 2, 3);
					}
					if (this.canScrollUp) {
						drawArrow(graphics, this.arrowColor, FontRenderer.tfontSpacing / 2 - 2, this.screenWidth - FontRenderer.tfontSpacing, this.screenHeight / 2 - this.screenHeight / 3 + this.pulse + 3, 4);
						return;
					}
				}
				break;
			case 7: // wybor glosnosci dzwieku i ekran dzwiekowy
				if (this.inGame) {
					if (logo != null && this.drawTitle == 1) {
						graphics.drawImage(logo, 0, 0, 0);
					}
					if (background != null) {
						graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					graphics.drawImage(logo, 0, 0, 0);
				}
				// Three rows, from top to bottom: the volume label with MusicPlayer.volume, the
				// on/off text, and texts[2][1] as the bottom row.
				if (panelSize > 0) {
					this.panelHalf = 5 * FontRenderer.mfontSpacing / 2;
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, 0, this.screenWidth, this.screenHeight);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					FontRenderer.drawText(graphics,
							new StringBuffer().append(texts[2][0]).append(" ").append(Integer.toString(MusicPlayer.volume)).toString(),
							FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - 2 * FontRenderer.mfontSpacing, 1, true, true);
					FontRenderer.drawText(graphics, texts[2][1], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 + FontRenderer.mfontSpacing, 1, true, true);
					if (soundOn) {
						FontRenderer.drawText(graphics, texts[2][2], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - FontRenderer.mfontSpacing / 2, 1, true, true);
					} else {
						FontRenderer.drawText(graphics, texts[2][3], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - FontRenderer.mfontSpacing / 2, 1, true, true);
					}
					graphics.setColor(this.pulse * 20, this.pulse * 20, this.pulse * 20);
					// Selection frame around the chosen row. With spacing 14, its top sits at
					// centre + 12, centre - 9 and centre - 30 for options 0, 1 and 2, just above
					// the rows at centre + 14, centre - 7 and centre - 28. Its grey level follows
					// pulse * 20.
					graphics.drawRect(5, this.screenHeight / 2 + FontRenderer.mfontSpacing - 2 - soundOption * (FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2), this.screenWidth - 10, FontRenderer.mfontSpacing + 4);
					graphics.drawRect(4, this.screenHeight / 2 + FontRenderer.mfontSpacing - 1 - soundOption * (FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2), this.screenWidth - 8, FontRenderer.mfontSpacing + 4);
					// Arrows appear only on the rows that left and right change.
					if (soundOption > 0) {
						drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.pulse + 5, this.screenHeight / 2 + FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2 - soundOption * (FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2), 1);
						drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.screenWidth - this.pulse - 15,
								this.screenHeight / 2 + FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2 - soundOption * (FontRenderer.mfontSpacing + FontRenderer.mfontSpacing / 2), 2);
						return;
					}
				}
				break;
			// Game scene. A flash frame replaces everything else; otherwise nothing is drawn while
			// loadScene is set.
			case 8:
				if (this.flash) {
					int color = graphics.getColor();
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
					graphics.setColor(color);
					return;
				}
				// Clearing pendingStart and setting animating here hands the build-up to run's
				// next tick; this frame draws nothing.
				if (this.pendingStart && !this.animating) {
					this.pendingStart = false;
					this.animating = true;
					return;
				}
				if (!this.loadScene) {
					// render the scene
					if (sceneType != 'A') {
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						if (logo != null && this.drawTitle == 1) {
							graphics.drawImage(logo, 0, 0, 0);
						}
						if (background != null) {
							graphics.drawImage(background, 0 - this.scrollX, 0, 0);
						}
						if (this.debug) {
							graphics.drawString(this.statusText, 5, 5, 0);
						}
						graphics.setColor(0, 0, 0);
						// Black bars at the top and bottom, each with a row of white rounded
						// squares spaced ofontSpacing apart, frame the scene. The narration box
						// starts just below the top bar.
						graphics.fillRect(0, 0, this.screenWidth, FontRenderer.ofontSpacing + 1);
						graphics.fillRect(0, this.screenHeight - FontRenderer.ofontSpacing, this.screenWidth, FontRenderer.ofontSpacing);
						graphics.setColor(255, 255, 255);
						graphics.drawLine(0, FontRenderer.ofontSpacing, this.screenWidth, FontRenderer.ofontSpacing);
						graphics.drawLine(0, this.screenHeight - FontRenderer.ofontSpacing, this.screenWidth, this.screenHeight - FontRenderer.ofontSpacing);
						for (int x = 0; x < this.screenWidth; x += FontRenderer.ofontSpacing) {
							graphics.fillRoundRect(x + 3, 3, FontRenderer.ofontSpacing - 6, FontRenderer.ofontSpacing - 6, 5, 5);
							graphics.fillRoundRect(x + 3, this.screenHeight - FontRenderer.ofontSpacing + 3, FontRenderer.ofontSpacing - 6, FontRenderer.ofontSpacing - 6, 5, 5);
						}
						// Icon 14 in the bottom-right corner is the tap target that opens the
						// in-game menu on touch devices.
						graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
						// The question hint covers the scene until the first key press in a scene
						// with several answers.
						if (this.showHint && answerCount > 1) {
							FontRenderer.drawLines(graphics, hints[1], hints[1].length, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, this.screenWidth / 2, this.screenHeight / 2, 0, true, true);
							return;
						}
						// Nothing more is drawn during a slide, or at step 0 when a close-down has
						// just ended.
						if (!this.sliding && this.animStep != 0) {
							if (speakers[2 * this.choice + this.phase] == '@') {
								// Speech box height is line count times spacing plus one spacing
								// of padding. Narration uses the ofont metrics and speech uses the
								// tfont metrics.
								this.boxHeight = FontRenderer.ofontSpacing * sceneTexts[textIds[2 * this.choice + this.phase]].length + FontRenderer.ofontSpacing;
							} else {
								this.boxHeight = FontRenderer.tfontSpacing * sceneTexts[textIds[2 * this.choice + this.phase]].length + FontRenderer.tfontSpacing;
							}
							this.bubbleTop = this.boxHeight + 15 + this.speakerHeight;
							int overflow = 0;
							// In a multi-answer 'D' question, the top question box and the bubble
							// may not both fit. For example, height 320, ofontSpacing 16,
							// questionHeight 64 and bubbleTop 260 sum to 16+10+64+260 = 350. An
							// overflow of 30 then moves the bubble down to start at y 90, right
							// below the question box.
							if (FontRenderer.ofontSpacing + 10 + this.questionHeight + this.bubbleTop > this.screenHeight && sceneType == 'D' && answerCount > 1 && this.phase == 0) {
								overflow = FontRenderer.ofontSpacing + 10 + this.questionHeight + this.bubbleTop - this.screenHeight;
							}
							// A single-answer speech is recorded as the question for the next
							// multi-answer 'D' scene, whose top box then shows questionIndex
							// rather than its own text.
							if (answerCount == 1) {
								this.questionHeight = FontRenderer.ofontSpacing * sceneTexts[textIds[2 * this.choice + this.phase]].length;
								this.questionHeight += FontRenderer.ofontSpacing;
								this.questionLength = sceneTexts[textIds[2 * this.choice + this.phase]].length;
								this.questionIndex = textIds[2 * this.choice + this.phase];
							}
							if (speakers[2 * this.choice + this.phase] == '@') {
								graphics.setColor(0, 0, 0);
							} else {
								graphics.setColor(255, 255, 255);
							}
							// Clips above the bottom bar so the figure and bubble do not cover it.
							graphics.setClip(0, 0, this.screenWidth, this.screenHeight - FontRenderer.tfontSpacing - 2);
							// Steps 1 and 2 slide a new speaker in from its side. With a 90 px
							// figure on a 240 px screen, the right-hand x goes 210, then 180, then
							// 150 at step 3. A speaker already on screen is drawn in place, and
							// narration draws nothing until step 4.
							if (this.animStep == 1 && speakers[2 * this.choice + this.phase] != '@') {
								if (this.newSpeaker) {
									if (this.scrollX > 10) {
										graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth() / 3, this.screenHeight - speakerImage.getHeight(), 0);
									} else {
										graphics.drawImage(speakerImage, -2 * speakerImage.getWidth() / 3, this.screenHeight - speakerImage.getHeight(), 0);
									}
								} else if (this.scrollX > 10) {
									graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth(), this.screenHeight - speakerImage.getHeight(), 0);
								} else {
									graphics.drawImage(speakerImage, 0, this.screenHeight - speakerImage.getHeight(), 0);
								}
								graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
								return;
							}
							if (this.animStep == 2 && speakers[2 * this.choice + this.phase] != '@') {
								if (this.newSpeaker) {
									if (this.scrollX > 10) {
										graphics.drawImage(speakerImage, this.screenWidth - 2 * speakerImage.getWidth() / 3, this.screenHeight - speakerImage.getHeight(), 0);
									} else {
										graphics.drawImage(speakerImage, -speakerImage.getWidth() / 3, this.screenHeight - speakerImage.getHeight(), 0);
									}
								} else if (this.scrollX > 10) {
									graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth(), this.screenHeight - speakerImage.getHeight(), 0);
								} else {
									graphics.drawImage(speakerImage, 0, this.screenHeight - speakerImage.getHeight(), 0);
								}
								graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
								return;
							}
							if (this.animStep == 3 && speakers[2 * this.choice + this.phase] != '@') {
								if (this.scrollX > 10) {
									graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth(), this.screenHeight - speakerImage.getHeight(), 0);
								} else {
									graphics.drawImage(speakerImage, 0, this.screenHeight - speakerImage.getHeight(), 0);
								}
								graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
								return;
							}
							// Step 4 draws the box at half height, centred where the full box will
							// be, as the first frame of it opening.
							if (this.animStep == 4) {
								if (speakers[2 * this.choice + this.phase] != '@') {
									if (this.scrollX > 10) {
										graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth(), this.screenHeight - speakerImage.getHeight(), 0);
									} else {
										graphics.drawImage(speakerImage, 0, this.screenHeight - speakerImage.getHeight(), 0);
									}
									graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
								}
								if (speakers[2 * this.choice + this.phase] != '@') {
									graphics.setColor(255, 255, 255);
									graphics.fillRoundRect(5, this.screenHeight - this.bubbleTop + overflow + this.boxHeight / 4, this.screenWidth - 12, this.boxHeight / 2, 10, 10);
									graphics.setColor(0, 0, 0);
									graphics.drawRoundRect(5, this.screenHeight - this.bubbleTop + overflow + this.boxHeight / 4, this.screenWidth - 12, this.boxHeight / 2, 10, 10);
								} else {
									graphics.setColor(0, 0, 0);
									graphics.fillRect(0, FontRenderer.ofontSpacing + 5 + this.boxHeight / 4, this.screenWidth - 1, this.boxHeight / 2);
									graphics.setColor(255, 255, 255);
									graphics.drawRect(0, FontRenderer.ofontSpacing + 5 + this.boxHeight / 4, this.screenWidth - 1, this.boxHeight / 2);
								}
								if (this.animStep == 4) {
									break;
								}
							}
							if (speakers[2 * this.choice + this.phase] == '@') {
								graphics.setColor(0, 0, 0);
							} else {
								graphics.setColor(255, 255, 255);
							}
							// Step 5 and later draw the full box; speech bubbles also get a tail
							// under their middle.
							if (this.animStep >= 5) {
								if (speakers[2 * this.choice + this.phase] != '@') {
									if (this.scrollX > 10) {
										graphics.drawImage(speakerImage, this.screenWidth - speakerImage.getWidth(), this.screenHeight - speakerImage.getHeight(), 0);
									} else {
										graphics.drawImage(speakerImage, 0, this.screenHeight - speakerImage.getHeight(), 0);
									}
									graphics.drawRegion(icons, 14 * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth - this.iconSize, this.screenHeight - this.iconSize, 0);
								}
								if (speakers[2 * this.choice + this.phase] != '@') {
									graphics.fillRoundRect(5, this.screenHeight - this.bubbleTop + overflow, this.screenWidth - 12, this.boxHeight - 1, 10, 10);
									graphics.setColor(0, 0, 0);
									graphics.drawRoundRect(5, this.screenHeight - this.bubbleTop + overflow, this.screenWidth - 12, this.boxHeight - 1, 10, 10);
								} else {
									graphics.fillRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.boxHeight - 1);
									graphics.setColor(255, 255, 255);
									graphics.drawRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.boxHeight - 1);
								}
								// The tail is a 10 px triangle below the bubble, on the right of
								// the centre when the speaker stands on the right (scrollX > 10).
								if (speakers[2 * this.choice + this.phase] != '@') {
									graphics.setColor(255, 255, 255);
									if (this.scrollX > 10) {
										graphics.fillTriangle(this.screenWidth / 2, this.screenHeight - this.bubbleTop + overflow + this.boxHeight - 1, this.screenWidth / 2 + 10,
												this.screenHeight - this.bubbleTop + overflow + this.boxHeight - 1, this.screenWidth / 2 + 10, this.screenHeight - this.bubbleTop + this.boxHeight + 10);
										graphics.setColor(0, 0, 0);
										graphics.drawLine(this.screenWidth / 2, this.screenHeight - this.bubbleTop + overflow + this.boxHeight, this.screenWidth / 2 + 10, this.screenHeight - this.bubbleTop + overflow + this.boxHeight + 10);
										graphics.drawLine(this.screenWidth / 2 + 10, this.screenHeight - this.bubbleTop + overflow + this.boxHeight, this.screenWidth / 2 + 10,
												this.screenHeight - this.bubbleTop + overflow + this.boxHeight + 10);
									} else {
										graphics.fillTriangle(this.screenWidth / 2, this.screenHeight - this.bubbleTop + overflow + this.boxHeight - 1, this.screenWidth / 2 - 10,
												this.screenHeight - this.bubbleTop + overflow + this.boxHeight - 1, this.screenWidth / 2 - 10, this.screenHeight - this.bubbleTop + this.boxHeight + 10);
										graphics.setColor(0, 0, 0);
										graphics.drawLine(this.screenWidth / 2, this.screenHeight - this.bubbleTop + overflow + this.boxHeight, this.screenWidth / 2 - 10, this.screenHeight - this.bubbleTop + overflow + this.boxHeight + 10);
										graphics.drawLine(this.screenWidth / 2 - 10, this.screenHeight - this.bubbleTop + overflow + this.boxHeight, this.screenWidth / 2 - 10,
												this.screenHeight - this.bubbleTop + overflow + this.boxHeight + 10);
									}
								}
								if (this.animStep == 5) {
									break;
								}
							}
							// Step 6 and later draw the text, and answerLines limits how many
							// lines are visible while run reveals them.
							if (this.animStep >= 6) {
								if ((sceneType == 'R' || sceneType == 'V') && answerCount > 1 && this.phase == 0) {
									if (speakers[2 * this.choice + this.phase] != '@') {
										FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], sceneTexts[textIds[2 * this.choice + this.phase]].length, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing,
												FontRenderer.tfontImage, this.screenWidth / 2, this.screenHeight - this.bubbleTop + overflow + FontRenderer.tfontSpacing / 2, 1, true, false);
									} else {
										FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], sceneTexts[textIds[2 * this.choice + this.phase]].length, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing,
												FontRenderer.ofontImage, this.screenWidth / 2, FontRenderer.ofontSpacing + 10, 0, true, false);
									}
								}
								// Question scene: a black top box holds the first questionLines
								// lines of the recorded question, then the highlighted answer
								// appears in a tinted inner bubble.
								if (sceneType == 'D' && answerCount > 1 && this.phase == 0) {
									graphics.setColor(0, 0, 0);
									graphics.fillRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.questionHeight - 1);
									graphics.setColor(255, 255, 255);
									graphics.drawRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.questionHeight - 1);
									FontRenderer.drawLines(graphics, sceneTexts[this.questionIndex], this.questionLines, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, this.screenWidth / 2, FontRenderer.ofontSpacing + 10, 0, true, false);
									// The speaker letter minus 'A' indexes speakerFlags. The tint
									// brightens from 200 to 225 as offset pulses from 0 to 5.
									if (this.speakerFlags.charAt(speakers[2 * this.choice + this.phase] - 'A') == '1') {
										graphics.setColor(200 + 5 * this.offset, 200 + 5 * this.offset, 255);
									} else {
										graphics.setColor(255, 200 + 5 * this.offset, 255);
									}
									graphics.fillRoundRect(10 + FontRenderer.tfontSpacing / 2, this.screenHeight - this.bubbleTop + overflow + 2, this.screenWidth - (20 + FontRenderer.tfontSpacing), this.boxHeight - 4,
											10, 10);
									FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], this.answerLines, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing, FontRenderer.tfontImage, this.screenWidth / 2,
											this.screenHeight - this.bubbleTop + overflow + FontRenderer.tfontSpacing / 2, 1, true, false);
								} else if (speakers[2 * this.choice + this.phase] != '@') {
									FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], this.answerLines, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing, FontRenderer.tfontImage, this.screenWidth / 2,
											this.screenHeight - this.bubbleTop + overflow + FontRenderer.tfontSpacing / 2, 1, true, false);
								} else {
									FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], this.answerLines, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, this.screenWidth / 2, FontRenderer.ofontSpacing + 10, 0,
											true, false);
								}
								if (this.animStep == 6) {
									break;
								}
							}
							// In a choice scene, step 7 adds arrows that shrink as offset grows,
							// plus the countdown clock.
							if (this.animStep >= 7 && answerCount > 1 && this.phase == 0 && (sceneType == 'D' || sceneType == 'C' || sceneType == 'G')) {
								graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
								drawArrow(graphics, graphics.getColor(), FontRenderer.tfontSpacing / 2 - this.offset, 8, this.screenHeight - this.bubbleTop + overflow + this.boxHeight / 2, 1);
								drawArrow(graphics, graphics.getColor(), FontRenderer.tfontSpacing / 2 - this.offset, this.screenWidth - FontRenderer.tfontSpacing / 2 + this.offset - 9,
										this.screenHeight - this.bubbleTop + overflow + this.boxHeight / 2, 2);
								// countdown clock
								if (this.screenHeight > 159) {
									graphics.setColor(0, 0, 0);
									graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, this.screenHeight - 2 * FontRenderer.tfontSpacing - 1, 2 * FontRenderer.tfontSpacing + 2,
											2 * FontRenderer.tfontSpacing + 2, 0, 360);
									graphics.setColor(255, 255, 255);
									graphics.drawArc(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, this.screenHeight - 2 * FontRenderer.tfontSpacing - 1, 2 * FontRenderer.tfontSpacing + 2,
											2 * FontRenderer.tfontSpacing + 2, 0, 360);
									graphics.setColor(0, 0, 0);
									graphics.fillRect(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, this.screenHeight - FontRenderer.tfontSpacing, 2 * FontRenderer.tfontSpacing + 3, 2 * FontRenderer.tfontSpacing);
									graphics.setColor(255, 255, 255);
									graphics.drawLine(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, this.screenHeight - FontRenderer.tfontSpacing, this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, this.screenHeight);
									graphics.drawLine(this.screenWidth / 2 + FontRenderer.tfontSpacing + 1, this.screenHeight - FontRenderer.tfontSpacing, this.screenWidth / 2 + FontRenderer.tfontSpacing + 1, this.screenHeight);
									graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing + 3, this.screenHeight - 2 * FontRenderer.tfontSpacing + 3, 2 * FontRenderer.tfontSpacing - 6,
											2 * FontRenderer.tfontSpacing - 6, 0, 360);
									// The red wedge starts at twelve o'clock and runs clockwise.
									// With timeLimit 15 and 10 seconds left it spans -(360/15)*5 =
									// -120 degrees.
									graphics.setColor(255, 0, 0);
									graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing + 3, this.screenHeight - 2 * FontRenderer.tfontSpacing + 3, 2 * FontRenderer.tfontSpacing - 6,
											2 * FontRenderer.tfontSpacing - 6, 90, -(360 / timeLimit) * (timeLimit - CountdownTask.secondsLeft));
									break;
								}
								// Screens 159 px tall or less get the clock at the top centre
								// instead.
								graphics.setColor(0, 0, 0);
								graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, 0, 2 * FontRenderer.tfontSpacing + 2, 2 * FontRenderer.tfontSpacing + 2, 0, 360);
								graphics.setColor(255, 255, 255);
								graphics.drawArc(this.screenWidth / 2 - FontRenderer.tfontSpacing - 1, 0, 2 * FontRenderer.tfontSpacing + 2, 2 * FontRenderer.tfontSpacing + 2, 0, 360);
								graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing + 3, 3, 2 * FontRenderer.tfontSpacing - 6, 2 * FontRenderer.tfontSpacing - 6, 0, 360);
								graphics.setColor(255, 0, 0);
								graphics.fillArc(this.screenWidth / 2 - FontRenderer.tfontSpacing + 3, 3, 2 * FontRenderer.tfontSpacing - 6, 2 * FontRenderer.tfontSpacing - 6, 90,
										-(360 / timeLimit) * (timeLimit - CountdownTask.secondsLeft));
							}
							return;
						}
						break;
					}
					// Aiming scene: the hint screen comes first, until a key dismisses it.
					if (this.showActionHint) {
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						if (logo != null && this.drawTitle == 1) {
							graphics.drawImage(logo, 0, 0, 0);
						}
						if (background != null) {
							graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						}
						FontRenderer.drawLines(graphics, hints[2], hints[2].length, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, this.screenWidth / 2, this.screenHeight / 2, 0, true, true);
						return;
					}
					// Below step 6 the background is shifted by offset, so the sweep pans the
					// picture under a fixed sight.
					if (actionStep < 6) {
						graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
						if (logo != null && this.drawTitle == 1) {
							graphics.drawImage(logo, 0, 0, 0);
						}
						if (background != null) {
							graphics.drawImage(background, this.screenWidth / 2 + this.offset, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						}
						// aiming sight
						if (actionStep <= 1) {
							graphics.setColor(this.sightColor);
							graphics.drawRect(this.screenWidth / 2 - this.screenWidth / 4, this.screenHeight / 2 - this.screenHeight / 4, this.screenWidth / 2, this.screenHeight / 2);
							for (int x = 0; x < this.screenWidth / 2; x += 7) {
								graphics.fillRect(this.screenWidth / 2 - this.screenWidth / 4 + x, this.screenHeight - FontRenderer.tfontSpacing, 3, FontRenderer.tfontSpacing / 2);
							}
							graphics.drawLine(this.screenWidth / 2 + this.screenWidth / 4 + 10, this.screenHeight / 2 - 14, this.screenWidth / 2 + this.screenWidth / 4, this.screenHeight / 2 - 14);
							graphics.drawLine(this.screenWidth / 2 + this.screenWidth / 4 + 10, this.screenHeight / 2 + 14, this.screenWidth / 2 + this.screenWidth / 4, this.screenHeight / 2 + 14);
							graphics.drawLine(this.screenWidth / 2 - this.screenWidth / 4 - 10, this.screenHeight / 2 - 14, this.screenWidth / 2 - this.screenWidth / 4, this.screenHeight / 2 - 14);
							graphics.drawLine(this.screenWidth / 2 - this.screenWidth / 4 - 10, this.screenHeight / 2 + 14, this.screenWidth / 2 - this.screenWidth / 4, this.screenHeight / 2 + 14);
							graphics.drawLine(this.screenWidth / 2 - 14, this.screenHeight / 2 + this.screenHeight / 4, this.screenWidth / 2 - 14, this.screenHeight / 2 + this.screenHeight / 4 + 10);
							graphics.drawLine(this.screenWidth / 2 + 14, this.screenHeight / 2 + this.screenHeight / 4, this.screenWidth / 2 + 14, this.screenHeight / 2 + this.screenHeight / 4 + 10);
							graphics.drawLine(this.screenWidth / 2 - 14, this.screenHeight / 2 - this.screenHeight / 4, this.screenWidth / 2 - 14, this.screenHeight / 2 - this.screenHeight / 4 - 10);
							graphics.drawLine(this.screenWidth / 2 + 14, this.screenHeight / 2 - this.screenHeight / 4, this.screenWidth / 2 + 14, this.screenHeight / 2 - this.screenHeight / 4 - 10);
							graphics.setColor(255, 0, 0);
							// Red markers and up-arrows on the bottom scale follow the sweep at
							// centre - offset and centre + offset. A hit needs offset within 14
							// px, the half-width of the brackets drawn above and below the sight.
							if (actionStep == 1) {
								graphics.fillRect(this.screenWidth / 2 - this.offset, this.screenHeight - FontRenderer.tfontSpacing, 3, FontRenderer.tfontSpacing / 2);
							}
							drawArrow(graphics, graphics.getColor(), 5, this.screenWidth / 2 - this.offset - 4, this.screenHeight - FontRenderer.tfontSpacing - 6, 4);
							graphics.fillRect(this.screenWidth / 2 + this.offset, this.screenHeight - FontRenderer.tfontSpacing, 3, FontRenderer.tfontSpacing / 2);
							drawArrow(graphics, graphics.getColor(), 5, this.screenWidth / 2 + this.offset - 4, this.screenHeight - FontRenderer.tfontSpacing - 6, 4);
						}
						// After the shot, steps 2 to 5 show text textIds[actionStep] in the black
						// narration box.
						if (actionStep > 1) {
							this.boxHeight = FontRenderer.ofontSpacing * sceneTexts[textIds[actionStep]].length + FontRenderer.ofontSpacing;
							graphics.setColor(0, 0, 0);
							graphics.fillRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.boxHeight + 2);
							graphics.setColor(255, 255, 255);
							graphics.drawRect(0, FontRenderer.ofontSpacing + 5, this.screenWidth - 1, this.boxHeight + 2);
							FontRenderer.drawLines(graphics, sceneTexts[textIds[actionStep]], sceneTexts[textIds[actionStep]].length, FontRenderer.ofontMetrics, FontRenderer.ofontSpacing, FontRenderer.ofontImage, this.screenWidth / 2, FontRenderer.ofontSpacing + 10, 0,
									true, false);
							return;
						}
					}
				}
				break;
			// Language menu: centre ids 9 to 13 show languageNames[0] to [4], and run maps the
			// same ids to the codes en, es, fr, it and de.
			case 9:
				graphics.drawImage(logo, 0, 0, 0);
				if (panelSize > 0) {
					graphics.setColor(255, 255, 255);
					this.panelHalf = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					if (this.debug) {
						graphics.drawString(this.statusText, 5, 5, 0);
					}
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					this.iconIndex = 0;
					while (this.iconIndex < 5) {
						graphics.drawRegion(icons, this.languageMenu[this.iconIndex] * this.iconSize, this.iconSize, this.iconSize, this.iconSize, 0,
								this.screenWidth / 2 - this.iconSize / 2 - 2 * this.iconSize - 2 * this.iconGap + this.iconIndex * this.iconGap + this.iconIndex * this.iconSize + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
						this.iconIndex++;
					}
					graphics.drawRegion(icons, this.languageMenu[2] * this.iconSize, 0, this.iconSize, this.iconSize, 0, this.screenWidth / 2 - this.iconSize / 2 + this.rotateOffset, this.screenHeight / 2 - this.panelHalf + 3, 0);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, 2 + this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 1);
					drawArrow(graphics, this.arrowColor, FontRenderer.mfontSpacing / 2 - 2, this.screenWidth - FontRenderer.mfontSpacing / 2 - 2 - this.pulse, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize + FontRenderer.mfontSpacing / 2, 2);
					if (this.languageMenu[2] == 9) {
						FontRenderer.drawText(graphics, languageNames[0], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.languageMenu[2] == 10) {
						FontRenderer.drawText(graphics, languageNames[1], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.languageMenu[2] == 11) {
						FontRenderer.drawText(graphics, languageNames[2], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.languageMenu[2] == 12) {
						FontRenderer.drawText(graphics, languageNames[3], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
					if (this.languageMenu[2] == 13) {
						FontRenderer.drawText(graphics, languageNames[4], FontRenderer.mfontMetrics, FontRenderer.mfontImage, this.screenWidth / 2, this.screenHeight / 2 - this.panelHalf + 5 + this.iconSize, 1, true, true);
						return;
					}
				}
				break;
			// Ending panel: one band holding the final speech text. A fire press closes it, and
			// run then returns to the main menu.
			case 10:
				if (logo != null && this.drawTitle == 1) {
					graphics.drawImage(logo, 0, 0, 0);
				}
				if (background != null) {
					graphics.drawImage(background, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (panelSize > 0) {
					graphics.setClip(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					if (this.useTransparency == 1) {
						graphics.drawImage(this.transImage, 0, 0, 0);
					} else {
						graphics.setColor(this.panelColor);
						graphics.fillRect(0, this.screenHeight / 2 - panelSize, this.screenWidth, 2 * panelSize);
					}
					graphics.setColor(0, 0, 0);
					graphics.drawRect(0, this.screenHeight / 2 - panelSize, this.screenWidth - 1, 2 * panelSize - 1);
					FontRenderer.drawLines(graphics, sceneTexts[textIds[2 * this.choice + this.phase]], sceneTexts[textIds[2 * this.choice + this.phase]].length, FontRenderer.tfontMetrics, FontRenderer.tfontSpacing, FontRenderer.tfontImage, this.screenWidth / 2,
							this.screenHeight / 2 - FontRenderer.tfontSpacing / 2, 1, true, false);
					return;
				}
				break;
			default:
				break;
		}
	}

	// ladowanie jezyka z pliku lang_XX.txt
	private void loadLanguage() {
		// The group sizes fix the valid slots; a line naming a slot outside them throws out of
		// loadLanguage.
		texts[0] = new String[3];
		texts[1] = new String[8];
		texts[2] = new String[4];
		texts[3] = new String[3];
		texts[4] = new String[3];
		texts[5] = new String[5];
		String text = "";
		String line = "";
		try {
			text = this.readText(new StringBuffer().append("/lang_").append(language).append(".txt").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each line holds a group digit, any separator, a slot digit, any separator, then the
		// text; for example, "1 3 Sound" stores "Sound" in texts[1][3]. Lines of four characters
		// or fewer are skipped. No line break is appended here, so a final line without one is
		// ignored.
		for (int pos = 0; pos < text.length(); pos++) {
			if (text.charAt(pos) == '\n') {
				if (line.length() > 4) {
					texts[Integer.parseInt(line.substring(0, 1))][Integer.parseInt(line.substring(2, 3))] = line.substring(4);
				}
				line = "";
			} else if (text.charAt(pos) != '\r') {
				line = new StringBuffer().append(line).append(text.charAt(pos)).toString();
			}
		}
		// Slot 5/3 is split on '_' into extraStrings; a failure is only printed.
		try {
			splitExtras(texts[5][3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	/**
	 * scenario.txt must be parsed first, because parseScenario allocates scenes, visits and
	 * sceneTexts. Each line of the language file then becomes one wrapped text. FontRenderer must
	 * already exist, since wrapping uses its metrics.
	 */
	private void loadScenario() {
		String text = "";
		String scenario = "";
		int nScene = 0;
		try {
			scenario = this.readText("/scenario.txt");
			text = this.readText(new StringBuffer().append("/scenario_").append(language).append(".txt").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			parseScenario(scenario);
		} catch (Exception e) {}
		String line = "";
		// Line n becomes text id n. Every line ending in '\n' counts, empty ones too, and '\r' is
		// kept in the text. A final line with no line break is not stored, and more lines than the
		// declared text count overflow sceneTexts.
		for (int pos = 0; pos < text.length(); pos++) {
			if (text.charAt(pos) == '\n') {
				System.out.println(new StringBuffer().append(nScene).append(": ").append(line).toString());
				// Wider screens keep a 30 px margin on each side, narrower ones 20 px.
				if (this.screenWidth > 176) {
					sceneTexts[nScene] = FontRenderer.wrapText(FontRenderer.tfontMetrics, line, this.screenWidth - 60, 1);
				} else {
					sceneTexts[nScene] = FontRenderer.wrapText(FontRenderer.tfontMetrics, line, this.screenWidth - 40, 1);
				}
				nScene++;
				line = "";
			} else {
				line = new StringBuffer().append(line).append(text.charAt(pos)).toString();
			}
		}
		System.gc();
	}

	// splits the scenario on '#': scene count, text count, then one entry per scene
	private static void parseScenario(String text) {
		// For example, "#3#40#recA#recB#recC" gives sceneCount 3, sceneTexts slots for ids 0 to
		// 40, scenes[0] = "3" and scenes[1..3] = the three records. Text before the first '#' is
		// ignored.
		int sceneIndex = 1;
		int pos = 0;
		int section = 0;
		int sceneCount = 0;
		while (pos > -1) {
			if ((pos = text.indexOf("#", pos)) >= 0) {
				int end;
				if ((end = text.indexOf("#", pos + 1)) < 0) {
					end = text.length();
				}
				// The section checks run from highest to lowest. Raising section after handling
				// one segment therefore cannot let the same segment be handled again in this pass.
				if (section > 1) {
					scenes[sceneIndex] = text.substring(pos + 1, end);
					System.out.println(text.substring(pos + 1, end));
					sceneIndex++;
				}
				if (section == 1) {
					int textCount = Integer.parseInt(text.substring(pos + 1, end));
					scenes = new String[sceneCount + 1];
					scenes[0] = Integer.toString(sceneCount);
					visits = new int[sceneCount + 1];
					sceneTexts = new String[textCount + 1][];
					section++;
				}
				if (section == 0) {
					sceneCount = Integer.parseInt(text.substring(pos + 1, end));
					section++;
				}
				// Stepping past the '#' lets the next indexOf find the following one. When none is
				// left, indexOf returns -1 and the loop ends.
				if (pos > -1) {
					pos++;
				}
			}
		}
	}

	/**
	 * Loads the panel, title, icon and first speaker images, posting debug messages between steps.
	 * iconSize is half the icon sheet's height, and speakerHeight, used for every bubble position,
	 * comes from A.png. A failed speaker load in debug mode holds its message on screen for five
	 * seconds.
	 */
	private void loadImages() {
		if (game.num_of_alpha_levels > 2 && this.useTransparency == 1) {
			try {
				this.transImage = Image.createImage("/trans.png");
				if (this.debug) {
					this.statusText = "zaladowano transp";
					this.repaint();
				}
			} catch (IOException e) {
				e.printStackTrace();
				this.useTransparency = 0;
			}
		} else {
			this.useTransparency = 0;
		}
		try {
			logo = Image.createImage("/title.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (this.debug) {
			this.statusText = "title";
			this.repaint();
		}
		try {
			icons = Image.createImage("/icons_main.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.iconSize = icons.getHeight() / 2;
		if (this.debug) {
			this.statusText = "iconsmenu";
			this.repaint();
		}
		try {
			speakerImage = Image.createImage("/A.png");
		} catch (IOException e) {
			if (this.debug) {
				this.statusText = "fasec error img";
				this.repaint();
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		this.speakerHeight = speakerImage.getHeight();
		if (this.debug) {
			this.statusText = "fasec img";
			this.repaint();
		}
	}

	/**
	 * A '_' is prepended so that every field, including the first, follows a '_'. Empty fields are
	 * kept, and more than ten fields overflow extraStrings.
	 */
	private static void splitExtras(String text) {
		int count = 0;
		int pos = 0;
		String source = new StringBuffer().append("_").append(text).toString();
		while (pos > -1) {
			if ((pos = source.indexOf("_", pos)) >= 0) {
				int end;
				if ((end = source.indexOf("_", pos + 1)) < 0) {
					end = source.length();
				}
				extraStrings[count] = source.substring(pos + 1, end);
				count++;
				if (pos > -1) {
					pos++;
				}
			}
		}
	}

	// pobiera tablice pol
	private static String[] splitFields(String text) {
		// For example, "7_B_D_0_1" becomes "_7_B_D_0_1" and fills lines[0..4] with "7", "B", "D",
		// "0" and "1". Results go into the static lines array, which is also returned. Entries
		// past the last field keep older values, so callers reset lines first; at most 40 fields
		// fit.
		int count = 0;
		int pos = 0;
		String source = new StringBuffer().append("_").append(text).toString();
		while (pos > -1) {
			if ((pos = source.indexOf("_", pos)) >= 0) {
				int end;
				if ((end = source.indexOf("_", pos + 1)) < 0) {
					end = source.length();
				}
				lines[count] = source.substring(pos + 1, end);
				count++;
				if (pos > -1) {
					pos++;
				}
			}
		}
		return lines;
	}

	// reads a resource as UTF-8 text and strips a byte order mark
	private String readText(String name) throws IOException {
		int bom = 65279;
		this.input = this.getClass().getResourceAsStream(name);
		String text = new String();
		char[] buffer = new char[2000];
		try {
			int read;
			// Reads 2000-char chunks until one comes back short. Any exception inside the loop
			// ends reading silently and keeps what was read so far.
			while ((read = this.readChars(buffer, 0, 2000)) == 2000) {
				text = text.concat(new String(buffer, 0, read));
			}
			text = text.concat(new String(buffer, 0, read));
		} catch (Exception e) {}
		// Either of these two prefix tests drops three leading chars; the separate test below
		// drops a single leading 65279.
		if (text.indexOf("\u00ef\u00bb\u00bf") == 0 || text.indexOf(15711167) == 0) {
			text = text.substring(3, text.length());
		}
		if (text.indexOf(bom) == 0) {
			text = text.substring(1, text.length());
		}
		// Closing here also ends the input that readChars reads through the shared field.
		this.input.close();
		return text;
	}

	// decodes up to count UTF-8 characters into the buffer
	private int readChars(char[] buffer, int offset, int count) throws IOException {
		// Decodes UTF-8 from the shared stream: one byte when the lead is below 128, two bytes
		// when it is below 224, three otherwise, with nothing beyond 16-bit chars. For example,
		// 0xC5 0x82 gives (0x05<<6)|0x02 = 322. It returns the number of chars decoded, which is
		// fewer than count only at end of stream.
		int decoded = 0;
		int read;
		for (; count > 0 && (read = this.input.read()) >= 0; count--) {
			if (read < 128) {
				buffer[offset] = (char) read;
			} else if (read < 224) {
				buffer[offset] = (char) ((read & 0x1f) << 6 | this.input.read() & 0x3f);
			} else {
				buffer[offset] = (char) ((read & 0xf) << 12 | (this.input.read() & 0x3f) << 6 | this.input.read() & 0x3f);
			}
			decoded++;
			offset++;
		}
		return decoded;
	}

	/**
	 * Each pass runs one tick of the current state and continues, sleeping inside the state so
	 * frames are paced. The loop runs until game.main_game_running is false (the main menu's exit
	 * entry clears it); then it stops music, cancels the countdown and exits the MIDlet.
	 */
	public final void run() {
		while (game.main_game_running) {
			switch (this.state) {
				// Startup: show the splash for a second, load images, wait again, then build
				// FontRenderer, whose metrics the text loaders in state 1 need.
				case 0:
					this.repaint();
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (this.debug) {
						this.statusText = "before image load";
						this.repaint();
					}
					this.loadImages();
					if (this.debug) {
						this.statusText = "after image load";
						this.repaint();
					}
					this.repaint();
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						new FontRenderer();
						if (this.debug) {
							this.statusText = "fonts loaded";
							this.repaint();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The code "eu" routes to the language menu, which sets a real code and then
					// enters state 1.
					if (language.compareTo("eu") == 0) {
						this.state = 9;
						continue;
					}
					this.state = 1;
					continue;
				case 1:
					// panelSize below 75 means nothing is loaded yet. Loading raises it in steps
					// (51, 60, 80) that paint shows as a progress bar; after that, this state only
					// waits for a key.
					if (panelSize < 75) {
						new MusicPlayer(this);
						try {
							Thread.sleep(200L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (this.debug) {
							this.statusText = "before lang loaded";
							this.repaint();
						}
						this.repaint();
						this.canScrollUp = false;
						this.loadLanguage();
						if (this.debug) {
							this.statusText = "lang loaded";
							this.repaint();
						}
						panelSize = 51;
						this.repaint();
						this.loadScenario();
						if (this.debug) {
							this.statusText = "scen loaded";
							this.repaint();
						}
						panelSize = 60;
						this.repaint();
						// The hints are wrapped once here, with 10 px margins.
						if (this.touchScreen == 1) {
							hints[0] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[5][0], this.screenWidth - 20, 1);
							hints[1] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[5][1], this.screenWidth - 20, 1);
							hints[2] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[5][2], this.screenWidth - 20, 1);
						} else {
							hints[0] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[4][0], this.screenWidth - 20, 1);
							hints[1] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[4][1], this.screenWidth - 20, 1);
							hints[2] = FontRenderer.wrapText(FontRenderer.ofontMetrics, texts[4][2], this.screenWidth - 20, 1);
						}
						if (this.debug) {
							this.statusText = "hints prepared";
							this.repaint();
						}
						panelSize = 80;
						this.repaint();
						continue;
					}
					try {
						Thread.sleep(this.frameDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				// Main menu tick: open or close the panel, advance any rotation, then pulse the
				// arrows.
				case 2:
					this.iconGap = (this.screenWidth - 3 * this.iconSize) / 3;
					// Opening grows the panel by 3 per tick and clamps it to (iconSize +
					// mfontSpacing + 10) / 2. With iconSize 32 and spacing 14 the target is 28,
					// reached on the tenth tick (..., 27, 28); busy stays set until then.
					if (this.opening && panelSize <= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
						if (panelSize + 3 > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						} else {
							panelSize += 3;
						}
						if (panelSize > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						}
						if (panelSize < (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
								this.busy = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							this.busy = false;
						}
					} else if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
							this.busy = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Exit: clearing the flag ends the loop and runs the cleanup after it.
						if (panelSize < 0 && this.mainMenu[2] == 1) {
							game.main_game_running = false;
							this.busy = false;
							continue;
						}
						// New game: restore the in-game menu order, clear all visit counters, drop
						// the title image, reset the background letters and the last speaker, and
						// start at scene 1. animStep 7 with animating set makes the first state-8
						// tick end an empty animation, so the next tick reaches the scene loader.
						if (panelSize < 0 && this.mainMenu[2] == 0) {
							this.gameMenu[0] = 3;
							this.gameMenu[1] = 5;
							this.gameMenu[2] = 6;
							this.gameMenu[3] = 4;
							this.gameMenu[4] = 2;
							this.pendingStart = true;
							this.animStep = 7;
							this.questionLines = 0;
							this.answerLines = 0;
							for (int scene = 0; scene <= Integer.parseInt(scenes[0]); scene++) {
								visits[scene] = 0;
							}
							logo = null;
							backgroundId = 'B';
							loadedBackground = 'D';
							this.lastSpeaker = 'G';
							panelSize = 0;
							this.inGame = true;
							this.loadScene = true;
							sceneId = 1;
							this.busy = false;
							this.animating = true;
							this.state = 8;
							System.gc();
							if (this.debug) {
								this.statusText = "koniec menu";
								this.repaint();
							}
							continue;
						}
						// Items 2, 3 and 4 open a panel state with opening set, so the panel grows
						// from 0; textDirty makes states 5 and 6 rewrap their text.
						if (panelSize < 0 && this.mainMenu[2] == 2) {
							panelSize = 0;
							this.state = 5;
							this.textDirty = true;
							this.textScroll = 0;
							this.busy = false;
							this.opening = true;
						}
						if (panelSize < 0 && this.mainMenu[2] == 3) {
							panelSize = 0;
							this.textDirty = true;
							this.state = 6;
							this.textScroll = 0;
							this.busy = false;
							this.opening = true;
						}
						if (panelSize < 0 && this.mainMenu[2] == 4) {
							panelSize = 0;
							soundOption = 0;
							this.busy = false;
							this.state = 7;
							this.opening = true;
						}
					}
					// rotateRight moves every icon right 6 px per tick, clamped to one slot; with
					// iconGap 48 and iconSize 32 the offset goes 6, 12, ..., 78, then 80. On the
					// next tick the array rotates right, e.g. {3,1,0,4,2} becomes {2,3,1,0,4}, and
					// rotateOffset returns to 0. The icon that slid into the centre is now in slot
					// 2, so there is no visible jump.
					if (this.rotateRight) {
						if (this.rotateOffset < this.iconGap + this.iconSize) {
							if (this.rotateOffset + 3 + 3 > this.iconGap + this.iconSize) {
								this.rotateOffset = this.iconGap + this.iconSize;
							} else {
								this.rotateOffset += 6;
							}
						} else {
							this.rotateRight = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex] = this.mainMenu[this.iconIndex - 1];
								this.iconIndex++;
							}
							this.menuBuffer[0] = this.mainMenu[4];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.mainMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					// rotateLeft mirrors this: {3,1,0,4,2} becomes {1,0,4,2,3}.
					if (this.rotateLeft) {
						if (this.rotateOffset > -this.iconGap - this.iconSize) {
							if (this.rotateOffset - 3 - 3 < -this.iconGap - this.iconSize) {
								this.rotateOffset = -this.iconGap - this.iconSize;
							} else {
								this.rotateOffset -= 6;
							}
						} else {
							this.rotateLeft = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex - 1] = this.mainMenu[this.iconIndex];
								this.iconIndex++;
							}
							this.menuBuffer[4] = this.mainMenu[0];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.mainMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					if (this.rotating) {
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// pulse climbs to pulseRange and falls back to 0, one step per tick. While the
					// menu is idle, each step sleeps frameDelay and repaints, so the arrows
					// bounce.
					if (this.pulseUp) {
						this.pulse++;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse >= this.pulseRange) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// In-game menu tick, with the same mechanics as the main menu but using gameMenu;
				// iconGap keeps the value last computed by state 2.
				case 3:
					if (this.opening && panelSize <= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
						if (panelSize + 3 > (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
							panelSize = (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2;
						} else {
							panelSize += 3;
						}
						if (panelSize > (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
							panelSize = (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2;
						}
						if (panelSize < (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
								this.busy = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							this.busy = false;
						}
					} else if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						this.busy = true;
						// Item 5 leaves the game for the main menu: reload the title image and
						// reset the game flags, so the next new game starts at scene 1.
						if (panelSize < 0 && this.gameMenu[2] == 5) {
							// the clock's thread ends here; timerRunning stays set until a fire closes a scene, so the
							// new game starts no clock with this question's data before its first scene loads
							if (timerRunning) {
								this.timer.cancel();
							}
							try {
								logo = null;
								logo = Image.createImage("/title.png");
							} catch (IOException e) {
								e.printStackTrace();
							}
							this.state = 2;
							panelSize = 0;
							sceneId = 1;
							this.busy = false;
							this.loadScene = true;
							this.inGame = false;
							this.opening = true;
						}
						// Item 6 resumes: back to state 8 with animStep 7, so the scene reappears
						// whole, and CountdownTask.paused is cleared.
						if (panelSize < 0 && this.gameMenu[2] == 6) {
							this.state = 8;
							panelSize = 0;
							this.animStep = 7;
							CountdownTask.paused = false;
							this.busy = false;
							this.repaint();
							continue;
						}
						if (panelSize < 0 && this.gameMenu[2] == 2) {
							this.state = 5;
							this.textDirty = true;
							panelSize = 0;
							this.textScroll = 0;
							this.busy = false;
							this.opening = true;
						}
						if (panelSize < 0 && this.gameMenu[2] == 3) {
							this.state = 6;
							this.textDirty = true;
							panelSize = 0;
							this.textScroll = 0;
							this.busy = false;
							this.opening = true;
						}
						if (panelSize < 0 && this.gameMenu[2] == 4) {
							soundOption = 0;
							this.state = 7;
							panelSize = 0;
							this.busy = false;
							this.opening = true;
						}
					}
					if (this.rotateRight) {
						if (this.rotateOffset < this.iconGap + this.iconSize) {
							if (this.rotateOffset + 3 + 3 > this.iconGap + this.iconSize) {
								this.rotateOffset = this.iconGap + this.iconSize;
							} else {
								this.rotateOffset += 6;
							}
						} else {
							this.rotateRight = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex] = this.gameMenu[this.iconIndex - 1];
								this.iconIndex++;
							}
							this.menuBuffer[0] = this.gameMenu[4];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.gameMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					if (this.rotateLeft) {
						if (this.rotateOffset > -this.iconGap - this.iconSize) {
							if (this.rotateOffset - 3 - 3 < -this.iconGap - this.iconSize) {
								this.rotateOffset = -this.iconGap - this.iconSize;
							} else {
								this.rotateOffset -= 6;
							}
						} else {
							this.rotateLeft = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex - 1] = this.gameMenu[this.iconIndex];
								this.iconIndex++;
							}
							this.menuBuffer[4] = this.gameMenu[0];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.gameMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					if (this.rotating) {
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulseUp) {
						this.pulse++;
						if (!this.rotating && panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse >= this.pulseRange) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						if (!this.rotating && panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Sound prompt tick. On closing, music starts at volume 5 if soundOn is set, and
				// the main menu opens.
				case 4:
					if (this.opening && panelSize <= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
						if (panelSize + 3 > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						} else {
							panelSize += 3;
						}
						if (panelSize > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						}
						if (panelSize < (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
								this.busy = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							this.busy = false;
						}
					} else if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
							this.busy = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (panelSize < 0) {
							this.opening = true;
							this.busy = false;
							panelSize = 0;
							if (soundOn) {
								MusicPlayer.volume = 5;
								MusicPlayer.playMusic();
							}
							this.state = 2;
						}
					}
					if (this.rotating) {
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulseUp) {
						this.pulse++;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse >= this.pulseRange) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Text panel tick: wrap the text once, then grow, shrink or pulse.
				case 5:
					if (this.textDirty) {
						lines = null;
						if (this.touchScreen == 1) {
							lines = FontRenderer.wrapText(FontRenderer.tfontMetrics, texts[3][2], this.screenWidth - 40, 1);
						} else {
							lines = FontRenderer.wrapText(FontRenderer.tfontMetrics, texts[3][0], this.screenWidth - 40, 1);
						}
						this.textDirty = false;
					}
					// The target is a third of the screen height, or half the text height if that
					// is smaller. With height 320 the first value is 106; 8 lines at 16 px give
					// 64, so the panel opens to 64 and the text fits without scrolling.
					if (this.panelTarget == 0) {
						this.panelTarget = this.screenHeight / 3;
						if (lines.length * FontRenderer.tfontSpacing / 2 < this.screenHeight / 3) {
							this.panelTarget = lines.length * FontRenderer.tfontSpacing / 2;
						}
					}
					if (this.opening && panelSize < this.panelTarget) {
						if (panelSize + 3 > this.panelTarget) {
							panelSize = this.panelTarget;
						} else {
							panelSize += 3;
						}
						if (panelSize > this.panelTarget) {
							panelSize = this.panelTarget;
						}
						try {
							this.repaint();
							Thread.sleep(this.frameDelay / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						this.busy = true;
						continue;
					}
					// Closing returns to the in-game menu during a game and to the main menu
					// otherwise. It resets panelTarget so the next panel recomputes it.
					if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							this.repaint();
							Thread.sleep(this.frameDelay / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (panelSize > 0) {
							this.busy = true;
							continue;
						}
						if (panelSize < 0) {
							this.opening = true;
							panelSize = 0;
							this.panelTarget = 0;
							if (this.inGame) {
								this.state = 3;
							} else {
								this.state = 2;
							}
						}
					}
					// Idle: pulse runs from 0 to 5 at 2 * frameDelay and moves the scroll arrows.
					this.busy = false;
					if (this.pulseUp) {
						this.pulse++;
						try {
							this.repaint();
							Thread.sleep(2 * this.frameDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse >= 5) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						try {
							this.repaint();
							Thread.sleep(2 * this.frameDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Same as state 5, but with texts[3][1], which has no touch variant.
				case 6:
					if (this.textDirty) {
						lines = null;
						lines = FontRenderer.wrapText(FontRenderer.tfontMetrics, texts[3][1], this.screenWidth - 40, 1);
						this.textDirty = false;
					}
					if (this.panelTarget == 0) {
						this.panelTarget = this.screenHeight / 3;
						if (lines.length * FontRenderer.tfontSpacing / 2 < this.screenHeight / 3) {
							this.panelTarget = lines.length * FontRenderer.tfontSpacing / 2;
						}
					}
					if (this.opening && panelSize < this.panelTarget) {
						if (panelSize + 3 > this.panelTarget) {
							panelSize = this.panelTarget;
						} else {
							panelSize += 3;
						}
						if (panelSize > this.panelTarget) {
							panelSize = this.panelTarget;
						}
						try {
							Thread.sleep(this.frameDelay / 2);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						this.busy = true;
						continue;
					}
					if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay / 2);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (panelSize > 0) {
							this.busy = true;
							continue;
						}
						if (panelSize < 0) {
							panelSize = 0;
							this.opening = true;
							this.panelTarget = 0;
							if (this.inGame) {
								this.state = 3;
							} else {
								this.state = 2;
							}
							this.busy = false;
							continue;
						}
					}
					this.busy = false;
					if (this.pulseUp) {
						this.pulse++;
						try {
							Thread.sleep(2 * this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse >= 5) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						try {
							Thread.sleep(2 * this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Sound settings tick: the panel target 5 * mfontSpacing / 2 fits the three rows,
				// and closing returns to the in-game menu or the main menu.
				case 7:
					if (this.opening && panelSize <= 5 * FontRenderer.mfontSpacing / 2) {
						if (panelSize + 3 > 5 * FontRenderer.mfontSpacing / 2) {
							panelSize = 5 * FontRenderer.mfontSpacing / 2;
						} else {
							panelSize += 3;
						}
						if (panelSize > 5 * FontRenderer.mfontSpacing / 2) {
							panelSize = 5 * FontRenderer.mfontSpacing / 2;
						}
						if (panelSize < 5 * FontRenderer.mfontSpacing / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
								this.busy = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							this.busy = false;
						}
					} else if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
							this.busy = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (panelSize < 0) {
							this.opening = true;
							panelSize = 0;
							this.busy = false;
							if (this.inGame) {
								this.state = 3;
							} else {
								this.state = 2;
							}
						}
					}
					if (this.rotating) {
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulseUp) {
						this.pulse++;
						if (!this.rotating && panelSize >= 5 * FontRenderer.mfontSpacing / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse >= this.pulseRange) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						if (!this.rotating && panelSize >= 5 * FontRenderer.mfontSpacing / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Scene tick. Exactly one branch runs per pass, in priority order: close-down,
				// flash, background slide, build-up, and finally the idle work of loading scenes,
				// checking the countdown and pulsing.
				case 8:
					// Close-down: replay the build-up in reverse, one stage per stepDelay.
					if (this.closing) {
						if (this.animStep >= 1) {
							this.repaint();
							try {
								Thread.sleep(this.stepDelay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							this.animStep--;
							continue;
						}
						// At 0 the next scene loads, unless switchAfterClose asks to stay in this
						// scene and show the reply (phase 1) after sliding to the other speaker.
						if (this.animStep < 1) {
							this.animStep = 0;
							this.repaint();
							this.closing = false;
							this.pendingStart = true;
							this.loadScene = true;
							if (this.switchAfterClose) {
								this.sliding = true;
								this.loadScene = false;
								this.phase = 1;
							}
						}
						continue;
					}
					// The flash lasts one 100 ms frame; the shutter sound needs music playing,
					// sound on and soundMode 2.
					if (this.flash) {
						this.repaint();
						if (musicPlaying && soundOn && soundMode == 2) {
							MusicPlayer.playShutter();
						}
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						this.flash = false;
						this.repaint();
						continue;
					}
					// The background moves scrollMax / 10 per frame; with scrollMax 160 that is 16
					// px, so a full slide takes ten frames, and the last step clamps to 0 or
					// scrollMax. When both directions are done, the build-up starts at step 1.
					if (this.sliding) {
						if (this.slideLeft) {
							if (this.scrollX > 0) {
								this.scrollX -= this.scrollMax / 10;
								this.repaint();
							} else {
								this.scrollX = 0;
								this.slideLeft = false;
								this.repaint();
							}
						}
						if (this.slideRight) {
							if (this.scrollX < this.scrollMax) {
								this.scrollX += this.scrollMax / 10;
								this.repaint();
							} else {
								this.scrollX = this.scrollMax;
								this.slideRight = false;
								this.repaint();
							}
						}
						if (!this.slideLeft && !this.slideRight) {
							this.sliding = false;
							this.animStep = 1;
							this.pendingStart = false;
							this.animating = true;
							continue;
						}
						try {
							Thread.sleep(this.frameDelay);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							continue;
						}
					}
					if (this.animating) {
						if (this.animStep < 7) {
							// At the first stage, the speaker image is swapped when a different,
							// non-narrator speaker talks; newSpeaker tells paint whether to slide
							// the figure in.
							if (this.animStep <= 1) {
								if (this.loadedSpeaker != speakers[2 * this.choice + this.phase] && speakers[2 * this.choice + this.phase] != '@') {
									try {
										this.newSpeaker = true;
										speakerImage = Image.createImage(new StringBuffer().append("/").append(speakers[2 * this.choice + this.phase])
												.append(".png").toString());
										this.loadedSpeaker = speakers[2 * this.choice + this.phase];
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									this.newSpeaker = false;
								}
							}
							if (this.animStep != 6) {
								this.repaint();
								try {
									Thread.sleep(this.stepDelay);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else if (this.animStep == 6) {
								if (sceneType == 'D' && answerCount > 1 && this.phase == 0) {
									if (this.questionLines < this.questionLength) {
										this.questionLines++;
										this.repaint();
										try {
											Thread.sleep(2 * this.stepDelay);
											continue;
										} catch (InterruptedException e) {
											e.printStackTrace();
											continue;
										}
									}
									if (this.answerLines < sceneTexts[textIds[2 * this.choice + this.phase]].length) {
										this.answerLines++;
										this.repaint();
										try {
											Thread.sleep(2 * this.stepDelay);
											continue;
										} catch (InterruptedException e) {
											e.printStackTrace();
											continue;
										}
									}
								} else if (this.answerLines < sceneTexts[textIds[2 * this.choice + this.phase]].length) {
									this.answerLines++;
									this.repaint();
									try {
										Thread.sleep(2 * this.stepDelay);
										continue;
									} catch (InterruptedException e) {
										e.printStackTrace();
										continue;
									}
								}
							}
							this.animStep++;
							this.repaint();
							continue;
						}
						// Build-up finished. A multi-answer 'D' question starts the one-second
						// countdown with secondsLeft at timeLimit, paused while its hint is still
						// shown.
						this.animating = false;
						if (answerCount > 1 && sceneType == 'D' && this.phase == 0 && !timerRunning) {
							this.timer = new Timer();
							System.out.println("create timer");
							timerRunning = true;
							CountdownTask task = new CountdownTask();
							this.timer.schedule(task, 0L, 1000L);
							if (this.showHint) {
								CountdownTask.paused = true;
							} else {
								CountdownTask.paused = false;
							}
							CountdownTask.secondsLeft = timeLimit;
						}
						continue;
					}
					if (!this.animating && !this.closing && !this.sliding) {
						// przygotowanie nowej sceny
						if (this.loadScene && !this.animating && !this.closing) {
							// A fresh lines array keeps fields of the previous record from leaking
							// into this one.
							lines = new String[40];
							this.offset = 0;
							try {
								System.out.println(scenes[sceneId]);
								splitFields(scenes[sceneId]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							this.phase = 0;
							this.choice = 0;
							this.answerLines = 0;
							this.questionLines = 0;
							// Record fields: 0 scene id, 1 background letter, 2 type, 3 counter
							// scene, 4 answer count n, 5 speaker letters (two per answer), then n
							// targets, then 2n text ids. With n = 2, fields 6 and 7 are the
							// targets and fields 8 to 11 the text ids.
							sceneType = lines[2].charAt(0);
							sceneId = Integer.parseInt(lines[0]);
							backgroundId = lines[1].charAt(0);
							counterScene = Integer.parseInt(lines[3]);
							answerCount = Integer.parseInt(lines[4]);
							if (sceneType != 'V') {
								lastScene = sceneId;
							}
							// Dialogue types 'D', 'C' and 'R' load /obr<letter>.png when the
							// letter has changed, and '%' keeps the current background. The old
							// image is released first to free memory.
							if ((sceneType == 'D' || sceneType == 'C' || sceneType == 'R') && backgroundId != loadedBackground && sceneType != 'F' && backgroundId != '%') {
								background = null;
								System.gc();
								try {
									background = Image.createImage(new StringBuffer().append("/obr").append(backgroundId).append(".png")
											.toString());
									this.aimRange = (background.getWidth() - this.screenWidth) / 2;
								} catch (IOException e) {
									e.printStackTrace();
								}
								loadedBackground = backgroundId;
							}
							if (sceneType == 'D' && answerCount == 1 && lines[9].length() > 1) {
								Integer.parseInt(lines[9]);
							}
							for (int answer = 0; answer < answerCount; answer++) {
								speakers[answer * 2] = lines[5].charAt(answer * 2);
								speakers[answer * 2 + 1] = lines[5].charAt(answer * 2 + 1);
								// A target of '%' returns to lastScene.
								if (lines[answer + 6].compareTo("%") == 0) {
									targets[answer] = lastScene;
								} else {
									targets[answer] = Integer.parseInt(lines[answer + 6]);
								}
								textIds[answer * 2] = Integer.parseInt(lines[6 + answerCount + answer * 2]);
								textIds[answer * 2 + 1] = Integer.parseInt(lines[6 + answerCount + answer * 2 + 1]);
							}
							// A 'D' scene whose first text is the marker "(-) " is skipped: it is
							// marked visited, and its first target loads on the next tick.
							int answer = 0;
							while (answer < 2 * answerCount) {
								if (sceneType != 'D' || sceneTexts[textIds[0]][0].compareTo("(-) ") != 0) {
									answer++;
									continue;
								}
								if (visits[sceneId] == 0) {
									visits[sceneId]++;
								}
								sceneId = targets[0];
								this.loadScene = true;
								break;
							}
							if (answer < 2 * answerCount) {
								continue;
							}
							// Aiming scenes load their own background here and start at step 1
							// with both hit flags cleared.
							if (sceneType == 'A') {
								if (backgroundId != loadedBackground && backgroundId != '%') {
									background = null;
									try {
										background = Image.createImage(new StringBuffer().append("/obr").append(backgroundId)
												.append(".png").toString());
										this.aimRange = (background.getWidth() - this.screenWidth) / 2;
									} catch (IOException e) {
										e.printStackTrace();
									}
									loadedBackground = backgroundId;
								}
								actionStep = 0;
								this.hitHorizontal = false;
								this.hitVertical = false;
								actionStep = 1;
							}
							// An 'R' scene picks its branch from the counter of counterScene. An
							// empty "(-) " branch goes straight to its target, with loadScene
							// still set.
							if (sceneType == 'R') {
								if (visits[sceneId] == 0) {
									visits[sceneId]++;
								}
								this.choice = visits[counterScene];
								if (sceneTexts[textIds[2 * this.choice + this.phase]][0].compareTo("(-) ") == 0) {
									sceneId = targets[visits[counterScene]];
									this.animStep = 6;
									continue;
								}
							}
							if (visits[sceneId] == 0) {
								visits[sceneId]++;
							}
							// A 'V' scene shows entry 0, then 1, then 2 on later visits. On the
							// first visit the counter was set to 1 above, so choice is 0 and the
							// counter becomes 2; the second visit gives choice 1 and counter 3,
							// and from then on choice is 2. An empty entry jumps to its target.
							if (sceneType == 'V') {
								lastScene = sceneId;
								this.choice = visits[sceneId] - 1;
								if (visits[sceneId] < 3) {
									visits[sceneId]++;
								}
								if (sceneTexts[textIds[2 * this.choice + this.phase]][0].compareTo("(-) ") == 0) {
									sceneId = targets[this.choice];
									this.loadScene = true;
									continue;
								}
							}
							// scrollMax is computed from the first background shown and kept for
							// the rest of the run.
							if (this.scrollMax == 0) {
								this.scrollMax = background.getWidth() - this.screenWidth;
							}
							this.loadScene = false;
							System.gc();
							this.phase = 0;
							// A speaker different from the last one triggers a slide to the other
							// end of the background before the build-up; scene 1 starts its
							// build-up at once instead.
							if (this.lastSpeaker != speakers[2 * this.choice + this.phase]) {
								if (this.scrollX > 0) {
									this.slideLeft = true;
								} else {
									this.slideRight = true;
								}
								if (sceneId != 1) {
									this.phase = 0;
									this.switchAfterClose = false;
									this.sliding = true;
									continue;
								}
								this.phase = 0;
								this.switchAfterClose = false;
								this.animStep = 1;
								this.animating = true;
							}
							if (!this.animating) {
								this.animating = true;
							}
							this.repaint();
						}
						// Timeout: cancel the clock and press fire on the player's behalf, which
						// confirms the answer currently highlighted.
						if (CountdownTask.secondsLeft == 0 && timerRunning) {
							this.timer.cancel();
							timerRunning = false;
							CountdownTask.secondsLeft = timeLimit;
							this.keyPressed(KEY_NUM5);
						}
						// Aiming result: two hits lead to targets[0] and anything else to
						// targets[1], with the build-up state reset for the next scene.
						if (sceneType == 'A' && actionStep >= 6) {
							if (this.hitHorizontal && this.hitVertical) {
								sceneId = targets[0];
								this.loadScene = true;
								this.state = 8;
								this.animStep = 0;
								this.answerLines = 0;
								this.questionLines = 0;
								this.pendingStart = true;
								actionStep = 0;
								continue;
							}
							sceneId = targets[1];
							this.loadScene = true;
							this.state = 8;
							actionStep = 0;
							this.animStep = 0;
							this.answerLines = 0;
							this.questionLines = 0;
							this.pendingStart = true;
							continue;
						}
						// aiming sweep
						if (sceneType == 'A' && actionStep > 0 && actionStep < 3) {
							if (this.pulseUp) {
								// Sweep example: a 400 px background on a 240 px screen gives
								// aimRange 80. With aimSpeed 1, the offset goes 0, 7, ..., 77, 84,
								// reverses, and turns back again at -84.
								this.offset += 7 * this.aimSpeed;
								try {
									Thread.sleep(this.aimDelay);
									this.repaint();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (this.offset >= this.aimRange) {
								this.pulseUp = false;
							}
							if (!this.pulseUp) {
								this.offset -= 7 * this.aimSpeed;
								try {
									Thread.sleep(this.aimDelay);
									this.repaint();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (this.offset <= -this.aimRange) {
								this.pulseUp = true;
							}
						}
						// Answer scenes pulse offset between 0 and 5, one step per 2 * frameDelay,
						// which animates the arrows and the bubble tint.
						if (answerCount > 1 && (sceneType == 'D' || sceneType == 'C' || sceneType == 'G') && this.phase == 0) {
							if (this.pulseUp) {
								this.offset++;
								try {
									Thread.sleep(this.frameDelay << 1);
									this.repaint();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (this.offset >= 5) {
								this.pulseUp = false;
							}
							if (!this.pulseUp) {
								this.offset--;
								try {
									Thread.sleep(this.frameDelay << 1);
									this.repaint();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (this.offset <= 0) {
								this.pulseUp = true;
							}
						}
					}
					continue;
				// Language menu tick, with the same mechanics as the main menu. Closing stores the
				// language code and enters state 1, where panelSize is still below 75, so loading
				// starts.
				case 9:
					this.iconGap = (this.screenWidth - 3 * this.iconSize) / 3;
					if (this.opening && panelSize <= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
						if (panelSize + 3 > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						} else {
							panelSize += 3;
						}
						if (panelSize > (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							panelSize = (this.iconSize + FontRenderer.mfontSpacing + 10) / 2;
						}
						if (panelSize < (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
								this.busy = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							this.busy = false;
						}
					} else if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
							this.busy = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Ids 9 to 13 map to the codes en, es, fr, it and de.
						if (panelSize < 0 && this.languageMenu[2] == 9) {
							language = "en";
							this.state = 1;
							this.busy = false;
							continue;
						}
						if (panelSize < 0 && this.languageMenu[2] == 10) {
							language = "es";
							this.busy = false;
							this.state = 1;
							continue;
						}
						if (panelSize < 0 && this.languageMenu[2] == 11) {
							language = "fr";
							this.busy = false;
							this.state = 1;
							continue;
						}
						if (panelSize < 0 && this.languageMenu[2] == 12) {
							language = "it";
							this.busy = false;
							this.state = 1;
							continue;
						}
						if (panelSize < 0 && this.languageMenu[2] == 13) {
							language = "de";
							this.state = 1;
							this.busy = false;
							continue;
						}
					}
					if (this.rotateRight) {
						if (this.rotateOffset < this.iconGap + this.iconSize) {
							if (this.rotateOffset + 3 + 3 > this.iconGap + this.iconSize) {
								this.rotateOffset = this.iconGap + this.iconSize;
							} else {
								this.rotateOffset += 6;
							}
						} else {
							this.rotateRight = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex] = this.languageMenu[this.iconIndex - 1];
								this.iconIndex++;
							}
							this.menuBuffer[0] = this.languageMenu[4];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.languageMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					if (this.rotateLeft) {
						if (this.rotateOffset > -this.iconGap - this.iconSize) {
							if (this.rotateOffset - 3 - 3 < -this.iconGap - this.iconSize) {
								this.rotateOffset = -this.iconGap - this.iconSize;
							} else {
								this.rotateOffset -= 6;
							}
						} else {
							this.rotateLeft = false;
							this.iconIndex = 1;
							while (this.iconIndex < 5) {
								this.menuBuffer[this.iconIndex - 1] = this.languageMenu[this.iconIndex];
								this.iconIndex++;
							}
							this.menuBuffer[4] = this.languageMenu[0];
							this.iconIndex = 0;
							while (this.iconIndex <= 4) {
								this.languageMenu[this.iconIndex] = this.menuBuffer[this.iconIndex];
								this.iconIndex++;
							}
							this.rotateOffset = 0;
							this.rotating = false;
						}
					}
					if (this.rotating) {
						try {
							Thread.sleep(this.frameDelay);
							this.repaint();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulseUp) {
						this.pulse++;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse >= this.pulseRange) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						if (!this.rotating && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
							try {
								Thread.sleep(this.frameDelay);
								this.repaint();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				// Ending panel tick: the band is one text line high.
				case 10:
					this.panelTarget = FontRenderer.tfontSpacing;
					if (this.opening && panelSize < this.panelTarget) {
						if (panelSize + 3 > this.panelTarget) {
							panelSize = this.panelTarget;
						} else {
							panelSize += 3;
						}
						if (panelSize > this.panelTarget) {
							panelSize = this.panelTarget;
						}
						try {
							this.repaint();
							Thread.sleep(this.frameDelay / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						this.busy = true;
						continue;
					}
					if (!this.opening && panelSize >= 0) {
						panelSize -= 3;
						try {
							this.repaint();
							Thread.sleep(this.frameDelay / 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (panelSize > 0) {
							this.busy = true;
							continue;
						}
						// Closing leaves the game: the title image is reloaded, the main menu
						// opens, and the scene id returns to 1.
						if (panelSize < 0) {
							try {
								logo = null;
								logo = Image.createImage("/title.png");
							} catch (IOException e) {
								e.printStackTrace();
							}
							this.state = 2;
							panelSize = 0;
							this.panelTarget = 0;
							sceneId = 1;
							this.busy = false;
							this.loadScene = true;
							this.inGame = false;
							this.opening = true;
							this.state = 2;
						}
					}
					this.busy = false;
					if (this.pulseUp) {
						this.pulse++;
						try {
							this.repaint();
							Thread.sleep(2 * this.frameDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse >= 5) {
						this.pulseUp = false;
					}
					if (!this.pulseUp) {
						this.pulse--;
						try {
							this.repaint();
							Thread.sleep(2 * this.frameDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (this.pulse <= 0) {
						this.pulseUp = true;
					}
					continue;
				default:
					continue;
			}
		}
		// Cleanup after the loop: release the music players when sound is configured, cancel any
		// countdown, then exit.
		if (soundMode > 0) {
			musicPlaying = false;
			soundOn = false;
			MusicPlayer.releasePlayers();
		}
		game.main_game_running = false;
		if (timerRunning) {
			this.timer.cancel();
			timerRunning = false;
		}
		this.midlet.exit();
	}

	/**
	 * Handles both key codes and the codes sent by pointerPressed, and drops all input while busy.
	 * After device remapping, each state interprets the code; cases that break share one repaint
	 * at the end, and cases that return skip it. The switches list raw negative codes, Canvas
	 * game-action constants and digit keys side by side, so LEFT and KEY_NUM4, for example, act
	 * alike.
	 */
	public final void keyPressed(int key) {
		if (!this.busy) {
			// device specific key codes
			if (platform.compareTo("sim") == 0 && key == -4) {
				key = KEY_STAR;
			}
			if (platform.compareTo("sh") == 0 && (key == -22 || key == -21)) {
				key = KEY_STAR;
			}
			// On "mot" a raw -5 becomes KEY_NUM6, so it acts as right rather than as the fire it
			// means in the default cases below.
			if (platform.compareTo("mot") == 0) {
				if (key == -22 || key == -21) {
					key = KEY_STAR;
				}
				if (key == -5) {
					key = KEY_NUM6;
				}
				if (key == -1) {
					key = KEY_NUM2;
				}
				if (key == -6) {
					key = KEY_NUM8;
				}
				if (key == -2) {
					key = KEY_NUM4;
				}
				if (key == -20) {
					key = KEY_NUM5;
				}
			}
			// On "sam" the negative codes become digits, with -5 mapped to fire.
			if (platform.compareTo("sam") == 0) {
				if (key == -5) {
					key = KEY_NUM5;
				}
				if (key == -1) {
					key = KEY_NUM2;
				}
				if (key == -2) {
					key = KEY_NUM8;
				}
				if (key == -3) {
					key = KEY_NUM4;
				}
				if (key == -4) {
					key = KEY_NUM6;
				}
			}
			switch (this.state) {
				// Once loading is done, any key on the start screen goes to the sound prompt, or
				// straight to the main menu when soundMode is 0.
				case 1:
					if (panelSize >= 75) {
						this.opening = true;
						if (soundMode >= 1) {
							this.state = 4;
						} else {
							this.state = 2;
						}
						this.busy = false;
						this.textDirty = true;
						panelSize = 0;
						break;
					}
					return;
				case 2:
					// Fire toggles opening, and closing the panel selects the centre item; fire is
					// ignored while rotating. Right starts rotateLeft so the right neighbour comes
					// to the centre, and left does the reverse; a rotation needs the panel fully
					// open.
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							break;
						case -4:
						case RIGHT:
						case KEY_NUM6:
							if (panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2 && !this.rotating) {
								this.rotateLeft = true;
								this.rotating = true;
								return;
							}
							break;
						case -3:
						case LEFT:
						case KEY_NUM4:
							if (panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2 && !this.rotating) {
								this.rotateRight = true;
								this.rotating = true;
								return;
							}
							break;
						default:
							break;
					}
					return;
				case 3:
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							break;
						case -4:
						case RIGHT:
						case KEY_NUM6:
							if (panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2 && !this.rotating) {
								this.rotateLeft = true;
								this.rotating = true;
								return;
							}
							break;
						case -3:
						case LEFT:
						case KEY_NUM4:
							if (panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2 && !this.rotating) {
								this.rotateRight = true;
								this.rotating = true;
								return;
							}
							break;
						default:
							break;
					}
					return;
				// Sound prompt: once the panel is open, left or right flips soundOn; fire closes
				// the panel.
				case 4:
					switch (key) {
						case -5:
						case KEY_NUM5:
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							break;
						case -4:
						case RIGHT:
						case KEY_NUM6:
							if (panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
								soundOn = !soundOn;
							}
							this.repaint();
							return;
						case -3:
						case LEFT:
						case KEY_NUM4:
							if (panelSize >= (this.iconSize + 10 + FontRenderer.mfontSpacing) / 2) {
								soundOn = !soundOn;
							}
							this.repaint();
							return;
						default:
							break;
					}
					return;
				// Text panel: fire closes it. Down scrolls one line while text remains below the
				// visible two thirds of the screen, and up scrolls back while textScroll is above
				// 0.
				case 5:
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							this.canScrollUp = false;
							break;
						case -2:
						case DOWN:
						case KEY_NUM8:
							if (this.textScroll < this.textHeight - (this.screenHeight / 3 << 1)) {
								this.textScroll += FontRenderer.tfontSpacing;
								this.repaint();
								this.canScrollUp = true;
								return;
							}
							break;
						case -1:
						case UP:
						case KEY_NUM2:
							// This test reduces to textScroll > 0.
							if (this.screenHeight / 2 - this.screenHeight / 3 - this.textScroll < this.screenHeight / 2 - this.screenHeight / 3) {
								this.textScroll -= FontRenderer.tfontSpacing;
								if (this.textScroll == 0) {
									this.canScrollUp = false;
								}
								this.repaint();
								return;
							}
							break;
						default:
							break;
					}
					return;
				case 6:
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							this.canScrollUp = false;
							break;
						case -2:
						case DOWN:
						case KEY_NUM8:
							if (this.textScroll < this.textHeight - (this.screenHeight / 3 << 1)) {
								this.textScroll += FontRenderer.tfontSpacing;
								this.repaint();
								this.canScrollUp = true;
								return;
							}
							break;
						case -1:
						case UP:
						case KEY_NUM2:
							if (this.screenHeight / 2 - this.screenHeight / 3 - this.textScroll < this.screenHeight / 2 - this.screenHeight / 3) {
								this.textScroll -= FontRenderer.tfontSpacing;
								if (this.textScroll == 0) {
									this.canScrollUp = false;
								}
								this.repaint();
								return;
							}
							break;
						default:
							break;
					}
					return;
				// Sound settings: fire closes the panel only from row 0, and up and down move
				// between rows 0 and 2.
				case 7:
					switch (key) {
						case -5:
						case KEY_NUM5:
							if (soundOption == 0) {
								System.gc();
								if (!this.rotating) {
									this.opening = !this.opening;
								}
							}
							break;
						case -4:
						case RIGHT:
						case KEY_NUM6:
							// Row 1 toggles music: starting it sets volume 5 and both flags, and
							// stopping it pauses playback and sets volume 0.
							if (soundOption == 1 && soundMode >= 1) {
								if (!musicPlaying) {
									soundOn = !soundOn;
									MusicPlayer.volume = 5;
									MusicPlayer.playMusic();
									musicPlaying = true;
									soundOn = true;
								} else {
									soundOn = false;
									musicPlaying = false;
									MusicPlayer.pauseMusic();
									MusicPlayer.volume = 0;
								}
							}
							// Row 2 changes the volume between 0 and 10, applied to the MIDI
							// control as volume * 10 (0 to 100). Right with music stopped starts
							// it at volume 1, and left down to 0 stops it.
							if (soundOption == 2 && soundMode >= 1 && musicPlaying) {
								if (MusicPlayer.volume < 10) {
									MusicPlayer.volume++;
								}
								if (MusicPlayer.midiVolume != null) {
									MusicPlayer.midiVolume.setLevel(MusicPlayer.volume * 10);
								}
							}
							if (soundOption == 2 && soundMode >= 1 && !musicPlaying) {
								soundOn = true;
								musicPlaying = true;
								MusicPlayer.volume = 1;
								MusicPlayer.playMusic();
							}
							break;
						case -3:
						case LEFT:
						case KEY_NUM4:
							if (soundOption == 1 && soundMode >= 1) {
								if (!musicPlaying) {
									soundOn = !soundOn;
									MusicPlayer.volume = 5;
									MusicPlayer.playMusic();
									musicPlaying = true;
									soundOn = true;
								} else {
									soundOn = false;
									musicPlaying = false;
									MusicPlayer.pauseMusic();
									MusicPlayer.volume = 0;
								}
							}
							if (soundOption == 2 && soundMode >= 1 && musicPlaying) {
								if (MusicPlayer.volume > 0) {
									MusicPlayer.volume--;
								}
								if (MusicPlayer.midiVolume != null) {
									MusicPlayer.midiVolume.setLevel(MusicPlayer.volume * 10);
								}
								if (MusicPlayer.volume == 0) {
									soundOn = false;
									musicPlaying = false;
									MusicPlayer.pauseMusic();
									MusicPlayer.volume = 0;
								}
							}
							break;
						case -2:
						case DOWN:
						case KEY_NUM8:
							if (soundOption > 0) {
								soundOption--;
							}
							break;
						case -1:
						case UP:
						case KEY_NUM2:
							if (soundOption < 2) {
								soundOption++;
							}
							break;
						default:
							break;
					}
					this.repaint();
					return;
				case 8:
					// Scene input is accepted only when the speech is fully built and no load,
					// slide or close-down is under way.
					if (!this.loadScene && !this.sliding && !this.animating && !this.closing) {
						// Aiming: the first key hides the hint. Fire on step 1 shoots with a
						// flash, and further fires step through the result texts.
						if (sceneType == 'A') {
							if (this.showActionHint) {
								this.showActionHint = false;
								System.gc();
								break;
							}
							switch (key) {
								case -5:
								case KEY_NUM5:
									if (actionStep == 1) {
										this.flash = true;
										// A hit needs the aim offset within 14 px of the centre on
										// either side: offset 10 hits, 21 misses. A hit jumps to
										// step 4 with both flags set; a miss jumps to step 6,
										// which resolves the scene.
										if (this.screenWidth / 2 + this.offset >= this.screenWidth / 2 - 14 && this.screenWidth / 2 + this.offset <= this.screenWidth / 2 + 14) {
											actionStep = 4;
											this.hitHorizontal = true;
											this.hitVertical = true;
											return;
										}
										actionStep = 6;
										return;
									}
									if (actionStep == 2 && this.screenHeight / 2 - this.aimRange + this.offset >= this.screenHeight / 2 - FontRenderer.tfontSpacing
											&& this.screenHeight / 2 - this.aimRange + this.offset <= this.screenHeight / 2 + FontRenderer.tfontSpacing && this.hitHorizontal) {
										this.hitVertical = true;
									}
									if (this.hitHorizontal && this.hitVertical && actionStep == 2) {
										actionStep = 4;
										this.repaint();
										return;
									}
									// Each fire advances one step and resets offset. At steps 3
									// and 5, an empty "(-) " text jumps to step 6.
									actionStep++;
									this.offset = 0;
									if (actionStep != 5 && actionStep != 3) {
										break;
									}
									if (sceneTexts[textIds[actionStep]][0].compareTo("(-) ") == 0) {
										actionStep = 6;
										return;
									}
									if (actionStep < 6) {
										this.repaint();
									}
									break;
								default:
									break;
							}
							return;
						}
						// The first key in a scene with several answers only removes the hint and
						// releases the countdown.
						if (this.showHint && answerCount > 1) {
							this.showHint = false;
							CountdownTask.paused = false;
							break;
						}
						switch (key) {
							// Star opens the in-game menu and pauses the countdown.
							case -7:
							case KEY_STAR:
								this.opening = true;
								this.state = 3;
								CountdownTask.paused = true;
								break;
							case -5:
							case KEY_NUM5:
								if (sceneType != 'A') {
									// Records the question's speaker so that the reply's speaker
									// can be compared with it.
									this.lastSpeaker = speakers[2 * this.choice + this.phase];
								}
								if (answerCount > 1 && sceneType != 'V' && sceneType != 'A' && timerRunning) {
									this.timer.cancel();
									timerRunning = false;
									CountdownTask.paused = true;
								}
								// Second fire, on the reply: go to the answer's target, where an
								// 'R' scene uses its counter instead. Target 0 ends the game in
								// the ending panel; any other target runs a close-down and then
								// loads.
								if (this.phase == 1) {
									if (timerRunning) {
										timerRunning = false;
										CountdownTask.paused = true;
										this.timer.cancel();
									}
									if (sceneType == 'R') {
										sceneId = targets[visits[counterScene]];
										this.closing = true;
										this.switchAfterClose = false;
										break;
									}
									sceneId = targets[this.choice];
									this.switchAfterClose = false;
									this.closing = true;
									if (sceneId == 0) {
										this.opening = true;
										this.state = 10;
										this.inGame = false;
										break;
									}
									this.state = 8;
									return;
								}
								// First fire, on the answer: switch to the reply (phase 1) and
								// rebuild from step 5 with no lines shown. 'F' scenes end the game
								// here.
								this.phase = 1;
								this.animStep = 5;
								this.answerLines = 0;
								this.questionLines = 0;
								this.repaint();
								this.animating = true;
								if (sceneType == 'F') {
									this.opening = true;
									this.state = 10;
									this.inGame = false;
									break;
								}
								if (sceneType != 'V') {
									// Adds the answer index to this scene's counter. A first visit
									// (counter 1) answered with answer 1 leaves 2, so an 'R' scene
									// that counts this scene later shows its entry 2.
									visits[sceneId] += this.choice;
								}
								// Empty reply: close down and go straight to the target.
								if (sceneTexts[textIds[2 * this.choice + this.phase]][0].compareTo("(-) ") == 0) {
									if (sceneType == 'R') {
										sceneId = targets[visits[counterScene]];
									} else {
										sceneId = targets[this.choice];
									}
									this.switchAfterClose = false;
									this.animating = false;
									this.animStep = 7;
									this.closing = true;
									return;
								}
								// Reply by another speaker: close down while phase 0 is still
								// shown, then slide and build the reply; phase becomes 1 after the
								// close.
								if (this.lastSpeaker != speakers[2 * this.choice + this.phase]) {
									if (this.scrollX > 0) {
										this.slideLeft = true;
									} else {
										this.slideRight = true;
									}
									this.phase = 0;
									this.animStep = 7;
									this.closing = true;
									this.switchAfterClose = true;
									return;
								}
								break;
							case -4:
							case RIGHT:
							case KEY_NUM6:
								// Right cycles to the next answer with wrap-around (with three
								// answers, 2 goes to 0), and left goes the other way. The new
								// answer appears at once with all its lines at step 7; an empty
								// one jumps to its target.
								if (this.phase == 0 && (sceneType == 'D' || sceneType == 'C' || sceneType == 'G')) {
									if (answerCount > 1 && this.choice < answerCount - 1) {
										this.choice++;
									} else {
										this.choice = 0;
									}
								}
								if (sceneTexts[textIds[2 * this.choice + this.phase]][0].compareTo("(-) ") == 0) {
									sceneId = targets[this.choice];
									this.loadScene = true;
									return;
								}
								this.answerLines = sceneTexts[textIds[2 * this.choice + this.phase]].length;
								this.animStep = 7;
								break;
							case -3:
							case LEFT:
							case KEY_NUM4:
								if (this.phase == 0 && (sceneType == 'D' || sceneType == 'C' || sceneType == 'G')) {
									if (answerCount > 1 && this.choice > 0) {
										this.choice--;
									} else {
										this.choice = answerCount - 1;
									}
								}
								if (sceneTexts[textIds[2 * this.choice + this.phase]][0].compareTo("(-) ") == 0) {
									sceneId = targets[this.choice];
									this.loadScene = true;
									return;
								}
								this.answerLines = sceneTexts[textIds[2 * this.choice + this.phase]].length;
								this.animStep = 7;
								break;
							default:
								return;
						}
						break;
					}
					return;
				case 9:
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							break;
						case -4:
						case RIGHT:
						case KEY_NUM6:
							if (panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2 && !this.rotating) {
								this.rotateLeft = true;
								this.rotating = true;
								return;
							}
							break;
						case -3:
						case LEFT:
						case KEY_NUM4:
							if (panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2 && !this.rotating) {
								this.rotateRight = true;
								this.rotating = true;
								return;
							}
							break;
						default:
							break;
					}
					return;
				case 10:
					switch (key) {
						case -5:
						case KEY_NUM5:
							System.gc();
							if (!this.rotating) {
								this.opening = !this.opening;
							}
							break;
						default:
							break;
					}
					return;
				default:
					return;
			}
			// Shared repaint for handled keys that break out of the switch.
			this.repaint();
		}
	}

	/**
	 * Turns taps into codes for keyPressed, by state and screen region. In the carousel states, a
	 * tap in the centre icon column is fire, left of it is LEFT and right of it is RIGHT. Taps
	 * exactly on a region border match no case.
	 */
	protected final void pointerPressed(int x, int y) {
		if (this.state == 1) {
			if (panelSize >= 75) {
				this.keyPressed(FIRE);
				return;
			}
		} else {
			// Sound prompt: the centre column closes the panel, and any other tap flips the sound.
			if (this.state == 4 && panelSize >= (this.iconSize + FontRenderer.mfontSpacing + 10) / 2) {
				if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				this.keyPressed(LEFT);
				return;
			}
			if (this.state == 2) {
				if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x < this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(LEFT);
					return;
				}
				if (x > this.screenWidth / 2 + this.iconSize / 2) {
					this.keyPressed(RIGHT);
					return;
				}
			} else if (this.state == 3) {
				if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x < this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(LEFT);
					return;
				}
				if (x > this.screenWidth / 2 + this.iconSize / 2) {
					this.keyPressed(RIGHT);
					return;
				}
			} else if (this.state == 9) {
				if (x < this.screenWidth / 2 + this.iconSize / 2 && x > this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x < this.screenWidth / 2 - this.iconSize / 2) {
					this.keyPressed(LEFT);
					return;
				}
				if (x > this.screenWidth / 2 + this.iconSize / 2) {
					this.keyPressed(RIGHT);
					return;
				}
			} else if (this.state == 5) {
				if (x < this.screenWidth - this.screenWidth / 4) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x > this.screenWidth - this.screenWidth / 4 && y < this.screenHeight / 2) {
					this.keyPressed(UP);
					return;
				}
				if (x > this.screenWidth - this.screenWidth / 4 && y > this.screenHeight / 2) {
					this.keyPressed(DOWN);
					return;
				}
			} else if (this.state == 6) {
				if (x < this.screenWidth - this.screenWidth / 4) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x > this.screenWidth - this.screenWidth / 4 && y < this.screenHeight / 2) {
					this.keyPressed(UP);
					return;
				}
				if (x > this.screenWidth - this.screenWidth / 4 && y > this.screenHeight / 2) {
					this.keyPressed(DOWN);
					return;
				}
			} else if (this.state == 7) {
				// Sound settings: a tap just below the centre closes the panel when on row 0. In
				// the middle half, taps below the centre move down a row and taps above move up.
				// The outer quarters act as left and right on rows 1 and 2.
				if (y > this.screenHeight / 2 + FontRenderer.mfontSpacing && y < this.screenHeight / 2 + 2 * FontRenderer.mfontSpacing && soundOption == 0) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (x < this.screenWidth - this.screenWidth / 4 && x > this.screenWidth / 4 && y > this.screenHeight / 2) {
					this.keyPressed(DOWN);
					return;
				}
				if (x < this.screenWidth - this.screenWidth / 4 && x > this.screenWidth / 4 && y < this.screenHeight / 2) {
					this.keyPressed(UP);
					return;
				}
				if (x > this.screenWidth - this.screenWidth / 4 && soundOption > 0) {
					this.keyPressed(RIGHT);
					return;
				}
				if (x < this.screenWidth / 4 && soundOption > 0) {
					this.keyPressed(LEFT);
					return;
				}
			} else {
				// Ending panel: any tap closes it.
				if (this.state == 10) {
					this.keyPressed(KEY_NUM5);
					return;
				}
				if (this.state == 8) {
					// Scene: in aiming scenes any tap shoots. On touch devices the corner icon
					// opens the menu, the middle half is fire, and the outer quarters change the
					// answer when there are several.
					if (sceneType == 'A') {
						this.keyPressed(KEY_NUM5);
						return;
					}
					if (y > this.screenHeight - this.iconSize && x > this.screenWidth - this.iconSize && this.touchScreen == 1) {
						this.keyPressed(KEY_STAR);
						return;
					}
					if (x > this.screenWidth / 4 && x < this.screenWidth - this.screenWidth / 4) {
						this.keyPressed(KEY_NUM5);
					}
					if (answerCount > 1) {
						if (x < this.screenWidth / 4) {
							this.keyPressed(LEFT);
							return;
						}
						if (x > this.screenWidth - this.screenWidth / 4) {
							this.keyPressed(RIGHT);
						}
					}
				}
			}
		}
	}
}
