package DorsaRo;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens a socket on a separate thread so that the caller waits a bounded time instead of the full
 * connect timeout.
 */
public final class SocketConnector implements Runnable
{
	private String host;
	private int port;
	private Socket socket = null;

	private SocketConnector(String host, int port)
	{
		this.host = host;
		this.port = port;
	}
	
	/**
	 * The timeout argument is not used here; the wait is fixed at the join below.
	 */
	public static Socket connect(String host, int port, int timeout)
	{
		SocketConnector sc = new SocketConnector(host, port);
		
		Thread t = new Thread(sc);
		t.start();

		// Waits at most five seconds; null is returned if no connection was made by then
		try { t.join(5000); } catch (InterruptedException e) { }	

		// Returns null if the thread has not finished or the connection failed; a socket created
		// after the wait ends is not returned here.
		return sc.socket;
  	}
	
	public final void run() 
	{
		try 
		{
			// Any IOException leaves socket null.
			socket = new Socket(host, port);
		} 
		catch (IOException ioe)
		{
		}			
	}
}
