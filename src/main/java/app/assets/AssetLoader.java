package app.assets;

import androidx.core.app.MissingTypeCast;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.utils.Array;

public class AssetLoader extends AsynchronousAssetLoader {

    /** Extra parameters for this loader. */
    public abstract static class LoadOptions extends AssetLoaderParameters
    {
    }

    /**
     * Holds one ObjectMap.Entry per file, keyed by file name with a null value. It is shared across
     * threads, so every access locks on it.
     */
    protected Array cache = new Array();

    /** Creates a loader that resolves file names through the given resolver. */
    public AssetLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter)
    {
        MissingTypeCast.check(parameter);
        // The given load parameters are dropped; loadInternal always receives null options.
        return loadInternal(fileName, file, null);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter)
    {
        MissingTypeCast.check(parameter);
        // Queue parameters are dropped as well, and onQueued does nothing.
        onQueued(manager, fileName, file, null);
    }

    @Override
    public Object loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters parameter)
    {
        MissingTypeCast.check(parameter);
        removeCached(manager, fileName, file, null);
        return null;    
    }

    /** Registers an entry for the file, then always fails. */
    public Array loadInternal(String fileName, FileHandle file, LoadOptions parameter)
    {
        MissingTypeCast.check(new Json().fromJson(LoadHandler.class, file));

        synchronized (cache)
        {
            ObjectMap.Entry entry = new ObjectMap.Entry();
            entry.key = fileName;
            entry.value = null;
            cache.add(entry);
            throw new NullPointerException();
        }
    }

    /** Drops the entry registered for the file, then always fails. */
    public LoadCallback removeCached(AssetManager manager, String fileName, FileHandle file, LoadOptions parameter)
    {
        synchronized (cache)
        {
            // Only the first entry with a matching name is removed. Every key must be a non-null
            // String, or equals throws.
            for (int i = 0; i < cache.size; i++)
            {
                ObjectMap.Entry entry = (ObjectMap.Entry) cache.get(i);

                if (((String) entry.key).equals(fileName))
                {
                    MissingTypeCast.check(entry.value);
                    cache.removeIndex(i);
                    break;
                }
            }
        }

        throw new NullPointerException();
    }

    public void onQueued(AssetManager manager, String fileName, FileHandle file, LoadOptions parameter)
    {
    }
}
