package structure;

public class StructByte extends BaseStructure {

    private byte value;

    public StructByte(String name, byte b) {
        super(name);
        value = b;
    }

    public void setValue(byte val) {
        this.value = val;
    }

    public byte toBytes() {
        return value;
    }
}
