/*
 * Holds one equipment item's code, name, notes, location strings and ordering values under a
 * parent id, and converts it to and from a flat byte record. toBytes and fromBytes handle the same
 * fields in the same order, starting with the type id and the parent id. The unknown flag is kept
 * only in memory and is not part of the byte layout. getCompositeKey and getDisplayName build
 * lookup and display strings from code and name.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class Equipment extends KeyedRecord {
	/**
	 * Passed to KeyedRecord and written as the first int of each byte record; fromBytes reads and
	 * discards it.
	 */
	public static final Integer TYPE_ID = new Integer(300);
	private String notes = "";
	private String code = "";
	private String name = "";
	/**
	 * The constructor then sets 3, so a new object starts with kind 3, not 1.
	 */
	private int kind = 1;
	private String project = "";
	private String task = "";
	private String area = "";
	private String zone = "";
	private int sortOrder = 0;
	private boolean metered = false;
	private int level = 2;
	private String projectCode = ""; // of the group
	private String taskCode = ""; // of the group
	private boolean unknown = false; // typed code not in the list

	public Equipment() {
		super(TYPE_ID);
		this.unknown = false;
		this.kind = 3; // Equipment Kind
		this.projectCode = "";
		this.taskCode = "";
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * Joins code and name with a dash; code "A1" and name "Pump" give "A1-Pump".
	 */
	public final String getCompositeKey() {
		return this.code + "-" + this.name;
	}

	/**
	 * Adds a Strings prefix for kinds 1, 3 and 4 and none for any other kind, then code, a bar and
	 * name; for kind 2 with code "A1" and name "Pump" the result is "A1|Pump".
	 */
	public final String getDisplayName() {
		String prefix = "";
		switch (kind) {
		case 1:
			prefix += Strings.hLabel;
			break;
		case 3:
			prefix += Strings.pLabel;
			break;
		case 4:
			prefix += Strings.qLabel;
			break;
		default:
			break;
		}
		return prefix + code + "|" + name;
	}

	public final boolean isUnknown() {
		return this.unknown;
	}

	public final void setUnknown(boolean unknown) {
		this.unknown = unknown;
	}

	public final String getNotes() {
		return notes;
	}

	public final void setNotes(String notes) {
		this.notes = notes;
	}

	public final int getKind() {
		return kind;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final String getProject() {
		return project;
	}

	public final void setProject(String project) {
		this.project = project;
	}

	public final String getTask() {
		return task;
	}

	public final void setTask(String task) {
		this.task = task;
	}

	public final String getArea() {
		return area;
	}

	public final void setArea(String area) {
		this.area = area;
	}

	public final String getZone() {
		return zone;
	}

	public final void setZone(String zone) {
		this.zone = zone;
	}

	public final int getSortOrder() {
		return sortOrder;
	}

	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final boolean isMetered() {
		return metered;
	}

	public final void setMetered(boolean metered) {
		this.metered = metered;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getProjectCode() {
		return projectCode;
	}

	public final void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public final String getTaskCode() {
		return taskCode;
	}

	public final void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	/**
	 * The record id is not written; fromBytes takes it from its caller. Returns null if a write
	 * throws IOException.
	 */
	public final byte[] toBytes() {
		try {
			output.writeInt(TYPE_ID.intValue());
			output.writeInt(this.getParentId());
			output.writeUTF(code);
			output.writeUTF(name);
			output.writeUTF(notes);
			output.writeInt(kind);
			output.writeUTF(project);
			output.writeUTF(task);
			output.writeUTF(area);
			output.writeUTF(zone);
			output.writeInt(sortOrder);
			output.writeBoolean(metered);
			output.writeInt(level);
			output.writeUTF(projectCode);
			output.writeUTF(taskCode);
			return this.buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads in exactly the toBytes order; an IOException is printed and the fields not yet read
	 * keep their previous values.
	 */
	public final void fromBytes(int id, byte[] data) {
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(byteInput);
		try {
			this.setId(id);
			input.readInt();
			this.setParentId(input.readInt());
			this.code = input.readUTF();
			this.name = input.readUTF();
			this.notes = input.readUTF();
			this.kind = input.readInt();
			this.project = input.readUTF();
			this.task = input.readUTF();
			this.area = input.readUTF();
			this.zone = input.readUTF();
			this.sortOrder = input.readInt();
			this.metered = input.readBoolean();
			this.level = input.readInt();
			this.projectCode = input.readUTF();
			this.taskCode = input.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
