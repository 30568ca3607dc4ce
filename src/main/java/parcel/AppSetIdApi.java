/*
 * Declares a single accessor that returns an untyped Task.
 */
package parcel;

import com.google.android.gms.tasks.Task;

public interface AppSetIdApi {

  Task getTask();
}
