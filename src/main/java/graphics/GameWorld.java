package graphics;

import com.badlogic.gdx.graphics.OrthographicCamera;

/** A view onto the game: libGDX's {@link OrthographicCamera}. */
public class GameWorld extends OrthographicCamera {
}
