import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class JobRecord extends KeyedRecord
{
    private String title;
    public static final Integer TYPE;
    private String client;
    private boolean placeholder;
    
    public final String getTitle()
    {
        return this.title;
    }
    
    public final void setTitle(final String value)
    {
        this.title = value;
    }
    
    public final String getClient()
    {
        if (this.placeholder)
        {
            return Strings.unknownLabel;
        }
        return this.client;
    }
    
    public final void setClient(final String value)
    {
        this.client = value;
    }
    
    public final String getSummary()
    {
        return new StringBuffer().append(this.title).append(" ").append(this.getClient()).toString();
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
            this.title = dataInputStream.readUTF();
            this.client = dataInputStream.readUTF();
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
            this.output.writeUTF(this.title);
            this.output.writeUTF(this.client);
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
        this.title = "";
        this.client = "";
        this.placeholder = false;
    }
    
    public final boolean isPlaceholder()
    {
        return this.placeholder;
    }
    
    public final void setPlaceholder(final boolean value)
    {
        this.placeholder = value;
    }
    
    static
    {
        TYPE = new Integer(400);
    }
}
