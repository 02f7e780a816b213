package structure;

public class StructDouble extends BaseStructure {

    private double value;

    public StructDouble(String name, double val) {
        super(name);
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToDouble(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.doubleToByte(value);
    }
}
