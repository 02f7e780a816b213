package Valtazo.Network.TCP.Client;

import Valtazo.DataFrame;
import Valtazo.Network.TCP.Client.Connectors.TCPConnector;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/**
 * A TCP client: Start connects the added connector and a reader thread hands every read to
 * OnDataReceive. When the server closes the connection OnDisconnect is called; a Stop of our own
 * does not call it.
 */
public abstract class ValtazoTCPClient {
	private String name;
	private int bufferSize;
	private TCPConnector connector;
	private volatile boolean stopped;

	public ValtazoTCPClient(String name, String ip, int port, int bufferSize) {
		this.name = name;
		this.bufferSize = bufferSize;
	}

	public abstract void OnDataReceive(TCPConnector tcpCon, DataFrame dataFrame);

	public abstract void OnConnect(TCPConnector tcpCon);

	public abstract void OnDisconnect(TCPConnector tcpCon);

	public void AddConnector(String ip, InetAddress ia, int port, int bufSize) {
		connector = new TCPConnector(ip, ia, port, bufSize);
	}

	public void Start() throws IOException {
		final TCPConnector con = connector;
		stopped = false;
		con.Connect();
		OnConnect(con);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(con);
			}
		}, name);
		reader.setDaemon(true);
		reader.start();
	}

	private void read(TCPConnector con) {
		byte[] buf = new byte[bufferSize];
		final Object sock = con.fConnection;
		try {
			InputStream in = con.fConnection.getInputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				OnDataReceive(con, new DataFrame(buf, n));
			}
		} catch (IOException e) {
			// closed by Stop or lost
		}
		if (con.fConnection == sock) {
			if (!stopped && con == connector) {
				OnDisconnect(con);
			}
			con.Close();
			con.fConnection = null;
		}
	}

	public void Stop() {
		stopped = true;
		if (connector != null)
			connector.Close();
	}

	public void SendData(byte[] data, int offset, int length) throws IOException {
		connector.SendData(data, offset, length);
	}
}
