package app.data;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;

/**
 * Sort and lookup key for drawing. It orders by tile id, then tile order, then the two bindings
 * and the two slots by id. A null field counts as id 0.
 */
public class DrawKey implements Comparable {
    public GLTexture tile = null;

    public Texture.TextureFilter firstBinding;
    public Texture.TextureFilter secondBinding;

    public Texture.TextureWrap firstSlot;
    public Texture.TextureWrap secondSlot;

    public DrawKey() {
    }

    /**
     * Bindings and slots stay null, so they sort as id 0.
     */
    public DrawKey(GLTexture tile) {
        this(tile, null, null, null, null);
    }

    public DrawKey(GLTexture tile, Texture.TextureFilter firstBinding, Texture.TextureFilter secondBinding, Texture.TextureWrap firstSlot, Texture.TextureWrap secondSlot) {
        set(tile, firstBinding, secondBinding, firstSlot, secondSlot);
    }

    public int compareKeys(DrawKey key) {
        if (key == this) {
            return 0;
        }

        int tileA = (tile == null ? 0 : tile.glTarget);
        int tileB = (key.tile == null ? 0 : key.tile.glTarget);

        if (tileA != tileB) {
            return tileA - tileB;
        }

        int orderA = (tile == null ? 0 : tile.getTextureObjectHandle());
        int orderB = (key.tile == null ? 0 : key.tile.getTextureObjectHandle());

        if (orderA != orderB) {
            return orderA - orderB;
        }

        // Each binding and slot is first checked by reference. The first one that differs decides
        // the result by the difference of ids.
        if (firstBinding != key.firstBinding) {
            tileA = (firstBinding == null ? 0 : firstBinding.getGLEnum());
            tileB = (key.firstBinding == null ? 0 : key.firstBinding.getGLEnum());

            return tileA - tileB;
        }

        if (secondBinding != key.secondBinding) {
            tileA = (secondBinding == null ? 0 : secondBinding.getGLEnum());
            tileB = (key.secondBinding == null ? 0 : key.secondBinding.getGLEnum());

            return tileA - tileB;
        }

        if (firstSlot != key.firstSlot) {
            tileA = (firstSlot == null ? 0 : firstSlot.getGLEnum());
            tileB = (key.firstSlot == null ? 0 : key.firstSlot.getGLEnum());

            return tileA - tileB;
        }

        if (secondSlot != key.secondSlot) {
            tileA = (secondSlot == null ? 0 : secondSlot.getGLEnum());
            tileB = (key.secondSlot == null ? 0 : key.secondSlot.getGLEnum());

            return tileA - tileB;
        }

        return 0;
    }

    public void set(GLTexture tile, Texture.TextureFilter firstBinding, Texture.TextureFilter secondBinding, Texture.TextureWrap firstSlot, Texture.TextureWrap secondSlot) {
        this.tile = tile;
        this.firstBinding = firstBinding;
        this.secondBinding = secondBinding;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
    }

    @Override
    public int compareTo(Object other) {
        // An argument that is not a DrawKey throws ClassCastException.
        return compareKeys((DrawKey) other);
    }

    /**
     * References are copied, so both keys share the same tile, handles and slots.
     */
    public void copyFrom(DrawKey key) {
        this.tile = key.tile;
        this.firstBinding = key.firstBinding;
        this.secondBinding = key.secondBinding;
        this.firstSlot = key.firstSlot;
        this.secondSlot = key.secondSlot;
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

        // Every field, tile included, is compared by identity.
        return (key.tile == tile) && (key.firstBinding == firstBinding) && (key.secondBinding == secondBinding) && (key.firstSlot == firstSlot) && (key.secondSlot == secondSlot);
    }

    @Override
    public int hashCode() {
        // Mixes the same ids that compareKeys uses, with multiplier 811, in a long, then folds the
        // high 32 bits into the low. Keys equal by identity have equal ids, so their hashes match.
        int prime = 811;
        long result = 0;

        result = (result * prime) + (tile == null ? 0 : tile.glTarget);
        result = (result * prime) + (tile == null ? 0 : tile.getTextureObjectHandle());
        result = (result * prime) + (firstBinding == null ? 0 : firstBinding.getGLEnum());
        result = (result * prime) + (secondBinding == null ? 0 : secondBinding.getGLEnum());
        result = (result * prime) + (firstSlot == null ? 0 : firstSlot.getGLEnum());
        result = (result * prime) + (secondSlot == null ? 0 : secondSlot.getGLEnum());

        return (int) (result ^ (result >> 32));
    }
}
