/*
 * Holds an activity code and a date for record-store persistence under type id 11, packed as a UTF string
 * followed by an int of seconds. toBytes writes through the output and buffer inherited from
 * Record, and fromBytes reads the same fields back in the same order, so the two must change
 * together. A new record has id -1, an empty code and the epoch as its date.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public final class DatedRecord extends Record
{
	private static Integer typeId = new Integer(11);

	private String activityCode;
	private Date date;

	public DatedRecord()
	{
		super(typeId);
		setId(-1);
		activityCode = "";
		date = new Date(0);
	}

	public final byte[] toBytes()
	{
		try
		{
			buffer.reset();
			output.writeUTF(activityCode);
			// Written after the code, to match fromBytes, which calls readUTF and then readInt.
			output.writeInt(Strings.encodeDate(date));
			return buffer.toByteArray();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			// On a write failure the caller receives null instead of bytes.
			return null;
		}
	}

	public final void fromBytes(int id, byte[] data)
	{
		final ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		final DataInputStream input = new DataInputStream(byteInput);
		try
		{
			setId(id);
			activityCode = input.readUTF();
			date = Strings.decodeDate(input.readInt());
		}
		catch(IOException e)
		{
			// A read failure leaves the id set and any fields not yet read at their previous
			// values.
			e.printStackTrace();
		}
	}

	// getters and setters

	public final String getActivityCode()
	{
		return activityCode;
	}
	
	public final void setActivityCode(String activityCode)
	{
		this.activityCode = activityCode;
	}

	public final Date getDate()
	{
		return date;
	}
	
	public final void setDate(Date date)
	{
		this.date = date;
	}
}
