package loading;

import com.badlogic.gdx.assets.AssetManager;

/** The game's asset store: libGDX's {@link AssetManager}. */
public class Storage extends AssetManager {
}
