/*
 * Wraps atlas regions so that callers can ask a sprite's size in pixels; getWidth and getHeight
 * forward to the region width and height, and the second constructor cuts a sub-rectangle out of a
 * region.
 */
package app.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A named region of the sprite atlas, or a slice of one; its width and height are the region's
 * size in pixels.
 */
public class Sprite extends AtlasRegion {

    public Sprite(AtlasRegion region) {
        super(region);
    }

    /** The slice of region that starts x, y pixels into it and is width by height pixels. */
    public Sprite(TextureRegion region, int x, int y, int width, int height) {
        // x and y count from the given region's own corner, not from the texture's, so a slice of
        // a slice stays relative to its parent.
        super(new TextureRegion(region, x, y, width, height));
    }

    public int getWidth() {
        return getRegionWidth();
    }

    public int getHeight() {
        return getRegionHeight();
    }
}
