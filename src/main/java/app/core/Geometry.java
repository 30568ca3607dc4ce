package app.core;

public abstract class Geometry {

  /** Checks if two intervals on a single axis are not separated by a gap. */
  public static boolean overlaps(
      float aStart, float aLength,
      float bStart, float bLength) {
    // Touching ends count as overlapping: 0 to 2 and 2 to 3 overlap.
    return !(aStart + aLength < bStart || aStart > bStart + bLength);
  }

  /** Checks if a point lies inside a rectangle's bounds. */
  public static boolean containsPoint(
      float x, float y,
      float boxX, float boxY,
      float boxWidth, float boxHeight) {
    // The comparisons are strict, so a point on the border is outside.
    return x > boxX && x < boxX + boxWidth &&
           y > boxY && y < boxY + boxHeight;
  }

  /** Checks if a value falls within a range, inclusive on both ends. */
  public static boolean inRange(float value, float min, float max) {
    return value >= min && value <= max;
  }
}
