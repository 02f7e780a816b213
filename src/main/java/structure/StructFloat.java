package structure;

public class StructFloat extends BaseStructure {

    private float value;

    public StructFloat(String name, float val) {
        super(name);
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToFloat(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.floatToByte(value);
    }
}
