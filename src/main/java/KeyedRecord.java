/**
 * Adds a parent id, -1 until set, which each subclass shown here writes directly after its type
 * number.
 */
public abstract class KeyedRecord extends Record
{
    private int parentId;
    
    public final int getParentId()
    {
        return this.parentId;
    }
    
    public final void setParentId(final int value)
    {
        this.parentId = value;
    }
    
    public KeyedRecord(final Integer value)
    {
        super(value);
        this.parentId = -1;
    }
}
