package structure;

public class StructShort extends BaseStructure {

    private short def;
    private short value;

    public StructShort(String name, int val) {
        super(name);
        value = def = (short) val;
    }

    public short getValue() {
        return value;
    }

    public void setValue(short val) {
        value = val;
    }

    public void setValue(int val) {
        value = (short) val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToShort(bytes[0], bytes[1]);
    }

    public byte[] toBytes() {
        return TypeConverter.shortToByte(value);
    }

    public String toString() {
        return "" + getValue();
    }

}
