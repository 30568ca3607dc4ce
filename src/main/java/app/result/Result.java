/*
 * Any value that carries a Status for the operation that produced it.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public interface Result
{
    Status getStatus();
}
