/*
 * Checks exception messages. ApiException joins the status code and status message with a colon
 * and a space, and a null status message leaves nothing after the space. MissingFeatureException
 * puts "Missing" and a space before the feature.
 */
package app.result;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.api.Status;

import org.junit.Test;

import parcel.AppSetIdConstants;

/** The messages of ApiException (code and status message) and MissingFeatureException. */
public class ApiExceptionTest
{
    @Test
    public void messageIsCodeAndStatusMessage()
    {
        ApiException exception = new ApiException(new Status(17, "API not connected"));
        assertEquals("17: API not connected", exception.getMessage());
        assertEquals(17, exception.getStatusCode());
        assertEquals("7: ", new ApiException(new Status(7, null)).getMessage());
    }

    @Test
    public void missingFeatureNamesTheFeature()
    {
        assertEquals("Missing " + AppSetIdConstants.APP_SET_ID, new MissingFeatureException(AppSetIdConstants.APP_SET_ID).getMessage());
    }
}
