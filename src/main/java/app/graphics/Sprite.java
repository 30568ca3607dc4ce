package app.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/** A named region of the sprite atlas; its width and height are the region's size in pixels. */
public class Sprite extends AtlasRegion {

    public Sprite(AtlasRegion region) {
        super(region);
    }

    public int getWidth() {
        return getRegionWidth();
    }

    public int getHeight() {
        return getRegionHeight();
    }
}
