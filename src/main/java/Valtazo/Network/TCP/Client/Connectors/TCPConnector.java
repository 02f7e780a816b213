package Valtazo.Network.TCP.Client.Connectors;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One connection to a server. fConnection is the socket, set once connected.
 */
public class TCPConnector {
	private String name;
	private InetAddress address;
	private int port;
	private int bufSize;
	public Socket fConnection;

	public TCPConnector(String name, InetAddress address, int port, int bufSize) {
		this.name = name;
		this.address = address;
		this.port = port;
		this.bufSize = bufSize;
	}

	public String getName() {
		return name;
	}

	public void Connect() throws IOException {
		Socket socket = new Socket();
		socket.setReceiveBufferSize(bufSize);
		socket.setTcpNoDelay(true);
		socket.connect(new InetSocketAddress(address, port));
		fConnection = socket;
	}

	public void SendData(byte[] data, int offset, int length) throws IOException {
		OutputStream out = fConnection.getOutputStream();
		synchronized (this) {
			out.write(data, offset, length);
			out.flush();
		}
	}

	public void Close() {
		try {
			if (fConnection != null)
				fConnection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
