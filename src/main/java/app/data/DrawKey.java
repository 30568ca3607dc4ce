package app.data;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

/**
 * Sort and lookup key for drawing. It orders by texture target, then texture handle, then the two
 * filters and the two wraps by id. A null field counts as id 0.
 */
public class DrawKey implements Comparable {
    public GLTexture texture = null;

    public Texture.TextureFilter minFilter;
    public Texture.TextureFilter magFilter;

    public Texture.TextureWrap uWrap;
    public Texture.TextureWrap vWrap;

    public DrawKey() {
    }

    /**
     * Filters and wraps stay null, so they sort as id 0.
     */
    public DrawKey(GLTexture texture) {
        this(texture, null, null, null, null);
    }

    public DrawKey(GLTexture texture, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
        set(texture, minFilter, magFilter, uWrap, vWrap);
    }

    public int compareKeys(DrawKey key) {
        if (key == this) {
            return 0;
        }

        int idA = (texture == null ? 0 : texture.glTarget);
        int idB = (key.texture == null ? 0 : key.texture.glTarget);

        if (idA != idB) {
            return idA - idB;
        }

        int handleA = (texture == null ? 0 : texture.getTextureObjectHandle());
        int handleB = (key.texture == null ? 0 : key.texture.getTextureObjectHandle());

        if (handleA != handleB) {
            return handleA - handleB;
        }

        // Each filter and wrap is first checked by reference. The first one that differs decides
        // the result by the difference of ids.
        if (minFilter != key.minFilter) {
            idA = (minFilter == null ? 0 : minFilter.getGLEnum());
            idB = (key.minFilter == null ? 0 : key.minFilter.getGLEnum());

            return idA - idB;
        }

        if (magFilter != key.magFilter) {
            idA = (magFilter == null ? 0 : magFilter.getGLEnum());
            idB = (key.magFilter == null ? 0 : key.magFilter.getGLEnum());

            return idA - idB;
        }

        if (uWrap != key.uWrap) {
            idA = (uWrap == null ? 0 : uWrap.getGLEnum());
            idB = (key.uWrap == null ? 0 : key.uWrap.getGLEnum());

            return idA - idB;
        }

        if (vWrap != key.vWrap) {
            idA = (vWrap == null ? 0 : vWrap.getGLEnum());
            idB = (key.vWrap == null ? 0 : key.vWrap.getGLEnum());

            return idA - idB;
        }

        return 0;
    }

    public void set(GLTexture texture, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
        this.texture = texture;
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.uWrap = uWrap;
        this.vWrap = vWrap;
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a DrawKey throws ClassCastException.
        return compareKeys((DrawKey) other);
    }

    /**
     * References are copied, so both keys share the same texture, filters and wraps.
     */
    public void copyFrom(DrawKey key) {
        this.texture = key.texture;
        this.minFilter = key.minFilter;
        this.magFilter = key.magFilter;
        this.uWrap = key.uWrap;
        this.vWrap = key.vWrap;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        if (other == this) {
            return true;
        }

        if (!(other instanceof DrawKey)) {
            return false;
        }

        DrawKey key = (DrawKey) other;

        // Every field, texture included, is compared by identity.
        return (key.texture == texture) && (key.minFilter == minFilter) && (key.magFilter == magFilter) && (key.uWrap == uWrap) && (key.vWrap == vWrap);
    }

    @Override
    public int hashCode() {
        // Mixes the same ids that compareKeys uses, with multiplier 811, in a long, then folds the
        // high 32 bits into the low. Keys equal by identity have equal ids, so their hashes match.
        int prime = 811;
        long result = 0;

        result = (result * prime) + (texture == null ? 0 : texture.glTarget);
        result = (result * prime) + (texture == null ? 0 : texture.getTextureObjectHandle());
        result = (result * prime) + (minFilter == null ? 0 : minFilter.getGLEnum());
        result = (result * prime) + (magFilter == null ? 0 : magFilter.getGLEnum());
        result = (result * prime) + (uWrap == null ? 0 : uWrap.getGLEnum());
        result = (result * prime) + (vWrap == null ? 0 : vWrap.getGLEnum());

        return (int) (result ^ (result >> 32));
    }
}
