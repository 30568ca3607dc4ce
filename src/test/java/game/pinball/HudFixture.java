/*
 * Sets up a headless HUD test stage. start resets the static Settings fields, fills every static
 * Array field of SpriteAtlas with fourteen sprites named "field:index" over one shared texture,
 * and returns a 240 by 135 world camera. touch and tap turn world points into window pixels at ten
 * per unit, and Recorder keeps region names instead of drawing, so tests can assert which frames
 * were drawn and in what order. start must run before any panel is built, because panels are given
 * these lists.
 */
package game.pinball;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import billing.Settings;
import testsupport.Headless;
import com.badlogic.gdx.utils.Array;

/**
 * Headless stage for the HUD tests: a 2400 by 1350 window over a 240 by 135 camera (ten pixels a
 * unit), every sprite list filled with 16 by 12 frames named "list:index" (panel backgrounds 120
 * by 80), and a canvas that records the names of the sprites drawn instead of drawing them.
 */
final class HudFixture {
   /**
    * The lists whose frame 0 is made 120 by 80 instead of 16 by 12.
    */
   static final String[] PANELS = {"pausePanelSprites", "pageSprites", "pumpSprites", "pushAltSprites", "progressSprites"};

   private HudFixture() {
   }

   static OrthographicCamera start() {
      Headless.window();
      Settings.sfxEnabled = false;
      Settings.musicEnabled = true;
      Settings.leftHanded = false;
      Settings.level = 0;
      Settings.colorTheme = 0;
      Settings.paletteStyle = 0;
      // One 1 by 1 texture backs every region; each region declares its own size.
      Texture texture = new Texture(new Pixmap(1, 1, Pixmap.Format.RGBA8888));
      try {
         for (Field field : SpriteAtlas.class.getFields()) {
            // Only public static fields of type Array are replaced, and every other SpriteAtlas
            // field keeps its value.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Array.class) {
               Array<Sprite> frames = new Array<Sprite>();
               // Fourteen frames per list, so any index from 0 to 13 exists.
               for (int index = 0; index < 14; index++) {
                  boolean panel = index == 0 && Arrays.asList(PANELS).contains(field.getName());
                  AtlasRegion region = new AtlasRegion(texture, 0, 0, panel ? 120 : 16, panel ? 80 : 12);
                  region.name = field.getName() + ":" + index;
                  frames.add(new Sprite(region));
               }
               field.set(null, frames);
            }
         }
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
      OrthographicCamera world = new OrthographicCamera();
      world.setToOrtho(false, 240.0F, 135.0F);
      return world;
   }

   /** Touches the given world point of the 240 by 135 camera. */
   static void touch(InputProcessor input, float x, float y) {
      // Window rows grow downward while camera y grows upward, so y is flipped: the world point
      // (30, 20) becomes pixel (300, 1150).
      input.touchDown((int)(x * 10.0F), (int)((135.0F - y) * 10.0F), 0, 0);
   }

   static void tap(InputProcessor input, Widget widget) {
      touch(input, widget.getX() + widget.getWidth() / 2.0F, widget.getY() + widget.getHeight() / 2.0F);
   }

   /** A canvas that keeps the names of the sprites drawn. */
   static final class Recorder extends SpriteBatch {
      final List<String> drawn = new ArrayList<String>();

      @Override
      public void draw(TextureRegion region, float x, float y) {
         // Only this overload is overridden, so draws made through other SpriteBatch overloads are
         // not recorded; every region start creates is an AtlasRegion, so the cast holds.
         this.drawn.add(((AtlasRegion)region).name);
      }

      /** The frame indices drawn from one list, in drawing order. */
      List<String> framesOf(String list) {
         List<String> frames = new ArrayList<String>();
         for (String name : this.drawn) {
            // The colon in the prefix keeps lists whose names share a start apart, and a drawn
            // "pageSprites:5" yields "5".
            if (name.startsWith(list + ":")) frames.add(name.substring(list.length() + 1));
         }
         return frames;
      }
   }
}
