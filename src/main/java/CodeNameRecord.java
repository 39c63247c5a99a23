/*
 * Carries a code and a name plus the inherited id and parent id, and converts them to and from
 * bytes laid out as an int type tag, the int parent id, then code and name as DataOutput UTF
 * strings. The id travels outside the bytes: toBytes omits it and fromBytes takes it from the
 * caller.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CodeNameRecord extends KeyedRecord {

    private String code = "";
    private String name = "";

    /**
     * Written as the leading int by toBytes; fromBytes skips it.
     */
    public static final Integer RECORD_TYPE = new Integer(700);

    public CodeNameRecord() {
        super(RECORD_TYPE);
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
     * Example: code "A1" and name "Pump" give "A1 Pump".
     */
    public final String getDisplayName() {
        return code + " " + name;
    }

    /**
     * If reading fails partway, the id and any fields already read keep their new values.
     */
    public final void fromBytes(int id, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        DataInputStream dataInput = new DataInputStream(input);

        try {
            setId(id);
            dataInput.readInt();
            setParentId(dataInput.readInt());
            code = dataInput.readUTF();
            name = dataInput.readUTF();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes fields in the same order fromBytes reads them; returns null if a write throws.
     */
    public final byte[] toBytes() {
        try {

            output.writeInt(RECORD_TYPE.intValue());
            output.writeInt(getParentId());
            output.writeUTF(code);
            output.writeUTF(name);

            return buffer.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

		return null;
    }
}
