package app.assets;

import util.Callback;

/**
 * Has no members; it only gives removeCached its return type.
 */
public abstract class LoadCallback implements Callback
{
    
}
