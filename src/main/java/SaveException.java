/**
 * Checked exception with an optional message, raised for a save failure.
 */
public final class SaveException extends Exception
{
    public SaveException()
    {
    }
    
    public SaveException(String message)
    {
        super(message);
    }
}
