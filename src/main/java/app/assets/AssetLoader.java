package app.assets;

import androidx.core.app.MissingTypeCast;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

import util.ObjectList;

public class AssetLoader extends AsynchronousAssetLoader {

    /** Extra parameters for this loader. */
    public abstract static class LoadOptions extends AssetLoaderParameters
    {
    }

    /**
     * Holds one ObjectMap.Entry per file, keyed by file name with a null value. It is shared across
     * threads, so every access locks on it.
     */
    protected ObjectList cache = new ObjectList();

    /** Creates a loader that resolves file names through the given resolver. */
    public AssetLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    @Override
    public ObjectList getDependencies(String fileName, FileHandle options, AssetLoaderParameters options1)
    {
        MissingTypeCast.check(options1);
        // The given load parameters are dropped; loadInternal always receives null options.
        return loadInternal(fileName, options, null);
    }

    @Override
    public void loadAsync(AssetManager sg, String fn, FileHandle options, AssetLoaderParameters slo)
    {
        MissingTypeCast.check(slo);
        // Queue parameters are dropped as well, and onQueued does nothing.
        onQueued(sg, fn, options, null);
    }

    @Override
    public Object loadSync(AssetManager sg, String fn, FileHandle options, AssetLoaderParameters o)
    {
        MissingTypeCast.check(o);
        removeCached(sg, fn, options, null);
        return null;    
    }

    /** Registers an entry for the file, then always fails. */
    public ObjectList loadInternal(String fileName, FileHandle params, LoadOptions sync)
    {
        MissingTypeCast.check(new Json().fromJson(LoadHandler.class, params));

        synchronized (cache)
        {
            ObjectMap.Entry nue = new ObjectMap.Entry();
            nue.key = fileName;
            nue.value = null;
            cache.add(nue);
            throw new NullPointerException();
        }
    }

    /** Drops the entry registered for the file, then always fails. */
    public LoadCallback removeCached(AssetManager sto, String fileName, FileHandle params, LoadOptions sync)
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

    public void onQueued(AssetManager sto, String fn, FileHandle options, LoadOptions asy)
    {
    }
}
