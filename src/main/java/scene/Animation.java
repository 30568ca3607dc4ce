/*
 * Holds an animation's id, duration and list of per-node animations.
 */
package scene;

import com.badlogic.gdx.utils.Array;

public class Animation {
    public String id;
    public Array nodeAnimations;
    public float duration;

    public Animation() {
        this.nodeAnimations = new Array();
    }
}
