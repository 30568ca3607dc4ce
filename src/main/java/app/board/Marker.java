/*
 * A sprite that stores its own draw position and a visibility flag, which setPosition and shiftX
 * move.
 */
package app.board;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

public class Marker extends Sprite {
	private float posX, posY;
	private boolean visible;
	/**
	 * The default constructor starts from the first wall sprite region.
	 */
	public Marker() { super(SpriteAtlas.wallSprites.first()); }
	/**
	 * Only copies made from another sprite start visible. The default constructor leaves visible
	 * false.
	 */
	public Marker(final Sprite foreign) {
		super(foreign);
		visible = true;
	}
	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public boolean isVisible() {
		return visible;
	}
	/**
	 * Draws the current region at posX, posY without checking the visible flag.
	 */
	public void draw(final SpriteBatch pen) {
		pen.draw(this, posX, posY);
	}
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}
	public void setPosition(final float posX, final float posY) {
		this.posX = posX;
		this.posY = posY;
	}
	public void shiftX(final float dx) {
		posX += dx;
	}
}
