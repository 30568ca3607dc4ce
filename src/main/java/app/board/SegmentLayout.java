/*
 * Hands out Chains one at a time from a source list and lays each out with a pattern of piece
 * codes that grows harder with each call. It also records where the next chain should start.
 * Subclasses receive one spawnPart call per qualifying placed item.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public abstract class SegmentLayout {
	private float nextX;
	private int patternIndex;

	public SegmentLayout() {
		this.reset();
	}

	private int[] nextPattern() {
		// The index runs from -1 after reset up to a cap of 6, so the seventh and every later call
		// after reset return the final pattern.
		this.patternIndex += 1;
		if (this.patternIndex >= 6)
			this.patternIndex = 6;
		if (this.patternIndex == 0) {
			return new int[] { 27, 29, 28 };
		}
		if (this.patternIndex == 1) {
			return new int[] { 27, 30, 28 };
		}
		if (this.patternIndex == 2) {
			return MathUtils.randomBoolean() ? new int[] { 27, 29, 27, 30, 28 }
					: new int[] { 27, 30, 27, 29, 28 };
		}
		if (this.patternIndex == 3) {
			return new int[] { 27, 30, 27, 30, 28 };
		}
		if (this.patternIndex == 4) {
			return new int[] { 27, 31, 28 };
		}
		if (this.patternIndex == 5) {
			return MathUtils.randomBoolean() ? new int[] { 27, 31, 27, 30, 28 }
					: new int[] { 27, 30, 27, 31, 28 };
		}
		
		return new int[] { 27, 31, 27, 31, 28 };
	}

	public float getNextX() {
		return this.nextX;
	}

	public void advance(Array<Chain> source, Array<Chain> destination, float startX, boolean extendLeft,
			boolean extendRight) {
		// With no spare chain nothing changes, including nextX.
		if (source.isEmpty()) {
			return;
		}

		Chain chain = source.get(0);
		destination.add(chain);
		source.removeIndex(0);

		// extendLeft shifts the chain 16 right of startX; without extendRight a gap of 16 is left
		// after its right edge.
		chain.layout(startX + (extendLeft ? 16 : 0), this.nextPattern());

		this.nextX = chain.getRightEdge() + (extendRight ? 0 : 16);

		// Items of type 4 get no spawnPart call; all others are reported with type 2.
		for (Block item : chain.getActiveItems()) {
			if (item.getType() != 4)
				this.spawnPart(item.getPosX(), item.getPosY(), item.getWidth(), item.getHeight(), 2);
		}
	}

	public abstract void spawnPart(float x, float y, float width, float height, int type);

	public void reset() {
		this.patternIndex = -1;
	}
}
