/*
 * Record filter that accepts a record whose project and task codes, stored after a leading int and
 * one further string, equal the given ones. The constructor logs the criteria. Each matches call
 * parses the bytes, logs the codes it found, then compares them.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 *
 * Filters out any records without the given projectCode and taskCode
 */
public final class ProjectTaskRecordFilter implements RecordFilter {
    private String projectCode;
    private String taskCode;
    private String recordProjectCode;
    private String recordTaskCode;
    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;

    public ProjectTaskRecordFilter(String project, String task) {
        projectCode=project;
        taskCode=task;
        Strings.log("FilterRecordByProjectAndTask");
        Strings.log("project_code:"+projectCode);
        Strings.log("task_code:"+taskCode);
    }

    public final boolean matches(byte[] b) {
        boolean isMatch = false;
        try {
            byteStream=new ByteArrayInputStream(b);
            dataStream=new DataInputStream(byteStream);
            dataStream.readInt();
            // This string is skipped. The layout differs from ProjectTaskShortFilter, which reads
            // the codes directly after the int, so the two filters do not read the same bytes as
            // codes.
            dataStream.readUTF();
            recordProjectCode=dataStream.readUTF();
            recordTaskCode=dataStream.readUTF();
            dataStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Strings.log("------------------------------------------------");
        Strings.log("FilterRecordByProjectAndTask.project_code_compare="+recordProjectCode);
        Strings.log("FilterRecordByProjectAndTask.task_code_compare="+recordTaskCode);
        Strings.log("------------------------------------------------");
        // The operands are in the reverse order from the other filters. compareTo is zero only for
        // equal strings, so the test is the same exact, case-sensitive match.
        if ( (projectCode.compareTo(recordProjectCode)==0) &&
                (taskCode.compareTo(recordTaskCode)==0) ) {
            isMatch=true;
        }
        return isMatch;
    }
}
