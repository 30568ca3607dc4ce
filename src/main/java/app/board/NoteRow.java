/*
 * Builds one row of scenery from an int pattern, then updates and draws it. layout sends every
 * pooled object back to idle. layoutNotes then walks the pattern left to right with an x cursor
 * and a current height that computeGap re-rolls after each bar or chain, taking blocks, markers
 * and walkers from the LayoutBase pools. placeEndSymbol and placeStartSymbol add walkers and extra
 * blocks on the bar just placed, and PatternScheduler reads the finished row's right edge and last
 * y.
 */
package app.board;

import app.anim.Animation;
import app.core.SpriteAtlas;
import app.core.Palette;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;
import java.util.Iterator;

public class NoteRow extends LayoutBase {
	/**
	 * Static, so every row shares it. Each code 49 advances it and wraps it within 0 to 2 to pick
	 * one of three signal animations, and PatternScheduler.reset seeds it at random.
	 */
	protected static int cycleIndex;
	/**
	 * startX plus bodyWidth gives getRightEdge, lastY is the y reported for the last placed piece,
	 * and anchorX and anchorY are where the effects animation is drawn.
	 */
	private float startX, bodyWidth, lastY, anchorX, anchorY;
	private boolean hasEffects;
	private final Animation effects = new Animation();
	// Picks the next row height from the current one, with a spread that grows with the level.
	private float computeGap(int level, float gap) {
		// Works in 8-unit rows: the height is truncated to a row number, and the result is clamped
		// to rows 2 to 6, so it is always 16, 24, 32, 40 or 48.
		final int row = (int) (gap / 8);
		int offset;
		if (level < 1) offset = 0;
		else if (level < 2) offset = 1;
		else if (level < 3) offset = 2;
		else if (level < 5) offset = 3;
		else if (level < 8) offset = 4;
		else offset = 5;
		// Rows 3 and below only step up, rows 6 and up only step down, and rows 4 and 5 step
		// either way. Example: gap 40 at level 3 gives row 5 with a maximum step of 3, so the new
		// row is 2 to 8, clamped to 2 to 6.
		if (row <= 3) offset = MathUtils.random(0, offset);
		else if (row >= 6) offset = MathUtils.random(-offset, 0);
		else offset = MathUtils.random(-offset, offset);
		int newRow = row + offset;
		if (newRow < 2) newRow = 2;
		else if (newRow > 6) newRow = 6;
		return newRow * 8;
	}
	/**
	 * Centres symbols on the bar just placed, at yPos. Code 42 puts one walker at the centre with
	 * up to 3 of jitter, 43 one walker spawned with 2, 44 two walkers at centre minus 12 and
	 * centre plus 4, 45 one block from 18 to width minus 26 past offset, and 46 a block and a
	 * walker on opposite sides. Code 41 places nothing.
	 */
	private void placeEndSymbol(int item, float offset, float yPos, Sprite piece) {
		if (item == 45) {
			final Block free = takeItem();
			// Every block placement in both place methods uses one of these two setups, picked by
			// a coin flip.
			if (MathUtils.randomBoolean()) {
				free.init(0, offset + MathUtils.random(18f, piece.getWidth() - 18 - 8), yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
				free.setFrame(1);
				free.setPhase(22);
			} else {
				free.init(10, offset + MathUtils.random(18f, piece.getWidth() - 18 - 8), yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
				free.setPhase(34);
				free.setScale(0.085f);
			}
		} else if (item == 42) {
			final Walker foe = takeSymbol();
			foe.spawn(offset + piece.getWidth() / 2f - 4 + MathUtils.random(-3, 3), yPos, 1);
		} else if (item == 43) takeSymbol().spawn(offset + piece.getWidth() / 2f - 8, yPos, 2);
		else if (item == 44) {
			takeSymbol().spawn(offset + piece.getWidth() / 2f - 12, yPos, 1);
			takeSymbol().spawn(offset + piece.getWidth() / 2f + 4, yPos, 1);
		} else if (item == 46) {
			final Block free = takeItem();
			final float halfWidth = offset + piece.getWidth() / 2f;
			final float nudge = 6;
			if (MathUtils.randomBoolean()) {
				final float objectX = halfWidth - 10;
				if (MathUtils.randomBoolean()) {
					free.init(0, objectX, yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
					free.setFrame(1);
					free.setPhase(22);
				} else {
					free.init(10, objectX, yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
					free.setPhase(34);
					free.setScale(0.085f);
				}
				takeSymbol().spawn(halfWidth + nudge, yPos, 1);
			} else {
				final float objectX = halfWidth + nudge;
				if (MathUtils.randomBoolean()) {
					free.init(0, objectX, yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
					free.setFrame(1);
					free.setPhase(22);
				} else {
					free.init(10, objectX, yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
					free.setPhase(34);
					free.setScale(0.085f);
				}
				takeSymbol().spawn(halfWidth - nudge - 6, yPos, 1);
			}
		}
	}
	/**
	 * Spreads symbols over the whole bar at random x, starting 8 past offset. Codes 44 and 46
	 * split the bar at its middle so one piece lands in each half: the left half runs up to
	 * width/2 minus 13, or minus 16 for blocks, and the right half runs from width/2 plus 5, or
	 * plus 8 for blocks, to width minus 16.
	 */
	private void placeStartSymbol(int item, float offset, float yPos, Sprite piece) {
		if (item == 45) {
			final Block free = takeItem();
			if (MathUtils.randomBoolean()) {
				free.init(0, offset + MathUtils.random(8f, piece.getWidth() - 8), yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
				free.setFrame(1);
				free.setPhase(22);
			} else {
				free.init(10, offset + MathUtils.random(8f, piece.getWidth() - 8), yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
				free.setPhase(34);
				free.setScale(0.085f);
			}
		} else if (item == 42) takeSymbol().spawn(offset + MathUtils.random(8f, piece.getWidth() - 16), yPos, 1);
		else if (item == 43) takeSymbol().spawn(offset + MathUtils.random(8f, piece.getWidth() - 32), yPos, 2);
		else if (item == 44) {
			takeSymbol().spawn(offset + MathUtils.random(8f, piece.getWidth() / 2f - 13), yPos, 1);
			takeSymbol().spawn(offset + MathUtils.random(piece.getWidth() / 2f + 5, piece.getWidth() - 16), yPos, 1);
		} else if (item == 46) {
			final Block free = takeItem();
			if (!MathUtils.randomBoolean()) {
				if (MathUtils.randomBoolean()) {
					free.init(0, offset + MathUtils.random(piece.getWidth() / 2f + 8, piece.getWidth() - 16), yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
					free.setFrame(1);
					free.setPhase(22);
				} else {
					free.init(10, offset + MathUtils.random(piece.getWidth() / 2f + 8, piece.getWidth() - 16), yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
					free.setPhase(34);
					free.setScale(0.085f);
				}
				takeSymbol().spawn(offset + MathUtils.random(8f, piece.getWidth() / 2f - 13), yPos, 1);
			} else {
				if (MathUtils.randomBoolean()) {
					free.init(0, offset + MathUtils.random(8f, piece.getWidth() / 2f - 16), yPos, 8, 8, 0, 0, SpriteAtlas.boxSprites, 1, true);
					free.setFrame(1);
					free.setPhase(22);
				} else {
					free.init(10, offset + MathUtils.random(8f, piece.getWidth() / 2f - 16), yPos, 5, 7, -6, 0, SpriteAtlas.barrel2Sprites, 5, true);
					free.setPhase(34);
					free.setScale(0.085f);
				}
				final Walker foe = takeSymbol();
				foe.spawn(offset + MathUtils.random(piece.getWidth() / 2f + 5, piece.getWidth() - 16), yPos, 1);
			}
		}
	}
	// 0 inserts a gap, -10 resets the body width, other codes place bars, hooks or sockets.
	private void layoutNotes(int[] notes, float nextX, float rowY, int level) {
		float gap = rowY;
		float offset = nextX;
		int index = -1;
		for (final int item : notes) {
			index++;
			// MathUtils.random(int, int) is inclusive, so a gap code moves the cursor 8, 9 or 10
			// units.
			if (item == 0) offset += MathUtils.random(0, 2) + 8;
			else if (item == -10) bodyWidth = 0;
			else {
				final Block block = takeItem();
				if (item >= 41 && item <= 46) {
					boolean start = MathUtils.randomBoolean();
					int choice;
					// choice is the barSprites frame, and start picks which of the two forms below
					// is built. Codes 41 and 45 always take the start form with frames 1 to 3.
					if (item == 42) choice = start ? MathUtils.random(1, 3) : MathUtils.random(4, 5);
					else if (item == 43) choice = start ? MathUtils.random(2, 3) : MathUtils.random(5, 6);
					else if (item == 44) choice = start ? 3 : 6;
					else if (item == 46) choice = start ? 3 : 6;
					else {
						choice = MathUtils.random(1, 3);
						start = true;
					}
					final Sprite part = (Sprite) SpriteAtlas.barSprites.get(choice);
					// Start form: the bar's y is 4 under gap. Two 72-tall posts on frame 0 start
					// at its top, 8 in from the left and 10 in from the right. Two crane markers
					// sit between the posts, one at y 0 and the other 5 units to either side of
					// it, 16 or 24 above the bar's y.
					if (start) {
						block.init(0, offset, gap - 4, part.getWidth(), part.getHeight(), 0, 0, SpriteAtlas.barSprites, 1, false);
						block.setFrame(choice);
						block.paused = true;
						final Block prefix = takeItem();
						prefix.init(5, offset + 8, block.getPosY() + block.getHeight(), 2, 72, 0, 0, SpriteAtlas.barSprites, 1, false);
						prefix.setFrame(0);
						final Block postfix = takeItem();
						postfix.init(5, block.getWidth() + offset - 10, block.getPosY() + block.getHeight(), 2, 72, 0, 0, SpriteAtlas.barSprites, 1, false);
						postfix.setFrame(0);
						final Marker leftMarker = takeMarker();
						leftMarker.setRegion((Sprite) SpriteAtlas.craneSprites.get(0));
						leftMarker.setPosition(MathUtils.random(prefix.getPosX() + 3, postfix.getPosX() - leftMarker.getWidth() - 1), 0);
						final Marker markerItem = takeMarker();
						markerItem.setRegion((Sprite) SpriteAtlas.craneSprites.get(1));
						if (MathUtils.randomBoolean()) markerItem.setPosition(leftMarker.getPosX() - 5, block.getPosY() + MathUtils.random(2, 3) * 8);
						else markerItem.setPosition(leftMarker.getPosX() + 5, block.getPosY() + MathUtils.random(2, 3) * 8);
						placeEndSymbol(item, offset, lastY = block.getPosY() + block.getHeight(), part);
					} else {
						block.init(0, offset, gap - part.getHeight() + 76, part.getWidth(), 4, 0, -76, SpriteAtlas.barSprites, 1, false);
						block.setFrame(choice);
						block.paused = true;
						placeStartSymbol(item, offset, lastY = block.getPosY() + block.getHeight(), part);
						// Unsprited fillers of the bar's size are stacked every 16 units below it,
						// (int)(gap / 12) minus one of them. For example, gap 40 gives buffer 3
						// and fillers 16 and 32 below, while a gap under 24 gives none.
						final int buffer = (int) (gap / 12);
						for (int t = 1; t < buffer; t++) {
							final Block filler = takeItem();
							filler.init(0, block.getPosX(), block.getPosY() - t * 12 - t * 4, block.getWidth(), block.getHeight(), 0, 0, null, 0, false);
							filler.paused = true;
						}
					}
					offset += part.getWidth();
					if (index != notes.length - 1) gap = computeGap(level, gap);
				} else if (item == 40) {
					// Code 40 places a crane marker at the cursor on y 0, then a chain block 3 to
					// its right at gap or 0.4 of Palette.worldHeight, whichever is larger, then a
					// 72-tall unsprited block 2 above the chain. The cursor moves only 8.
					final Marker curtain = takeMarker();
					curtain.setRegion((Sprite) SpriteAtlas.craneSprites.get(0));
					curtain.setPosition(offset, 0);
					// The chain never sits higher than 0.4 of Palette.worldHeight.
					block.init(13, curtain.getPosX() + 3, Math.max(gap, Palette.worldHeight * 0.4f), 2, 2, -3, -4, SpriteAtlas.chainLink0Sprites, 4, true);
					block.setScale(0.065f);
					final Block prefix = takeItem();
					prefix.init(12, block.getPosX(), block.getPosY() + 2, 2, 72, 0, 0, null, 0, false);
					offset += 8;
					lastY = block.getPosY();
					if (index != notes.length - 1) gap = computeGap(level, gap);
				} else if (item == 49) {
					if (++cycleIndex > 2) cycleIndex = 0;
					// The height is raised to at least 30, so top is at least 12. It is not
					// re-rolled afterwards, so the next note starts from this height.
					if (gap < 30) gap = 30;
					final float top = gap - 18;
					block.init(14, offset, top, 36, 17, 0, -((Sprite) SpriteAtlas.billSprites.first()).getHeight() + 18 + 8, SpriteAtlas.billSprites, 1, false);
					block.paused = true;
					lastY = gap;
					offset += 20 * 2;
					hasEffects = true;
					if (cycleIndex == 0) effects.play(SpriteAtlas.signal5Sprites, true, 0, true);
					else if (cycleIndex == 1) effects.play(SpriteAtlas.signal6Sprites, true, 0, true);
					else effects.play(SpriteAtlas.signal7Sprites, true, 0, true);
					anchorX = block.getPosX() + 2;
					anchorY = block.getPosY() + 2;
				}
			}
		}
		// The final width is how far the cursor moved from nextX, which getRightEdge adds to
		// startX. It replaces the provisional width set in layout.
		bodyWidth = offset - nextX;
	}
	@Override
	public float getRightEdge() {
		return startX + bodyWidth;
	}
	public float getLastY() {
		return lastY;
	}
	public float getStartX() {
		return startX;
	}
	public float getBodyWidth() {
		return bodyWidth;
	}
	/**
	 * Recycling has to come before layoutNotes, because the take methods draw from the idle lists.
	 * hasEffects is cleared so that a row without code 49 draws no stale animation.
	 */
	public void layout(float rowY, float nextX, int[] notes, int level) {
		startX = nextX;
		bodyWidth = notes.length * 8;
		idleItems.addAll(activeItems);
		activeItems.clear();
		idleSymbols.addAll(activeSymbols);
		activeSymbols.clear();
		idleMarkers.addAll(activeMarkers);
		activeMarkers.clear();
		hasEffects = false;
		layoutNotes(notes, nextX, rowY, level);
	}
	public void draw(final SpriteBatch pen) {
		final Iterator markers = activeMarkers.iterator();
		while (markers.hasNext()) ((Marker) markers.next()).draw(pen);
		final Iterator items = activeItems.iterator();
		while (items.hasNext()) ((Block) items.next()).draw(pen);
		if (hasEffects) pen.draw(effects.getFrame(), anchorX, anchorY);
	}
	public void update(float step) {
		final Iterator items = activeItems.iterator();
		while (items.hasNext()) ((Block) items.next()).update(step);
		if (hasEffects) effects.update(step);
		final Iterator symbols = activeSymbols.iterator();
		while (symbols.hasNext()) ((Walker) symbols.next()).update(step);
	}
}
