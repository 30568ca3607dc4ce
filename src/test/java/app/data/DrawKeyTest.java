/*
 * Checks how DrawKey orders keys and how it decides equality. Keys sort by texture target, then
 * handle, then the two filters in constructor order, then the two wraps, with the filters and
 * wraps compared by their GL codes and any null part counted as zero. Equality and the hash code
 * instead go by the identity of every part. Textures are stub GLTexture objects built from a bare
 * target and handle, so no pixels are involved. sign() reduces each compareTo result to its
 * direction.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

import org.junit.Test;

/** The draw key's order and equality over libGDX textures, filters and wraps. */
public class DrawKeyTest {

    /** A texture that only carries a GL target and handle. */
    private static GLTexture texture(int target, int handle) {
        // Every abstract member gets a fixed answer: a 1 by 1 size, depth 0, unmanaged, and a
        // reload that does nothing. This leaves the target and handle passed in as the only values
        // the key can read.
        return new GLTexture(target, handle) {
            @Override
            public int getWidth() {
                return 1;
            }

            @Override
            public int getHeight() {
                return 1;
            }

            @Override
            public int getDepth() {
                return 0;
            }

            @Override
            public boolean isManaged() {
                return false;
            }

            @Override
            protected void reload() {
            }
        };
    }

    /**
     * Maps a compareTo result to -1, 0 or 1, because only the sign of the comparison is asserted,
     * not its size.
     */
    private static int sign(int n) {
        return Integer.signum(n);
    }

    @Test
    public void keysSortByTargetThenHandleThenFiltersThenWraps() {
        GLTexture texture = texture(GL20.GL_TEXTURE_2D, 5);
        DrawKey base = new DrawKey(texture, TextureFilter.Nearest, TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

        // The cube-map key has handle 1, below 5, yet it still sorts after the 2D key, so the
        // target outranks the handle.
        assertEquals(-1, sign(base.compareTo(new DrawKey(texture(GL20.GL_TEXTURE_CUBE_MAP, 1)))));
        // Same target, handle 6 against 5: here the handle decides.
        assertEquals(-1, sign(base.compareTo(new DrawKey(texture(GL20.GL_TEXTURE_2D, 6), TextureFilter.Nearest, TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge))));
        // Same texture: Linear in the first filter sorts above Nearest.
        assertEquals(-1, sign(base.compareTo(new DrawKey(texture, TextureFilter.Linear, TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge))));
        assertEquals(-1, sign(base.compareTo(new DrawKey(texture, TextureFilter.Nearest, TextureFilter.Linear, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge))));
        // GL_REPEAT (0x2901) is below GL_CLAMP_TO_EDGE (0x812F).
        assertEquals(1, sign(base.compareTo(new DrawKey(texture, TextureFilter.Nearest, TextureFilter.Nearest, TextureWrap.Repeat, TextureWrap.ClampToEdge))));
        // Only the last wrap differs, so this exercises the final tiebreaker.
        assertEquals(1, sign(base.compareTo(new DrawKey(texture, TextureFilter.Nearest, TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.Repeat))));
        // All parts match, so the result must be exactly 0, not merely zero in sign.
        assertEquals(0, base.compareTo(new DrawKey(texture, TextureFilter.Nearest, TextureFilter.Nearest, TextureWrap.ClampToEdge, TextureWrap.ClampToEdge)));
    }

    @Test
    public void nullPartsCountAsZero() {
        // Every part of this key is null. The assertions below show that a null texture compares
        // like target 0 with handle 0, and that null filters and wraps compare like code 0.
        DrawKey empty = new DrawKey();

        assertEquals(0, empty.compareTo(new DrawKey(texture(0, 0))));
        // A single non-null filter is enough to lift a key above the empty one.
        assertEquals(-1, sign(empty.compareTo(new DrawKey(texture(0, 0), TextureFilter.Nearest, null, null, null))));
        // A wrap alone, with both filters null, still sorts the key after the empty one.
        assertEquals(1, sign(new DrawKey(texture(0, 0), null, null, null, TextureWrap.Repeat).compareTo(empty)));
    }

    @Test
    public void equalityIsByIdentityOfEveryPartAndHashFollowsIt() {
        GLTexture texture = texture(GL20.GL_TEXTURE_2D, 5);
        DrawKey key = new DrawKey(texture, TextureFilter.Linear, TextureFilter.Nearest, TextureWrap.Repeat, null);
        DrawKey copy = new DrawKey();
        // copyFrom fills the empty key with the same part references, which gives an equal key
        // with an equal hash.
        copy.copyFrom(key);

        assertEquals(key, copy);
        assertEquals(key.hashCode(), copy.hashCode());
        // Same target and handle, so the two sort alike, but they are not the same texture.
        DrawKey twin = new DrawKey(texture(GL20.GL_TEXTURE_2D, 5), TextureFilter.Linear, TextureFilter.Nearest, TextureWrap.Repeat, null);
        assertEquals(0, key.compareTo(twin));
        // equals compares the texture by identity, not by target and handle, so here order and
        // equality disagree.
        assertNotEquals(key, twin);
        // Changing only vWrap on the copy leaves key as it was and makes the two unequal.
        copy.vWrap = TextureWrap.Repeat;
        assertNotEquals(key, copy);
        // equals must answer false, not throw, for null and for an object of another type.
        assertNotEquals(key, null);
        assertNotEquals(key, "key");
    }
}
