/*
 * Holds a boolean field as one byte, 1 for true and 0 for false.
 */
package structure;

public class StructBoolean extends BaseStructure{

    private byte def;
    private byte value;

    public StructBoolean(String name, boolean b) {
        super(name);
        value = def =(byte) (b?1:0); 
    }

    public boolean getValue() {
        // Only exactly 1 reads as true, so a raw 2 stored through setValue(byte) reads false.
        return value == 1;
    }

    public void setValue(boolean val) {
        value = (byte)(val?1:0);
    }

    public void setValue(byte val) {
        this.value = val;
    }

    public byte toBytes() {
        return value;
    }

    public String toString() {
        return "" + getValue();
    }

}
