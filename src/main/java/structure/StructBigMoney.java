package structure;

public class StructBigMoney extends BaseStructure {

    private double def;
    private double value;

    public StructBigMoney(String name, double val) {
        super(name);
        value = def = val;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double val) {
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToDouble(bytes);
    }

    public byte[] toBytes() {
        return TypeConverter.doubleToByte(value);
    }

    public String toString() {
        return "" + getValue();
    }

}
