/*
 * A frame-indexed sprite with its own clock. configure sets the frames and timing, playFrom and
 * stop start and halt it, and advance adds time and steps the frames through nextFrame. draw and
 * containsPoint both use the current frame at the stored lower-left corner. Subclasses hook
 * onFinished and onLooped, which nextFrame calls when the list runs out. Width and height come
 * from the current frame, so changing the frame can change the size and the hit area.
 */
package game.pinball;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.utils.Array;

/**
 * An animated sprite that also serves as a button: it shows one frame of its list at its position,
 * steps through the frames while it runs and answers whether a point lies on it. Its size is the
 * size of the frame it shows.
 */
public class Widget {
   private Array<Sprite> frames;
   private float frameDuration;
   private boolean playing;
   private int frame;
   private boolean loop;
   /**
    * Seconds built up toward the next frame change; advance carries any remainder over.
    */
   private float frameTime;
   private float x;
   private float y;

   /**
    * Shows the given frame of the list; a running widget then moves on one frame every
    * frameDuration seconds, wrapping when loop is set and stopping on the last frame otherwise.
    */
   public void configure(Array<Sprite> frames, float frameDuration, boolean playing, int frame, boolean loop) {
      this.frames = frames;
      this.frameDuration = frameDuration;
      this.playing = playing;
      this.frame = frame;
      this.loop = loop;
      // Clearing the built-up time makes a reconfigured widget show its first frame for a full
      // duration.
      this.frameTime = 0.0F;
   }

   public void setPosition(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public float getX() {
      return this.x;
   }

   public float getY() {
      return this.y;
   }

   public float getWidth() {
      return this.frames.get(this.frame).getWidth();
   }

   public float getHeight() {
      return this.frames.get(this.frame).getHeight();
   }

   public void advance(float delta) {
      if (this.playing) {
         this.frameTime += delta;

         // The callbacks may configure the widget anew, which clears frameTime and ends the loop.
         while (this.playing && this.frameTime >= this.frameDuration) {
            // Subtracting rather than zeroing keeps the leftover time, and the loop steps several
            // frames after a long delta. Example: with a duration of 0.1, a delta of 0.25 steps
            // two frames and keeps 0.05.
            this.frameTime -= this.frameDuration;
            this.nextFrame();
         }
      }
   }

   /**
    * Moves on one frame. Past the last frame a looping widget goes back to frame 0 and calls
    * onLooped; any other stops on its last frame and calls onFinished.
    */
   public void nextFrame() {
      ++this.frame;
      // Past the end, a looping widget wraps to frame 0; any other holds its last frame and stops,
      // which also ends advance's loop.
      if (this.frame >= this.frames.size) {
         if (this.loop) {
            this.frame = 0;
            this.onLooped();
         } else {
            // Going back to the last frame keeps draw and getWidth inside the list.
            this.frame = this.frames.size - 1;
            this.playing = false;
            this.onFinished();
         }
      }
   }

   /** Called when a widget that does not loop has shown its last frame. */
   public void onFinished() {
   }

   /** Called each time a looping widget wraps from its last frame to frame 0. */
   public void onLooped() {
   }

   public void draw(SpriteBatch batch) {
      batch.draw(this.frames.get(this.frame), this.x, this.y);
   }

   public boolean containsPoint(float pointX, float pointY) {
      // Points on the edges count as inside; the box is the current frame's size, measured from
      // the lower-left corner.
      return pointX >= this.x && pointX <= this.x + this.getWidth() && pointY >= this.y && pointY <= this.y + this.getHeight();
   }

   public int getFrame() {
      return this.frame;
   }

   public void setFrame(int frame) {
      // The frame must be an index of the list, since getWidth and draw use it directly; playing
      // and the clock are left as they are.
      this.frame = frame;
   }

   /** Sets the seconds each frame is shown. */
   public void setFrameDuration(float frameDuration) {
      this.frameDuration = frameDuration;
   }

   /** Runs the animation from the given frame. */
   public void playFrom(int frame) {
      // Unlike configure, this keeps the frames, the duration and the loop setting.
      this.frame = frame;
      this.frameTime = 0.0F;
      this.playing = true;
   }

   /** Stops the animation and goes back to frame 0. */
   public void stop() {
      this.playing = false;
      this.frame = 0;
      this.frameTime = 0.0F;
   }

   /**
    * True while the animation runs, that is until it is stopped or a widget that does not loop has
    * shown its last frame.
    */
   public boolean isPlaying() {
      return this.playing;
   }
}
