/*
 * Matches records whose text, in the default charset, starts with prefix plus ";": "12" matches
 * "12;x" but not "123;x".
 */
import javax.microedition.rms.RecordFilter;

public final class PrefixRecordFilter implements RecordFilter {

    private String prefix;

    // Filtro de prefixo
    public PrefixRecordFilter(String prefix) {
        this.prefix = prefix;
    }

    public final boolean matches(byte[] candidate) {

        String rmsString = new String(candidate);

        return rmsString.startsWith(prefix + ";");
    }
}
