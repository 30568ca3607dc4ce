package scene;

import util.ObjectList;

public class AnimationData {
    public String name;
    public ObjectList items;
    public float speed;

    public AnimationData() {
        this.items = new ObjectList();
    }
}
