/**
 * Checked exception with an optional message, raised for a load failure.
 */
public final class LoadException extends Exception
{
    public LoadException()
    {
    }
    
    public LoadException(String message)
    {
        super(message);
    }
}
