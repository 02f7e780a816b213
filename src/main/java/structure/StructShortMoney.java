package structure;

public class StructShortMoney extends BaseStructure {

    private short value;

    public StructShortMoney(String name, short val) {
        super(name);
        value = val;
    }

    public void setValue(byte bytes[]) {
        value = TypeConverter.byteToShort(bytes[0], bytes[1]);
    }

    public byte[] toBytes() {
        return TypeConverter.shortToByte(value);
    }
}
