/*
 * Acts as a TCP client that sends byte packets framed according to an ELogicType and turns
 * incoming stream bytes back into whole messages for a TCPClientProcess. Received frames go from
 * OnDataReceive to processBytesRecd. That method joins them with bytes left over from the previous
 * frame and hands the result to a fresh ProcessReceivedData. The parser calls back into
 * onDataReceived and onError here, and both forward to cp. Connect, disconnect and send outcomes
 * are also reported to cp rather than thrown. connect registers a connector and starts the base
 * client.
 */
package lib;

import Valtazo.DataFrame;
import Valtazo.Network.TCP.Client.Connectors.TCPConnector;
import Valtazo.Network.TCP.Client.ValtazoTCPClient;

import compress.EncryptDecrypt;

import enums.ELogicType;

import java.net.InetAddress;
import java.util.Arrays;

import org.apache.mina.core.session.IoSession;

import structure.ComprMsgPkt;

public class BridafenClientHandler extends ValtazoTCPClient implements ProcessRecdDataEvents
{

	/**
	 * Bytes from the end of the last received frame that did not yet form a whole packet; starts
	 * empty and is replaced after every parse.
	 */
	private byte[] cfdBytes = null;
	private final String className = this.getClass().getName();
	private TCPClientProcess cp;
	private final ELogicType logicType;


	public BridafenClientHandler( String name, String ipAddr, int port, int bufferSize, TCPClientProcess cp )
	{
		super( name, ipAddr, port, bufferSize );
		this.cp = cp;
		// Without an explicit type the handler uses COMPRESSION, so both sendData and parsing take
		// their default branches.
		this.logicType = ELogicType.COMPRESSION;
		cfdBytes = new byte[0];
	}

	public BridafenClientHandler( String name, String ipAddr, int port, int bufferSize, TCPClientProcess cp, ELogicType logicType )
	{
		super( name, ipAddr, port, bufferSize );
		this.cp = cp;
		this.logicType = logicType;
		cfdBytes = new byte[0];
	}


	@Override
	public void OnDataReceive( TCPConnector tcpCon, DataFrame dataFrame )
	{
		processBytesRecd( tcpCon, dataFrame.getBytes() );
	}


	@Override
	public void OnConnect( TCPConnector tcpCon )
	{
		try
		{
			cp.socketConnected();
		}
		catch ( Exception e )
		{
			cp.onError( "Error in " + className, e );
		}
	}


	@Override
	public void OnDisconnect( TCPConnector tcpCon )
	{
		try
		{
			disconnect();
			// The base client is stopped first; cp hears of the disconnect only when the connector
			// still holds a connection object.
			if ( tcpCon.fConnection != null )
			{
				cp.socketDisconnected();
			}
		}
		catch ( Exception e )
		{
			cp.onError( "Error in OnDisconnect" + className, e );
		}
	}


	public void disconnect()
	{
		System.out.println( "disconnect" );
		Stop();
	}


	public void connect( String ipAddr, InetAddress ia, int port )
	{
		try
		{
			// The buffer size here is fixed at 10 * 1024 = 10240 bytes, whatever bufferSize was
			// given to the constructor.
			super.AddConnector( ipAddr, ia, port, 10 * 1024 );
			Start();
		}
		catch ( Exception ex )
		{
			// A failure while adding or starting is undone with Stop and reported to cp as
			// socketNotAvailable instead of being thrown to the caller.
			Stop();
			cp.socketNotAvailable();
		}
	}


	public void sendData( byte[] bData )
	{
		try
		{
			// Both plain types send the bytes unchanged and the simple-encrypt type sends an
			// encrypted copy. Every other type, including COMPRESSION and IPSTACOMPRESSION, goes
			// through ComprMsgPkt framing.
			switch ( this.logicType )
			{
				case NOCOMPRESSION:
				case IPSTANOCOMPRESSION:
					SendData( bData, 0, bData.length );
					break;
				case NOCOMPRESSION_SIMPLE_ENCRYPT:
					EncryptDecrypt encrypt_decrypt = new EncryptDecrypt();
					byte[] encData = encrypt_decrypt.encrypt( bData );
					SendData( encData, 0, encData.length );
					break;
				default:
					ComprMsgPkt msgPkt = new ComprMsgPkt();
					byte[] bCompressed = msgPkt.getBytes( bData );
					SendData( bCompressed, 0, bCompressed.length );
					System.out.println( "Dbg original data: " + Arrays.toString( bData ) );
					System.out.println( "Dbg compressed data: " + Arrays.toString( bCompressed ) );
					break;
			}
			// cp receives the caller's original bytes, not the encoded ones, both here and in
			// dataSendingFailed.
			cp.dataSent( bData );
		}
		catch ( Exception e )
		{
			cp.onError( "Error in sendData: " + className + "data length: " + bData.length, e );
			cp.dataSendingFailed( bData );
		}
	}


	private void processBytesRecd( TCPConnector tcpCon, byte[] bRecd )
	{
		byte[] bAll;
		try
		{
			byte[] cfdCopyBytes = new byte[0];
			synchronized ( cfdBytes )
			{
				if ( cfdBytes.length > 0 )
				{
					// Example: 3 leftover bytes plus a 10-byte frame give a 13-byte buffer with
					// the leftover first, so a header split across two frames is read whole.
					bAll = new byte[ cfdBytes.length + bRecd.length ];
					System.arraycopy( cfdBytes, 0, bAll, 0, cfdBytes.length );
					System.arraycopy( bRecd, 0, bAll, cfdBytes.length, bRecd.length );
					cfdBytes = new byte[0];
				}
				else
				{
					bAll = new byte[bRecd.length];
					System.arraycopy( bRecd, 0, bAll, 0, bRecd.length );
				}
			}
			// The parser returns the unconsumed tail, or an empty array after a parse error, and
			// that becomes the carry-over for the next frame.
			cfdCopyBytes = new ProcessReceivedData( this, this.logicType ).processBytesRecd( tcpCon, bAll );
			cfdBytes = cfdCopyBytes;
		}
		catch ( Exception e )
		{
			cp.onError( "Error in processBytesRecd: " + className + "data length: " + bRecd.length, e );
		}
	}


	@Override
	public void onError( String errorMsg, Exception e )
	{
		cp.onError( errorMsg, e );
	}

	
	@Override
	public void onDataReceived( IoSession socket, byte[] bProc, int iMsgCode )
	{
	}
	

	@Override
	public void onDataReceived( TCPConnector socket, byte[] bProc, int iMsgCode )
	{
		cp.onDataReceived( bProc, iMsgCode );
	}


	@Override
	public void createLog( String message )
	{
		cp.createLog( message );
	}

}
