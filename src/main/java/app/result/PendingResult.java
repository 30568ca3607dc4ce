/*
 * Abstract handle to a later result: callers either block in await for up to the given time or
 * register a callback that receives a Status.
 */
package app.result;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult
{

    public abstract Result await(long time, TimeUnit timeUnit);

    public abstract void setResultCallback( StatusCallback callback );

    public interface StatusCallback
    {

        void onStatus(Status status);

    }

}
