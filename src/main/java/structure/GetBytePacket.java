/*
 * Assembles a fixed-size message whose constructor writes a four-byte header, low byte first,
 * holding the total length and then the message code. The setData calls append typed values or
 * padded strings at the running offset aCount, and getData returns the buffer as built. The
 * getCompressData methods wrap the buffer, or a given array, in a compressed frame whose header
 * holds the compressed and original lengths. All setData writes must fit within the length given
 * to the constructor.
 */
package structure;

import compress.CompressPacket;

public class GetBytePacket {

    private int totalLength;
    private int msgCode;
    private byte[] byteData;
    /**
     * Next write offset into byteData; it is 4 after the constructor and each setData call
     * advances it.
     */
    public int aCount;

    public GetBytePacket() {
    }

    /**
     * length counts only the body, and four header bytes are added. Example: length 300 gives
     * totalLength 304, so byte 0 is (byte)304 = 48 and byte 1 is 304/256 = 1. The increments leave
     * aCount at 4, the first body index.
     */
    public GetBytePacket(int length, short msgCode) {
        this.totalLength = (length + 4);
        this.msgCode = msgCode;

        byteData = new byte[totalLength];
        aCount = 0;
        aCount++;
        byteData[0] = (byte) totalLength;
        aCount++;
        byteData[1] = (byte) (totalLength / 256);
        aCount++;
        byteData[2] = (byte) (msgCode);
        aCount++;
        byteData[3] = (byte) (msgCode / 256);
    }

    /**
     * Dispatches on the exact boxed class: Integer, Short, Long, Float and Double go through
     * TypeConverter, while Byte and Character write one byte each, and a Character keeps only its
     * low 8 bits. Any other class writes nothing and leaves aCount unchanged, and a null argument
     * throws at getClass.
     */
    public void setData(Object data) {
        Class className = data.getClass();
        byte[] singleByteData;
        if (className.equals(Integer.class)) {
            singleByteData = TypeConverter.intToByte(Integer.parseInt(data.toString()));
            System.arraycopy(singleByteData, 0, byteData, aCount, singleByteData.length);
            aCount += singleByteData.length;
        } else if (className.equals(Short.class)) {
            singleByteData = TypeConverter.shortToByte(Short.parseShort(data.toString()));
            System.arraycopy(singleByteData, 0, byteData, aCount, singleByteData.length);
            aCount += singleByteData.length;
        } else if (className.equals(Long.class)) {
            singleByteData = TypeConverter.longToByte(Long.parseLong(data.toString()));
            System.arraycopy(singleByteData, 0, byteData, aCount, singleByteData.length);
            aCount += singleByteData.length;
        } else if (className.equals(Float.class)) {
            singleByteData = TypeConverter.floatToByte(Float.parseFloat(data.toString()));
            System.arraycopy(singleByteData, 0, byteData, aCount, singleByteData.length);
            aCount += singleByteData.length;
        } else if (className.equals(Double.class)) {
            singleByteData = TypeConverter.doubleToByte(Double.parseDouble(data.toString()));
            System.arraycopy(singleByteData, 0, byteData, aCount, singleByteData.length);
            aCount += singleByteData.length;
        } else if (className.equals(Byte.class)) {
            byte bt = Byte.parseByte(data.toString());
            byteData[aCount] = bt;
            aCount++;
        } else if (className.equals(Character.class)) {
            byte bt = (byte) (data.toString().charAt(0));
            byteData[aCount] = bt;
            aCount++;
        }
    }

    /**
     * Writes exactly length bytes from the trimmed string, each character cut to its low 8 bits,
     * truncated at length or padded with spaces (32). Example: "ab " with length 4 writes 'a',
     * 'b', 32, 32.
     */
    public void setData(String data, int length) {
        char[] ch = data.trim().toCharArray();
        for (int i = 0; i < length; i++) {
            if (i < ch.length) {
                byteData[aCount++] = (byte) ch[i];
            } else {
                byteData[aCount++] = (byte) 32;
            }
        }
    }

    public byte[] getData() {
        return byteData;
    }

    /**
     * Frames the given array rather than the built packet (the parameter hides the field), using
     * the same low-then-high length byte order as the constructor header.
     */
    public byte[] getCompressData(byte[] byteData) {
        System.out.println("GetBytePacket -> getCompressedData");
        int compressedLength;
        byte[] CompressData = null;

        //Compression Stuff
        CompressPacket compressPacket = new CompressPacket();
        byte[] compressedBytes = compressPacket.compress(byteData);

        // The header and the copy use compressPacket.compressedDataLength rather than
        // compressedBytes.length, so only that many compressed bytes follow the header.
        compressedLength = compressPacket.compressedDataLength;

        //First two bytes are compressed data length
        CompressData = new byte[compressedLength + 4];//4 header bytes: 2 bytes compressed length, 2 bytes uncompressed length.
        CompressData[0] = (byte) compressedLength;
        CompressData[1] = (byte) (compressedLength / 256);
        //Now next two bytes is uncompressed Data length
        CompressData[2] = (byte) (byteData.length);
        CompressData[3] = (byte) (byteData.length / 256);

        //putting compressed data after the 4 header bytes
        System.arraycopy(compressedBytes, 0, CompressData, 4, compressedLength);
        return CompressData;

    }

    public byte[] getCompressData() {
        int compressedLength;
        byte[] CompressData = null;

        //Compression Stuff
        CompressPacket compressPacket = new CompressPacket();
        // Compresses the whole buffer, including its own four-byte header and any body bytes not
        // yet filled, which are still zero.
        byte[] compressedBytes = compressPacket.compress(byteData);

        compressedLength = compressPacket.compressedDataLength;

        //First two bytes are compressed data length
        CompressData = new byte[compressedLength + 4];//4 header bytes: 2 bytes compressed length, 2 bytes uncompressed length.
        CompressData[0] = (byte) compressedLength;
        CompressData[1] = (byte) (compressedLength / 256);
        //Now next two bytes is uncompressed Data length
        CompressData[2] = (byte) (byteData.length);
        CompressData[3] = (byte) (byteData.length / 256);

        //putting compressed data after the 4 header bytes
        System.arraycopy(compressedBytes, 0, CompressData, 4, compressedLength);
        return CompressData;

    }
}
