/*
 * Models a 48-column bar whose per-column heights form a stepped dip around a centre column, plus
 * an optional animated segment that may slide back and forth. setup picks the segment and its
 * sprite. trackPlayer catches a player reaching the surface, onStand keeps the dip under a
 * standing player, and update rebuilds the profile and moves the segment each frame. Every
 * column's surface line is 38 minus its height, and checkCollision tests the player against the
 * segment at that line.
 */
package app.board;

import app.anim.Animation;
import app.core.Geometry;
import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import java.util.Arrays;

public class ColumnBlock {
	private static final int WIDTH = 48;
	/**
	 * Seconds between one-column steps of a sliding segment; it is assigned in the static block at
	 * the end.
	 */
	private static final float MOVE_TIME;
	/**
	 * One height per column, each from 0 up to the current depth minus one.
	 */
	private final float[] heights;
	private final Animation sprite;
	private int leftX;
	/**
	 * segment is the column of the segment sprite, or -1 when there is none; index is the column
	 * the dip centres on.
	 */
	private int segment, index;
	private boolean active;
	private boolean sliding;
	private float slideSpeed;
	private float timer;
	private boolean landed;
	private float screenX, screenY;

	public ColumnBlock() {
		this.heights = new float[WIDTH];
		Arrays.fill(this.heights, 0.0f);
		this.active = false;
		this.sprite = new Animation();
	}

	// Builds the stepped height profile of the column around the current index
	private void computeHeights() {
		int depth = 3;
		if (active)
			depth = 5;

		// Depth is capped by the distance to the nearer end and kept at least 1. With index 23 and
		// no player it stays 3, giving height 0 for columns 0-6, 1 for 7-13, 2 for 14-31, 1 for
		// 32-39 and 0 for 40-47.
		int half = index;
		if (half >= WIDTH / 2)
			half = WIDTH - 1 - half;

		if (half <= depth)
			depth = half;

		if (depth <= 0)
			depth = 1;

		// Columns that neither loop reaches, around the index, keep this deepest value.
		Arrays.fill(heights, depth - 1);

		// Each left step is index/depth columns wide; integer division leaves the remainder to the
		// deepest part.
		int leftSeg = index / depth;

		for (int i = 0; i < depth; ++i) {
			for (int j = 0; j < leftSeg; ++j) {
				int k = i * leftSeg + j;
				heights[k] = i;
			}
		}

		int rightSeg = (WIDTH - 1 - index) / depth;

		for (int i = 0; i < depth; ++i) {
			for (int j = 0; j < rightSeg; ++j) {
				int k = WIDTH - 1 - i * rightSeg - j;
				heights[k] = i;
			}
		}
	}

	private void resetIndex() {
		// Column 23 is the resting centre of the 48 columns.
		this.index = 23;
	}

	public void checkCollision(Player player) {
		if (this.segment == -1) return;

		// The player's span is inset by 1 on each side and tested against a 3-wide strip starting
		// one column left of the segment.
		if (Geometry.overlaps(player.getWorldX() + 1.0f, player.getWidth() - 2.0f, this.leftX + this.segment - 1.0f, 3.0f)) {
			float barTop = 38 - this.heights[this.segment];
			// The vertical test uses the side of the surface line chosen by landed, the same side
			// update draws the sprite on.
			if (Geometry.overlaps(player.getWorldY(), player.getHeight(), barTop + (this.landed ? 1.0f : -1.0f), this.landed ? 1.0f : -1.0f)) {
				player.startCollapse();
				this.active = false;
				this.resetIndex();
			}
		}
	}

	public float getLeft() {
		return this.leftX;
	}

	public float getWidth() {
		return WIDTH;
	}

	public void setup(float x, boolean hasSegment, boolean slides) {
		// The left edge is truncated to a whole pixel, so column i is drawn at leftX + i.
		this.leftX = (int) x;
		this.sliding = slides;
		this.active = false;
		// MathUtils.random(int,int) includes both ends, so the segment starts anywhere from 12 to
		// 36, the same range it slides within.
		this.segment = hasSegment ? MathUtils.random(12, 36) : -1;
		this.slideSpeed = 0.0f;
		if (this.segment != -1) {
			this.landed = MathUtils.randomBoolean();
			this.sprite.play(this.landed ? SpriteAtlas.elevator4Sprites : SpriteAtlas.elevator3Sprites, true, 0, true);
			if (slides) {
				// randomSign gives -1 or 1, the first sliding direction.
				this.slideSpeed = MathUtils.randomSign();
				this.timer = 0.0f;
			}
		}
		// Heights are built here so the profile is valid before the first update.
		this.resetIndex();
		this.computeHeights();
	}

	public void trackPlayer(Player player) {
		// Column under the player's horizontal centre.
		int idx = (int) (player.getWorldX() + player.getWidth() / 2.0f) - this.leftX;
		if (idx >= 0 && idx < WIDTH) {
			// A falling player is caught when the posY-based bottom is above the surface line and
			// the worldY-based bottom is at most 1 past it. Otherwise the posY bottom must be
			// under the line minus 3 while the worldY bottom is at or past it.
			if (player.isFalling()) {
				if (player.getPosY() + player.getHeight() > 38 - heights[idx]
							&& player.getWorldY() + player.getHeight() <= 38 - heights[idx] + 1.0f) {
					this.active = true;
					this.index = idx;
					// A catch centres the dip on that column and hands the player its surface
					// line; returning skips the release below.
					player.startDrop(38 - this.heights[this.index]);
					return;
				}
			} else {
				if (player.getPosY() + player.getHeight() < 38 - heights[idx] - 3.0f) {
					if (player.getWorldY() + player.getHeight() >= 38 - heights[idx] - 3.0f) {
						this.active = true;
						this.index = idx;
						player.startDrop(38 - this.heights[this.index]);
						return;
					}
				}
			}
		}
		// Any miss, including a player outside the 48 columns, releases the dip back to the
		// centre.
		this.active = false;
		this.resetIndex();
	}

	public void onStand(Player player) {
		int idx = (int) (player.getWorldX() + player.getWidth() / 2.0f) - this.leftX;
		// Walking off the 48 columns releases the bar and the player through forceLanding.
		if (idx < 0 || idx >= WIDTH) {
			this.active = false;
			this.resetIndex();
			player.forceLanding();
		} else {
			this.active = true;
			this.index = idx;
			// The ground uses heights from the last computeHeights; the dip deepens to depth 5 on
			// the next update.
			player.setGroundY(38 - this.heights[this.index]);
		}
	}

	public void release() {
		this.active = false;
		this.resetIndex();
	}

	public void draw(SpriteBatch canvas) {
		for (int i = 0; i < this.heights.length; ++i) {
			int x = this.leftX + i;
			float y = 38 - this.heights[i];
			canvas.draw(SpriteAtlas.enemySprites.get(1), x, y);
		}
		if (this.segment != -1)
			canvas.draw(this.sprite.getFrame(), this.screenX, this.screenY);
	}

	public void update(float delta) {
		// An inactive bar relaxes each frame to the centred profile of depth 3.
		if (!this.active)
			this.resetIndex();

		this.computeHeights();

		if (this.segment != -1) {
			if (this.sliding) {
				this.timer += delta;
				// The timer restarts at zero instead of carrying over extra time, so each step
				// takes at least MOVE_TIME; 24 steps from 12 to 36 take about 2.9 seconds.
				if (this.timer >= MOVE_TIME) {
					this.segment += (int) this.slideSpeed;
					// The segment bounces between columns 12 and 36, clamped and reversed at each
					// end.
					if (this.slideSpeed > 0.0f && this.segment >= 36) {
						this.segment = 36;
						this.slideSpeed = -1.0f;
					} else if (this.slideSpeed < 0.0f && this.segment <= 12) {
						this.segment = 12;
						this.slideSpeed = 1.0f;
					}
					this.timer = 0.0f;
				}
			}

			this.screenX = this.leftX + this.segment - 4;
			// A landed sprite sits 1 past the surface line; otherwise it is offset by a full frame
			// height to the other side.
			this.screenY = 38 - this.heights[this.segment] + (this.landed ? 1.0f : -this.sprite.getFrame().getHeight());
			this.sprite.update(delta);
		}

	}

	static {
		MOVE_TIME = 0.12f;
	}
}
