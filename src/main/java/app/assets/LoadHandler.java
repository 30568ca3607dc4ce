package app.assets;

import util.Projectile;

/**
 * Has no members; it is only the handler type passed to Projectile.read.
 */
public abstract class LoadHandler implements Projectile.Handler
{

}
