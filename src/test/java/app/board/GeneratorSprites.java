/*
 * Works by reflection over the public static Array fields of SpriteAtlas. It saves each field's
 * value in a map keyed by field before replacing it, so a second fill before restore keeps the
 * true original, and restore writes every value back once. The 64 by 64 texture is made on the
 * first fill, kept for later tests, and every region is cut from its corner at 0, 0.
 */
package app.board;

import app.core.SpriteAtlas;
import app.graphics.Sprite;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import testsupport.Headless;

/**
 * Fills every sprite list of SpriteAtlas with plain 8x8 regions cut from one small texture, so the
 * generators and the layouts they drive can run in tests; hotSpot sets one hot-spot region's size.
 * restore puts back the lists that were there before, for the tests that run after.
 */
final class GeneratorSprites {
    private static Texture page;
    /**
     * Value each replaced field held before the first fill, kept only until restore.
     */
    private static final Map<Field, Object> saved = new HashMap<Field, Object>();

    private GeneratorSprites() {
    }

    static void fill() throws IllegalAccessException {
        Headless.start();
        // The texture is created once and shared by every later fill and region call.
        if (page == null) {
            Pixmap pixels = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
            page = new Texture(pixels);
            pixels.dispose();
        }
        for (Field field : SpriteAtlas.class.getFields()) {
            // getFields returns public fields only; of those, only static Array-typed ones are
            // swapped.
            if (Modifier.isStatic(field.getModifiers()) && Array.class.isAssignableFrom(field.getType())) {
                // Saves only the first original, so a repeated fill does not save a placeholder
                // list in its place.
                if (!saved.containsKey(field)) saved.put(field, field.get(null));
                Array<Sprite> list = new Array<Sprite>();
                // Every list gets 64 entries, so indexes 0 to 63 are filled.
                for (int i = 0; i < 64; i++) list.add(region(8, 8));
                field.set(null, list);
            }
        }
    }

    static void restore() throws IllegalAccessException {
        for (Map.Entry<Field, Object> entry : saved.entrySet()) entry.getKey().set(null, entry.getValue());
        // Emptying the map lets the next fill save originals afresh.
        saved.clear();
    }

    static Sprite region(int width, int height) {
        return new Sprite(new AtlasRegion(page, 0, 0, width, height));
    }

    /**
     * Call after fill, since it replaces one entry of the list that fill installed and cuts from
     * page.
     */
    @SuppressWarnings("unchecked")
    static void hotSpot(int index, int width, int height) {
        ((Array<Sprite>) SpriteAtlas.hotSpotSprites).set(index, region(width, height));
    }
}
