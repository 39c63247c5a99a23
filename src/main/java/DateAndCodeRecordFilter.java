/*
 * Record filter for RecordStore enumeration that accepts a record when, after a leading int, its
 * encoded date int, code and name equal the date, code and name given at construction. The values
 * read from each candidate are kept in fields between calls, and a record that cannot be read is
 * rejected.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordFilter;

public final class DateAndCodeRecordFilter implements RecordFilter {

    private Date expectedDate;
    private String expectedCode;
    private String expectedName;


    private Date recordDate;
    private String recordCode;
    private String recordName;

    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;

    public DateAndCodeRecordFilter(Date expectedDate, String expectedCode, String expectedName) {
        this.expectedDate = expectedDate;
        this.expectedCode = expectedCode;
        this.expectedName = expectedName;
    }

    public final boolean matches(byte[] candidate) {

        try {

            byteStream = new ByteArrayInputStream(candidate);

            dataStream = new DataInputStream(byteStream);

            dataStream.readInt(); // RecordType

            // Strings.decodeDate turns the int back into a Date; the test below compares
            // millisecond values.
            recordDate = Strings.decodeDate(dataStream.readInt()); // Data
            recordCode = dataStream.readUTF();
            recordName = dataStream.readUTF();

            dataStream.reset();

        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }

        // compareTo returning zero means the strings are equal, so code and name must match
        // exactly, case included.
        if (recordDate.getTime() == expectedDate.getTime() && recordCode.compareTo(expectedCode) == 0 && recordName.compareTo(expectedName) == 0) {
            return true;
        } else {
            return false;
        }
    }
}
