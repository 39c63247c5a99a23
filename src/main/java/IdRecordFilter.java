/*
 * Record filter that accepts a record whose second big-endian int, after the type int, equals the
 * id given at construction.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public final class IdRecordFilter implements RecordFilter {

    private int id;
    private int recordId;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;


    public IdRecordFilter(int id) {
        this.id = id;
    }

    public final boolean matches(byte[] candidate) {

        try {
            byteStream = new ByteArrayInputStream(candidate);

            dataStream = new DataInputStream(byteStream);
            dataStream.readInt();
            recordId = dataStream.readInt();
            dataStream.reset();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Example: built with 7, a record holding the ints 1 and 7 matches; one holding 1 and 8
        // does not.
        if (recordId == id) {
            return true;
        } else {
            return false;
        }
    }
}
