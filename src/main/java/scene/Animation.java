package scene;

import util.ObjectList;

public class Animation {
    public String id;
    public ObjectList nodeAnimations;
    public float duration;

    public Animation() {
        this.nodeAnimations = new ObjectList();
    }
}
