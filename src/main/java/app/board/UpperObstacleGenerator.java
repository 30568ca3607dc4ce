/*
 * Turns a shared set of shuffled tables into obstacle spawns, one pattern per update call. reset
 * has to run before the first update, since it builds level 0 through resetLevel. After that, each
 * update plays one entry of activePattern, spawnPiece moves idle obstacles to the active list with
 * columns from selectColumns, and advanceStep counts calls and moves to the next level. Every
 * rotation index wraps at the end of its list and reshuffles that list, so each pass through a
 * table comes in a new order. resetLevel also writes the level into Walker.mode.
 */
package app.board;

import app.core.SpriteAtlas;
import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Turns levels into piece spawns. Each update plays the next pattern of the level, spawning one
 * piece per block code and changing the value passed to load on each spacing code. Subclasses
 * supply the placement callback, the gap step, the level callback and the hold rule.
 */
public abstract class UpperObstacleGenerator {
	/**
	 * All tables, the current pattern list and the difficulty sequence are static and shared by
	 * every instance. A level change in one instance replaces activePattern and difficultySequence for
	 * all of them. The indices are per instance.
	 */
	private static final Array keyColumns = new Array();
	/**
	 * Pattern tables hold int[] entries of block types and spacing codes. resetLevel copies the
	 * array references into activePattern, and nothing here writes to the arrays themselves.
	 */
	private static final Array easyPatterns = new Array();
	private static final Array mediumPatterns = new Array();
	private static final Array hardPatterns = new Array();
	/**
	 * Holds the patterns of the current level in play order. update reads it by patternIndex, and
	 * its size is the number of update calls the level lasts.
	 */
	private static final Array activePattern = new Array();
	/**
	 * Column layouts, one table for each column count (3, 5, 7) and difficulty. selectColumns
	 * reads them and copies the values out.
	 */
	private static final Array smallEasyLayouts = new Array();
	private static final Array midEasyLayouts = new Array();
	private static final Array largeEasyLayouts = new Array();
	private static final Array smallMediumLayouts = new Array();
	private static final Array midMediumLayouts = new Array();
	private static final Array largeMediumLayouts = new Array();
	private static final Array smallHardLayouts = new Array();
	private static final Array midHardLayouts = new Array();
	private static final Array largeHardLayouts = new Array();
	/**
	 * Difficulties 0 to 2, handed out one per spawned piece and reshuffled each time sequenceIndex
	 * wraps.
	 */
	private static final Array difficultySequence = new Array();
	/**
	 * Counts the update calls made in the current level; advanceStep moves to the next level when
	 * it reaches activePattern.size.
	 */
	private int stepIndex;
	/**
	 * Positions in the three pattern tables. They carry over from level to level, and only reset()
	 * sets them back to 0.
	 */
	private int easyPatternIndex;
	private int mediumPatternIndex;
	private int hardPatternIndex;
	/**
	 * Next entry of activePattern for update; every resetLevel sets it back to 0.
	 */
	private int patternIndex;
	/**
	 * Positions in the layout tables for 3, 5 and 7 columns. Each one is shared by the easy,
	 * medium and hard table of its width.
	 */
	private int smallLayoutIndex;
	private int midLayoutIndex;
	private int largeLayoutIndex;
	/**
	 * Next entry of difficultySequence; it moves once per spawned piece.
	 */
	private int sequenceIndex;
	/**
	 * Current level, from 0 up to 9; resetLevel writes the same value to Walker.mode.
	 */
	private int level;
	/**
	 * Value passed to the next load. update sets it to startX, each spawn moves it to the piece's
	 * right edge, and spacing codes move it further.
	 */
	private float nextX;

	/**
	 * Fills the static tables on the first construction and shuffles the nine layout tables on
	 * every construction. The pattern tables are shuffled only when an index wraps or when reset
	 * runs. As a result, a new instance reorders layout tables that existing instances are part
	 * way through.
	 */
	public UpperObstacleGenerator() {
		// Tables are filled only by the first instance, so later instances never add duplicates.
		if (keyColumns.isEmpty()) {
			// 500 placeholders take these values in turn, from a fresh shuffle on every call.
			keyColumns.addAll(1, 2, 54, 55);
			// Five values serve the 500s, and no layout has more than three 500s, so keyIndex
			// never wraps within one layout.
			keyColumns.add(3);
		}
		if (easyPatterns.isEmpty()) {
			// Easy patterns are one piece each, so they contain no spacing code.
			easyPatterns.add(new int[]{19});
			easyPatterns.add(new int[]{20});
			easyPatterns.add(new int[]{23});
		}
		// 322 and 323 are spacing codes, every other value is a block type
		if (mediumPatterns.isEmpty()) {
			mediumPatterns.add(new int[]{19, 322, 21});
			mediumPatterns.add(new int[]{19, 322, 22});
			mediumPatterns.add(new int[]{23, 322, 21});
			mediumPatterns.add(new int[]{23, 322, 22});
			mediumPatterns.add(new int[]{20, 322, 21});
			mediumPatterns.add(new int[]{20, 322, 22});
			mediumPatterns.add(new int[]{19, 322, 22, 322, 23});
			mediumPatterns.add(new int[]{23, 322, 22, 322, 19});
			mediumPatterns.add(new int[]{19, 322, 21, 322, 23});
			mediumPatterns.add(new int[]{23, 322, 21, 322, 19});
			// Patterns that repeat one type use 323 between pieces, so each of their gaps always
			// goes through fillGap.
			mediumPatterns.add(new int[]{19, 323, 19});
			mediumPatterns.add(new int[]{21, 323, 21});
			mediumPatterns.add(new int[]{22, 323, 22});
			mediumPatterns.add(new int[]{23, 323, 23});
		}
		if (hardPatterns.isEmpty()) {
			hardPatterns.add(new int[]{21, 322, 19});
			hardPatterns.add(new int[]{22, 322, 19});
			hardPatterns.add(new int[]{21, 322, 23});
			hardPatterns.add(new int[]{22, 322, 23});
			hardPatterns.add(new int[]{21, 322, 20});
			hardPatterns.add(new int[]{22, 322, 20});
			hardPatterns.add(new int[]{22, 322, 20, 322, 21});
			hardPatterns.add(new int[]{21, 322, 20, 322, 22});
			hardPatterns.add(new int[]{22, 322, 20, 322, 22});
			hardPatterns.add(new int[]{22, 322, 19, 322, 21});
			hardPatterns.add(new int[]{21, 322, 19, 322, 22});
			hardPatterns.add(new int[]{22, 322, 19, 322, 22});
			hardPatterns.add(new int[]{22, 322, 23, 322, 21});
			hardPatterns.add(new int[]{21, 322, 23, 322, 22});
			hardPatterns.add(new int[]{22, 322, 23, 322, 22});
			hardPatterns.add(new int[]{19, 323, 19, 323, 19});
			hardPatterns.add(new int[]{21, 323, 21, 323, 21});
			hardPatterns.add(new int[]{22, 323, 22, 323, 22});
			hardPatterns.add(new int[]{23, 323, 23, 323, 23});
		}
		// Column layouts; a 500 is replaced by a value from keyColumns when used
		if (smallEasyLayouts.isEmpty()) {
			// Each row has three entries, matching the three columns selectColumns computes for a
			// 32-wide sprite; the mid and large tables below have five and seven.
			smallEasyLayouts.add(new int[]{0, 0, 0});
			smallEasyLayouts.add(new int[]{5, 6, 6});
			smallEasyLayouts.add(new int[]{0, 500, 0});
			smallEasyLayouts.add(new int[]{0, 500, 0});
		}
		smallEasyLayouts.shuffle();
		if (smallMediumLayouts.isEmpty()) {
			smallMediumLayouts.add(new int[]{5, 7, 6});
			smallMediumLayouts.add(new int[]{0, 500, 0});
			smallMediumLayouts.add(new int[]{0, 8, 0});
			smallMediumLayouts.add(new int[]{0, 500, 0});
			smallMediumLayouts.add(new int[]{0, 500, 0});
			smallMediumLayouts.add(new int[]{0, 8, 0});
		}
		smallMediumLayouts.shuffle();
		if (smallHardLayouts.isEmpty()) {
			smallHardLayouts.add(new int[]{5, 7, 6});
			smallHardLayouts.add(new int[]{0, 500, 0});
			smallHardLayouts.add(new int[]{0, 500, 0});
			smallHardLayouts.add(new int[]{0, 8, 0});
			smallHardLayouts.add(new int[]{0, 500, 0});
			smallHardLayouts.add(new int[]{0, 8, 0});
		}
		smallHardLayouts.shuffle();
		if (midEasyLayouts.isEmpty()) {
			// A repeated row comes up more often in a pass. Example: {0, 10, 0, 0, 0} appears
			// twice among the eight rows here, so it is used twice per pass through the shuffled
			// table.
			midEasyLayouts.add(new int[]{0, 0, 0, 0, 0});
			midEasyLayouts.add(new int[]{0, 500, 0, 0, 0});
			midEasyLayouts.add(new int[]{0, 0, 500, 0, 0});
			midEasyLayouts.add(new int[]{0, 0, 0, 500, 0});
			midEasyLayouts.add(new int[]{5, 6, 6, 6, 6});
			midEasyLayouts.add(new int[]{0, 10, 0, 0, 0});
			midEasyLayouts.add(new int[]{0, 0, 9, 0, 0});
			midEasyLayouts.add(new int[]{0, 10, 0, 0, 0});
		}
		midEasyLayouts.shuffle();
		if (midMediumLayouts.isEmpty()) {
			midMediumLayouts.add(new int[]{0, 10, 0, 0, 0});
			midMediumLayouts.add(new int[]{0, 10, 0, 0, 0});
			midMediumLayouts.add(new int[]{0, 500, 0, 0, 0});
			midMediumLayouts.add(new int[]{0, 0, 500, 0, 0});
			midMediumLayouts.add(new int[]{0, 0, 0, 500, 0});
			midMediumLayouts.add(new int[]{0, 500, 0, 500, 0});
			midMediumLayouts.add(new int[]{0, 0, 8, 0, 0});
			midMediumLayouts.add(new int[]{0, 0, 9, 0, 0});
			midMediumLayouts.add(new int[]{0, 10, 0, 0, 0});
		}
		midMediumLayouts.shuffle();
		if (midHardLayouts.isEmpty()) {
			midHardLayouts.add(new int[]{5, 7, 6, 6, 6});
			midHardLayouts.add(new int[]{5, 6, 7, 6, 6});
			midHardLayouts.add(new int[]{5, 6, 6, 7, 6});
			midHardLayouts.add(new int[]{5, 7, 6, 7, 6});
			midHardLayouts.add(new int[]{0, 10, 0, 0, 0});
			midHardLayouts.add(new int[]{0, 10, 0, 0, 0});
			midHardLayouts.add(new int[]{0, 8, 0, 8, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 8, 0});
			midHardLayouts.add(new int[]{0, 8, 0, 500, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 8, 0});
			midHardLayouts.add(new int[]{0, 8, 0, 500, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 500, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 500, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 500, 0});
			midHardLayouts.add(new int[]{0, 500, 0, 500, 0});
		}
		midHardLayouts.shuffle();
		if (largeEasyLayouts.isEmpty()) {
			largeEasyLayouts.add(new int[]{0, 500, 0, 0, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 500, 0, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 0, 0, 500, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 0, 0, 0, 500, 0});
			largeEasyLayouts.add(new int[]{0, 0, 10, 0, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 10, 0, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 0, 8, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 10, 0, 0, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 0, 0, 9, 0, 0});
			largeEasyLayouts.add(new int[]{0, 0, 10, 0, 0, 0, 0});
		}
		largeEasyLayouts.shuffle();
		if (largeMediumLayouts.isEmpty()) {
			largeMediumLayouts.add(new int[]{0, 9, 0, 0, 500, 0, 0});
			largeMediumLayouts.add(new int[]{0, 10, 0, 0, 0, 500, 0});
			largeMediumLayouts.add(new int[]{0, 500, 0, 10, 0, 0, 0});
			largeMediumLayouts.add(new int[]{0, 10, 0, 0, 0, 500, 0});
			largeMediumLayouts.add(new int[]{0, 500, 0, 0, 500, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 500, 0, 500, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 500, 0, 0, 500, 0});
			largeMediumLayouts.add(new int[]{0, 500, 0, 0, 0, 500, 0});
			largeMediumLayouts.add(new int[]{0, 500, 0, 500, 0, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 0, 500, 0, 500, 0});
			largeMediumLayouts.add(new int[]{0, 500, 0, 500, 0, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 0, 500, 0, 500, 0});
			largeMediumLayouts.add(new int[]{5, 7, 6, 6, 6, 6, 6});
			largeMediumLayouts.add(new int[]{5, 6, 7, 6, 6, 6, 6});
			largeMediumLayouts.add(new int[]{5, 6, 6, 7, 6, 6, 6});
			largeMediumLayouts.add(new int[]{5, 6, 6, 6, 7, 6, 6});
			largeMediumLayouts.add(new int[]{5, 6, 6, 6, 6, 7, 6});
			largeMediumLayouts.add(new int[]{5, 6, 6, 0, 9, 0, 0});
			largeMediumLayouts.add(new int[]{0, 9, 0, 0, 6, 6, 6});
			largeMediumLayouts.add(new int[]{5, 6, 6, 0, 9, 0, 0});
			largeMediumLayouts.add(new int[]{0, 9, 0, 0, 6, 6, 6});
			largeMediumLayouts.add(new int[]{0, 0, 8, 0, 500, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 8, 0, 8, 0, 0});
			largeMediumLayouts.add(new int[]{0, 0, 8, 0, 8, 0, 0});
			largeMediumLayouts.add(new int[]{0, 9, 0, 0, 8, 0, 0});
		}
		largeMediumLayouts.shuffle();
		if (largeHardLayouts.isEmpty()) {
			largeHardLayouts.add(new int[]{0, 9, 0, 0, 9, 0, 0});
			largeHardLayouts.add(new int[]{0, 9, 0, 0, 9, 0, 0});
			largeHardLayouts.add(new int[]{0, 9, 0, 0, 500, 0, 0});
			largeHardLayouts.add(new int[]{0, 10, 0, 0, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 10, 0, 0, 0});
			largeHardLayouts.add(new int[]{5, 7, 6, 0, 9, 0, 0});
			largeHardLayouts.add(new int[]{0, 9, 0, 0, 6, 7, 6});
			largeHardLayouts.add(new int[]{5, 7, 6, 6, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 6, 6, 7, 6});
			largeHardLayouts.add(new int[]{5, 6, 7, 6, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 6, 7, 6, 6});
			largeHardLayouts.add(new int[]{0, 8, 0, 500, 0, 8, 0});
			largeHardLayouts.add(new int[]{5, 7, 6, 6, 6, 7, 6});
			largeHardLayouts.add(new int[]{5, 7, 6, 6, 7, 6, 6});
			largeHardLayouts.add(new int[]{5, 6, 7, 6, 6, 7, 6});
			largeHardLayouts.add(new int[]{0, 500, 0, 8, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 9, 0, 0, 0, 8, 0});
			largeHardLayouts.add(new int[]{0, 8, 0, 10, 0, 0, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 500, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 500, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 8, 0, 8, 0, 8, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 500, 0, 500, 0});
			largeHardLayouts.add(new int[]{0, 500, 0, 500, 0, 500, 0});
		}
		largeHardLayouts.shuffle();
	}

	/**
	 * Returns the column values for one piece of blockType at a difficulty: the next layout row
	 * for the sprite's column count, with each 500 replaced. Any non-null result is a new array,
	 * so the caller may keep or change it without touching the tables.
	 */
	private int[] selectColumns(int blockType, int difficulty) {
		// Only the sprite's width is used, and only to pick the column count.
		Sprite sprite = SpriteAtlas.hotSpotSprites.get(blockType);
		// Number of layout columns from the sprite width: (width - 8) / 8, truncated. Example:
		// width 32 gives 3, 48 gives 5, 64 gives 7. Any other count keeps the all-zero array, so
		// every column comes out 0. A width of 0 or less makes the size negative and the
		// allocation throws.
		int length = (int) (sprite.getWidth() - 8.0F) / 8;
		int[] hotSpotData = new int[length];
		Arrays.fill(hotSpotData, 0);
		Array patternList = null;
		if (length == 3) {
			if (difficulty == 0) {
				patternList = smallEasyLayouts;
			} else if (difficulty == 1) {
				patternList = smallMediumLayouts;
			} else {
				if (difficulty != 2) {
					// Only difficulties 0, 1 and 2 are known. For a 3, 5 or 7 column sprite any
					// other value returns null, and spawnPiece passes that straight to load. The
					// difficulties update passes come from difficultySequence, which holds only 0, 1 and
					// 2.
					return null;
				}

				patternList = smallHardLayouts;
			}

			// This index is shared by the easy, medium and hard lists of this width, which differ
			// in size, so it can be past the end of the list chosen now. Example: index 5 left by
			// smallHardLayouts (6 entries) is out of range for smallEasyLayouts (4 entries).
			if (smallLayoutIndex > patternList.size - 1) {
				smallLayoutIndex = 0;
			}

			// From here on, the row's own length sizes the result, not the computed column count.
			hotSpotData = (int[]) patternList.get(smallLayoutIndex);
			++smallLayoutIndex;
			// Wrapping reshuffles only the table used now; the other two difficulties of this
			// width keep their order. The 5 and 7 column branches below follow the same steps,
			// each with its own index.
			if (smallLayoutIndex > patternList.size - 1) {
				smallLayoutIndex = 0;
				patternList.shuffle();
			}
		} else if (length == 5) {
			if (difficulty == 0) {
				patternList = midEasyLayouts;
			} else if (difficulty == 1) {
				patternList = midMediumLayouts;
			} else {
				if (difficulty != 2) {
					return null;
				}

				patternList = midHardLayouts;
			}

			if (midLayoutIndex > patternList.size - 1) {
				midLayoutIndex = 0;
			}

			hotSpotData = (int[]) patternList.get(midLayoutIndex);
			++midLayoutIndex;
			if (midLayoutIndex > patternList.size - 1) {
				midLayoutIndex = 0;
				patternList.shuffle();
			}
		} else if (length == 7) {
			if (difficulty == 0) {
				patternList = largeEasyLayouts;
			} else if (difficulty == 1) {
				patternList = largeMediumLayouts;
			} else {
				if (difficulty != 2) {
					return null;
				}

				patternList = largeHardLayouts;
			}

			if (largeLayoutIndex > patternList.size - 1) {
				largeLayoutIndex = 0;
			}

			hotSpotData = (int[]) patternList.get(largeLayoutIndex);
			++largeLayoutIndex;
			if (largeLayoutIndex > patternList.size - 1) {
				largeLayoutIndex = 0;
				patternList.shuffle();
			}
		}

		// Results go into a fresh array so the shared layout tables keep their 500 placeholders
		// for later calls.
		int[] columns = new int[hotSpotData.length];
		keyColumns.shuffle();
		int keyIndex = 0;

		for (int i = 0; i < hotSpotData.length; ++i) {
			int cell = hotSpotData[i];
			// Each 500 takes the next keyColumns value, starting again from the first value on
			// every call after a shuffle, so the 500s of one layout differ. Types 7, 8 and 9
			// ignore keyColumns and get 3 or 4 at random.
			if (cell == 500) {
				if (blockType != 7 && blockType != 8 && blockType != 9) {
					columns[i] = (Integer) keyColumns.get(keyIndex);
					++keyIndex;
					if (keyIndex > keyColumns.size - 1) {
						keyIndex = 0;
					}
				} else {
					columns[i] = MathUtils.randomBoolean() ? 3 : 4;
				}
			} else {
				columns[i] = cell;
			}
		}

		return columns;
	}

	/**
	 * Activates one idle obstacle for blockType at nextX, then moves nextX past it. The caller's
	 * lists are changed in place: each call takes the first idle entry and appends it to the
	 * active list, so the active order is the spawn order.
	 */
	private void spawnPiece(Array idleBlockList, Array activeBlockList, int blockType, int difficulty, boolean hold) {
		// Half of the type 1 requests become type 7. This must happen before selectColumns, which
		// picks the sprite by this type and fills 500 differently for types 7, 8 and 9.
		if (blockType == 1) {
			if (MathUtils.randomBoolean()) {
				blockType = 7;
			}
		}

		// Moves the first idle actor to the active list. idleBlockList must not be empty here,
		// which update arranges before spawning.
		UpperObstacle obstacle = (UpperObstacle) idleBlockList.get(0);
		activeBlockList.add(obstacle);
		idleBlockList.removeIndex(0);
		// nextX is passed before it is moved, so the piece starts where the previous piece or
		// spacing code left off; for the first piece of a pattern, that is update's startX.
		obstacle.load(blockType, nextX, selectColumns(blockType, difficulty), hold);
		// The value handed to the next load in the same pattern starts from this piece's right
		// edge, and any spacing codes that follow adjust it. Example: right edge 40, then a 322
		// gives 41 unless chance succeeds, and a 323 gives fillGap(40).
		nextX = obstacle.getRightEdge();
		notifyCells(obstacle);
	}

	/**
	 * Passes each mirrored entity of a freshly loaded piece to onPlace as type 4, at its own
	 * position and size.
	 */
	private void notifyCells(UpperObstacle actor) {
		Iterator i = actor.getActiveItems().iterator();
		while (i.hasNext()) {
			Block block = (Block) i.next();
			if (block.isMirrored()) {
				onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 4);
			}
		}
	}

	/**
	 * Rebuilds the difficulty sequence and the pattern list for a level. Pattern indices carry over
	 * between calls, so each level takes the next patterns of each rotation. Example: level 0
	 * takes easy 0 and 1, level 1 takes easy 2 and medium 0, and level 2 wraps back to easy 0.
	 * Levels above 8 use the default mix.
	 */
	private void resetLevel(int lvl) {
		level = lvl;
		switch (level) {
			case 0:
				// Every branch writes the level number to Walker.mode. The default branch writes
				// the raw value, which advanceStep only ever passes as 9.
				Walker.mode = 0;
				difficultySequence.clear();
				// Level 0 gives every piece difficulty 0. Later levels lengthen the sequence to
				// three and then four entries, and shift it toward 1 and 2.
				difficultySequence.addAll(0, 0);
				activePattern.clear();
				// activePattern gets easyCount + mediumCount + hardCount entries, here 2, so level
				// 0 lasts two update calls.
				int easyCount = 2;
				int mediumCount = 0;
				int hardCount = 0;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					// Wrapping reshuffles the source table, so the entry just taken can be drawn
					// again by the next level. With three easy patterns, this happens on every
					// third draw.
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				// Shuffling mixes the entries, so the order of easy, medium and hard patterns
				// within a level varies.
				activePattern.shuffle();
				break;
			case 1:
				Walker.mode = 1;
				difficultySequence.clear();
				// Level 1: every difficulty is 0, with one easy and one medium pattern, so it
				// lasts two update calls.
				difficultySequence.addAll(0, 0, 0);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 1;
				hardCount = 0;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 2:
				Walker.mode = 2;
				difficultySequence.clear();
				// Level 2: difficulties 0, 0, 0 and 1, with three patterns, one easy and two
				// medium.
				difficultySequence.addAll(0, 0, 0, 1);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 2;
				hardCount = 0;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 3:
				Walker.mode = 3;
				difficultySequence.clear();
				// Level 3: difficulties 0, 0, 1 and 1, with one easy and one medium pattern, so it
				// lasts only two update calls.
				difficultySequence.addAll(0, 0, 1, 1);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 1;
				hardCount = 0;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 4:
				Walker.mode = 4;
				difficultySequence.clear();
				// Level 4: difficulties 0, 1, 1 and 1, with one pattern of each kind.
				difficultySequence.addAll(0, 1, 1, 1);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 1;
				hardCount = 1;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 5:
				Walker.mode = 5;
				difficultySequence.clear();
				// Level 5: every difficulty is 1, with four patterns, one easy, two medium and one
				// hard.
				difficultySequence.addAll(1, 1, 1, 1);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 2;
				hardCount = 1;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 6:
				Walker.mode = 6;
				difficultySequence.clear();
				// Level 6: difficulties 1, 1, 1 and 2, with one pattern of each kind.
				difficultySequence.addAll(1, 1, 1, 2);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 1;
				hardCount = 1;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 7:
				Walker.mode = 7;
				difficultySequence.clear();
				// Level 7: difficulties 1, 1, 2 and 2, with no easy pattern, two medium and one
				// hard.
				difficultySequence.addAll(1, 1, 2, 2);
				activePattern.clear();
				easyCount = 0;
				mediumCount = 2;
				hardCount = 1;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			case 8:
				Walker.mode = 8;
				difficultySequence.clear();
				// Level 8: difficulties 2, 2, 2 and 1, with one medium and two hard patterns.
				difficultySequence.addAll(2, 2, 2, 1);
				activePattern.clear();
				easyCount = 0;
				mediumCount = 1;
				hardCount = 2;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
			default:
				Walker.mode = lvl;
				difficultySequence.clear();
				// Level 9 and above: every difficulty is 2, with one easy, two medium and one hard
				// pattern, so easy patterns come back after levels 7 and 8 left them out.
				difficultySequence.addAll(2, 2, 2, 2);
				activePattern.clear();
				easyCount = 1;
				mediumCount = 2;
				hardCount = 1;

				for (int i = 0; i < easyCount; ++i) {
					activePattern.add(easyPatterns.get(easyPatternIndex));
					++easyPatternIndex;
					if (easyPatternIndex > easyPatterns.size - 1) {
						easyPatternIndex = 0;
						easyPatterns.shuffle();
					}
				}

				for (int i = 0; i < mediumCount; ++i) {
					activePattern.add(mediumPatterns.get(mediumPatternIndex));
					++mediumPatternIndex;
					if (mediumPatternIndex > mediumPatterns.size - 1) {
						mediumPatternIndex = 0;
						mediumPatterns.shuffle();
					}
				}

				for (int i = 0; i < hardCount; ++i) {
					activePattern.add(hardPatterns.get(hardPatternIndex));
					++hardPatternIndex;
					if (hardPatternIndex > hardPatterns.size - 1) {
						hardPatternIndex = 0;
						hardPatterns.shuffle();
					}
				}

				activePattern.shuffle();
				break;
		}

		// patternIndex restarts here but sequenceIndex does not. The carried index stays in range
		// only because sequence lengths never shrink as the level rises (2, 3, then 4). reset()
		// zeroes it for the return to level 0.
		patternIndex = 0;
	}

	/**
	 * After update, this is where the pattern ended. No pattern here ends in a spacing code, so it
	 * is the right edge of the last spawned piece.
	 */
	public float getNextX() {
		return nextX;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Plays one pattern from startX. Example: {19, 322, 21} spawns a 19 at startX, moves nextX by
	 * 1 or through fillGap, then spawns a 21 there; each piece takes the next value of
	 * difficultySequence.
	 */
	public void update(Array idleList, Array activeList, float startX) {
		nextX = startX;
		// The constructor leaves activePattern empty and only resetLevel fills it, so reset() has
		// to run before the first update.
		int[] pattern = (int[]) activePattern.get(patternIndex);
		++patternIndex;
		if (patternIndex > activePattern.size - 1) {
			patternIndex = 0;
		}

		// Makes sure there are enough idle actors for this pattern. The pattern length also counts
		// spacing codes, so it is never less than the number of pieces spawned below.
		if (pattern.length > idleList.size) {
			// Example: a five-entry pattern with two idle actors adds three new ones, leaving
			// exactly five idle.
			int diff = Math.abs(pattern.length - idleList.size);

			for (int a = 0; a < diff; ++a) {
				idleList.add(new UpperObstacle());
			}
		}

		for (int index = 0; index < pattern.length; ++index) {
			int code = pattern[index];
			switch (code) {
				// Spacing code 322 adds exactly 1 unless chance(0.25F) succeeds, in which case it
				// steps through fillGap like 323.
				case 322:
					if (!MathUtils.randomBoolean(0.25F)) {
						nextX += 1.0F;
					} else {
						nextX = fillGap(nextX);
					}
					break;
				case 323:
					nextX = fillGap(nextX);
					break;
				default:
					// Only the first entry of a pattern can be spawned with hold, and only when
					// allowsHold() is false. Because && short-circuits, nextBoolean() is called
					// only in that case.
					spawnPiece(idleList, activeList, code, (Integer) difficultySequence.get(sequenceIndex), index == 0 && !allowsHold() && MathUtils.randomBoolean());
					// The sequence moves once per piece, not once per pattern, so a two-piece
					// pattern on level 2 uses two of its four difficulties.
					++sequenceIndex;
					if (sequenceIndex > difficultySequence.size - 1) {
						sequenceIndex = 0;
						// Shuffling on each wrap changes which later piece gets the odd
						// difficulty, such as the single 1 on level 2.
						difficultySequence.shuffle();
					}
			}
		}

		// Advancing after spawning means that, on the last step of a level, the next update
		// already reads the new level's patterns.
		advanceStep();
	}

	/**
	 * Counts one step of the level; a call from outside update counts the same as one from update.
	 */
	public void advanceStep() {
		++stepIndex;
		// A level lasts as many update calls as activePattern has entries, so every pattern of the
		// level is played once before the level advances.
		if (stepIndex >= activePattern.size) {
			stepIndex = 0;
			++level;
			// Level stops rising at 9. From then on every cycle goes through the default branch,
			// which rebuilds the list from the next patterns in each rotation.
			if (level >= 9) {
				level = 9;
			}

			// resetLevel sets patternIndex to 0, so the next update starts the new list at its
			// first entry; stepIndex was already set to 0 above.
			resetLevel(level);
			// The callback runs after the new level is built, so getLevel() and the new patterns
			// are already in place.
			onLevelAdvanced();
		}
	}

	/**
	 * Returns to level 0 and restarts every rotation from the start of its freshly shuffled list.
	 * The tables are static, so the shuffle reaches other instances too.
	 */
	public void reset() {
		// Each index set to 0 here points at the start of a table that is shuffled below, so the
		// first draws after reset are random too.
		sequenceIndex = 0;
		stepIndex = 0;
		patternIndex = 0;
		smallLayoutIndex = 0;
		midLayoutIndex = 0;
		largeLayoutIndex = 0;
		smallEasyLayouts.shuffle();
		smallMediumLayouts.shuffle();
		smallHardLayouts.shuffle();
		midEasyLayouts.shuffle();
		midMediumLayouts.shuffle();
		midHardLayouts.shuffle();
		largeEasyLayouts.shuffle();
		largeMediumLayouts.shuffle();
		largeHardLayouts.shuffle();
		easyPatternIndex = 0;
		mediumPatternIndex = 0;
		hardPatternIndex = 0;
		smallLayoutIndex = 0;
		easyPatterns.shuffle();
		mediumPatterns.shuffle();
		hardPatterns.shuffle();
		// Sets level and Walker.mode to 0 and draws the first two easy patterns, which update
		// needs before it can run.
		resetLevel(0);
	}

	/**
	 * Called from inside update for each mirrored cell of a piece just spawned, before the
	 * pattern's next code is handled.
	 */
	public abstract void onPlace(float x, float y, float width, float height, int type);

	/**
	 * Used for every 323, and for a 322 when chance(0.25F) succeeds. It receives the current value
	 * and returns its replacement.
	 */
	public abstract float fillGap(float current);

	/**
	 * Called after every level change, including each repeat at level 9.
	 */
	public abstract void onLevelAdvanced();

	/**
	 * When true, no piece is ever spawned with hold.
	 */
	public abstract boolean allowsHold();
}
