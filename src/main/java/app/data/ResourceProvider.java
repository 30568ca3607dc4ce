package app.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Looks up a resource by name.
 */
public interface ResourceProvider {
    Texture find(String name);

    class StoreResourceProvider implements ResourceProvider {
        public final AssetManager store;

        public StoreResourceProvider(AssetManager store) {
            this.store = store;
        }

        @Override
        public Texture find(String name) {
            // Returns the named texture, which the store must have loaded already.
            return store.get(name, Texture.class);
        }
    }
}
