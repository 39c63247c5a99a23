/*
 * A keyed record for a project, made of a code and a name, with a flag that replaces the shown
 * name with Strings.unknownLabel. DataStore uses its code to filter every sheet list. toBytes
 * writes the type number, the parent id, the code and the name, and fromBytes reads them back in
 * that order. The unknown flag is not part of the bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class JobRecord extends KeyedRecord
{
    private String code;
    public static final Integer TYPE;
    private String name;
    private boolean unknown;
    
    public final String getCode()
    {
        return this.code;
    }
    
    public final void setCode(final String value)
    {
        this.code = value;
    }
    
    public final String getName()
    {
        // When the unknown flag is set, the stored name is ignored for display. toBytes still
        // writes the real name field.
        if (this.unknown)
        {
            return Strings.unknownLabel;
        }
        return this.name;
    }
    
    public final void setName(final String value)
    {
        this.name = value;
    }
    
    public final String getSummary()
    {
        // Joins the code and name with a space. For example, code "P7" and name "Bridge" give "P7
        // Bridge"; when the record is flagged unknown, the name part becomes Strings.unknownLabel.
        return new StringBuffer().append(this.code).append(" ").append(this.getName()).toString();
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            // Skips the type number written first by toBytes.
            dataInputStream.readInt();
            this.setParentId(dataInputStream.readInt());
            this.code = dataInputStream.readUTF();
            this.name = dataInputStream.readUTF();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public final byte[] toBytes()
    {
        try
        {
            this.output.writeInt(JobRecord.TYPE);
            this.output.writeInt(this.getParentId());
            this.output.writeUTF(this.code);
            this.output.writeUTF(this.name);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    public JobRecord()
    {
        super(JobRecord.TYPE);
        this.code = "";
        this.name = "";
        // The flag starts cleared. Because fromBytes never sets it, a record loaded from bytes
        // always shows its stored name.
        this.unknown = false;
    }
    
    public final boolean isUnknown()
    {
        return this.unknown;
    }
    
    public final void setUnknown(final boolean value)
    {
        this.unknown = value;
    }
    
    static
    {
        TYPE = new Integer(400);
    }
}
