package structure;

public class StructMoney extends BaseStructure {

    private float def;
    private float value;

    public StructMoney(String name, float val) {
        super(name);
        value = def = val;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float val) {
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToFloat(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.floatToByte(value);
    }

    public String toString() {
        return "" + getValue();
    }

}
