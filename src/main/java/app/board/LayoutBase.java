package app.board;

import app.util.ObjectList;
import java.util.Iterator;

public abstract class LayoutBase {
	/**
	 * Each kind has an active list and an idle list. An object moves between them and is never
	 * dropped, so objects are reused across layouts.
	 */
	protected final ObjectList activeItems = new ObjectList();
	protected final ObjectList idleItems = new ObjectList();
	protected final ObjectList activeSymbols = new ObjectList();
	protected final ObjectList idleSymbols = new ObjectList();
	protected final ObjectList activeMarkers = new ObjectList();
	protected final ObjectList idleMarkers = new ObjectList();
	public LayoutBase() {
		idleItems.clear();
		activeItems.clear();
		idleSymbols.clear();
		activeSymbols.clear();
		idleMarkers.clear();
		activeMarkers.clear();
	}
	public abstract float getTotalWidth();
	public ObjectList getActiveSymbols() {
		return activeSymbols;
	}
	public ObjectList getActiveItems() {
		return activeItems;
	}
	/**
	 * Creates an object only when none is idle. The returned object keeps its old state, so the
	 * caller must set it up again.
	 */
	protected Marker takeMarker() {
		if (idleMarkers.isEmpty()) idleMarkers.add(new Marker());
		final Marker free = (Marker) idleMarkers.get(0);
		activeMarkers.add(free);
		idleMarkers.removeAt(0);
		return free;
	}
	protected Walker takeSymbol() {
		if (idleSymbols.isEmpty()) idleSymbols.add(new Walker());
		final Walker free = (Walker) idleSymbols.get(0);
		activeSymbols.add(free);
		idleSymbols.removeAt(0);
		return free;
	}
	protected Entity takeItem() {
		if (idleItems.isEmpty()) idleItems.add(new Entity());
		final Entity free = (Entity) idleItems.get(0);
		activeItems.add(free);
		idleItems.removeAt(0);
		return free;
	}
	public boolean isBelow(final float y) {
		return getTotalWidth() < y;
	}
	/**
	 * Returns every active object to its idle list.
	 */
	public void recycleAll() {
		idleItems.absorb(activeItems);
		activeItems.clear();
		idleSymbols.absorb(activeSymbols);
		activeSymbols.clear();
		idleMarkers.absorb(activeMarkers);
		activeMarkers.clear();
	}
	/**
	 * Passes the offsets to each active walker's hit check.
	 */
	public void moveSymbols(final float ox, final float oy) {
		final Iterator symbols = activeSymbols.iterator();
		while (symbols.hasNext()) ((Walker) symbols.next()).checkPlayerHit(ox, oy);
	}
}
