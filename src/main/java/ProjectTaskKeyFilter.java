/*
 * Record filter that accepts a record when the two strings right after its two leading ints equal
 * the given project and task codes. Each call to matches reads those fields from the raw bytes
 * into scratch fields, then compares both.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Filters out any records without the given project_code and task_code
 */
public final class ProjectTaskKeyFilter implements RecordFilter {
    private String projectCode;
    private String taskCode;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;
    private String recordProjectCode;
    private String recordTaskCode;

    public ProjectTaskKeyFilter(String project, String task) {
        projectCode=project;
        taskCode=task;
    }

    public final boolean matches(byte[] b) {
        boolean isMatch = false;
        try {
            byteStream=new ByteArrayInputStream(b);
            dataStream=new DataInputStream(byteStream);
            dataStream.readInt(); //type
            dataStream.readInt();
            recordProjectCode=dataStream.readUTF();
            recordTaskCode=dataStream.readUTF();
            dataStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both codes must match exactly, case included. For example, project "P1" and task "T2"
        // accept a record storing "P1","T2" but not one storing "p1","T2".
        if ( (recordProjectCode.compareTo(projectCode)==0) &&
                (recordTaskCode.compareTo(taskCode)==0) ) {
            isMatch=true;
        }
        return isMatch;
    }
}
