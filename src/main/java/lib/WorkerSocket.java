/*
 * Parses bytes from server-side IoSession connections into packets and forwards them, with errors
 * and logs, to a TCPServerProcess. Bytes arrive either directly through processData or as
 * ServerDataEvent items in queue, which run waits on and takes one at a time. Both paths reach
 * processBytesRecd. It stores each session's leftover bytes in the session attribute "cfdByte", so
 * a partial packet is joined with that same session's next bytes.
 */
package lib;

import Valtazo.Network.TCP.Client.Connectors.TCPConnector;

import enums.ELogicType;

import java.util.LinkedList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class WorkerSocket implements Runnable, ProcessRecdDataEvents
{

	/**
	 * Holds ServerDataEvent items. run uses it as lock and wait monitor, so whatever adds to it
	 * must synchronize on it and notify to wake run.
	 */
	private List queue;
	private byte[] cfdBytes;
	private TCPServerProcess cp;
	private final ELogicType logicType;


	public WorkerSocket( TCPServerProcess connector, ELogicType logicType )
	{
		queue = new LinkedList();
		cfdBytes = new byte[0];
		this.cp = connector;
		this.logicType = logicType;
	}
        
        
	public void processData( IoSession socket, byte[] data )
	{
		try
		{
			processBytesRecd( socket, data );
		}
		catch ( Exception e )
		{
			cp.onError( "bytesRecd length:" + data.length + " Error in process data:" + this.getClass().getName(), e );
		}
	}


	/**
	 * Handles one queued event per call: it waits while the queue is empty and returns if
	 * interrupted, restoring the interrupt flag. The removed event is parsed outside the lock.
	 */
	public void run()
	{
		ServerDataEvent dataEvent = null;
		try
		{
			synchronized ( queue )
			{
				while ( queue.isEmpty() )
				{
					try
					{
						queue.wait();
					}
					catch ( InterruptedException e )
					{
						Thread.currentThread().interrupt();
						return;
					}
				}
				dataEvent = ( ServerDataEvent ) queue.remove( 0 );
			}//synchronized
		}
		catch ( Exception e )
		{
			cp.onError( "Error in worker thread:" + this.getClass().getName(), e );
		}
		processBytesRecd( dataEvent.socket, dataEvent.data );
	}


	private void processBytesRecd( IoSession socket, byte[] bRecd )
	{
		try
		{
			byte[] bAll;
			// The attribute holds the tail left by the previous parse on this session; when it is
			// absent, nothing is pending.
			Object obj = socket.getAttribute( "cfdByte" );
			if ( obj != null )
			{
				cfdBytes = ( byte[] ) ( byte[] ) obj;
			}
			else
			{
				cfdBytes = new byte[0];
			}

			if ( cfdBytes.length > 0 )
			{
				bAll = new byte[ cfdBytes.length + bRecd.length ];
				System.arraycopy( cfdBytes, 0, bAll, 0, cfdBytes.length );
				System.arraycopy( bRecd, 0, bAll, cfdBytes.length, bRecd.length );

				cfdBytes = new byte[0];
			}
			else
			{
				bAll = new byte[ bRecd.length ];
				System.arraycopy( bRecd, 0, bAll, 0, bRecd.length );
			}
			// The returned tail is written back to the session even when it is empty, which clears
			// any old leftover.
			cfdBytes = new ProcessReceivedData( this, this.logicType ).processBytesRecd( socket, bAll );
			socket.setAttribute( "cfdByte", cfdBytes );
		}
		catch ( Exception e )
		{
			onError( "Error in processBytesRecd: " + this.getClass().getName() + " data length:" + bRecd.length, e );
		}
	}


	@Override
	public void onDataReceived( IoSession socket, byte[] bProc, int iMsgCode )
	{
		cp.onDataReceived( socket, bProc, iMsgCode );
	}


	@Override
	public void onDataReceived( TCPConnector socket, byte[] bProc, int iMsgCode )
	{
	}


	@Override
	public void onError( String errorMsg, Exception e )
	{
		cp.onError( errorMsg, e );
	}


	@Override
	public void createLog( String message )
	{
		// Logs with no session, passing null as the first argument.
		cp.createLog( null, message );
	}

}
