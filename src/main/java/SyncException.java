/**
 * Checked exception with an optional message, raised for a sync failure.
 */
public final class SyncException extends Exception
{
    public SyncException()
    {
    }
    
    public SyncException(String message)
    {
        super(message);
    }
}
