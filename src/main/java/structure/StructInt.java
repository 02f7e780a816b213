package structure;

public class StructInt extends BaseStructure {

    private int def;
    private int value;

    public StructInt(String name, int val) {
        super(name);
        value = def = val;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int val) {
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToInt(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.intToByte(value);
    }

    public String toString() {
        return "" + getValue();
    }

}
