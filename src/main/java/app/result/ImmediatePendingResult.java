/*
 * Pending result that returns the result it was built with, including when it is asked for a
 * failure result.
 */
package app.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class ImmediatePendingResult extends BasePendingResult
{
    private final Result result;

    public ImmediatePendingResult(ApiClientBase apiClient, Result result )
    {
        super( apiClient  );
        this.result = result;
    }

    /**
     * Ignores the given status and hands back the stored result, so a failure reported here yields
     * the same object passed in.
     */
    @Override
    protected final Result createFailedResult(Status status){
        return this.result;
    }
}
