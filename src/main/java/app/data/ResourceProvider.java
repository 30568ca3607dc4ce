package app.data;

import app.storage.Storage;
import app.world.Resource;

/**
 * Looks up a resource by name.
 */
public interface ResourceProvider {
    Resource find(String name);

    class StoreResourceProvider implements ResourceProvider {
        public final Storage store;

        public StoreResourceProvider(Storage store) {
            this.store = store;
        }

        @Override
        public Resource find(String name) {
            // Loads the named entry from the store as a Resource.
            return store.load(name, Resource.class);
        }
    }
}
