/*
 * Registers AssetLoader for LoadCallback on a new AssetManager and loads an empty temporary file
 * through it. The test expects three results: finishLoading throws a GdxRuntimeException whose
 * innermost cause is a NullPointerException, the manager does not report the name as loaded, and
 * the loader's cache holds one entry keyed by that name.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.Test;

import testsupport.Headless;

/**
 * The loader registered on the game's asset store, and what it does for a file: it files an entry
 * for the name and fails.
 */
public class AssetLoaderTest {

    @Test
    public void aStorageLoadingAFileThroughItFailsAndLeavesTheEntryFiled() throws Exception {
        // Headless.start runs before anything touches Gdx.files or builds the AssetManager.
        Headless.start();
        AssetManager storage = new AssetManager();
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());
        storage.setLoader(LoadCallback.class, loader);
        File file = File.createTempFile("asset", ".json");
        file.deleteOnExit();
        // The name is the path as Gdx.files gives it, the same string later looked up as the cache
        // entry's key.
        String name = Gdx.files.absolute(file.getAbsolutePath()).path();

        storage.load(name, LoadCallback.class);
        try {
            storage.finishLoading();
            fail("the load must fail");
        } catch (GdxRuntimeException expected) {
            // AssetManager reports the loader's failure as a GdxRuntimeException, so the loop
            // walks down to the deepest cause.
            Throwable cause = expected;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(cause instanceof NullPointerException);
        }

        assertFalse(storage.isLoaded(name));
        assertEquals(1, loader.cache.size);
        // The cache is read by index as a list of map entries, and its only entry's key is the
        // asset name.
        assertEquals(name, ((ObjectMap.Entry) loader.cache.get(0)).key);
        storage.dispose();
    }
}
