package app.assets;

import com.badlogic.gdx.utils.Json;

/**
 * Has no members; it is only the handler type passed to Json.fromJson.
 */
public abstract class LoadHandler implements Json.Serializable
{

}
