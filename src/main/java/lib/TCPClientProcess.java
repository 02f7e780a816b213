package lib;

/**
 * What a client built on BridafenClientHandler is told: connection state, sends, and each whole
 * message received (body without its 4-byte header, and its msgCode).
 */
public interface TCPClientProcess
{

	void socketConnected();

	void socketDisconnected();

	void socketNotAvailable();

	void dataSent( byte[] data );

	void dataSendingFailed( byte[] data );

	void onError( String errorMsg, Exception e );

	void onDataReceived( byte[] bProc, int iMsgCode );

	void createLog( String message );

}
