/*
 * Empty abstract Disposable base; AssetLoader.removeCached declares it as its return type.
 */
package app.assets;

import com.badlogic.gdx.utils.Disposable;

public abstract class LoadCallback implements Disposable
{
    
}
