package lib;

import Valtazo.Network.TCP.Client.Connectors.TCPConnector;

import org.apache.mina.core.session.IoSession;

/**
 * Where ProcessReceivedData hands each message it cuts out of the received bytes, on the server
 * (IoSession) or the client (TCPConnector) side.
 */
public interface ProcessRecdDataEvents
{

	void onDataReceived( IoSession socket, byte[] bProc, int iMsgCode );

	void onDataReceived( TCPConnector socket, byte[] bProc, int iMsgCode );

	void onError( String errorMsg, Exception e );

	void createLog( String message );

}
