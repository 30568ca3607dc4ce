/*
 * Unsupported-operation exception that names the missing feature in its message.
 */
package app.result;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException
{
    private final Feature feature;

    public MissingFeatureException(Feature feature)
    {
        this.feature = feature;
    }

    /**
     * Built on each call from the feature; a null feature gives "Missing null".
     */
    @Override
    public String getMessage()
    {
        return "Missing " + String.valueOf(this.feature);
    }

}
