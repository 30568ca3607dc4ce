/*
 * Base for an API client: subclasses supply the looper and how a call is queued, while setResult
 * and cancel throw UnsupportedOperationException unless overridden. Two empty interfaces rename
 * the connection callback types.
 */
package app.result;

import android.os.Looper;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ApiClientBase
{
    /**
     * Backed by a WeakHashMap, so an entry drops out once nothing else refers to that object.
     */
    private static final Set activeInstances = Collections.newSetFromMap(new WeakHashMap());

    public static Set getActiveInstances()
    {
        synchronized ( activeInstances )
        {
            return activeInstances;
        }
    }

    public abstract Looper getLooper();
    public boolean setResult( SignInConnectionListener listener )
    {
        throw new UnsupportedOperationException();
    }
    public abstract BaseImplementation.ApiMethodImpl enqueue( BaseImplementation.ApiMethodImpl call );
    public void cancel(){
        throw new UnsupportedOperationException();
    }

    public interface ApiCallback extends ConnectionCallbacks
    {

    }

    public interface ConnectionListener extends OnConnectionFailedListener
    {

    }

}
