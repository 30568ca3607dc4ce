/*
 * Writes a one-pixel PNG to a temp file and loads it as a Texture through a libGDX AssetManager.
 * It then checks that StoreResourceProvider.find with the same path returns the very instance the
 * manager holds. Each test gets a fresh manager once the headless backend is up, and the manager
 * is disposed afterwards together with what it loaded.
 */
package app.data;

import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

import java.io.File;

import com.badlogic.gdx.assets.AssetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.Headless;

/** The store-backed provider hands out the textures its store holds, by name. */
public class ResourceProviderTest {

    private AssetManager storage;

    @Before
    public void openStorage() {
        // The backend is started before the manager exists, since the manager and the texture
        // loader go through Gdx.
        Headless.start();
        storage = new AssetManager();
    }

    @After
    public void closeStorage() {
        storage.dispose();
    }

    @Test
    public void findAnswersTheTextureTheStoreHolds() throws Exception {
        File file = File.createTempFile("tiles", ".png");
        file.deleteOnExit();
        PixmapIO.writePNG(Gdx.files.absolute(file.getPath()), new Pixmap(1, 1, Pixmap.Format.RGBA8888));
        // An absolute-path resolver is needed because the temp file lies outside the asset folder.
        storage.setLoader(Texture.class, new TextureLoader(new AbsoluteFileHandleResolver()));
        storage.load(file.getPath(), Texture.class);
        // finishLoading blocks until the texture is in the store, so the get below finds it.
        storage.finishLoading();

        assertSame(storage.get(file.getPath(), Texture.class), new ResourceProvider.StoreResourceProvider(storage).find(file.getPath()));
    }
}
