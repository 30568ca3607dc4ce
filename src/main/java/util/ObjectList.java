package util;

import com.badlogic.gdx.utils.Array;

/** The project's list: libGDX's resizable, ordered {@link Array}. */
public class ObjectList<T> extends Array<T> {

    public ObjectList() {
    }

    public ObjectList(int capacity) {
        super(capacity);
    }
}
