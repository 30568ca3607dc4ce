/*
 * Pins the border behaviour of Geometry's overlap, point-in-box and range checks, using values
 * exactly on each edge and just past it.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Geometry's three checks at their borders and just past them. */
public class GeometryTest {

  @Test
  public void intervalsOverlapWhenTheyShareOnlyAnEnd() {
    assertTrue(Geometry.overlaps(0f, 2f, 1f, 5f));
    // Touching exactly at 2 counts as overlap, in either order of arguments; moving to 2.01
    // separates them.
    assertTrue(Geometry.overlaps(0f, 2f, 2f, 1f));
    assertTrue(Geometry.overlaps(2f, 1f, 0f, 2f));
    assertFalse(Geometry.overlaps(0f, 2f, 2.01f, 1f));
    assertFalse(Geometry.overlaps(2.01f, 1f, 0f, 2f));
  }

  @Test
  public void aPointOnTheBorderIsOutsideTheBox() {
    // Only strictly interior points count: each edge of the box from 0 to 2 is outside.
    assertTrue(Geometry.containsPoint(1f, 1f, 0f, 0f, 2f, 2f));
    assertFalse(Geometry.containsPoint(0f, 1f, 0f, 0f, 2f, 2f));
    assertFalse(Geometry.containsPoint(2f, 1f, 0f, 0f, 2f, 2f));
    assertFalse(Geometry.containsPoint(1f, 0f, 0f, 0f, 2f, 2f));
    assertFalse(Geometry.containsPoint(1f, 2f, 0f, 0f, 2f, 2f));
    assertFalse(Geometry.containsPoint(3f, 1f, 0f, 0f, 2f, 2f));
  }

  @Test
  public void aRangeIncludesBothEnds() {
    // Both ends are included, and 0.01 past either end is out.
    assertTrue(Geometry.inRange(1f, 1f, 3f));
    assertTrue(Geometry.inRange(3f, 1f, 3f));
    assertFalse(Geometry.inRange(0.99f, 1f, 3f));
    assertFalse(Geometry.inRange(3.01f, 1f, 3f));
  }
}
