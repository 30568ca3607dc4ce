/*
 * Places each part at a fraction of the background's size, computed fresh each time layout opens
 * the panel around the camera. render draws the background and then the parts, only while the
 * panel is open, and reset closes it. Subclasses add their parts in their constructors with
 * addPart. They override layout to set frames before calling super, since sizes come from the
 * frames shown, or to adjust positions after it.
 */
package game.pinball;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.FloatArray;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.utils.Array;

/**
 * What the HUD's and the menu's panels share: frame 0 of the panel's sprites is its background,
 * and its parts are widgets placed at fractions of the background's size. A panel opens centred on
 * a camera with layout and closes with reset; only an open panel is drawn.
 */
abstract class Panel {
   private final Widget background;
   private final Array<Widget> parts;
   /**
    * Two floats per part, across then up, in the order the parts were added; the pair for part i
    * is at 2i and 2i+1.
    */
   private final FloatArray places;
   private boolean active;

   Panel(Array<Sprite> frames) {
      this.background = new Widget();
      // The background shows frame 0 and does not play, so the panel's size is that frame's size.
      this.background.configure(frames, 0.1F, false, 0, false);
      this.parts = new Array<Widget>();
      this.places = new FloatArray();
   }

   /** Adds a part showing the given frame, centred at (across, up) times the background's size. */
   Widget addPart(Array<Sprite> frames, int frame, float across, float up) {
      Widget part = new Widget();
      // Parts start stopped, so each holds its given frame until something changes it.
      part.configure(frames, 0.1F, false, frame, false);
      this.parts.add(part);
      this.places.add(across, up);
      return part;
   }

   /** Closes the panel. */
   public void reset() {
      this.active = false;
   }

   /** Opens the panel centred on the camera. */
   public void layout(OrthographicCamera camera) {
      // Centres the background: its lower-left corner sits half its size left of and below the
      // camera position.
      float left = camera.position.x - this.background.getWidth() / 2.0F;
      float bottom = camera.position.y - this.background.getHeight() / 2.0F;
      this.background.setPosition(left, bottom);

      for(int index = 0; index < this.parts.size; ++index) {
         Widget part = this.parts.get(index);
         // Example: a 100-wide background with its left edge at 20, across 0.3 and a 10-wide part
         // puts the part's left edge at 20 + 30 - 5 = 45, so its centre is at 50.
         part.setPosition(left + this.background.getWidth() * this.places.get(index * 2) - part.getWidth() / 2.0F, bottom + this.background.getHeight() * this.places.get(index * 2 + 1) - part.getHeight() / 2.0F);
      }

      this.active = true;
   }

   public boolean isActive() {
      return this.active;
   }

   /** Panels hold still; the game-over panel counts its note's time down here. */
   public void update(float delta) {
   }

   /**
    * Parts are drawn after the background so that they show on top, in the order they were added.
    */
   public void render(SpriteBatch batch) {
      if (this.active) {
         this.background.draw(batch);

         for(int index = 0; index < this.parts.size; ++index) {
            this.parts.get(index).draw(batch);
         }
      }
   }
}
