/*
 * Checked exception that wraps a Status and builds its message from the status code and message.
 */
package app.result;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception
{
    protected final Status status;

    public ApiException( Status status )
    {
        // The message is the code, a colon and the status message, e.g. code 7 with no message
        // gives "7: ".
        super( status.getStatusCode() + ": " + ( status.getStatusMessage() != null ? status.getStatusMessage() : "" ) );
        this.status = status;
    }

    public Status getStatus(){
        return this.status;
    }

    public int getStatusCode(){
        return this.status.getStatusCode();
    }
}
