package structure;

/**
 * A text field of fixed width: the value is cut to length bytes or padded with spaces, each char
 * keeping its low 8 bits. Bytes set from a packet are kept as they are, so it also carries binary
 * chunks.
 */
public class StructString extends BaseStructure {

    private int length;
    private byte[] value;

    public StructString(String name, int length, String value) {
        super(name);
        this.length = length;
        setValue(value);
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        char[] ch = new char[length];
        for (int i = 0; i < length; i++) {
            ch[i] = (char) (value[i] & 0xFF);
        }
        return new String(ch).trim();
    }

    public void setValue(String val) {
        value = new byte[length];
        for (int i = 0; i < length; i++) {
            value[i] = i < val.length() ? (byte) val.charAt(i) : (byte) 32;
        }
    }

    public void setValue(byte[] bytes) {
        value = new byte[length];
        for (int i = 0; i < length; i++) {
            value[i] = i < bytes.length ? bytes[i] : (byte) 32;
        }
    }

    public byte[] toBytes() {
        return value;
    }

    public String toString() {
        return getValue();
    }

}
