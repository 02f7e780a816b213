package structure;

/**
 * Converts numbers to and from their wire bytes, low byte first. For example, the short 304 is
 * written as 48 then 1.
 */
public class TypeConverter {

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short byteToShort(byte lo, byte hi) {
        return (short) ((lo & 0xFF) | (hi << 8));
    }

    public static byte[] intToByte(int value) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static int byteToInt(byte[] b) {
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    public static byte[] longToByte(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static long byteToLong(byte[] b) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    public static byte[] floatToByte(float value) {
        return intToByte(Float.floatToIntBits(value));
    }

    public static float byteToFloat(byte[] b) {
        return Float.intBitsToFloat(byteToInt(b));
    }

    public static byte[] doubleToByte(double value) {
        return longToByte(Double.doubleToLongBits(value));
    }

    public static double byteToDouble(byte[] b) {
        return Double.longBitsToDouble(byteToLong(b));
    }
}
