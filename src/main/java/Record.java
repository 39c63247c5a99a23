/*
 * Base for every stored record, holding its store id plus a byte buffer and a data stream that
 * subclasses write through in toBytes.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public abstract class Record
{
    public abstract void fromBytes(int id, byte[] data);
    public abstract byte[] toBytes();
    private int id;

    public final int getId()
    {
        return this.id;
    }

    public final void setId(final int value)
    {
        this.id = value;
    }

    public ByteArrayOutputStream buffer;
    public DataOutputStream output;

    public Record(final Integer value)
    {
        this.buffer = new ByteArrayOutputStream();
        this.output = new DataOutputStream(this.buffer);
        // An id of -1 marks a record that has not been stored yet.
        this.id = -1;
    }
}
