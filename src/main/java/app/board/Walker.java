/*
 * Drives one ground enemy built on Block. spawn picks a patrol range and a movement kind from the
 * shared static mode, and update moves the walker and swaps its animations. handleDone and
 * checkPlayerHit switch it into idle, hit or dying states. state 0 is idle, 1 moving left, 2
 * moving right, 3 and 5 the two stages of a bolt death, and 4 a spike reaction that returns to
 * idle. posX and posY copy the moved position at the end of update, while getBaseX and getBaseY
 * report the position from its start.
 */
package app.board;

import app.anim.Animation;
import app.core.SoundManager;
import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.utils.Array;

public class Walker extends Block {
	private static final float ANIM_SPEED = 0.1f;
	private float startX, endX;
	private float drawX, drawY;
	private float speed;
	private int kind;
	private int state;
	/**
	 * Looping animation shown only in state 5; it is started once in the constructor and kept
	 * across spawns.
	 */
	private final Animation finalAnimation;
	private int variant;
	/**
	 * Set by a handled hit or by checkPlayerHit freezing the walker; once set, checkPlayerHit does
	 * nothing.
	 */
	private boolean done;
	private boolean flip;
	/**
	 * Shared by every walker; chooseKind reads it at each spawn.
	 */
	public static int mode;

	public Walker() {
		finalAnimation = new Animation();
		finalAnimation.setFrameDuration(ANIM_SPEED);
		finalAnimation.play(SpriteAtlas.zigzagSprites, true, 0, true);
	}

	// Picks the movement kind for the current mode: 0 still, 1 slow patrol, 2 fast patrol, 3 charge
	private static int chooseKind() {
		int idx;
		// Mode 4 gives kind 1 at 75%, kind 2 at 18.75% and kind 3 at 6.25%; mode 5 gives them 50%,
		// 25% and 25%.
		if (mode == 0) return 0;
		if (mode == 1) return MathUtils.randomBoolean(0.75f) ? 0 : 1;
		if (mode == 2) return MathUtils.randomBoolean() ? 0 : 1;
		if (mode == 3) return MathUtils.randomBoolean(0.25f) ? 0 : 1;
		if (mode == 4) {
			return MathUtils.randomBoolean(0.75f) ? 1 : MathUtils.randomBoolean(0.75f) ? 2 : 3;
		}
		if (mode == 5) {
			return MathUtils.randomBoolean() ? 1 : MathUtils.randomBoolean(0.5f) ? 2 : 3;
		}
		if (mode == 6) {
			return MathUtils.randomBoolean(0.25f) ? 3 : 2;
		}
		if (mode == 7) {
			return MathUtils.randomBoolean() ? 3 : 2;
		}
		// Any mode outside 0-7 maps 0 to kind 1, 1 to kind 2, and both 2 and 3 to kind 3, so half
		// of these walkers are chargers.
		idx = MathUtils.random(0, 3);
		return idx == 0 ? 1 : idx == 1 ? 2 : 3;
	}

	private void playChargeAnim() {
		this.playAnim(SpriteAtlas.eclipseSprites, true);
		this.animation.setFrameDuration(0.075f);
	}

	private void playRunLeftAnim() {
		this.playAnim(SpriteAtlas.errorLeftSprites, true);
		this.animation.setFrameDuration(0.09f);
	}

	private void playRunRightAnim() {
		this.playAnim(SpriteAtlas.errorRightSprites, true);
		this.animation.setFrameDuration(0.09f);
	}

	private void playIdleAnim() {
		Array<Sprite> sprites = null;
		// random(int,int) includes both ends, so each of the four sprite sets is equally likely.
		int pick = MathUtils.random(1, 4);

		if (pick == 1) {
			sprites = SpriteAtlas.edgeSpike1LeftSprites;
		} else if (pick == 2) {
			sprites = SpriteAtlas.edgeSpike2LeftSprites;
		} else if (pick == 3) {
			sprites = SpriteAtlas.edgeSpike3LeftSprites;
		} else {
			sprites = SpriteAtlas.edgeSpike4LeftSprites;
		}

		this.playAnim(sprites, true);
		this.animation.setFrameDuration(0.15f);
	}

	/**
	 * Plays one of four non-looping hit animations, which update waits on in state 4, and plays
	 * sound 0.
	 */
	private void playSpikeAnim() {
		Array<Sprite> sprites = null;
		int pick = MathUtils.random(0, 3);

		if (pick == 0) {
			sprites = SpriteAtlas.eventPopup1Sprites;
			this.playAnim(sprites, false);
		} else if (pick == 1) {
			sprites = SpriteAtlas.eventPopup2Sprites;
			this.playAnim(sprites, false);
		} else if (pick == 2) {
			sprites = SpriteAtlas.eventPopup3Sprites;
			this.playAnim(sprites, false);
		} else if (pick == 3) {
			sprites = SpriteAtlas.eventPopup4Sprites;
			this.playAnim(sprites, false);
		}

		this.animation.setFrameDuration(0.0675f);

		SoundManager.playSound(0);
	}

	/**
	 * Non-looping like the spike sets; update moves from state 3 to state 5 when this animation
	 * ends.
	 */
	private void playBoltAnim() {
		Array<Sprite> sprites = null;
		int pick = MathUtils.random(0, 3);

		if (pick == 0) {
			sprites = SpriteAtlas.effectFrameSprites;
			this.playAnim(sprites, false);
		} else if (pick == 1) {
			sprites = SpriteAtlas.effectFrame2Sprites;
			this.playAnim(sprites, false);
		} else if (pick == 2) {
			sprites = SpriteAtlas.effectFrame3Sprites;
			this.playAnim(sprites, false);
		} else if (pick == 3) {
			sprites = SpriteAtlas.effectFrame4Sprites;
			this.playAnim(sprites, false);
		}

		this.animation.setFrameDuration(0.0675f);
	}

	private void playWalkLeftAnim() {
		this.playAnim(flip ? SpriteAtlas.enemyLeft1Sprites : SpriteAtlas.enemyLeft0Sprites, true);
		this.animation.setFrameDuration(0.125f);
	}

	private void playWalkRightAnim() {
		this.playAnim(flip ? SpriteAtlas.enemyRight1Sprites : SpriteAtlas.enemyRight0Sprites, true);
		this.animation.setFrameDuration(0.125f);
	}

	private void playAnim(Array<Sprite> source, boolean loop) {
		this.animation.play(source, loop, 0, true);
	}

	public int getVariant() {
		return variant;
	}

	public void spawn(float posX, float posY, int column) {
		this.init(2, posX, posY, 4f, 8f, 0f, 0f, null, 0, false);

		// variant is only stored here for getVariant.
		this.variant = MathUtils.random(1, 4);

		float move;
		// A width of one column gives a fixed walker with an empty range.
		if (column == 1) {
			this.state = 0;
			this.flip = MathUtils.randomBoolean();
			this.playIdleAnim();

			this.startX = posX;
			this.endX = this.startX;

			this.kind = 0;
			this.speed = 0f;
		} else {
			this.startX = posX;
			move = column * 8f;

			// The range spans column*8 minus 8; for column 3 it runs from posX to posX+16.
			this.endX = this.startX + move - 8f;

			this.baseX = MathUtils.random(this.startX, this.endX);

			int nextKind = chooseKind();

			if (nextKind == 0) {
				this.baseX = MathUtils.random(this.startX, this.endX);
				this.state = 0;
				this.playIdleAnim();

				this.kind = 0;
				this.speed = 0f;
			} else if (nextKind == 1) {
				// flip chooses between two sprite sets for walking, not the direction.
				this.flip = MathUtils.randomBoolean();

				if (MathUtils.randomBoolean()) {
					this.state = 1;
					this.playWalkLeftAnim();
				} else {
					this.state = 2;
					this.playWalkRightAnim();
				}

				this.kind = 1;
				this.speed = 6.6f;
			} else if (nextKind == 2) {
				if (MathUtils.randomBoolean()) {
					this.state = 1;
					this.playRunLeftAnim();
				} else {
					this.state = 2;
					this.playRunRightAnim();
				}

				this.kind = 2;
				this.speed = 13.2f;
			} else if (nextKind == 3) {
				this.state = 0;
				// A charger waits near the far end. For column 2, endX becomes posX+14 and baseX
				// posX+12, and it moves only once checkPlayerHit starts the charge.
				this.endX = this.endX + 6f;
				this.baseX = this.endX - 2f;
				this.playIdleAnim();

				this.kind = 3;
				this.speed = 0f;
			}
		}

		// This snapshot makes getBaseX valid before the first update.
		this.drawX = baseX;
		this.drawY = baseY;
	}

	@Override
	public void draw(SpriteBatch canvas) {
		canvas.draw(this.animation.getFrame(), this.posX, this.posY);
	}

	public void drawFrame(SpriteBatch canvas) {
		if (this.state == 5)
			canvas.draw(this.finalAnimation.getFrame(), this.baseX + 6f, this.baseY + 2f);
	}

	@Override
	public void reset() {
		super.reset();

		this.width = 4f;
		this.height = 8f;

		this.type = 2;

		this.done = false;

		this.speed = 0f;

		this.collided = true;
		this.alive = true;
		this.paused = true;
	}

	@Override
	public void update(float delta) {
		// The snapshot is taken before moving, so getBaseX and getBaseY lag one update behind posX
		// and posY.
		this.drawX = this.baseX;
		this.drawY = this.baseY;

		if (this.state == 5)
			this.finalAnimation.update(delta);
		else if (this.state == 4) {
			// kind is left unchanged, so a patrolling walker that was hit stays still afterwards,
			// because the patrol branches move only in states 1 and 2.
			if (!this.animation.isRunning()) {
				this.state = 0;
				this.speed = 0f;
				this.playIdleAnim();
			}
		} else if (this.state == 3) {
			if (!this.animation.isRunning()) {
				this.state = 5;
			}
		} else {
			if (this.kind == 1) {
				if (this.state == 1) {
					// Moves speed*delta per update; with kind 1 at 6.6 and a delta of 0.5 it moves
					// 3.3, then clamps and turns at the end of the range.
					this.baseX -= this.speed * delta;
					if (this.baseX <= this.startX) {
						this.baseX = this.startX;
						this.state = 2;
						this.playWalkRightAnim();
					}
				} else if (this.state == 2) {
					this.baseX += this.speed * delta;
					if (this.baseX >= this.endX) {
						this.baseX = this.endX;
						this.state = 1;
						this.playWalkLeftAnim();
					}
				}
			} else if (this.kind == 2) {
				if (this.state == 1) {
					this.baseX -= this.speed * delta;
					if (this.baseX <= this.startX) {
						this.baseX = this.startX;
						this.state = 2;
						this.playRunRightAnim();
					}
				} else if (this.state == 2) {
					this.baseX += this.speed * delta;
					if (this.baseX >= this.endX) {
						this.baseX = this.endX;
						this.state = 1;
						this.playRunLeftAnim();
					}
				}
			} else if (this.kind == 3) {
				if (this.state == 1) {
					this.baseX -= this.speed * delta;
					// A charge runs left only, stopping at startX and going idle.
					if (this.baseX <= this.startX) {
						this.baseX = this.startX;
						this.state = 0;
						this.playIdleAnim();
					}
				}
			}
		}

		// The body animation advances in every state, including 5.
		this.animation.update(delta);

		this.posX = this.baseX;
		this.posY = this.baseY;
	}

	@Override
	public void handleDone(int hitKind) {
		// The two dying states ignore further hits; state 4 does not, so a second spike hit
		// restarts the reaction.
		if (this.state == 3 || this.state == 5) return;

		if (hitKind == 4) {
			this.state = 4;
			this.playSpikeAnim();
			this.baseX -= 2;
		} else if (hitKind == 3) {
			this.state = 3;
			this.alive = false;
			this.playBoltAnim();
		} else {
			// Any other hitKind changes nothing and leaves done unset.
			return;
		}

		this.done = true;
	}

	@Override
	public float getBaseX() {
		// Returns the start-of-update snapshot rather than the moved position.
		return this.drawX;
	}

	@Override
	public float getBaseY() {
		return this.drawY;
	}

	@Override
	public void applyStage(Array sprites, int type) {
	}

	public void checkPlayerHit(float x, float y) {
		if (this.done) return;

		// A waiting charger starts once x + 8 reaches startX and y lies from baseY-2 to
		// baseY+height (18 to 28 when baseY is 20 and height is 8). It returns, so the same call
		// does not also freeze it.
		if (this.kind == 3) {
			if (this.state == 0) {
				if (x + 8f >= this.startX) {
					if (y <= this.baseY + this.height && y >= this.baseY - 2f) {
						this.speed = 21f;
						this.state = 1;
						this.playChargeAnim();
						return;
					}
				}
			}
		}

		// Any walker, including a charging one, freezes for good once x + 8 passes baseX - 2 with
		// y within 9 of baseY. It becomes an idle kind 0, and done blocks all later checks.
		if (x + 8f > this.baseX - 2f) {
			if (Math.abs(y - this.baseY) <= 9f) {
				this.speed = 0f;
				this.kind = 0;

				this.state = 0;
				this.playIdleAnim();

				this.done = true;
			}
		}
	}
}
