/*
 * Runs one worker thread that waits for a record passed to submit, serializes it into a POST body,
 * sends it over HTTP and reports the outcome to a listener. The constructor starts the thread, so
 * submit can be called right away, and each record is cleared once it has been handled. Interim
 * 100 responses are parsed by hand from the input stream until a final code arrives. A 200 body is
 * buffered in full and decoded by the record itself, while any other code's body is read as UTF-8
 * text and reported as an error.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Keeps the connection and streams in fields so the finally block can close whatever had been
 * opened when a step failed.
 */
public final class HttpUploader implements Runnable {
	private String url;
	private volatile boolean running = false;
	private HttpConnection connection = null;
	private InputStream inputStream =null;
	private OutputStream outputStream =null;
	private TransferListener listener = null;
	/**
	 * Guards payload: submit and the worker synchronize on it to hand over one record at a time.
	 */
	private Object lock = new Object();
	private int responseCode = 0;
	/**
	 * The record waiting to be sent; the worker blocks while this is null.
	 */
	private SyncRecord payload = null;
        private String acceptLanguage = null;
	/**
	 * Starts the worker here, so no separate start call is needed; the thread blocks until submit
	 * supplies a payload.
	 */
	public HttpUploader(String url, TransferListener listener, String language) {
		this.url = url;
		this.listener  = listener;
                this.acceptLanguage = language;
		(new Thread(this)).start();
	}

        /**
         * The worker holds lock for a whole transfer, so a call made during a transfer blocks
         * until that transfer ends.
         */
        public final void submit(SyncRecord payload) {
          synchronized(lock) {
            this.payload = payload;
            lock.notify();
          }
        }

	/** Connects with the server and sends
	 * the message initialized in 'submit'.
	 * waits for reply from server and passes
	 * the reply to the listener as response
	 * or as error message.
	 *
	 */
	@Override
	public final void run() {
		while(true) {
			System.out.println("thread start");
			synchronized(lock) {
			try {
				System.out.println("thread waiting");
				// Checking payload before waiting means a record submitted before the thread got
				// here is not missed, and the loop absorbs spurious wakeups.
				while (payload == null) {
					lock.wait();
				}
				// wait releases lock, so a submit during these 200 ms can still replace the record
				// before it is sent.
				lock.wait(200);
			} catch(InterruptedException e) {
				}
                        System.out.println("thread doing something");
			if (listener!=null) {
				String response = "";
				boolean error = false;
                                // Sent unchanged as the Login request header.
                                String login = "true";
			try {
                                listener.setProgress(0);
                                
				// The third argument asks Connector to apply timeouts to this connection.
				connection = (HttpConnection) Connector.open(url,Connector.READ_WRITE,true );
				connection.setRequestMethod(HttpConnection.POST);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream os = new DataOutputStream(body);
				// A single byte of value 1 precedes the record's own serialized data in the body.
				os.writeByte(1);
                                payload.writeData(os, listener);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
                                connection.setRequestProperty("Accept", "application/octet-stream");
				// The body is built in memory first so Content-Length can carry its exact size;
				// headers must be set before openOutputStream.
				connection.setRequestProperty("Content-Length", Integer.toString(body.size()));
                                connection.setRequestProperty("Accept-Language",this.acceptLanguage);
                                connection.setRequestProperty("Login",login);
                                outputStream = connection.openOutputStream();
				outputStream.write(body.toByteArray());
                                boolean inputStreamDone = false;
                                ByteArrayInputStream bodyStream = null;
                                // getResponseCode sends the request and reads the status; the loop
                                // below dispatches on it again after each interim response.
                                responseCode = connection.getResponseCode();
                                inputStream = connection.openInputStream();
                                // kept across interim responses
                                int crlfcount=0;
                                // Holds 13 when a CR has been seen since the last byte that was
                                // neither CR nor LF; such a byte resets it to 0.
                                int lastcr=0;
                      while (!inputStreamDone) {    
                        switch(responseCode) {
                          case 100: // While the client sends additional
                              //content, it issues a Continue response
                              //to indicate an intermediate response.
                              System.out.println("HTTP Response code=100");
                              // Counts the skipped prefix of the next status line: "HTTP/1.1 " is
                              // nine characters, so the three digits that follow are the new code.
                              int j=0;
                              StringBuffer statusText = new StringBuffer();
                              loopreadmatchcrlf:  
                              while (true) {
                                // skip the 9-character status line prefix
                                if (j<9) {
                                 System.out.println("j="+j);
                                 int ch = inputStream.read();
                                 if (ch!=-1) {   
                                   System.out.println("ch="+ch);
                                   j++;
                                   continue loopreadmatchcrlf;
                                 } 
                                }  
                                // read the 3-digit status code
                                for (int i=0;i<3;i++) {
                                  statusText.append((char)inputStream.read());
                                }
                                // A non-numeric code throws NumberFormatException, which the
                                // RuntimeException handler reports as a communication error.
                                responseCode=Integer.parseInt(statusText.toString());
                                System.out.println("New Response Code="+responseCode);
                                statusText.delete(0 ,statusText.length());
                                // read until (CR/LF/CR/LF)-sequence
                                int ch=0;
                                loopcheckcrlf:
                                while ((ch=inputStream.read()) != -1) {
                                  // Every LF counts as a line end whether or not a CR came first,
                                  // so both "\r\n\r\n" and "\n\n" end the header block; for
                                  // "OK\r\n\r\n" the count goes 1 then 2.
                                  if (ch==10) {
                                    System.out.println("Found 1 LF");
                                    if (lastcr==13) {
                                      System.out.println("Before was 1 CR");
                                      crlfcount++;
                                    }else {
                                      crlfcount++;
                                    }
                                  } else
                                  if (ch==13) {
                                    lastcr=13;
                                    System.out.println("Found 1 CR");
                                    // A CR neither counts nor resets, so the next byte is examined
                                    // directly.
                                    continue loopcheckcrlf;
                                  } else { // Not 10 or 13, clear counters
                                    lastcr=0;
                                    crlfcount=0;
                                    System.out.println("Clear CRLFCount ch="+ch);
                                  }
                                  if (crlfcount==2) {
                                    break loopcheckcrlf;    
                                  }
                                }
                                // start from the beginning with new responseCode
                                break loopreadmatchcrlf;
                              }
                              break;
                          case 200:
                              System.out.println("Start copy of inputstream");
                              ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
				int len = 0;
				// Reads until -1, so the whole body is in memory before any decoding.
				while ((len = inputStream.read(buffer)) >=0) {
					baos.write(buffer,0,len);
				}
                                baos.flush();
                                inputStream.close();
                                inputStream=null;
                                // Closed and nulled here so the finally block skips them; the
                                // record is decoded from the in-memory copy after the connection
                                // is released.
                                connection.close();
                                connection=null;
                                bodyStream = new ByteArrayInputStream(baos.toByteArray());
                                inputStreamDone = true;
                                System.out.println("Ended copy of inputstream");
                                DataInputStream is = new DataInputStream(bodyStream);
				// Whatever readData returns becomes the response later passed to
				// receiveHttpResponse.
				response = payload.readData(is, listener);
                                break;
                          default:
                              System.out.println("HTTP Error Code="+responseCode);
                              error=true;
                              // getLength gives -1 when the length is unknown, so only a positive
                              // value presizes the buffer.
                              long length = connection.getLength();
				StringBuffer sb = null;
				if( length > 0) {
					sb = new StringBuffer((int)length);
				} else {
					sb = new StringBuffer();
				}
				// The error body is read one character at a time as UTF-8 and becomes the message
				// passed to handleHttpError.
				InputStreamReader reader = new InputStreamReader(inputStream,"UTF-8");
				for (int i = reader.read() ; i != -1 ; i = reader.read()) {
					sb.append((char) i);
				}
				response = sb.toString();
                                System.out.println(connection.getResponseMessage());
                                inputStreamDone=true;
                        }  // end of switch
                      }
			} catch (SecurityException se) {
                          System.out.println(se.toString());
				error = true;
				response = Strings.accessDeniedText;
			} catch (IOException e) {
				error = true;
				response =Strings.communicationErrorText;
				e.printStackTrace();
			} catch (RuntimeException re) {
				error = true;
				response = Strings.communicationErrorText;
				re.printStackTrace();
			} finally {
				// Clearing payload here, whatever the outcome, lets the loop block again until the
				// next submit.
				payload = null;
				// Always make sure the connection is ended,
				// no matter what.
				if (inputStream!=null) {
					try {
						inputStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (outputStream!=null) {
					try {
						outputStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				if (connection!=null) {
					try {
						connection.close();
						connection=null;
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				// Each handled record produces one listener callback: the error path for
				// exceptions and non-200 codes, otherwise the decoded response.
				if (error) {
					listener.handleHttpError(response);
				} else {
					Strings.log("response="+response);
					listener.receiveHttpResponse(response);
				}
			}
			}
			}
		}
	}

	/** Sets the url of the server
	 *
	 * @param url
	 */
	public final void setUrl(String url) {
		// The url is read at the next Connector.open, so a change affects later transfers, not one
		// already in progress.
		this.url = url;
	}

}
