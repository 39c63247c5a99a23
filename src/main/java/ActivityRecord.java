/*
 * Holds a keyed record with a code, a name and a description, converts it to and from bytes, and
 * loads the records kept in the productionTypes store. toBytes writes the type number, the parent
 * id and then the three strings as modified UTF-8. fromBytes reads them back in that same order,
 * so any change to one method must be made in the other.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ActivityRecord extends KeyedRecord
{
    private String code;
    public static final Integer TYPE;
    private String name;
    private String description;
    
    public final String getCode()
    {
        return this.code;
    }
    
    public final void setCode(final String code)
    {
        this.code = code;
    }
    
    public final void setName(final String name)
    {
        this.name = name;
    }
    
    public final void setDescription(final String description)
    {
        this.description = description;
    }
    
    /**
     * Joins the code and the name with a hyphen. For example, code "A1" and name "Dig" give
     * "A1-Dig", and the constructor's empty defaults give "-".
     */
    public final String getDisplayName()
    {
        return new StringBuffer().append(this.code).append("-").append(this.name).toString();
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            // Skips the leading type number. The store id comes in separately as the id argument.
            dataInputStream.readInt();
            this.setParentId(dataInputStream.readInt());
            this.code = dataInputStream.readUTF();
            this.name = dataInputStream.readUTF();
            this.description = dataInputStream.readUTF();
        }
        catch (IOException ex)
        {
            // If a read fails, the fields read before the failure keep their new values and the
            // later fields keep their old ones.
            ex.printStackTrace();
        }
    }
    
    public final byte[] toBytes()
    {
        try
        {
            this.output.writeInt(ActivityRecord.TYPE);
            this.output.writeInt(this.getParentId());
            this.output.writeUTF(this.code);
            this.output.writeUTF(this.name);
            this.output.writeUTF(this.description);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    public static ActivityRecord[] loadAll()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.productionTypes);
        final ActivityRecord[] array = new ActivityRecord[records.length];
        for (int i = 0; i < array.length; ++i)
        {
            // The cast requires every record in this store to be an ActivityRecord.
            array[i] = (ActivityRecord)records[i];
        }
        return array;
    }
    
    public ActivityRecord()
    {
        super(ActivityRecord.TYPE);
        this.code = "";
        this.name = "";
        this.description = "";
    }
    
    static
    {
        TYPE = new Integer(600);
    }
}
