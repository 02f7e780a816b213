package lib;

import org.apache.mina.core.session.IoSession;

/**
 * Bytes received on one session, as queued for a WorkerSocket.
 */
public class ServerDataEvent
{

	public IoSession socket;
	public byte[] data;

}
