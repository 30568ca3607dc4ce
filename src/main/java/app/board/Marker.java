package app.board;

import app.core.SpriteAtlas;
import app.graphics.Canvas;
import app.graphics.Sprite;

public class Marker extends Sprite {
	private float posX, posY;
	private boolean flipped;
	public Marker() { super((Sprite) SpriteAtlas.wallSprites.first()); }
	/**
	 * Only copies made from another sprite start flipped. The default constructor leaves flipped
	 * false.
	 */
	public Marker(final Sprite foreign) {
		super(foreign);
		flipped = true;
	}
	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public boolean isFlipped() {
		return flipped;
	}
	public void draw(final Canvas pen) {
		pen.draw(this, posX, posY);
	}
	public void setFlipped(final boolean flipped) {
		this.flipped = flipped;
	}
	/**
	 * draw uses this position, not any position held by the Sprite itself.
	 */
	public void setPosition(final float posX, final float posY) {
		this.posX = posX;
		this.posY = posY;
	}
	public void shiftX(final float cx) {
		posX += cx;
	}
}
