import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ActivityRecord extends KeyedRecord
{
    private String name;
    public static final Integer TYPE;
    private String category;
    private String comment;
    
    public final String getName()
    {
        return this.name;
    }
    
    public final void setName(final String anotherString)
    {
        this.name = anotherString;
    }
    
    public final void setCategory(final String text)
    {
        this.category = text;
    }
    
    public final void setComment(final String text)
    {
        this.comment = text;
    }
    
    public final String getDisplayName()
    {
        return new StringBuffer().append(this.name).append("-").append(this.category).toString();
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            dataInputStream.readInt();
            this.setParentId(dataInputStream.readInt());
            this.name = dataInputStream.readUTF();
            this.category = dataInputStream.readUTF();
            this.comment = dataInputStream.readUTF();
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
            this.output.writeInt(ActivityRecord.TYPE);
            this.output.writeInt(this.getParentId());
            this.output.writeUTF(this.name);
            this.output.writeUTF(this.category);
            this.output.writeUTF(this.comment);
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
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.ACTIVITY_STORE);
        final ActivityRecord[] array = new ActivityRecord[records.length];
        for (int i = 0; i < array.length; ++i)
        {
            array[i] = (ActivityRecord)records[i];
        }
        return array;
    }
    
    public ActivityRecord()
    {
        super(ActivityRecord.TYPE);
        this.name = "";
        this.category = "";
        this.comment = "";
    }
    
    static
    {
        TYPE = new Integer(600);
    }
}
