package compress;

/**
 * The 6-byte heartbeat, sent unframed: lengths 2 and 2, then the marker 'H','B'. No real frame
 * matches it, since a message always counts its own 4 header bytes.
 */
public class Htbt {

    public byte[] getHtBtByte() {
        return new byte[]{2, 0, 2, 0, 'H', 'B'};
    }

    /**
     * False until all 6 bytes are in, so a partial heartbeat waits for the next read.
     */
    public boolean isHtBt(short clen, short uclen, byte[] buf) {
        return clen == 2 && uclen == 2 && buf.length >= 6 && buf[4] == 'H' && buf[5] == 'B';
    }
}
