import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class FuelRecord extends Record
{
    private String label;
    public static final Integer TYPE;
    private String station;
    private String city;
    private Date date;
    private float litres;
    private float cost;
    private String notes;
    
    public final String getLabel()
    {
        return this.label;
    }
    
    public final void setLabel(final String value)
    {
        this.label = value;
    }
    
    public final String getStation()
    {
        return this.station;
    }
    
    public final void setStation(final String value)
    {
        this.station = value;
    }
    
    public final Date getDate()
    {
        return this.date;
    }
    
    public final void setDate(final Date value)
    {
        this.date = value;
    }
    
    public final String getCity()
    {
        return this.city;
    }
    
    public final void setCity(final String value)
    {
        this.city = value;
    }
    
    public final float getLitres()
    {
        return this.litres;
    }
    
    public final void setLitres(final float value)
    {
        this.litres = value;
    }
    
    public final float getCost()
    {
        return this.cost;
    }
    
    public final void setCost(final float value)
    {
        this.cost = value;
    }
    
    public final String getNotes()
    {
        return this.notes;
    }
    
    public final void setNotes(final String value)
    {
        this.notes = value;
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
            this.station = dataInputStream.readUTF();
            this.city = dataInputStream.readUTF();
            this.date = Strings.decodeDate(dataInputStream.readInt());
            this.litres = Float.parseFloat(dataInputStream.readUTF());
            this.cost = Float.parseFloat(dataInputStream.readUTF());
            this.notes = dataInputStream.readUTF();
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
            this.output.writeInt(FuelRecord.TYPE);
            this.output.writeUTF(this.label);
            this.output.writeUTF(this.station);
            this.output.writeUTF(this.city);
            this.output.writeInt(Strings.encodeDate(this.date));
            this.output.writeUTF(Float.toString(this.litres));
            this.output.writeUTF(Float.toString(this.cost));
            this.output.writeUTF(this.notes);
            return this.buffer.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
    
    public FuelRecord()
    {
        super(FuelRecord.TYPE);
        this.setId(-1);
        this.station = "";
        this.city = "";
        this.label = "";
        this.date = new Date(0L);
        this.litres = 0.0f;
        this.cost = 0.0f;
        this.notes = "";
    }
    
    static
    {
        TYPE = new Integer(9);
    }
}
