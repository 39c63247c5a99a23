import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class which represents a file synchronization record.
 */
public final class SimpleSyncRecord extends SyncRecord {
	/** Sync identity */
	public static byte clientType= 2; 
	
	/**
	 * Constructs a new sync record.
	 */	
	public SimpleSyncRecord() {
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
	public final int getBytesWritten() {
		return super.getBytesWritten();
	}	
}
