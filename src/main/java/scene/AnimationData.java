package scene;

import o0.a_2;

public class AnimationData {
    public String name;
    public a_2 items;
    public float speed;

    public AnimationData() {
        this.items = new a_2();
    }
}
