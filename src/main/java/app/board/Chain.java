/*
 * Lays out one stretch of board from an array of piece codes, taking Block and ColumnBlock objects
 * from idle pools instead of allocating new ones, then draws and updates whatever is active.
 * layout moves the previous items and symbols back to their idle lists before buildParts places
 * new pieces left to right from startX at the ground height, so getRightEdge reflects only the
 * latest layout. Active bars go back to barPool only through recycleAll.
 */
package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class Chain extends LayoutBase {
	protected final Array<ColumnBlock> activeBars;
	protected final Array<ColumnBlock> barPool;
	private float startX;
	private float length;

	public Chain() {
		this.activeBars = new Array<ColumnBlock>();
		this.barPool = new Array<ColumnBlock>();

		this.activeBars.clear();
		this.barPool.clear();
	}

	/**
	 * Walks the codes with a running x. Code 28 places a block and moves 6, 27 places a block and
	 * moves 3, and 29, 30 and 31 place a 48-wide ColumnBlock with no segment, a fixed segment or a
	 * sliding segment. Code 0 leaves an empty gap of 8, and any other code is skipped without
	 * moving. For {27, 29, 28} the x advances 3, 48 and 6, giving a length of 57.
	 */
	private void buildParts(int[] parts, float startX, float startY) {
		int count = parts.length, i;
		float curX = startX, offset;
		Block part;
		ColumnBlock bar;

		for (i = 0; i < count; ++i) {
			int pieceId = parts[i];

			// Code 28 is handled here and then reaches the final else below, so its 6 is its whole
			// advance and it never adds a size.
			if (pieceId == 28) {
				// Pool take: a new object is created only when the idle list is empty, then the
				// first idle entry moves to the active list.
				if (this.idleItems.isEmpty())
					idleItems.add(new Block());

				part = this.idleItems.get(0);
				this.activeItems.add(part);

				this.idleItems.removeIndex(0);
				part.init(6, curX, startY, 3.0f, 33.0f, 0.0f, 0.0f, SpriteAtlas.enemySprites, 1, true);
				part.setFrame(0);
				part.setPhase(11);

				curX += 6;
			}

			float size;

			if (pieceId == 27) {
				if (idleItems.isEmpty())
					idleItems.add(new Block());

				part = idleItems.get(0);
				activeItems.add(part);

				idleItems.removeIndex(0);
				part.init(6, curX, startY, 3.0f, 33.0f, 0.0f, 0.0f, SpriteAtlas.enemySprites, 1, true);
				part.setFrame(2);
				part.setPhase(11);

				size = 3.0f;
			} else if (pieceId == 29) {
				if (barPool.isEmpty())
					barPool.add(new ColumnBlock());

				bar = barPool.get(0);
				activeBars.add(bar);

				barPool.removeIndex(0);
				bar.setup(curX, false, false);

				size = bar.getWidth();
			} else if (pieceId == 30) {
				if (barPool.isEmpty())
					barPool.add(new ColumnBlock());

				bar = barPool.get(0);
				activeBars.add(bar);

				barPool.removeIndex(0);
				bar.setup(curX, true, false);

				size = bar.getWidth();
			} else if (pieceId == 31) {
				if (barPool.isEmpty())
					barPool.add(new ColumnBlock());

				bar = barPool.get(0);
				activeBars.add(bar);

				barPool.removeIndex(0);
				bar.setup(curX, true, true);

				size = bar.getWidth();
			} else if (pieceId == 0) {
				size = 8.0f;
			} else {
				continue;
			}

			curX += size;
		}

		// Length is measured from the start x passed in, so getRightEdge is startX plus the sum of
		// all advances.
		this.length = curX - startX;
	}

	@Override
	public float getRightEdge() {
		return this.startX + this.length;
	}

	@Override
	public void recycleAll() {
		// Bars return to the pool only here, in addition to what the base class recycles; layout
		// does not touch activeBars.
		super.recycleAll();
		barPool.addAll(activeBars);
		activeBars.clear();
	}

	public Array<ColumnBlock> getActiveBars() {
		return activeBars;
	}

	public float getStartX() {
		return startX;
	}

	public float getLength() {
		return length;
	}

	public void layout(float startX, int[] parts) {
		this.startX = startX;

		idleItems.addAll(activeItems);
		activeItems.clear();
		idleSymbols.addAll(activeSymbols);
		activeSymbols.clear();
		buildParts(parts, startX, Palette.groundY);
	}

	public void draw(SpriteBatch canvas) {
		// SpriteBatch draws in call order, so bars appear over blocks where they overlap.
		for (Block item : activeItems) {
			item.draw(canvas);
		}
		for (ColumnBlock bar : activeBars)
			bar.draw(canvas);
	}

	public void update(float deltaTime) {
		for (Block item : activeItems) {
			item.update(deltaTime);
		}
		for (ColumnBlock bar : activeBars)
			bar.update(deltaTime);
	}
}
