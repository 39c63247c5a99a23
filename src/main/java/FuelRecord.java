/*
 * Records one fuel event for a piece of equipment within a project and task: its date, a counter
 * reading, a quantity and a document string. DataStore keeps these in its fuel sheet, matches them
 * by id when updating, and filters them by project and task codes. The byte layout is the type
 * number, the equipment, project and task codes, the encoded date, the counter and quantity as
 * text, and then the document. fromBytes must read these in the same order that toBytes writes
 * them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class FuelRecord extends Record
{
    private String equipmentCode;
    public static final Integer TYPE;
    private String projectCode;
    private String taskCode;
    private Date date;
    private float counter;
    private float quantity;
    private String document;
    
    public final String getEquipmentCode()
    {
        return this.equipmentCode;
    }
    
    public final void setEquipmentCode(final String value)
    {
        this.equipmentCode = value;
    }
    
    public final String getProjectCode()
    {
        return this.projectCode;
    }
    
    public final void setProjectCode(final String value)
    {
        this.projectCode = value;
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
    
    public final float getCounter()
    {
        return this.counter;
    }
    
    public final void setCounter(final float value)
    {
        this.counter = value;
    }
    
    public final float getQuantity()
    {
        return this.quantity;
    }
    
    public final void setQuantity(final float value)
    {
        this.quantity = value;
    }
    
    public final String getDocument()
    {
        return this.document;
    }
    
    public final void setDocument(final String value)
    {
        this.document = value;
    }
    
    public final void fromBytes(final int id, final byte[] array)
    {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try
        {
            this.setId(id);
            // Skips the type number. The store id is passed in separately.
            dataInputStream.readInt();
            this.equipmentCode = dataInputStream.readUTF();
            this.projectCode = dataInputStream.readUTF();
            this.taskCode = dataInputStream.readUTF();
            this.date = Strings.decodeDate(dataInputStream.readInt());
            // The counter and quantity are stored as text. toBytes writes Float.toString, so 12.5f
            // becomes "12.5", and Float.parseFloat turns that back into 12.5f.
            this.counter = Float.parseFloat(dataInputStream.readUTF());
            this.quantity = Float.parseFloat(dataInputStream.readUTF());
            this.document = dataInputStream.readUTF();
        }
        catch (IOException ex)
        {
            // If a read fails, the id and the fields read so far are set, and the later fields
            // keep their previous values.
            ex.printStackTrace();
        }
    }
    
    public final byte[] toBytes()
    {
        try
        {
            this.output.writeInt(FuelRecord.TYPE);
            this.output.writeUTF(this.equipmentCode);
            this.output.writeUTF(this.projectCode);
            this.output.writeUTF(this.taskCode);
            this.output.writeInt(Strings.encodeDate(this.date));
            this.output.writeUTF(Float.toString(this.counter));
            this.output.writeUTF(Float.toString(this.quantity));
            this.output.writeUTF(this.document);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Null tells the caller that serialisation failed and there are no bytes to store.
            return null;
        }
    }
    
    public FuelRecord()
    {
        super(FuelRecord.TYPE);
        // An id of -1 makes DataStore.addOrUpdateFuelRecord append this as a new record.
        this.setId(-1);
        this.projectCode = "";
        this.taskCode = "";
        this.equipmentCode = "";
        this.date = new Date(0L);
        this.counter = 0.0f;
        this.quantity = 0.0f;
        this.document = "";
    }
    
    static
    {
        TYPE = new Integer(9);
    }
}
