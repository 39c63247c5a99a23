/*
 * Holds one attendance item: employee, project and task codes, a type, six dates, six expense
 * flags and up to 64 coded, dated activities. It turns these into a flat byte record and reads them back. toBytes writes
 * every field through the inherited output stream in a fixed order, and fromBytes reads them in
 * that same order, so the two must change together. Activities sit in a packed array: entries fill
 * slots from index 0 and the first null ends the list. Every add, remove and count method relies
 * on that packing.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class AttendanceRecord extends Record {
	/**
	 * Passed to the Record constructor and written as the leading int of each byte record;
	 * fromBytes reads that int and discards it.
	 */
	public static final Integer TYPE_ID = new Integer(7);
	private String projectCode;
	private String taskCode;
	private String employeeCode;
	private int type;
	private Date startDate;
	private Date endDate;
	private Date date;
	private Date lunchStart;
	private Date workTime;
	private Date lunchEnd;
	private boolean expense1;
	private boolean expense2;
	private boolean expense3;
	private boolean expense4;
	private boolean expense5;
	private boolean expense6;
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
		this.projectCode = "";
		this.taskCode = "";
		this.employeeCode = "";
		this.startDate = new Date(0);
		this.type = 0;
		this.endDate = new Date(0);
		this.date = new Date(0);
		this.lunchStart = new Date(0);
		this.lunchEnd = new Date(0);
		this.workTime = new Date(0);
		this.expense1 = false;
		this.expense2 = false;
		this.expense3 = false;
		this.expense4 = false;
		this.expense5 = false;
		this.expense6 = false;
	}

	/**
	 * Layout: type id, employee code, project code, task code, type, then the six dates as ints
	 * from Strings.encodeDate in start, end, date, lunch start, lunch end, work time order, then the
	 * six expense flags,
	 * the activity count and each activity's own bytes. Returns the inherited buffer's contents,
	 * or null if a write throws IOException.
	 */
	public final byte[] toBytes() {
		try {
			output.writeInt(TYPE_ID.intValue());
			output.writeUTF(employeeCode);
			output.writeUTF(projectCode);
			output.writeUTF(taskCode);
			output.writeInt(type);
			output.writeInt(Strings.encodeDate(startDate));
			output.writeInt(Strings.encodeDate(endDate));
			output.writeInt(Strings.encodeDate(date));
			output.writeInt(Strings.encodeDate(lunchStart));
			output.writeInt(Strings.encodeDate(lunchEnd));
			output.writeInt(Strings.encodeDate(workTime));

			output.writeBoolean(expense1);
			output.writeBoolean(expense2);
			output.writeBoolean(expense3);
			output.writeBoolean(expense4);
			output.writeBoolean(expense5);
			output.writeBoolean(expense6);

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
			this.employeeCode = input.readUTF();
			this.projectCode = input.readUTF();
			this.taskCode = input.readUTF();
			this.type = input.readInt();
			this.startDate = Strings.decodeDate(input.readInt());
			this.endDate = Strings.decodeDate(input.readInt());
			this.date = Strings.decodeDate(input.readInt());
			this.lunchStart = Strings.decodeDate(input.readInt());
			this.lunchEnd = Strings.decodeDate(input.readInt());
			this.workTime = Strings.decodeDate(input.readInt());
			this.expense1 = input.readBoolean();
			this.expense2 = input.readBoolean();
			this.expense3 = input.readBoolean();
			this.expense4 = input.readBoolean();
			this.expense5 = input.readBoolean();
			this.expense6 = input.readBoolean();

			int activitiesCount = input.readInt();
			Strings.log("fromRecordStore.activitiesCount=" + activitiesCount);
			this.activities = new DatedRecord[activities.length];

			// Each activity is read as a UTF name followed by an int date, so DatedRecord.toBytes
			// must emit exactly that pair; slots are filled from index 0.
			for (int i = 0; i < activitiesCount; i++) {
				DatedRecord entryWorkRecord = new DatedRecord();
				entryWorkRecord.setActivityCode(input.readUTF());
				entryWorkRecord.setDate(Strings.decodeDate(input.readInt()));
				activities[i] = entryWorkRecord;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final boolean getExpense1() {
		return expense1;
	}

	public final void setExpense1(boolean expense1) {
		this.expense1 = expense1;
	}

	public final boolean getExpense3() {
		return expense3;
	}

	public final void setExpense3(boolean expense3) {
		this.expense3 = expense3;
	}

	public final Date getLunchEnd() {
		return lunchEnd;
	}

	public final void setLunchEnd(Date lunchEnd) {
		this.lunchEnd = lunchEnd;
	}

	public final boolean getExpense2() {
		return expense2;
	}

	public final void setExpense2(boolean expense2) {
		this.expense2 = expense2;
	}

	public final boolean getExpense4() {
		return expense4;
	}

	public final void setExpense4(boolean expense4) {
		this.expense4 = expense4;
	}

	public final boolean getExpense5() {
		return expense5;
	}

	public final void setExpense5(boolean expense5) {
		this.expense5 = expense5;
	}

	public final boolean getExpense6() {
		return expense6;
	}

	public final void setExpense6(boolean expense6) {
		this.expense6 = expense6;
	}

	public final String getProjectCode() {
		return projectCode;
	}

	public final void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public final Date getStartDate() {
		return startDate;
	}

	public final void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final Date getEndDate() {
		return endDate;
	}

	public final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public final String getTaskCode() {
		return taskCode;
	}

	public final void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public final String getEmployeeCode() {
		return employeeCode;
	}

	public final void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public final Date getWorkTime() {
		return workTime;
	}

	public final void setWorkTime(Date workTime) {
		this.workTime = workTime;
	}

	public final Date getLunchStart() {
		return lunchStart;
	}

	public final void setLunchStart(Date lunchStart) {
		this.lunchStart = lunchStart;
	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Copies every field except the id. Strings and Date objects are shared by reference.
	 * Activities become new DatedRecord objects holding the source's name and date, written into
	 * slots from index 0.
	 */
	public final void copyFrom(AttendanceRecord source) {
		this.startDate = source.startDate;
		this.projectCode = source.projectCode;
		this.taskCode = source.taskCode;
		this.employeeCode = source.employeeCode;
		this.type = source.type;
		this.endDate = source.endDate;
		this.date = source.date;
		this.lunchStart = source.lunchStart;
		this.lunchEnd = source.lunchEnd;
		this.workTime = source.workTime;
		this.expense1 = source.expense1;
		this.expense2 = source.expense2;
		this.expense3 = source.expense3;
		this.expense4 = source.expense4;
		this.expense5 = source.expense5;
		this.expense6 = source.expense6;
		// Copy all the entries array
		DatedRecord[] actvRecords = source.getActivities();
		Strings.log("actvRecords.length=" + actvRecords.length);
		this.activities = new DatedRecord[activities.length];
		for (int i = 0; i < actvRecords.length; i++) {
			DatedRecord entryWorkRecord = new DatedRecord();
			entryWorkRecord.setActivityCode(actvRecords[i].getActivityCode());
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
					&& activities[i].getActivityCode()
							.compareTo(activity.getActivityCode()) == 0) {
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
					&& (activities[i].getActivityCode()).compareTo(activityName) == 0) {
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
			if (activities[i].getActivityCode().compareTo(activity.getActivityCode()) == 0) {
				activities[i].setActivityCode(activity.getActivityCode());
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
			} else if (activities[i].getActivityCode().compareTo(activityName) == 0) {
				return true;
			}
		}
		return false;
	}

}
