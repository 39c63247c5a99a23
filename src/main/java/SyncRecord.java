/*
 * Builds a sync header from a snapshot of SettingsStore and Version values and serializes it in
 * toBytes, then applies the server's reply in readData. The reply is read as seven sections in a
 * fixed order: settings, employees, projects, tasks, equipment, activities and production types.
 * Each section updates RecordStoreHelper stores, the employee and equipment group stores,
 * DataStore entries and the matching last id in SettingsStore. The stream carries no section
 * markers, so the server must send the sections in exactly this order. Subclasses supply
 * writeData, which sends the toBytes header and may follow it with more data; bytesWritten counts
 * only the header.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A class which represents a file synchronization record.
 */
public abstract class SyncRecord {
	/** Organization code */
	private String organizationCode;
	/** Organization password */
	private String organizationPassword;
	/** Synchronization time */
	private int syncTime;
	
	/** Supervisor user */
	private String supervisorUser;
	/** Supervisor password */
	private String supervisorPassword;
	
	/** Version */
	private String appVersion;
	
	
	/** Last id of each list, in section order */
	private int settingsLastId;
	/**
	 * These ids are read once in the constructor and sent by toBytes in declaration order.
	 * readData saves new ids to SettingsStore, not to these fields, so a record keeps the ids it
	 * was created with.
	 */
	private int employeesLastId;	
	private int projectsLastId;
	private int tasksLastId;	
	
	private int equipmentLastId;
	private int activitiesLastId;	
	private int productionTypesLastId;	
	
	/** Data bytes written so far */
	private int bytesWritten= 0;	
	
	/** The client type */
	private byte clientType;

	/** Constructs a new sync record. */
	public SyncRecord( byte clientType ) {
		// All header values are copied at construction, so later changes to SettingsStore do not
		// alter what this instance sends.
		organizationCode= SettingsStore.getOrganizationCode();
		organizationPassword= SettingsStore.getOrganizationPassword();
		
		// syncTime is sent with writeInt, so it must fit in 32 bits.
		syncTime= Strings.toSeconds(System.currentTimeMillis());
		
		supervisorUser= SettingsStore.getSupervisorUser();
		supervisorPassword= SettingsStore.getSupervisorPassword();		
		
		// Joins the three parts with dots; for example major 2, minor 5 and bugfix 1 give "2.5.1".
		appVersion = Version.getMajor() + "." + Version.getMinor() + "."
		+ Version.getBugfix();		
		
		// Supplied by the subclass constructor: FullSyncRecord passes 1 and SimpleSyncRecord
		// passes 2.
		this.clientType= clientType;
				
		settingsLastId= SettingsStore.getSettingsLastId();
		employeesLastId= SettingsStore.getEmployeesLastId();		
		projectsLastId = SettingsStore.getProjectsLastId();
		tasksLastId = SettingsStore.getTasksLastId();
		
		equipmentLastId= SettingsStore.getEquipmentLastId();
		activitiesLastId= SettingsStore.getActivitiesLastId();		
		productionTypesLastId= SettingsStore.getProductionTypesLastId();	
		
		// The vector is created here, so addListener works only after construction; readData casts
		// each element to RecordEditor.
		listeners = new Vector();	
	}
	
	/**
	 * The client type.
	 * @return The client type.
	 */
	public final int getClientType(){
		// The stored byte is widened to int, so the value keeps its sign, from -128 to 127.
		return clientType;
	}

	/**
	 * Writes the object to a byte array.
	 * @return The byte array.
	 */
	public final byte[] toBytes() {
		// Writes to an in-memory buffer, so the order of the writes below is the wire layout the
		// server must parse.
		ByteArrayOutputStream buffer= new ByteArrayOutputStream();
		DataOutputStream output= new DataOutputStream(buffer);
		byte[] bytes= null;
		try {
			// Reset first, so a failed serialization leaves bytesWritten at 0 rather than at an
			// earlier length.
			bytesWritten = 0;
			
			// writeUTF uses a 2-byte length prefix and throws NullPointerException on a null
			// string. A string longer than 65535 encoded bytes raises UTFDataFormatException,
			// which the catch below handles.
			output.writeUTF(organizationCode);
			output.writeUTF(organizationPassword);
			output.writeInt(syncTime);			
			
			output.writeUTF(supervisorUser);
			output.writeUTF(supervisorPassword);			
			
			output.writeUTF(appVersion);			
			// writeByte sends only the low 8 bits of the value.
			output.writeByte(clientType);			
			
			// The seven last ids go out in the same section order that readData consumes.
			output.writeInt(settingsLastId);
			output.writeInt(employeesLastId);			
			
			output.writeInt(projectsLastId);
			output.writeInt(tasksLastId);			
			
			output.writeInt(equipmentLastId);
			output.writeInt(activitiesLastId);			
			
			output.writeInt(productionTypesLastId);								
			
			// The fixed part is 33 bytes: eight ints of 4 bytes plus one byte. Each of the five
			// strings adds 2 bytes plus its encoded length, so five 3-character ASCII strings give
			// 33 + 25 = 58 bytes.
			bytes= buffer.toByteArray();
			bytesWritten = bytes.length;
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		// Returns null if an IOException occurred before toByteArray; bytesWritten then stays 0.
		return bytes;
	}

	// ---------------------------------------------------------------------------
	// Writes the data to the stream.
	public abstract void writeData( DataOutputStream output, TransferListener listener ) throws IOException;

	// ---------------------------------------------------------------------------
	// Read data from the stream.
	public String readData( DataInputStream input, TransferListener listener ) {
		// Nothing is appended to this buffer until the loop finishes.
		StringBuffer buffer = new StringBuffer();		
		EmployeeGroupStore employeeGroupStore = EmployeeGroupStore.getInstance();
		EquipmentGroupStore equipmentGroupStore = EquipmentGroupStore.getInstance();
		DataStore db = DataStore.getInstance();
		// Attendance records and entries are loaded before parsing because the employee and
		// equipment sections move or remove them. Each batch in those sections ends with a save.
		db.loadAttendanceRecords();
		db.loadEntries();
		try {
			int count = 0;
			int index = 0;
			// Section numbers for the loop below. index runs from 0 to 6, so each section is
			// handled once, in this order.
			int onSettings = 0;
			int onEmployee = 1;
			int onProject = 2;
			int onTask = 3;
			int onEquipment = 4;
			int onActivity = 5;
			int onProductionType = 6;
			// Every pass reads its section's data directly from the stream. A section that reads
			// too few or too many bytes shifts every later read.
			while( index <= 6 ){

				if ( index == onSettings ){
					// Decode Message
					count = input.readInt();
					listener.setMax( count );
					listener.setProgress( 0 );
					listener.setText( Strings.updatingSettingsText );
					if ( count > 0 ){
						int lastId = input.readInt();
						SettingsStore.setSettingsLastId( lastId );
						
						for(int ii = 0; ii < count; ii ++){
							String name = input.readUTF();
							String value = input.readUTF();
							
							// Names are matched exactly and with case. Any name not listed here is
							// read and ignored.
							if(name.compareTo("AllowFreeWorkTime")==0){
								// The value is compared case-insensitively with TRUE, so "true"
								// and "True" enable the option. Any other value, such as "1" or
								// "yes", disables it.
								if(value.toUpperCase().compareTo("TRUE")==0){
									SettingsStore.setAllowFreeWorkTime( true );
								}else{
									SettingsStore.setAllowFreeWorkTime( false );
								}												
							}else if(name.compareTo("DefaultLunchDurationMinutes")==0){
								try{
									// A non-numeric duration falls back to 60 minutes.
									SettingsStore.setLunchDurationMinutes( Integer.parseInt( value ) );										
								}catch(Exception e){
									SettingsStore.setLunchDurationMinutes( 60 );
								}
							}else if(name.compareTo("DefaultLunchEndTime")==0){
								try{
									// The other numeric settings keep their previous value when
									// parsing fails; for example "12:30" is not an integer, so
									// nothing changes.
									SettingsStore.setLunchEnd( Integer.parseInt( value ) );										
								}catch(Exception e){}									
							}else if(name.compareTo("DefaultLunchStartTime")==0){
								try{
									SettingsStore.setLunchStart( Integer.parseInt( value ) );		
								}catch(Exception e){}	
								
							}else if(name.compareTo("DefaultWorkEndTime")==0){
								try{
									SettingsStore.setEndHour( Integer.parseInt( value ) );	
								}catch(Exception e){}
							}else if(name.compareTo("DefaultWorkStartTime")==0){
								try{
									SettingsStore.setStartHour( Integer.parseInt( value ) );
								}catch(Exception e){}
							}else if(name.compareTo("Expense1Description")==0){
								// Description settings are stored as received, including empty
								// strings.
								try{
									SettingsStore.setExpense1Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Expense2Description")==0){
								try{
									SettingsStore.setExpense2Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Expense3Description")==0){
								try{
									SettingsStore.setExpense3Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Expense4Description")==0){
								try{
									SettingsStore.setExpense4Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Expense5Description")==0){
								try{
									SettingsStore.setExpense5Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Expense6Description")==0){
								try{
									SettingsStore.setExpense6Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record1Description")==0){
								try{
									SettingsStore.setRecord1Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record2Description")==0){
								try{
									SettingsStore.setRecord2Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record3Description")==0){
								try{
									SettingsStore.setRecord3Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record4Description")==0){
								try{
									SettingsStore.setRecord4Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record5Description")==0){
								try{
									SettingsStore.setRecord5Description( value );
								}catch(Exception e){}
							}else if(name.compareTo("Record6Description")==0){
								try{
									SettingsStore.setRecord6Description( value );
								}catch(Exception e){}
							
							}else if(name.compareTo("RecordExpenses")==0){
								if(value.toUpperCase().compareTo("TRUE")==0){
									SettingsStore.setRecordExpenses( true );
								}else{
									SettingsStore.setRecordExpenses( false );
								}												
							}else if(name.compareTo("RecordLunchTime")==0){																	
								if(value.toUpperCase().compareTo("TRUE")==0){
									SettingsStore.setRecordLunchTime( true );
								}else{
									SettingsStore.setRecordLunchTime( false );
								}												
							}else if(name.compareTo("RecordActivities")==0){
								if(value.toUpperCase().compareTo("TRUE")==0){
									SettingsStore.setRecordActivities( true );
								}else{
									SettingsStore.setRecordActivities( false );
								}												
							}else if(name.compareTo("RecordExpensesMandatory")==0){
								if(value.toUpperCase().compareTo("TRUE")==0){
									SettingsStore.setExpensesMandatory( true );
								}else{
									SettingsStore.setExpensesMandatory( false );
								}												
							}
						}	
						
						// Editors are notified once, after all pairs have been applied, and only
						// when count was above 0.
						for(int j = 0; j<listeners.size(); j++){
							((RecordEditor)listeners.elementAt(j)).onSettingsChanged();
						}											
					}
										
				} else if ( index == onEmployee ){
					listener.setText( Strings.updatingEmployeesText );
					// The employee section is an int last id followed by exactly two action
					// blocks, each an int action code and then its data. Code 1 is insert/update
					// and code 2 is delete. Any other code reads nothing further for that block.
					int lastId = input.readInt();
					
					// Each block is dispatched by its own code, so the two blocks may arrive in
					// either order. A code that is repeated is processed twice.
					for( int counter1 = 1; counter1 <= 2; counter1++ ) {
						int action1 = input.readInt();
						switch( action1 ){
						case 1: // Insert or Update
							count = input.readInt();
							listener.setMax( count );
							listener.setProgress( 0 );
							// This snapshot is taken once per batch. Rows added in the same batch
							// are not in it, so two rows with the same parent id in one batch are
							// both added.
							KeyedRecord[] employeeRecs = RecordStoreHelper.getAllObjects(FieldCodes.employees);
							
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								Employee rec2 = new Employee();
								// Wire layout of each employee: int parent id, UTF code, two UTF
								// strings that are read and discarded, then UTF name. All five
								// reads must stay in this order.
								int pId = input.readInt();
								rec2.setParentId(pId);
								
								String code2 = input.readUTF();
								rec2.setCode(code2);
								
								// Two unused fields
								input.readUTF();
								input.readUTF();
								
								String name = input.readUTF();
								rec2.setName(name);
								
								// Insert or Update
								boolean found = false;
								// Rows are matched on the server's parent id. When a match is
								// found, the local id is copied onto the new object so that
								// updateRecord replaces the stored row instead of adding a new
								// one.
								for (int ii = 0; ii < employeeRecs.length; ii++) {
									Employee recc = (Employee) employeeRecs[ii];
									if (rec2.getParentId() == recc.getParentId()) {
										found = true;
										rec2.setId(recc.getId());
										break;
									}
								}
								
								if (found) {
									RecordStoreHelper.updateRecord(FieldCodes.employees, rec2);
								} else {
									RecordStoreHelper.addRecord(FieldCodes.employees, rec2);
								}
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingEmployeesText + "\r" + (counter2 + 1) + "/" + count );
								
								// Sync project to carrying entries
								boolean foundProject = false;
								// The lookup by parent id comes first. Only if it misses does
								// findUnknownEmployee search by code, and an employee found that
								// way is updated through updateEmployee.
								Employee employee = employeeGroupStore.findEmployeeById(rec2.getParentId());
								if ( employee != null ){
									employeeGroupStore.updateEmployeeById( rec2 );
									foundProject = true;
								}
								
								if ( !foundProject ){
									employee = employeeGroupStore.findUnknownEmployee(rec2.getCode());
									if ( employee != null ){
										employeeGroupStore.updateEmployee( rec2 );
										foundProject = true;
									}
								}
								
								if ( foundProject ){
									// The attendance record is removed and added back after its
									// employee code changes, so DataStore holds it under the new
									// code.
									AttendanceRecord foundEntry = db.findAttendanceRecord( employee );
									if ( foundEntry != null ){
										db.removeAttendanceRecord( employee );
										foundEntry.setEmployeeCode( rec2.getCode() );
										db.addAttendanceRecord( foundEntry );
									}
								}
							}
							// The attendance records are saved once per batch, not once per row.
							db.saveAttendanceRecords();
							break;
							
						case 2: // Delete
							count = input.readInt();
							listener.setMax( count );
							listener.setProgress( 0 );
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								int pId = input.readInt();
								// Removes the first stored row with this parent id. The attendance
								// record and group-store employee are removed only when the group
								// store knows the id.
								RecordStoreHelper.deleteFirstRecord( FieldCodes.employees, pId );
								Employee employee = employeeGroupStore.findEmployeeById( pId );
								if ( employee != null ){
									db.removeAttendanceRecord( employee );
									employeeGroupStore.removeEmployee( employee );
								}
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingEmployeesText + "\r" + (counter2 + 1) + "/" + count );
							}
							db.saveAttendanceRecords();
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setEmployeesLastId( lastId );
					
				} else if ( index == onProject ){
					listener.setText( Strings.updatingProjectsText );
					// Projects use the same layout: last id, then two action blocks.
					int lastId = input.readInt();
					
					for( int counter1 = 1; counter1 <= 2; counter1++ ) {
						int action1 = input.readInt();
						switch( action1 ) {
						//Insert or Update
						case 1:
							count = input.readInt();
							listener.setMax( count );
							listener.setProgress( 0 );
							
							for(int ii3 = 0; ii3 < count; ii3++){
								//Read Data
								JobRecord rec3 = new JobRecord();
								int pId = input.readInt();
								rec3.setParentId( pId );
								
								String code = input.readUTF();
								rec3.setCode( code );
								
								String name = input.readUTF();
								rec3.setName( name );
								
								rec3.setUnknown( false );
								// Projects are always added, with no lookup by parent id, so a
								// project that is sent again is stored as an extra row.
								RecordStoreHelper.addRecord( FieldCodes.projects, rec3 );
								
								listener.setProgress( ii3 + 1 );
								listener.setText( Strings.updatingProjectsText + "\r" + (ii3 + 1) + "/" + count );
								
								// When several received projects match the stored project code,
								// the last one is the project left in DataStore.
								if(SettingsStore.getProjectCode().compareTo(rec3.getCode()) == 0){
									db.setProject( rec3 );
								}
							}
							break;
							
						//Delete
						case 2:
							count = input.readInt();
							listener.setMax( count );
							listener.setProgress( 0 );
							for(int ii3 = 0; ii3 < count; ii3++){
								//Read Data
								int pId = input.readInt();
								RecordStoreHelper.deleteFirstRecord( FieldCodes.projects, pId );
								listener.setProgress( ii3 + 1 );
								listener.setText( Strings.updatingProjectsText + "\r" + (ii3 + 1) + "/" + count );
							}
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setProjectsLastId( lastId );
					
				} else if ( index == onTask ){
					listener.setText( Strings.updatingTasksText );
					// Decode Message
					int lastId = input.readInt();
										
					for( int counter1 = 1; counter1 <= 2; counter1++ ) {
						int action1 = input.readInt();
						switch( action1 ) {
						 //Insert or Update
						case 1:
							count = input.readInt();
							listener.setMax( count );
							listener.setProgress( 0 );
							
							for(int ii3 = 0; ii3 < count; ii3++){
								//Read Data
								PersonRecord rec3 = new PersonRecord();
								int pId = input.readInt();
								rec3.setParentId( pId );
																																																		
								// Wire layout of each task: int parent id, UTF project code, UTF
								// task code, UTF name.
								String projectCode = input.readUTF(); // project code								
								rec3.setProjectCode( projectCode );
								
								String taskCode = input.readUTF(); // task code
								rec3.setCode( taskCode );
								
								String taskName = input.readUTF(); // task name
								rec3.setName( taskName );								

								rec3.setUnknown( false );
								RecordStoreHelper.addRecord( FieldCodes.tasks, rec3 );

								listener.setProgress( ii3 + 1 );
								listener.setText( Strings.updatingTasksText + "\r" + (ii3 + 1) + "/" + count );								
																
								// A task becomes the current task only when both its project code
								// and its task code match the stored values.
								if(SettingsStore.getProjectCode().compareTo(rec3.getProjectCode()) == 0){
									if(SettingsStore.getTaskCode().compareTo(rec3.getCode()) == 0)										
										db.setTask( rec3 );									
								}								
							}										
							break;
							
						 //Delete
						case 2:															
							count = input.readInt();
							listener.setMax( count );							
							for(int ii3 = 0; ii3 < count; ii3++){
								//Read Data
								int pId = input.readInt();
								RecordStoreHelper.deleteFirstRecord( FieldCodes.tasks, pId );
								listener.setProgress( ii3 + 1 );
								listener.setText( Strings.updatingTasksText + "\r" + (ii3 + 1) + "/" + count );								
							}											
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setTasksLastId( lastId );
															
				} else if ( index == onEquipment ){					
					listener.setText( Strings.updatingEquipmentText );					
					// The equipment section follows the same last-id and two-block pattern, with a
					// longer row.
					int lastId = input.readInt();
					
					for( int actCounter = 1; actCounter <= 2; actCounter++ ) {
						int action1 = input.readInt();																				
						Strings.log("Equipments|action="+action1);										
						
						switch( action1 ) {
						case 1: // Insert or Update
							count = input.readInt();							
							listener.setMax( count );
							listener.setProgress( 0 );
							Strings.log("Insert or update Equipments|count="+count);
							
							KeyedRecord[] recs2 = RecordStoreHelper.getAllObjects(FieldCodes.equipments);
							
							for(int ii2 = 0; ii2 < count; ii2++){
								//Read Data
								Equipment rec2 = new Equipment();
								// Wire layout of each equipment row: int parent id, UTF code, UTF
								// name, int kind, UTF notes, project, task, area and zone, int
								// sort order, boolean metered, int level.
								int pId = input.readInt();
								rec2.setParentId( pId ); 
								
								String code = input.readUTF();
								rec2.setCode( code );
								
								String name = input.readUTF();
								rec2.setName( name );
								
								int kind = input.readInt();
								rec2.setKind( kind );															
																									
								String notes = input.readUTF();								
								rec2.setNotes( notes );															
																									
								String project = input.readUTF();								
								rec2.setProject( project );															
																									
								String task = input.readUTF();								
								rec2.setTask( task );															
																									
								String area = input.readUTF();								
								rec2.setArea( area );															
																									
								String zone = input.readUTF();								
								rec2.setZone( zone );															
																									
								int sortOrder = input.readInt();								
								rec2.setSortOrder( sortOrder );								
									
								boolean metered = input.readBoolean();								
								rec2.setMetered( metered );		
										
								int level = input.readInt();								
								rec2.setLevel( level );																
								
								// Insert or Update
								boolean found = false;
								// Matched on parent id against a snapshot taken once per batch, as
								// in the employee section.
								for (int ii = 0; ii < recs2.length; ii++) {
									Equipment recc = (Equipment) recs2[ii];
									if (rec2.getParentId() == recc.getParentId()) {
										found = true;
										rec2.setId(recc.getId());
										break;
									}
								}
								
								if (found) {
									RecordStoreHelper.updateRecord(FieldCodes.equipments, rec2);
								} else {
									RecordStoreHelper.addRecord(FieldCodes.equipments, rec2);
								}
								
								listener.setProgress( ii2 + 1 );
								listener.setText( Strings.updatingEquipmentText + "\r" + (ii2 + 1) + "/" + count );
								
								// Sync equipment to carrying entries
								boolean foundEquipmentGroup=false;								
								// The group is looked up by parent id first and by code through
								// findUnknownGroup second, mirroring the employee lookup.
								Equipment equipmentGroup = equipmentGroupStore.findGroupById(rec2.getParentId());
								
								if ( equipmentGroup != null){
									equipmentGroupStore.updateGroupById( rec2 );
									foundEquipmentGroup = true;									
								}								
								
								if(foundEquipmentGroup==false)
								{
									equipmentGroup = equipmentGroupStore.findUnknownGroup(rec2.getCode());
									if ( equipmentGroup != null){
										equipmentGroupStore.updateGroup(rec2);
										foundEquipmentGroup = true;
									}									
								}																
								
								if ( foundEquipmentGroup ){
									// The entry is always removed but is added back only when the
									// kind is unchanged. For example, a group of kind 1 updated to
									// kind 2 loses its entry.
									Entry foundEntry = db.findEntry( equipmentGroup );
									if ( foundEntry != null ){								
										db.removeEntry( equipmentGroup );
										if(rec2.getKind() == equipmentGroup.getKind()){
											foundEntry.setEquipmentCode(rec2.getCode());
											db.addEntry( foundEntry );
										}
									}									
								}								
							}					
							db.saveEntries();
							break;
							
						case 2: // Delete
							count = input.readInt();							
							listener.setMax( count );
							listener.setProgress( 0 );
							Strings.log("Delete equipments|count="+count);
							for(int ii2 = 0; ii2 < count; ii2++){
								//Read Data
								int pId = input.readInt();
								// Removes the stored row first. The entry and the group are
								// removed only when the group store knows this parent id.
								RecordStoreHelper.deleteFirstRecord( FieldCodes.equipments, pId );									
								// Update Entry Object
								Equipment equipGroup = equipmentGroupStore.findGroupById(pId);
								
								if ( equipGroup != null ) {
									db.removeEntry( equipGroup );
									equipmentGroupStore.removeGroup( equipGroup );
								}								
								listener.setProgress( ii2 + 1 );
								listener.setText( Strings.updatingEquipmentText + "\r" + (ii2 + 1) + "/" + count );								
							}
							db.saveEntries();
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setEquipmentLastId( lastId );
					
				} else if ( index == onActivity ) {
					// Decode Activity Type
					Strings.log("Activities list size="+count);
					// At this point count still holds the count of the last equipment block. The
					// maximum is set again once this section's block counts are read.
					listener.setMax( count );
					listener.setProgress( 0 );
					listener.setText( Strings.updatingActivitiesText );					
					
					// Activities send a last id and two action blocks. Each activity row is an int
					// parent id, a UTF code and a UTF name.
					int lastId = input.readInt();
					for( int counter1 = 1; counter1 <= 2; counter1++ ) {
						int action1 = input.readInt();
						switch( action1 ){
						case 1: // Insert or Update
							count = input.readInt();
							listener.setMax( count );
							KeyedRecord[] recs2 = RecordStoreHelper.getAllObjects(FieldCodes.activities);
							
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								CodeNameRecord rec2 = new CodeNameRecord();
								int pId = input.readInt();								
								rec2.setParentId(pId);
								
								String code2 = input.readUTF();
								rec2.setCode(code2);																						

								String name = input.readUTF();
								rec2.setName(name);																						

								// Insert or Update
								boolean found = false;
								for (int ii = 0; ii < recs2.length; ii++) {
									CodeNameRecord recc = (CodeNameRecord) recs2[ii];
									// Activity rows are matched on parent id, so an existing row
									// is updated and a new one is added.
									if (rec2.getParentId() == recc.getParentId()) {
										found = true;
										rec2.setId(recc.getId());
										break;
									}
								}
								
								if (found) {
									RecordStoreHelper.updateRecord(FieldCodes.activities, rec2);
								} else {
									RecordStoreHelper.addRecord(FieldCodes.activities, rec2);
								}
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingActivitiesText + "\r" + (counter2 + 1) + "/" + count );																							
							}							
							break;
							
						case 2: // Delete
							count = input.readInt();							
							listener.setMax( count );							
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								int pId = input.readInt();
								RecordStoreHelper.deleteFirstRecord( FieldCodes.activities, pId );
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingActivitiesText + "\r" + (counter2 + 1) + "/" + count );								
							}							
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setActivitiesLastId( lastId );
															
				} else if ( index == onProductionType ) {
					// As in the activities section, count here is left over from the previous
					// section until the first block count is read.
					Strings.log("Production types list size="+count);
					listener.setMax( count );
					listener.setProgress( 0 );
					listener.setText( Strings.updatingProductionText );
					
					int lastId = input.readInt();
					for( int counter1 = 1; counter1 <= 2; counter1++ ) {
						int action1 = input.readInt();
						switch( action1 ){
						case 1: // Insert or Update
							count = input.readInt();
							listener.setMax( count );
							KeyedRecord[] typeRecs = RecordStoreHelper.getAllObjects(FieldCodes.productionTypes);
							
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								ActivityRecord rec2 = new ActivityRecord();
								// Wire layout of each production type: int parent id, UTF code,
								// UTF name, UTF description. It is stored as an ActivityRecord
								// under the productionTypes store.
								int pId = input.readInt();
								rec2.setParentId(pId);
								
								String code2 = input.readUTF();
								rec2.setCode(code2);
								
								String name = input.readUTF();
								rec2.setName(name);
								
								String description = input.readUTF();
								rec2.setDescription(description);
								
								// Insert or Update
								boolean found = false;
								for (int ii = 0; ii < typeRecs.length; ii++) {
									ActivityRecord recc = (ActivityRecord) typeRecs[ii];
									if (rec2.getParentId() == recc.getParentId()) {
										found = true;
										rec2.setId(recc.getId());
										break;
									}
								}
								
								if (found) {
									RecordStoreHelper.updateRecord(FieldCodes.productionTypes, rec2);
								} else {
									RecordStoreHelper.addRecord(FieldCodes.productionTypes, rec2);
								}
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingProductionText + "\r" + (counter2 + 1) + "/" + count );
							}
							break;
							
						case 2: // Delete
							count = input.readInt();
							listener.setMax( count );
							for(int counter2 = 0; counter2 < count; counter2++){
								//Read Data
								int pId = input.readInt();
								// Each delete removes one stored row per id received. These ids do
								// not touch DataStore entries or groups.
								RecordStoreHelper.deleteFirstRecord( FieldCodes.productionTypes, pId );
								
								listener.setProgress( counter2 + 1 );
								listener.setText( Strings.updatingProductionText + "\r" + (counter2 + 1) + "/" + count );
							}
							break;
						}
					}
					
					// Save Last Id
					SettingsStore.setProductionTypesLastId( lastId );
				}	
				
				// Advances to the next section. After production types, index becomes 7 and the
				// loop ends.
				index = index + 1;

			}

			// The buffer received nothing earlier in this method, so the result is the
			// listsUpdatedText message alone.
			String real = buffer.toString();
			buffer = new StringBuffer();
			buffer.append( real + Strings.listsUpdatedText );

			Strings.log( "Message.response=" + buffer.toString() );

		} catch (IOException e ){
			// An IOException, including EOFException when the stream ends early, leaves the method
			// unchecked. Changes already written to the stores are kept.
			throw rethrowUnchecked( e );
		}	
		// Reached only after all seven sections have been parsed.
		listener.setText( Strings.listsUpdatedText );
		return buffer.toString();		
	}

	/**
	 * Returns the bytes last written so far.
	 * @return the bytes last written.
	 */
	public int getBytesWritten(){
		// The length from the latest toBytes call. It is 0 before any call or after a failed one,
		// and it does not count the records that FullSyncRecord writes after the header.
		return bytesWritten;
	}
	
	/**
	 * Declared here but created in the constructor.
	 */
	private Vector listeners;
	
	/**
	 * Adds a user listener.
	 * @param listener the user listener.
	 */
	public final void addListener( RecordEditor listener ) {
		// There is no duplicate check, so an editor added twice is notified twice by readData.
		listeners.addElement(listener);
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
		// The cast to T is erased at runtime, so the original exception object is thrown
		// unchanged. The method never returns; its RuntimeException return type lets callers write
		// throw rethrowUnchecked(e).
		throw (T) thrown;
	}

}
