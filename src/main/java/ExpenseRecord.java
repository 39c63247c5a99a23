import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ExpenseRecord extends Record
{
    private String label;
    public static final Integer TYPE;
    private String place;
    private Date date;
    private int amount;
    private String note;
    
    public final String getLabel()
    {
        return this.label;
    }
    
    public final void setLabel(final String value)
    {
        this.label = value;
    }
    
    public final String getNote()
    {
        return this.note;
    }
    
    public final void setNote(final String value)
    {
        this.note = value;
    }
    
    public final Date getDate()
    {
        return this.date;
    }
    
    public final void setDate(final Date value)
    {
        this.date = value;
    }
    
    public final String getPlace()
    {
        return this.place;
    }
    
    public final void setPlace(final String value)
    {
        this.place = value;
    }
    
    public final int getAmount()
    {
        return this.amount;
    }
    
    public final void setAmount(final int value)
    {
        this.amount = value;
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            dataInputStream.readInt();
            this.label = dataInputStream.readUTF();
            this.place = dataInputStream.readUTF();
            this.date = Strings.decodeDate(dataInputStream.readInt());
            this.amount = dataInputStream.readInt();
            this.note = dataInputStream.readUTF();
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
            this.output.writeInt(ExpenseRecord.TYPE);
            this.output.writeUTF(this.label);
            this.output.writeUTF(this.place);
            this.output.writeInt(Strings.encodeDate(this.date));
            this.output.writeInt(this.amount);
            this.output.writeUTF(this.note);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    public ExpenseRecord()
    {
        super(ExpenseRecord.TYPE);
        this.setId(-1);
        this.label = "";
        this.place = "";
        this.label = "";
        this.date = new Date(0L);
        this.amount = 0;
        this.note = "";
    }
    
    static
    {
        TYPE = new Integer(10);
    }
}
