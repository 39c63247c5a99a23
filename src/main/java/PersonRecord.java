/*
 * A keyed record for a task that belongs to a project, holding a project code, its own code and a
 * name. DataStore uses its code as the task key when filtering sheet records. Like JobRecord, it
 * can be flagged unknown so that getName returns Strings.unknownLabel, and that flag is not
 * serialised. The byte layout is the type number, the parent id, the project code, the code and
 * the name, and fromBytes reads them in that same order.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PersonRecord extends KeyedRecord
{
    private String projectCode;
    public static final Integer TYPE;
    private String code;
    private String name;
    private boolean unknown;
    
    public final String getProjectCode()
    {
        return this.projectCode;
    }
    
    public final void setProjectCode(final String text)
    {
        this.projectCode = text;
    }
    
    public final String getCode()
    {
        return this.code;
    }
    
    public final void setCode(final String text)
    {
        this.code = text;
    }
    
    public final String getName()
    {
        // The unknown flag overrides the stored name only when the name is read back, not when it
        // is serialised.
        if (this.unknown)
        {
            return Strings.unknownLabel;
        }
        return this.name;
    }
    
    public final void setName(final String name)
    {
        this.name = name;
    }
    
    public final String getFullName()
    {
        // For example, code "T3" and name "Paving" give "T3 Paving". With the unknown flag set,
        // the name part is replaced by Strings.unknownLabel.
        return new StringBuffer().append(this.code).append(" ").append(this.getName()).toString();
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            // Skips the type number. The parent id that follows is restored through setParentId.
            dataInputStream.readInt();
            this.setParentId(dataInputStream.readInt());
            this.projectCode = dataInputStream.readUTF();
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
            this.output.writeInt(PersonRecord.TYPE);
            this.output.writeInt(this.getParentId());
            this.output.writeUTF(this.projectCode);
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
    
    public PersonRecord()
    {
        super(PersonRecord.TYPE);
        this.projectCode = "";
        this.code = "";
        this.name = "";
        // Cleared by default. Because fromBytes does not set it, a record loaded from bytes shows
        // its stored name.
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
        TYPE = new Integer(500);
    }
}
