/*
 * Builds pending results that are already complete when returned, from either a full result or a
 * bare status.
 */
package app.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import com.google.common.base.Preconditions;

import apicore.ImmediateStatusPendingResult;

public abstract class PendingResults
{
    public static PendingResult immediateResult( Result result, ApiClientBase apiClient )
    {
        Preconditions.checkNotNull(result, "Result must not be null");
        // Only non-success results are accepted; a result whose status is SUCCESS throws
        // IllegalArgumentException.
        Preconditions.checkArgument(!result.getStatus().isSuccess(), "Status code must not be SUCCESS");

        BasePendingResult basePendingResult = new ImmediatePendingResult(apiClient, result);
        // Setting the result before returning completes it, so a caller's await or callback sees
        // it without waiting.
        basePendingResult.setResult(result);
        return basePendingResult;
    }

    /**
     * Unlike immediateResult, any status, success included, is accepted; only null is rejected.
     */
    public static PendingResult immediateStatus( Status status, ApiClientBase apiClient )
    {
        Preconditions.checkNotNull(status, "Result must not be null");
        BasePendingResult basePendingResult = new ImmediateStatusPendingResult(apiClient);
        basePendingResult.setResult(status);
        return basePendingResult;
    }

}
