package game;

/**
 * Result of a billing call: a response code (0 is success) and a message.
 */
public class ErrorInfo
{
    int code;
    String message;

    public ErrorInfo(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Only code 0 counts as success; every other value, negative ones included, is a failure.
     */
    public boolean isSuccess()
    {
        return code == 0;
    }
}
