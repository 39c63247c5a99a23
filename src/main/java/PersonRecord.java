import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PersonRecord extends KeyedRecord
{
    private String firstName;
    public static final Integer TYPE;
    private String lastName;
    private String nickname;
    private boolean anonymous;
    
    public final String getFirstName()
    {
        return this.firstName;
    }
    
    public final void setFirstName(final String text)
    {
        this.firstName = text;
    }
    
    public final String getLastName()
    {
        return this.lastName;
    }
    
    public final void setLastName(final String text)
    {
        this.lastName = text;
    }
    
    public final String getDisplayNickname()
    {
        if (this.anonymous)
        {
            return Strings.unknownLabel;
        }
        return this.nickname;
    }
    
    public final void setNickname(final String anotherString)
    {
        this.nickname = anotherString;
    }
    
    public final String getFullName()
    {
        return new StringBuffer().append(this.lastName).append(" ").append(this.getDisplayNickname()).toString();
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
            this.firstName = dataInputStream.readUTF();
            this.lastName = dataInputStream.readUTF();
            this.nickname = dataInputStream.readUTF();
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
            this.output.writeUTF(this.firstName);
            this.output.writeUTF(this.lastName);
            this.output.writeUTF(this.nickname);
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
        this.firstName = "";
        this.lastName = "";
        this.nickname = "";
        this.anonymous = false;
    }
    
    public final boolean isAnonymous()
    {
        return this.anonymous;
    }
    
    public final void setAnonymous(final boolean value)
    {
        this.anonymous = value;
    }
    
    static
    {
        TYPE = new Integer(500);
    }
}
