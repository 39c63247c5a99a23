/*
 * Record filter that accepts a record when the string stored after its two leading ints equals the
 * given key exactly, case included. CaseInsensitiveKeyFilter reads the same layout but ignores
 * case.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 *
 * Filters out any records with key not matched
 *
 */
public final class RecordKeyFilter implements RecordFilter {
    private String key;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;
    private String recordKey;

    public RecordKeyFilter(String value) {
        key=value;
    }

    public final boolean matches(byte[] b) {
        boolean isMatch = false;
        try {
            byteStream=new ByteArrayInputStream(b);
            dataStream=new DataInputStream(byteStream);
            dataStream.readInt(); //type
            dataStream.readInt();
            recordKey=dataStream.readUTF();
            dataStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // compareTo is zero only for identical strings, so "abc" does not match a stored "ABC".
        if (recordKey.compareTo(key)==0) {
            isMatch=true;
        }
        return isMatch;
    }
}
