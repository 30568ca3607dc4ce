package app.board;

import app.anim.Animation;
import app.core.SoundManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * A board block whose sprite comes from the animation. Stage 0 means no sprite: draw,
 * update, setFrame, setScale and setLayer then do nothing.
 */
public class Block {
    protected boolean finished;
    protected boolean alive;
    protected int index;
    protected int type;
    protected float baseX;
    protected float baseY;
    protected float width;
    protected float height;
    protected float posX;
    protected float posY;
    protected int stage;
    protected boolean collided;
    protected boolean paused;
    protected boolean ready;
    protected boolean locked;
    protected int phase;
    protected boolean active;
    protected boolean mirrored;

    /**
     * Forwards the animation's finish and loop callbacks to the block's own hooks, so subclasses
     * override onFinished and onLooped on the block itself.
     */
    protected Animation animation = new Animation() {
        @Override
        public void onFinished() {
            Block.this.onFinished();
        }

        @Override
        public void onLooped() {
            Block.this.onLooped();
        }
    };

    public Block() {
        reset();
    }

    /**
     * Get block index.
     *
     * @return Block index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get block base X coordinate.
     *
     * @return Base X coordinate.
     */
    public float getBaseX() {
        return baseX;
    }

    /**
     * Get block base Y coordinate.
     *
     * @return Base Y coordinate.
     */
    public float getBaseY() {
        return baseY;
    }

    /**
     * Get block height.
     *
     * @return Block height.
     */
    public float getHeight() {
        return height;
    }

    /**
     * Get block width.
     *
     * @return Block width.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Get block X coordinate.
     *
     * @return Base X coordinate.
     */
    public float getPosX() {
        return baseX;
    }

    /**
     * Get block Y coordinate.
     *
     * @return Base Y coordinate.
     */
    public float getPosY() {
        return baseY;
    }

    /**
     * Get block phase.
     *
     * @return Current block phase.
     */
    public int getPhase() {
        return phase;
    }

    /**
     * Get block type.
     *
     * @return Block type.
     */
    public int getType() {
        return type;
    }

    /**
     * Initialize block.
     *
     * @param type      Block type.
     * @param baseX     Base X coordinate.
     * @param baseY     Base Y coordinate.
     * @param width     Block width.
     * @param height    Block height.
     * @param offsetX   X coordinate shift.
     * @param offsetY   Y coordinate shift.
     * @param frames    Animation frames.
     * @param stage     Initial block stage.
     * @param mirrored  Mirrored flag.
     */
    public void init(int type, float baseX, float baseY, float width, float height,
                     float offsetX, float offsetY, Array frames, int stage, boolean mirrored) {

        // Reset first so flags from an earlier use, such as finished, collided or alive, do not
        // carry over when the block is reused.
        reset();

        this.type = type;
        this.baseX = baseX;
        this.baseY = baseY;
        this.width = width;
        this.height = height;

        // The draw position is the base plus the offset. For example, base 100 with offset -8
        // draws at 92. moveHorizontal shifts both, so the offset is kept.
        posX = baseX + offsetX;
        posY = baseY + offsetY;

        this.mirrored = mirrored;

        applyStage(frames, stage);

        // These repeat reset's defaults of index -1 and phase -100.
        index = -1;
        phase = -100;
    }

    /**
     * Apply block stage by changing block animation and its behavior.
     *
     * @param frames    A list of animation frames.
     * @param stage     New block stage number.
     */
    public void applyStage(Array frames, int stage) {
        this.stage = stage;

        // The frame duration goes back to 0.1 on every stage change, so only stage 4 ends up at
        // 0.0575.
        animation.setFrameDuration(0.1F);

        // Stages 3 and 4 pass true as the second argument, and stages 2 and 3 pass true as the
        // fourth. Any other stage, 0 included, passes false for both.
        switch (stage) {
            case 2: {
                animation.play(frames, false, 0, true);
                break;
            }

            case 3: {
                animation.play(frames, true, 0, true);
                break;
            }

            case 4: {
                animation.play(frames, true, 0, false);
                animation.setFrameDuration(0.0575F);
                break;
            }

            default: animation.play(frames, false, 0, false);
        }
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Shift block base and current coordinates.
     *
     * @param dx X coordinate shift.
     */
    public void moveHorizontal(float dx) {
        baseX += dx;
        posX += dx;
    }

    /**
     * Called when animation has finished.
     */
    public void onFinished() {
    }

    /**
     * Mark the block as done once and play the sound that belongs to its phase.
     */
    public void handleDone(int hitKind) {
        // Runs at most once per init or reset. Later calls return here until reset clears
        // finished.
        if (finished) {
            return;
        }

        finished = true;

        // Only stages 5 and 4 start an animation here. Stage 4 moves to layer 1 before playing.
        if (stage == 5) {
            animation.play(0, true);
        } else if (stage == 4) {
            animation.setPlayMode(1);
            animation.play(1, true);
        }

        // A block that has collided stops being alive once it is done.
        if (collided) {
             alive = false;
        }

        int sound;

        // The phase picks the sound. Phase 19 plays its sound directly and returns. Unlisted
        // phases, including the default -100, play nothing.
        if (phase == 23) {
            sound = 18;
        } else if (phase == 33) {
            sound = 22;
        } else if (phase == 19) {
            SoundManager.playSound(23);
            return;
        } else if (phase == 20) {
            sound = 24;
        } else if (phase == 12) {
            sound = 25;
        } else if (phase == 21) {
            sound = 26;
        } else if (phase == 47) {
            sound = 28;
        } else {
            return;
        }

        SoundManager.playSound(sound);
    }

    /**
     * Called when animation has looped.
     */
    public void onLooped() {
    }

    /**
     * Draw block.
     *
     * @param canvas SpriteBatch to render to.
     */
    public void draw(SpriteBatch canvas) {
        if (stage != 0) {
            canvas.draw(animation.getFrame(), posX, posY);
        }
    }

    /**
     * Reset block.
     */
    public void reset() {
        type = 0;
        baseX = 0.0F;
        baseY = 0.0F;
        width = 0.0F;
        height = 0.0F;
        posX = 0.0F;
        posY = 0.0F;
        finished = false;
        stage = 0;
        alive = true;
        collided = false;
        paused = false;
        ready = false;
        locked = false;
        index = -1;
        phase = -100;
        active = false;
        mirrored = false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFrame(int index) {
        if (stage != 0) {
            animation.setFrame(index);
        }
    }

    public void setScale(float scale) {
        if (stage != 0) {
            animation.setFrameDuration(scale);
        }
    }

    public void onCollide() {
        this.collided = true;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setLayer(int layer) {
        if (stage != 0) {
            animation.setPlayMode(layer);
        }
    }

    /**
     * Update block animation.
     *
     * @param elapsed Time elapsed between last frames.
     */
    public void update(float elapsed) {
        if (stage == 0) {
            return;
        }

        animation.update(elapsed);

        // Type 10 plays sound 27 once on reaching frame 14. Clearing alive stops the sound from
        // repeating while the animation stays on that frame.
        if (type == 10 && alive && animation.getFrameIndex() == 14) {
            SoundManager.playSound(27);
            alive = false;
        }
    }
}
