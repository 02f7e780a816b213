package structure;

/**
 * One character on the wire, keeping only its low 8 bits.
 */
public class StructChar extends BaseStructure {

    private byte value;

    public StructChar(String name, char c) {
        super(name);
        value = (byte) c;
    }

    public void setValue(byte val) {
        this.value = val;
    }

    public byte toBytes() {
        return value;
    }
}
