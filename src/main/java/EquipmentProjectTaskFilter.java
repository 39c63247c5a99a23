/*
 * Record filter that accepts an equipment record only when both its project code and its task code
 * equal the given ones. Matching reads past a fixed run of leading fields in the record bytes to
 * reach the two codes, which sit immediately after them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 *
 * Accepts equipment records whose assigned projectCode and taskCode match the given ones
 */
public final class EquipmentProjectTaskFilter implements RecordFilter {
    private String projectCode;
    private String taskCode;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;
    private String recordProjectCode;
    private String recordTaskCode;

    public EquipmentProjectTaskFilter(String project, String task) {
        projectCode=project;
        taskCode=task;
        Strings.log("FilterEquipmentByAssignedProjectAndTask");
        Strings.log("projectCode:"+projectCode);
        Strings.log("taskCode:"+taskCode);
    }

    public final boolean matches(byte[] b) {
        boolean isMatch = false;
        try {
            byteStream=new ByteArrayInputStream(b);
            dataStream=new DataInputStream(byteStream);
            // Skips, in order, two ints, three strings, an int, four strings, an int, a boolean
            // and an int. This sequence must mirror the record's write order exactly: the stream
            // carries no field markers, so one wrong read shifts every later value.
            dataStream.readInt();
            dataStream.readInt();
            dataStream.readUTF();
            dataStream.readUTF();
            dataStream.readUTF();
            dataStream.readInt();
            dataStream.readUTF();
            dataStream.readUTF();
            dataStream.readUTF();
            dataStream.readUTF();
            dataStream.readInt();
            dataStream.readBoolean();
            dataStream.readInt();
            recordProjectCode=dataStream.readUTF();
            recordTaskCode=dataStream.readUTF();
            dataStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The comparison is case-sensitive, and both codes must match.
        if ( (recordProjectCode.compareTo(projectCode)==0) &&
                (recordTaskCode.compareTo(taskCode)==0) ) {
            isMatch=true;
        }
        return isMatch;
    }
}
