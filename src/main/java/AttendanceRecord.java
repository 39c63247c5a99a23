/*
 * Holds one attendance item: three strings, a status, six dates, six flags and up to 64 named,
 * dated activities. It turns these into a flat byte record and reads them back. toBytes writes
 * every field through the inherited output stream in a fixed order, and fromBytes reads them in
 * that same order, so the two must change together. Activities sit in a packed array: entries fill
 * slots from index 0 and the first null ends the list. Every add, remove and count method relies
 * on that packing.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class AttendanceRecord extends Record {
	/**
	 * Passed to the Record constructor and written as the leading int of each byte record;
	 * fromBytes reads that int and discards it.
	 */
	public static final Integer TYPE_ID = new Integer(7);
	private String name;
	private String code;
	private String remark;
	private int status;
	private Date startDate;
	private Date endDate;
	private Date dueDate;
	private Date createdDate;
	private Date modifiedDate;
	private Date syncDate;
	private boolean active;
	private boolean paused;
	private boolean signed;
	private boolean printed;
	private boolean uploaded;
	private boolean verified;
	/**
	 * Always 64 slots; live entries are packed from index 0 with no gaps, so the first null slot
	 * marks the end of the list.
	 */
	private DatedRecord[] activities;

	/**
	 * A new record has id -1, empty strings, every date at the epoch (new Date(0)), all flags
	 * false and no activities.
	 */
	public AttendanceRecord() {
		super(TYPE_ID);
		this.activities = new DatedRecord[64];
		this.setId(-1);
		this.name = "";
		this.code = "";
		this.remark = "";
		this.startDate = new Date(0);
		this.status = 0;
		this.endDate = new Date(0);
		this.dueDate = new Date(0);
		this.createdDate = new Date(0);
		this.syncDate = new Date(0);
		this.modifiedDate = new Date(0);
		this.active = false;
		this.paused = false;
		this.signed = false;
		this.printed = false;
		this.uploaded = false;
		this.verified = false;
		new Vector();
	}

	/**
	 * Layout: type id, remark, name, code, status, then the six dates as ints from
	 * Strings.encodeDate in start, end, due, created, sync, modified order, then the six flags,
	 * the activity count and each activity's own bytes. Returns the inherited buffer's contents,
	 * or null if a write throws IOException.
	 */
	public final byte[] toBytes() {
		try {
			output.writeInt(TYPE_ID.intValue());
			output.writeUTF(remark);
			output.writeUTF(name);
			output.writeUTF(code);
			output.writeInt(status);
			output.writeInt(Strings.encodeDate(startDate));
			output.writeInt(Strings.encodeDate(endDate));
			output.writeInt(Strings.encodeDate(dueDate));
			output.writeInt(Strings.encodeDate(createdDate));
			output.writeInt(Strings.encodeDate(syncDate));
			output.writeInt(Strings.encodeDate(modifiedDate));

			output.writeBoolean(active);
			output.writeBoolean(paused);
			output.writeBoolean(signed);
			output.writeBoolean(printed);
			output.writeBoolean(uploaded);
			output.writeBoolean(verified);

			int activityRecordsCount = countActivities();
			Strings.log("toByteArray().activityRecordsCount="
					+ activityRecordsCount);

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

	/**
	 * The id comes from the caller, not from the bytes. An IOException is printed, and fields not
	 * yet reached keep their previous values.
	 */
	public final void fromBytes(int id, byte[] data) {
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(byteInput);
		try {
			this.setId(id);
			input.readInt();
			this.remark = input.readUTF();
			this.name = input.readUTF();
			this.code = input.readUTF();
			this.status = input.readInt();
			this.startDate = Strings.decodeDate(input.readInt());
			this.endDate = Strings.decodeDate(input.readInt());
			this.dueDate = Strings.decodeDate(input.readInt());
			this.createdDate = Strings.decodeDate(input.readInt());
			this.syncDate = Strings.decodeDate(input.readInt());
			this.modifiedDate = Strings.decodeDate(input.readInt());
			this.active = input.readBoolean();
			this.paused = input.readBoolean();
			this.signed = input.readBoolean();
			this.printed = input.readBoolean();
			this.uploaded = input.readBoolean();
			this.verified = input.readBoolean();

			int activitiesCount = input.readInt();
			Strings.log("fromRecordStore.activitiesCount=" + activitiesCount);
			this.activities = new DatedRecord[activities.length];

			// Each activity is read as a UTF name followed by an int date, so DatedRecord.toBytes
			// must emit exactly that pair; slots are filled from index 0.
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

	public final boolean getActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean getSigned() {
		return signed;
	}

	public final void setSigned(boolean signed) {
		this.signed = signed;
	}

	public final Date getSyncDate() {
		return syncDate;
	}

	public final void setSyncDate(Date syncDate) {
		this.syncDate = syncDate;
	}

	public final boolean getPaused() {
		return paused;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean getPrinted() {
		return printed;
	}

	public final void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public final boolean getUploaded() {
		return uploaded;
	}

	public final void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public final boolean getVerified() {
		return verified;
	}

	public final void setVerified(boolean verified) {
		this.verified = verified;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final Date getStartDate() {
		return startDate;
	}

	public final void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final Date getEndDate() {
		return endDate;
	}

	public final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String title) {
		this.code = title;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final Date getModifiedDate() {
		return modifiedDate;
	}

	public final void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public final Date getCreatedDate() {
		return createdDate;
	}

	public final void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public final Date getDueDate() {
		return dueDate;
	}

	public final void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * Copies every field except the id. Strings and Date objects are shared by reference.
	 * Activities become new DatedRecord objects holding the source's name and date, written into
	 * slots from index 0.
	 */
	public final void copyFrom(AttendanceRecord source) {
		this.startDate = source.startDate;
		this.name = source.name;
		this.code = source.code;
		this.remark = source.remark;
		this.status = source.status;
		this.endDate = source.endDate;
		this.dueDate = source.dueDate;
		this.createdDate = source.createdDate;
		this.syncDate = source.syncDate;
		this.modifiedDate = source.modifiedDate;
		this.active = source.active;
		this.paused = source.paused;
		this.signed = source.signed;
		this.printed = source.printed;
		this.uploaded = source.uploaded;
		this.verified = source.verified;
		// Copy all the entries array
		DatedRecord[] actvRecords = source.getActivities();
		Strings.log("actvRecords.length=" + actvRecords.length);
		this.activities = new DatedRecord[activities.length];
		for (int i = 0; i < actvRecords.length; i++) {
			DatedRecord entryWorkRecord = new DatedRecord();
			entryWorkRecord.setName(actvRecords[i].getName());
			entryWorkRecord.setDate(actvRecords[i].getDate());
			this.activities[i] = entryWorkRecord;
		}
	}

	/**
	 * Uses the first null slot, which under the packing rule is just after the last entry; when
	 * all 64 slots are full it returns without adding.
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
	 * Removes the first activity with an equal name and shifts every later entry one slot left so
	 * the list stays packed. Example: for [A, B, C, null], removing B moves C into slot 1, the
	 * loop stops at the null in slot 3, and slot 2 is cleared, giving [A, C, null, null].
	 */
	public final void removeActivity(DatedRecord activity) {
		if (activity == null)
			return;
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] != null
					&& activities[i].getName()
							.compareTo(activity.getName()) == 0) {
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
	 * Returns the stored object itself, so changes to it change this record; null when no name
	 * matches.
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
	 * Equals the index of the first null slot, or 64 when full; for [A, B, null, ...] it gives 2.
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

	/**
	 * New array sized to the packed count; its DatedRecord objects are the ones this record holds.
	 */
	public final DatedRecord[] getActivities() {
		DatedRecord[] actvArray = new DatedRecord[countActivities()];
		for (int i = 0; i < actvArray.length; i++)
			actvArray[i] = activities[i];
		return actvArray;
	}

	/**
	 * Copies the given name and date into the matching stored object instead of replacing it, so
	 * references obtained earlier see the change. A null argument or an unknown name changes
	 * nothing.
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
	 * Stops at the first null slot, unlike findActivity, which scans all 64; under the packing
	 * rule both give the same answer.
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
