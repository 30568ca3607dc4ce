/*
 * Holds three integer drawable resource ids as constants set in a static initialiser.
 */
package app.res2;

/** Resource ids. */
public abstract class DrawableIds { 
  public static final int drawableFirst;
  public static final int drawableSecond;
  public static final int drawableThird;

  static {
    drawableFirst = 2131230772;
    drawableSecond = 2131230792;
    drawableThird = 2131230815;
  }
}
