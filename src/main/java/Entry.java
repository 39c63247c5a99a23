/*
 * Holds an entry's title, code, remark, two dates, a rating, a priority and up to 64 named, dated
 * activities, and converts them to and from a flat byte record. toBytes and fromBytes walk the
 * fields in one fixed order, so they must change together. Activities fill the array from index 0
 * with no gaps, and the first null slot ends the list. Add, remove, count and lookup all depend on
 * that packing.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class Entry extends Record {
	/**
	 * Passed to Record and written as the first int of each byte record; fromBytes reads and
	 * discards it.
	 */
	public static final Integer TYPE_ID = new Integer(8);
	private String title;
	private String code;
	private String remark;
	private Date recordDate;
	private Date endDate;
	private float rating;
	private int priority;
	private DatedRecord[] activities;

	/**
	 * A new entry has id -1, empty strings, both dates at the epoch, rating and priority zero, and
	 * no activities.
	 */
	public Entry() {
		super(TYPE_ID);
		this.activities = new DatedRecord[64];
		this.setId(-1);
		this.code = "";
		this.remark = "";
		this.title = "";
		this.recordDate = new Date(0);
		this.rating = 0;
		this.priority = 0;
		this.endDate = new Date(0);
		new Vector();
	}

	/**
	 * Layout: type id, title, code, remark, record date, rating and priority as UTF text, end
	 * date, then the activity count and each activity's bytes. Returns null if a write throws
	 * IOException.
	 */
	public final byte[] toBytes() {
		try {
			output.writeInt(TYPE_ID.intValue());
			output.writeUTF(title);
			output.writeUTF(code);
			output.writeUTF(remark);
			output.writeInt(Strings.encodeDate(recordDate));
			// Stored as text and parsed back by Float.parseFloat and Integer.parseInt; rating 2.5
			// is written as "2.5" and priority 3 as "3".
			output.writeUTF("" + rating);
			output.writeUTF("" + priority);
			output.writeInt(Strings.encodeDate(endDate));

			int activityRecordsCount = countActivities();
			Strings.log("toByteArray().activityRecordsCount=" + activityRecordsCount);
			output.writeInt(activityRecordsCount);
			for (int i = 0; i < activityRecordsCount; i++) {
				output.write(activities[i].toBytes());
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void fromBytes(int id, byte[] data) {
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(byteInput);
		try {
			this.setId(id);
			input.readInt();
			this.title = input.readUTF();
			this.code = input.readUTF();
			this.remark = input.readUTF();
			this.recordDate = Strings.decodeDate(input.readInt());
			// The rating text must be read before the priority text to match the order toBytes
			// writes them.
			this.rating = Float.parseFloat(input.readUTF());
			this.priority = Integer.parseInt(input.readUTF());
			this.endDate = Strings.decodeDate(input.readInt());

			int activitiesCount = input.readInt();
			Strings.log("fromRecordStore.activitiesCount=" + activitiesCount);
			this.activities = new DatedRecord[activities.length];

			// Each activity is read as a UTF name followed by an int date, and the activities are
			// placed from slot 0 upward.
			for (int i = 0; i < activitiesCount; i++) {
				DatedRecord entryWorkRecord = new DatedRecord();
				entryWorkRecord.setName(input.readUTF());
				entryWorkRecord.setDate(Strings.decodeDate(input.readInt()));
				activities[i] = entryWorkRecord;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final Date getRecordDate() {
		return recordDate;
	}

	public final void setRecordDate(Date date) {
		this.recordDate = date;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final Date getEndDate() {
		return endDate;
	}

	public final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Copies every field but the id. Date and String objects are shared by reference, while
	 * activities are rebuilt as new DatedRecord objects.
	 */
	public final void copyFrom(Entry source) {
		this.title = source.title;
		this.code = source.code;
		this.remark = source.remark;
		this.recordDate = source.recordDate;
		this.rating = source.rating;
		this.priority = source.priority;
		this.endDate = source.endDate;
		// Copy all the entries array
		DatedRecord[] actvRecords = source.getActivities();
		Strings.log("actvRecords.length=" + actvRecords.length);
		this.activities = new DatedRecord[activities.length];
		for (int i = 0; i < actvRecords.length; i++) {
			DatedRecord actvRec = new DatedRecord();
			actvRec.setName(actvRecords[i].getName());
			actvRec.setDate(actvRecords[i].getDate());
			this.activities[i] = actvRec;
		}
	}

	public final float getRating() {
		return rating;
	}

	public final void setRating(float rating) {
		this.rating = rating;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Fills the first null slot; when all 64 slots are taken the call adds nothing.
	 */
	public final void addActivity(DatedRecord activity) {
		for (int i = 0; i < activities.length; i++) {
			if (this.activities[i] == null) {
				activities[i] = activity;
				return;
			}
		}
	}

	/**
	 * Removes the first entry with an equal name and shifts later entries left; removing A from
	 * [A, B, null] gives [B, null, null].
	 */
	public final void removeActivity(DatedRecord activity) {
		if (activity == null)
			return;
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] != null
					&& activities[i].getName().compareTo(activity.getName()) == 0) {
				int j = i + 1;
				while (j < activities.length && activities[j] != null) {
					activities[j - 1] = activities[j];
					j++;
				}
				activities[j - 1] = null;
				return;
			}
		}
	}

	/**
	 * Returns the stored object, skipping null slots, or null when no name matches.
	 */
	public final DatedRecord findActivity(String activityName) {
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] != null
					&& (activities[i].getName()).compareTo(activityName) == 0) {
				return activities[i];
			}
		}
		return null;
	}

	/**
	 * Index of the first null slot, or 64 when the array is full.
	 */
	private int countActivities() {
		int count = 0;
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] == null)
				return count;
			count++;
		}
		return count;
	}

	public final DatedRecord[] getActivities() {
		DatedRecord[] actvArray = new DatedRecord[countActivities()];
		for (int i = 0; i < actvArray.length; i++)
			actvArray[i] = activities[i];
		return actvArray;
	}

	/**
	 * Copies name and date into the matching stored object in place; a null argument or an unknown
	 * name changes nothing.
	 */
	public final void updateActivity(DatedRecord activity) {
		if (activity == null)
			return;
		int count = countActivities();
		for (int i = 0; i < count; i++) {
			if (activities[i].getName().compareTo(activity.getName()) == 0) {
				activities[i].setName(activity.getName());
				activities[i].setDate(activity.getDate());
				return;
			}
		}
	}

	/**
	 * Returns false as soon as it reaches the first null slot.
	 */
	public final boolean hasActivity(String activityName) {
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] == null) {
				return false;
			} else if (activities[i].getName().compareTo(activityName) == 0) {
				return true;
			}
		}
		return false;
	}
}
