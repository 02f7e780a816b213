package Valtazo;

/**
 * The bytes of one read from a connection.
 */
public class DataFrame {
	private byte[] bytes;

	public DataFrame(byte[] buffer, int length) {
		bytes = new byte[length];
		System.arraycopy(buffer, 0, bytes, 0, length);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
