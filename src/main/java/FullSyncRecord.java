import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class which represents a file synchronization record.
 */
public final class FullSyncRecord extends SyncRecord {
	/** The full sync identity */
	public static byte clientType2= 1; 
	
	/**
	 * Constructs a new sync record.
	 */	
	public FullSyncRecord(){
		super( clientType2 );		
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
			Record[] passRecords = RecordStoreHelper.getRecords( FieldCodes.code004 );
			Record[] connectorRecords = RecordStoreHelper.getRecords( FieldCodes.code010 );
			Record[] visitRecords = RecordStoreHelper.getRecords( FieldCodes.code013 );
			Record[] entryRecords = RecordStoreHelper.getRecords( FieldCodes.code017 );

			int count = 0;			
			count += passRecords.length;			
			count += connectorRecords.length;
			count += visitRecords.length;
			count += entryRecords.length;
			listener.setText( Strings.sendingText + " " + count + " " + Strings.recordsLabel );
			output.writeInt(count);
			
			for ( int i= 0; i < passRecords.length; i++ ) {
				output.write( passRecords[i].toBytes() );
			}
			for ( int i= 0; i < connectorRecords.length; i++ ) {
				output.write( connectorRecords[i].toBytes() );
			}			
			for ( int i= 0; i < visitRecords.length; i++ ) {
				output.write( visitRecords[i].toBytes() );
			}
			for ( int i= 0; i < entryRecords.length; i++ ) {
				output.write( entryRecords[i].toBytes() );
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
