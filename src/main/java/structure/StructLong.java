package structure;

public class StructLong extends BaseStructure {

    private long def;
    private long value;

    public StructLong(String name, long val) {
        super(name);
        value = def = val;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long val) {
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToLong(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.longToByte(value);
    }

    public String toString() {
        return "" + getValue();
    }

}
