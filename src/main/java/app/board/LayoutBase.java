/*
 * Base for a board section that keeps three object pools, Block, Walker and Marker, each split
 * into an active and an idle Array. Subclasses take objects through the take methods and report
 * getRightEdge, and recycleAll moves everything back to idle so the same objects are reused by the
 * next layout.
 */
package app.board;

import com.badlogic.gdx.utils.Array;
import java.util.Iterator;

public abstract class LayoutBase {
	protected final Array<Block> activeItems = new Array<Block>();
	protected final Array<Block> idleItems = new Array<Block>();
	protected final Array<Walker> activeSymbols = new Array<Walker>();
	protected final Array<Walker> idleSymbols = new Array<Walker>();
	protected final Array<Marker> activeMarkers = new Array<Marker>();
	protected final Array<Marker> idleMarkers = new Array<Marker>();
	public LayoutBase() {
		idleItems.clear();
		activeItems.clear();
		idleSymbols.clear();
		activeSymbols.clear();
		idleMarkers.clear();
		activeMarkers.clear();
	}
	public abstract float getRightEdge();
	public Array<Walker> getActiveSymbols() {
		return activeSymbols;
	}
	public Array<Block> getActiveItems() {
		return activeItems;
	}
	/**
	 * Each take method moves the first idle object to the end of the active list and creates one
	 * only when idle is empty. The object keeps whatever state it last had, so callers must set it
	 * up again.
	 */
	protected Marker takeMarker() {
		if (idleMarkers.isEmpty()) idleMarkers.add(new Marker());
		final Marker free = idleMarkers.get(0);
		activeMarkers.add(free);
		idleMarkers.removeIndex(0);
		return free;
	}
	protected Walker takeSymbol() {
		if (idleSymbols.isEmpty()) idleSymbols.add(new Walker());
		final Walker free = idleSymbols.get(0);
		activeSymbols.add(free);
		idleSymbols.removeIndex(0);
		return free;
	}
	protected Block takeItem() {
		if (idleItems.isEmpty()) idleItems.add(new Block());
		final Block free = idleItems.get(0);
		activeItems.add(free);
		idleItems.removeIndex(0);
		return free;
	}
	/**
	 * The test is strict: with a right edge of 100, isLeftOf(100) is false.
	 */
	public boolean isLeftOf(final float x) {
		return getRightEdge() < x;
	}
	public void recycleAll() {
		idleItems.addAll(activeItems);
		activeItems.clear();
		idleSymbols.addAll(activeSymbols);
		activeSymbols.clear();
		idleMarkers.addAll(activeMarkers);
		activeMarkers.clear();
	}
	/**
	 * Passes the player's position to each active walker's hit check.
	 */
	public void checkPlayerHit(final float playerX, final float playerY) {
		final Iterator symbols = activeSymbols.iterator();
		while (symbols.hasNext()) ((Walker) symbols.next()).checkPlayerHit(playerX, playerY);
	}
}
