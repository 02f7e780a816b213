package lib;

import org.apache.mina.core.session.IoSession;

/**
 * What a server built on BridafenServerHandler is told: listening state, sessions coming and
 * going, and each whole message received (body without its 4-byte header, and its msgCode).
 */
public interface TCPServerProcess
{

	void listeningStarted();

	void listeningStopped();

	void onError( String errorMsg, Exception e );

	void socketDisconnected( IoSession session );

	void dataSent( IoSession session, byte[] data );

	void connectionAccepted( IoSession session );

	void onDataReceived( IoSession session, byte[] bProc, int iMsgCode );

	void createLog( IoSession session, String message );

}
