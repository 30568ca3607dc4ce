package services;

import com.badlogic.gdx.Gdx;

/** Stand-in for the store's rating page, which cannot be opened here: asking for it is logged. */
public class RatingPage {

    public void open() {
        Gdx.app.log("RatingPage", "the rating page was asked for");
    }
}
