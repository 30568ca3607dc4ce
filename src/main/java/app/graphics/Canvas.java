package app.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/** The game's sprite batch: every draw goes through libGDX's {@link SpriteBatch}. */
public class Canvas extends SpriteBatch {
}
