/*
 * Record filter that reads past the type int and one more int, then accepts the record only when
 * the first UTF string equals the expected value; its behaviour is the same as
 * ExactStringRecordFilter.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public final class FirstStringRecordFilter implements RecordFilter {

    private String recordValue;
    private String expectedValue;


    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;

    public FirstStringRecordFilter(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    /**
     * Called once per record by the enumeration; each call builds new streams over the candidate
     * bytes and overwrites recordValue.
     */
    public final boolean matches(byte[] candidate) {

        try {
            byteStream = new ByteArrayInputStream(candidate);

            dataStream = new DataInputStream(byteStream);
            dataStream.readInt(); // RecordType
            dataStream.readInt();
            recordValue = dataStream.readUTF();
            dataStream.reset();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (recordValue.compareTo(expectedValue) == 0) {
            return true;
        } else {
            return false;
        }
    }
}
