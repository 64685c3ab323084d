/*
 * Checked exception that carries an ErrorInfo; every constructor ends in the (ErrorInfo,
 * Exception) one, which takes the message from the ErrorInfo and keeps the optional cause.
 */
package game;

public class CodedException extends Exception
{
    /**
     * Error json
     */
    ErrorInfo error;

    public CodedException(ErrorInfo error)
    {
        this(error, null);
    }

    public CodedException(int code, String message)
    {
        this(new ErrorInfo(code, message));
    }

    public CodedException(ErrorInfo errorInfo, Exception e)
    {
        // errorInfo must not be null, because its message is read first.
        super(errorInfo.getMessage(), e);
        this.error = errorInfo;
    }

    public CodedException(int code, String message, Exception e)
    {
        this(new ErrorInfo(code, message), e);
    }

    /**
     *
     * @return - error result
     */
    public ErrorInfo getError()
    {
        return error;
    }
}
