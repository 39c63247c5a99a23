/*
 * Record filter that skips two leading ints and accepts the record when the first UTF string after
 * them equals the key exactly.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public final class ExactStringRecordFilter implements RecordFilter {

    private String key;
    private String recordValue;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;

    public ExactStringRecordFilter(String key) {
        this.key = key;
    }

    public final boolean matches(byte[] candidate) {

        try {
            byteStream = new ByteArrayInputStream(candidate);

            dataStream = new DataInputStream(byteStream);
            // The type tag and the second int are read only to move past them.
            dataStream.readInt();
            dataStream.readInt();
            recordValue = dataStream.readUTF();
            dataStream.reset();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Example: key "ABC" matches "ABC" but not "abc" or "ABC ", since compareTo must return
        // zero.
        if (recordValue.compareTo(key) == 0) {
            return true;
        } else {
            return false;
        }
    }
}
