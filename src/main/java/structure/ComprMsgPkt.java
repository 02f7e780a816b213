/*
 * Builds an outgoing packet with a four-byte header of two shorts, giving the body length as sent
 * and the original length, followed by the body compressed with CompressPacket or, when
 * compression does not shrink it, the raw bytes. The header comes from a StructValueSetter over
 * the comprMsgLen and unComprMsgLen fields, so getBytes sets both fields before reading the header
 * bytes.
 */
package structure;

import compress.CompressPacket;

public class ComprMsgPkt {

    private BaseStructure[] fields;
    public StructShort comprMsgLen;
    public StructShort unComprMsgLen;
    public StructValueSetter svs;

    public ComprMsgPkt(byte[] data) throws Exception {
        initialize();
        svs = new StructValueSetter(fields, data);
    }

    public ComprMsgPkt() {
        initialize();
        svs = new StructValueSetter(fields);
    }

    private void initialize() {
        comprMsgLen = new StructShort("ComprMsgLen", 0);
        unComprMsgLen = new StructShort("UnComprMsgLen", 0);

        fields = new BaseStructure[]{
            comprMsgLen,
            unComprMsgLen
        };
    }

    public void clearData() {
        comprMsgLen.setValue((short) 0);
        unComprMsgLen.setValue((short) 0);
    }

    /**
     * Example: 100 bytes that compress to 60 give 64 bytes with lengths 60 and 100, while 10 bytes
     * that compress to 18 give 14 bytes with both lengths 10, so equal lengths mark a raw body.
     * Null input returns an empty array.
     */
    public byte[] getBytes(byte[] byteData) throws Exception {
        byte[] gbp = new byte[0];
        if (byteData != null) {
            try {
                byte[] compressedResults = new CompressPacket().compress(byteData);
                comprMsgLen.setValue((short) compressedResults.length);
                unComprMsgLen.setValue((short) byteData.length);
                if (compressedResults.length >= byteData.length) {
                    comprMsgLen.setValue((short) byteData.length);
                    gbp = new byte[byteData.length + 4];
                    System.arraycopy(svs.getByteArr(), 0, gbp, 0, 4);
                    System.arraycopy(byteData, 0, gbp, 4, byteData.length);
                } else {
                    gbp = new byte[compressedResults.length + 4];
                    System.arraycopy(svs.getByteArr(), 0, gbp, 0, 4);
                    System.arraycopy(compressedResults, 0, gbp, 4, compressedResults.length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return gbp;
    }
}
