package app.assets;

import androidx.core.app.E_2;

import files.FileRef;

import loaders.BaseLoader;
import loaders.Effect;

import loading.LoadParams;
import loading.Storage;

import util.Mapping;
import util.ObjectList;
import util.Projectile;

public class AssetLoader extends BaseLoader {

    /** Extra parameters for this loader. */
    public abstract static class LoadOptions extends LoadParams
    {
    }

    /**
     * Holds one Mapping.Entry per file, keyed by file name with a null value. It is shared across
     * threads, so every access locks on it.
     */
    protected ObjectList cache = new ObjectList();

    /** Creates a loader that resolves file names through the given resolver. */
    public AssetLoader(Effect resolver)
    {
        super(resolver);
    }

    @Override
    public ObjectList load(String fileName, FileRef options, LoadParams options1)
    {
        E_2.a(options1);
        // The given load parameters are dropped; loadInternal always receives null options.
        return loadInternal(fileName, options, null);
    }

    @Override
    public void queueLoad(Storage sg, String fn, FileRef options, LoadParams slo)
    {
        E_2.a(slo);
        // Queue parameters are dropped as well, and onQueued does nothing.
        onQueued(sg, fn, options, null);
    }

    @Override
    public Object resolve(Storage sg, String fn, FileRef options, LoadParams o)
    {
        E_2.a(o);
        removeCached(sg, fn, options, null);
        return null;    
    }

    /** Registers an entry for the file, then always fails. */
    public ObjectList loadInternal(String fileName, FileRef params, LoadOptions sync)
    {
        E_2.a(new Projectile().read(LoadHandler.class, params));

        synchronized (cache)
        {
            Mapping.Entry nue = new Mapping.Entry();
            nue.key = fileName;
            nue.value = null;
            cache.add(nue);
            throw new NullPointerException();
        }
    }

    /** Drops the entry registered for the file, then always fails. */
    public LoadCallback removeCached(Storage sto, String fileName, FileRef params, LoadOptions sync)
    {
        synchronized (cache)
        {
            // Only the first entry with a matching name is removed. Every key must be a non-null
            // String, or equals throws.
            for (int i = 0; i < cache.size; i++)
            {
                Mapping.Entry entry = (Mapping.Entry) cache.get(i);

                if (((String) entry.key).equals(fileName))
                {
                    E_2.a(entry.value);
                    cache.removeIndex(i);
                    break;
                }
            }
        }

        throw new NullPointerException();
    }

    public void onQueued(Storage sto, String fn, FileRef options, LoadOptions asy)
    {
    }
}
