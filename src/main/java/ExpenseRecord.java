/*
 * Stores one production quantity for a project and task. DataStore keeps these in its production
 * sheet. The byte layout is the type number, the project code, the task code, the date as the int
 * returned by Strings.encodeDate, the integer quantity and the production type code. fromBytes
 * skips the type and reads the remaining fields in exactly that order, so both methods must change
 * together.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ExpenseRecord extends Record
{
    private String projectCode;
    public static final Integer TYPE;
    private String taskCode;
    private Date date;
    private int quantity;
    private String productionTypeCode;
    
    public final String getProjectCode()
    {
        return this.projectCode;
    }
    
    public final void setProjectCode(final String value)
    {
        this.projectCode = value;
    }
    
    public final String getProductionTypeCode()
    {
        return this.productionTypeCode;
    }
    
    public final void setProductionTypeCode(final String value)
    {
        this.productionTypeCode = value;
    }
    
    public final Date getDate()
    {
        return this.date;
    }
    
    public final void setDate(final Date value)
    {
        this.date = value;
    }
    
    public final String getTaskCode()
    {
        return this.taskCode;
    }
    
    public final void setTaskCode(final String value)
    {
        this.taskCode = value;
    }
    
    public final int getQuantity()
    {
        return this.quantity;
    }
    
    public final void setQuantity(final int value)
    {
        this.quantity = value;
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            // Discards the type number that toBytes writes first.
            dataInputStream.readInt();
            this.projectCode = dataInputStream.readUTF();
            this.taskCode = dataInputStream.readUTF();
            this.date = Strings.decodeDate(dataInputStream.readInt());
            // The quantity is a whole number here, unlike the float quantity in fuel records.
            this.quantity = dataInputStream.readInt();
            this.productionTypeCode = dataInputStream.readUTF();
        }
        catch (IOException ex)
        {
            // By this point the id is already set, but any field after the failed read keeps its
            // previous value.
            ex.printStackTrace();
        }
    }
    
    public final byte[] toBytes()
    {
        try
        {
            this.output.writeInt(ExpenseRecord.TYPE);
            this.output.writeUTF(this.projectCode);
            this.output.writeUTF(this.taskCode);
            this.output.writeInt(Strings.encodeDate(this.date));
            this.output.writeInt(this.quantity);
            this.output.writeUTF(this.productionTypeCode);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // A null result tells the caller that no bytes were produced.
            return null;
        }
    }
    
    public ExpenseRecord()
    {
        super(ExpenseRecord.TYPE);
        // An id of -1 makes DataStore.addOrUpdateProductionRecord store this as a new record
        // instead of replacing an existing one.
        this.setId(-1);
        this.projectCode = "";
        this.taskCode = "";
        this.projectCode = "";
        // Date 0 is the Java epoch, which serves as the value before a real date is set.
        this.date = new Date(0L);
        this.quantity = 0;
        this.productionTypeCode = "";
    }
    
    static
    {
        TYPE = new Integer(10);
    }
}
