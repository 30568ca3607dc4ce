package app.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
* A single sprite stretched across the camera's visible width.
*/
public class SpriteMarker
{
    private final Marker     sprite;
    private final OrthographicCamera layout;
    /**
     * Stays 0 until resize runs, so an earlier draw has zero width.
     */
    private float              width;

    public SpriteMarker(OrthographicCamera layout, Sprite tex)
    {
        this.layout = layout;
        this.sprite = new Marker(tex);
    }

    /** 
     * Positions the sprite at the left edge of the camera's view.
     */
    public void resetPosition()
    {
        // Only moves the sprite; the width keeps whatever the last resize set.
        float startX = layout.position.x - (layout.viewportWidth * layout.zoom) * 0.5f;
        sprite.setPosition(startX, 0f);
    }

    public void draw(SpriteBatch c)
    {
        c.draw(
            sprite,
            sprite.getPosX(),
            sprite.getPosY(),
            width,
            sprite.getHeight()
        );
    }

    public void resize(float cellSize)
    {
        // The width follows viewportWidth * zoom, so resize must be called again when zoom
        // changes. cellSize is not read.
        width = layout.viewportWidth * layout.zoom;
        float startX = layout.position.x - width * 0.5f;
        sprite.setPosition(startX, 0f);
    }

}
