package compress;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflates packets for the wire and inflates them back. compressedDataLength holds the size of the
 * last compress result.
 */
public class CompressPacket {

    public int compressedDataLength;

    public byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 64);
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        byte[] compressed = out.toByteArray();
        compressedDataLength = compressed.length;
        return compressed;
    }

    /**
     * Inflates the first clen bytes of data into uclen bytes.
     */
    public byte[] decompress(byte[] data, int clen, int uclen) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, clen);
        byte[] result = new byte[uclen];
        int count = 0;
        while (count < uclen && !inflater.finished()) {
            int n = inflater.inflate(result, count, uclen - count);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            count += n;
        }
        inflater.end();
        if (count != uclen) {
            throw new DataFormatException("Inflated " + count + " bytes, expected " + uclen);
        }
        return result;
    }
}
