package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;

import java.io.File;
import java.nio.file.Files;

import loading.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Headless;

/**
 * The loader on the game's asset store, and what it does for a file: it files an entry for the
 * name, drops it again on the second step, and fails both times; it takes no load parameters.
 */
public class AssetLoaderTest {

    private Storage storage;

    @BeforeClass
    public static void startEngine() {
        Headless.start();
    }

    @Before
    public void openStorage() {
        storage = new Storage();
    }

    @After
    public void closeStorage() {
        storage.dispose();
    }

    private static FileHandle file(String text) throws Exception {
        File file = File.createTempFile("asset", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return Gdx.files.absolute(file.getAbsolutePath());
    }

    private static String key(AssetLoader loader, int index) {
        return (String) ((ObjectMap.Entry) loader.cache.get(index)).key;
    }

    @Test
    public void aStorageLoadingAFileThroughItFailsAndLeavesTheEntryFiled() throws Exception {
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());
        storage.setLoader(LoadCallback.class, loader);
        String name = file("").path();

        storage.load(name, LoadCallback.class);
        try {
            storage.finishLoading();
            fail("the load must fail");
        } catch (GdxRuntimeException expected) {
            Throwable cause = expected;
            while (cause.getCause() != null) cause = cause.getCause();
            assertTrue(cause instanceof NullPointerException);
        }

        assertFalse(storage.isLoaded(name));
        assertEquals(1, loader.cache.size);
        assertEquals(name, key(loader, 0));
    }

    @Test
    public void getDependenciesFilesAnEmptyEntryForTheNameThenFails() throws Exception {
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());

        try {
            loader.getDependencies("a.json", file(""), null);
            fail("getDependencies always fails");
        } catch (NullPointerException expected) {
        }

        assertEquals(1, loader.cache.size);
        assertEquals("a.json", key(loader, 0));
        assertNull(((ObjectMap.Entry) loader.cache.get(0)).value);
    }

    @Test
    public void aFileHoldingAnyJsonValueIsRefusedBeforeAnythingIsFiled() throws Exception {
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());

        // Only an empty file reads as no handler; the abstract handler type cannot be built.
        for (String text : new String[] {"{}", "null"}) {
            try {
                loader.getDependencies("a.json", file(text), null);
                fail("the handler type cannot be read from " + text);
            } catch (SerializationException expected) {
            }
        }

        assertEquals(0, loader.cache.size);
    }

    @Test
    public void loadSyncDropsTheFirstEntryOfThatNameOnlyThenFails() throws Exception {
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());
        for (String name : new String[] {"a.json", "b.json", "a.json"}) {
            try {
                loader.getDependencies(name, file(""), null);
            } catch (NullPointerException filed) {
            }
        }

        for (String name : new String[] {"a.json", "missing.json"}) {
            try {
                loader.loadSync(storage, name, null, null);
                fail("loadSync always fails");
            } catch (NullPointerException expected) {
            }
        }

        assertEquals(2, loader.cache.size);
        assertEquals("b.json", key(loader, 0));
        assertEquals("a.json", key(loader, 1));
    }

    @Test
    public void loadParametersAreRefusedAndLoadAsyncDoesNothing() throws Exception {
        AssetLoader loader = new AssetLoader(new AbsoluteFileHandleResolver());
        FileHandle file = file("");
        AssetLoaderParameters parameters = new AssetLoaderParameters();

        try {
            loader.getDependencies("a.json", file, parameters);
            fail("getDependencies takes no parameters");
        } catch (ClassCastException expected) {
        }
        try {
            loader.loadAsync(storage, "a.json", file, parameters);
            fail("loadAsync takes no parameters");
        } catch (ClassCastException expected) {
        }
        try {
            loader.loadSync(storage, "a.json", file, parameters);
            fail("loadSync takes no parameters");
        } catch (ClassCastException expected) {
        }

        loader.loadAsync(storage, "a.json", file, null);
        assertEquals(0, loader.cache.size);
    }
}
