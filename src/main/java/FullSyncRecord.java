import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class which represents a file synchronization record.
 */
public final class FullSyncRecord extends SyncRecord {
	/** The full sync identity */
	public static byte clientType= 1; 
	
	/**
	 * Constructs a new sync record.
	 */	
	public FullSyncRecord(){
		super( clientType );		
	}

	/**
	 * Writes the data to the stream.
	 * @param output The data output stream.
	 * @param listener The text listener.
	 */
	public final void writeData( DataOutputStream output, TransferListener listener ) throws IOException {
		try {
			// Write the sync data
			output.write( super.toBytes() );
			
			// Write each table
			// Write all rows
			Record[] attendanceRecords = RecordStoreHelper.getRecords( FieldCodes.pendingEmployees );
			Record[] entryRecords = RecordStoreHelper.getRecords( FieldCodes.pendingEquipments );
			Record[] fuelRecords = RecordStoreHelper.getRecords( FieldCodes.pendingFuel );
			Record[] productionRecords = RecordStoreHelper.getRecords( FieldCodes.pendingProduction );

			int count = 0;			
			count += attendanceRecords.length;			
			count += entryRecords.length;
			count += fuelRecords.length;
			count += productionRecords.length;
			listener.setText( Strings.sendingText + " " + count + " " + Strings.recordsLabel );
			output.writeInt(count);
			
			for ( int i= 0; i < attendanceRecords.length; i++ ) {
				output.write( attendanceRecords[i].toBytes() );
			}
			for ( int i= 0; i < entryRecords.length; i++ ) {
				output.write( entryRecords[i].toBytes() );
			}			
			for ( int i= 0; i < fuelRecords.length; i++ ) {
				output.write( fuelRecords[i].toBytes() );
			}
			for ( int i= 0; i < productionRecords.length; i++ ) {
				output.write( productionRecords[i].toBytes() );
			}			
		} catch ( IOException e ) {
			e.printStackTrace();
			throw e;
		}			
	}
	
	/**
	 * Read incoming data from the stream.
	 * @param input The data input stream.
	 * @param listener The text listener.
	 * @return The transfer result.
	 */
	public final String readData( DataInputStream input, TransferListener listener ) {
		return super.readData( input, listener );
	}

	/**
	 * Returns the bytes last written so far.
	 * @return the bytes last written.
	 */
	public final int getBytesWritten(){
		return super.getBytesWritten();
	}	
}
