/*
 * Record filter that accepts records whose project and task strings equal the project and task
 * codes given at construction, logging every candidate's fields through Strings.log. The expected
 * layout is an int type, an int id, then code, name, project and task as UTF strings.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public final class EmployeeProjectTaskFilter implements RecordFilter {

    private String projectCode;
    private String taskCode;

    private int recordId;
    private String recordCode;
    private String recordName;

    private String recordProject;
    private String recordTask;

    private ByteArrayInputStream byteStream;
    private DataInputStream dataStream;

    public EmployeeProjectTaskFilter(String projectCode, String taskCode) {
        this.projectCode = projectCode;
        this.taskCode = taskCode;
        
        Strings.log("FilterEmployeeByAssignedProjectAndTask");
        Strings.log("projectCode:" + projectCode);
        Strings.log("taskCode:" + taskCode);
    }

    public final boolean matches(byte[] candidate) {

        try {

            byteStream = new ByteArrayInputStream(candidate);

            dataStream = new DataInputStream(byteStream);

            // Id, code and name must be read even though only project and task are compared,
            // because UTF strings can only be reached in order.
            dataStream.readInt(); // RecordType

            recordId = dataStream.readInt();
            recordCode = dataStream.readUTF();
            recordName = dataStream.readUTF();
            recordProject = dataStream.readUTF();
            recordTask = dataStream.readUTF();

            dataStream.reset();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Logs each candidate, matching or not, so one enumeration writes one block per record.
        Strings.log("------------------------------------------------");
        Strings.log("FilterEmployeeByAssignedProjectAndTask.idAux=" + recordId);
        Strings.log("FilterEmployeeByAssignedProjectAndTask.projectAux=" + recordProject);
        Strings.log("FilterEmployeeByAssignedProjectAndTask.taskAux=" + recordTask);
        Strings.log("FilterEmployeeByAssignedProjectAndTask.codeAux=" + recordCode);
        Strings.log("FilterEmployeeByAssignedProjectAndTask.nameAux=" + recordName);
        Strings.log("------------------------------------------------");
        
        // Example: built with "P1" and "T2", a record with project "P1" and task "T3" is rejected.
        if (recordProject.compareTo(projectCode) == 0 && recordTask.compareTo(taskCode) == 0) {
        	
            return true;
        } else {
        	
            return false;
        }
    }
}
