/*
 * Subclasses SpriteBatch so that both draw overloads append an x, y, width, height record and the
 * region's string form instead of rendering. Because the short overload forwards to the long one,
 * draws and names always grow together, one entry per draw. The static helpers start the headless
 * backend, queue assets on a new AssetManager, wait on finishLoading and then hand the manager to
 * the fetch step.
 */
package app.board;

import app.core.SoundManager;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.OrthographicCamera;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.assets.AssetManager;
import testsupport.Headless;

/**
 * A batch that records what is drawn (x, y, width, height and region name) instead of drawing,
 * and the set-up the layer and actor tests share: the shipped atlas and sounds and a 240 by 135
 * camera.
 */
class LayerCanvas extends SpriteBatch {
    final List<float[]> draws = new ArrayList<float[]>();
    final List<String> names = new ArrayList<String>();

    static void loadAtlas() {
        Headless.start();
        AssetManager assets = new AssetManager();
        SpriteAtlas.queueAtlas(assets);
        // finishLoading blocks until every queued asset is in, so loadSprites works on a fully
        // loaded manager.
        assets.finishLoading();
        SpriteAtlas.loadSprites(assets);
    }

    static void loadSounds() {
        Headless.start();
        AssetManager assets = new AssetManager();
        SoundManager.queueSounds(assets);
        assets.finishLoading();
        SoundManager.loadSounds(assets);
    }

    static OrthographicCamera world() {
        OrthographicCamera world = new OrthographicCamera();
        world.viewportWidth = 240;
        world.viewportHeight = 135;
        // Placing the camera at half the view size, 120 by 67.5, puts world 0, 0 at the view's
        // lower-left corner.
        world.position.set(120, 67.5f, 0);
        return world;
    }

    @Override
    public void draw(TextureRegion region, float x, float y) {
        // Forwards with the region's pixel size so both overloads record in one place.
        draw(region, x, y, region.getRegionWidth(), region.getRegionHeight());
    }

    @Override
    public void draw(TextureRegion region, float x, float y, float width, float height) {
        draws.add(new float[] {x, y, width, height});
        names.add(String.valueOf(region));
    }

    void clear() {
        // Clears both lists together so draws and names stay aligned by index.
        draws.clear();
        names.clear();
    }
}
