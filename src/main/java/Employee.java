/*
 * Holds an employee's code, name, and assigned project and task codes as a keyed record of type
 * 200, and turns them into bytes for storage and back again. toBytes writes the type, the parent
 * id and the four strings in a fixed order, and fromBytes reads them back in that same order. The
 * unknown flag is kept only in memory and is never written.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class Employee extends KeyedRecord
{
    public static final Integer RECORD_TYPE = new Integer(200);
    
    /**
     * The empty-string defaults let getDisplayName and the writeUTF calls in toBytes work on an
     * Employee before any setter has run.
     */
    private String code = "";
    private String name = "";
    private String projectCode = "";
    private String taskCode = "";
    private boolean unknown = false;
    
    public final String getCode()
    {
        return code;
    }
    
    public final void setCode(String c)
    {
        this.code = c;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String n)
    {
        this.name = n;
    }
    
    /**
     * Joins code and name with one space, e.g. code "E7" and name "Ann" give "E7 Ann".
     */
    public final String getDisplayName()
    {
        return new StringBuffer().append(code).append(" ").append(name).toString();
    }
    
    public Employee()
    {
        super(RECORD_TYPE);
        
        unknown = false;
    }
    
    public final byte[] toBytes()
    {
        Strings.log("Employee.toByteArray");
        Strings.log(new StringBuffer("code:").append(code).toString());
        Strings.log(new StringBuffer("name:").append(name).toString());
        Strings.log(new StringBuffer("assignedProjectCode:").append(projectCode).toString());
        Strings.log(new StringBuffer("assignedTaskCode:").append(taskCode).toString());
        
        try
        {
            // This order is the stored format: an int type, an int parent id, then code, name,
            // project code and task code as UTF strings. Changing it breaks reading of records
            // already stored.
            this.output.writeInt(RECORD_TYPE.intValue());
            this.output.writeInt(this.getParentId());
            this.output.writeUTF(this.code);
            this.output.writeUTF(this.name);
            this.output.writeUTF(this.projectCode);
            this.output.writeUTF(this.taskCode);
            return this.buffer.toByteArray();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            // Callers get null instead of bytes when a write fails.
            return null;
        }
    }
    
    public final void fromBytes(int recordId, byte[] data)
    {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        
        try
        {
            // The id comes from the caller, not the data, and is set before parsing, so it stays
            // set even if the read fails.
            this.setId(recordId);
            // Skips the record type that toBytes writes first.
            dataIn.readInt();
            this.setParentId(dataIn.readInt());
            this.code = dataIn.readUTF();
            this.name = dataIn.readUTF();
            this.projectCode = dataIn.readUTF();
            this.taskCode = dataIn.readUTF();
            
            Strings.log("Employee.fromRecordStore");
            Strings.log(new StringBuffer("code:").append(this.code).toString());
            Strings.log(new StringBuffer("name:").append(this.name).toString());
            Strings.log(new StringBuffer("project:").append(this.projectCode).toString());
            Strings.log(new StringBuffer("task:").append(this.taskCode).toString());
        }
        catch(IOException e)
        {
            // On a failed read, the fields read before the error keep their new values and the
            // rest keep their old ones.
            e.printStackTrace();
        }
    }
    
    public final boolean isUnknown()
    {
        return unknown;
    }
    
    public final void setUnknown(boolean unknown)
    {
        this.unknown = unknown;
    }
    
    public final String getProjectCode()
    {
        return projectCode;
    }
    
    public final void setProjectCode(String code)
    {
        this.projectCode = code;
    }
    
    public final String getTaskCode()
    {
        return taskCode;
    }
    
    public final void setTaskCode(String code)
    {
        this.taskCode = code;
    }
}
