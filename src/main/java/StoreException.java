/**
 * Checked exception with an optional message, raised for a store failure.
 */
public final class StoreException extends Exception
{
    public StoreException()
    {
    }
    
    public StoreException(String message)
    {
        super(message);
    }
}
