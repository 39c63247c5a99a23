/*
 * A record of type 100 that holds a date plus project and task codes. It is stored as the type,
 * the date encoded as an int, and two UTF strings, and fromBytes reads them back in that order.
 * pruneOldest keeps the sent-sheets store small by adding a record and then removing one whenever
 * more than two are held.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class TimeEntry extends Record
{
    public static final Integer RECORD_TYPE = new Integer(100);
    
    private Date date;
    private String projectCode;
    private String taskCode;
    
    public TimeEntry()
    {
        super(RECORD_TYPE);
    }
    
    public final byte[] toBytes()
    {		
        try
        {
            this.output.writeInt(RECORD_TYPE.intValue());
            this.output.writeInt(Strings.encodeDate(date));
            this.output.writeUTF(projectCode);
            this.output.writeUTF(taskCode);
            return this.buffer.toByteArray();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return null;		
        }
    }
    
    public final void fromBytes(int index, byte[] data)
    {	
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        
        try
        {
            // The id is set from the caller before parsing; the stored type int is read and
            // dropped.
            this.setId(index);
            dataIn.readInt();
            this.date = Strings.decodeDate(dataIn.readInt());
            this.projectCode = dataIn.readUTF();
            this.taskCode = dataIn.readUTF();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }	
    }
    
    public final void setDate(Date date)
    {
        this.date = date;
    }
    
    public final void setProjectCode(String projectCode)
    {
        this.projectCode = projectCode;
    }
    
    public final void setTaskCode(String taskCode)
    {
        this.taskCode = taskCode;
    }
    
    /**
     * Only the first and last records returned by getRecords are compared, and the one with the
     * earlier date is deleted. For example, after a third record is added, records[0] goes if it
     * is older, and with equal dates the last one goes. Both dates must be set.
     */
    public static void pruneOldest(TimeEntry addedRecord)
    {
        Record[] records;
        int recordCount;
        
        RecordStoreHelper.addRecord(FieldCodes.sentSheets, addedRecord);
        if((recordCount = RecordStoreHelper.countRecords(FieldCodes.sentSheets)) > 2)
        {
            records = RecordStoreHelper.getRecords(FieldCodes.sentSheets);
            TimeEntry first = (TimeEntry)records[0];
            TimeEntry last = (TimeEntry)records[(records.length - 1)];
            TimeEntry deleteRecord = null;
            
            if(first.date.getTime() < last.date.getTime())
            {
                deleteRecord = (TimeEntry)records[0];
            }
            else
            {
                deleteRecord = (TimeEntry)records[(records.length - 1)];
            }
            
            if(deleteRecord != null)
            {
                RecordStoreHelper.deleteRecord(FieldCodes.sentSheets, deleteRecord);
            }
        }
    }
}
