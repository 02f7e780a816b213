/*
 * Maps an ordered array of typed fields onto a flat byte layout and back. Each field takes a fixed
 * width set by its type (1, 2, 4 or 8 bytes) or, for strings, by getLength(), and fields sit back
 * to back in array order with no padding. The two-argument constructor fills the fields from a
 * body by walking that layout with a running offset. getByteArr writes the fields out along the
 * same layout into a buffer sized by sizeOf, and the typeId overload adds a 4-byte length-and-type
 * header in front. The per-type widths in the constructor, getByteArr and sizeOf must stay
 * identical, because each pass computes its offsets on its own.
 */
package structure;

public class StructValueSetter
{
    /**
     * This is the layout every method walks; the array reference itself is stored, so the
     * constructor's setValue calls act on the caller's own field objects.
     */
    private BaseStructure[] fields;

    /**
     * Keeps the layout without reading any body, so each field keeps whatever value it already
     * holds.
     */
    public StructValueSetter(BaseStructure[] fields)
    {
        this(fields, null);
    }

    /**
     * Decodes bodyBytes into the fields in array order. Bytes past the total width are ignored. A
     * body that is too short makes a copy or an index read throw, which the catch turns into
     * IllegalArgumentException. A field of a type not listed here takes no bytes and is left as it
     * is.
     */
    public StructValueSetter(BaseStructure[] fields, byte[] bodyBytes)
    {
        try
        {
            this.fields = fields;
            if (bodyBytes != null)
            {
                int len = fields.length;

                // This is the running read position. For fields [int, string of length 3, byte]
                // and an 8-byte body, the int takes bytes 0-3, the string takes 4-6 and the byte
                // takes 7, leaving offset at 8.
                int offset = 0;
                for (int i = 0; i < len; i++)
                {
                    BaseStructure structItem = fields[i];
                    // Strings have no fixed width, so exactly getLength() bytes are taken from the
                    // body whatever text they hold.
                    if (structItem instanceof StructString)
                    {
                        StructString stringType = (StructString) structItem;
                        int size = stringType.getLength();

                        byte[] src = new byte[size];
                        System.arraycopy(bodyBytes, offset, src, 0, size);
                        offset += size;
                        stringType.setValue(src);
                    }
                    else if (structItem instanceof StructByte)
                    {
                        StructByte byteType = (StructByte) structItem;
                        // Single-byte types receive the raw byte rather than a one-element array,
                        // and the post-increment moves past it.
                        byteType.setValue(bodyBytes[offset++]);
                    }
                    else if (structItem instanceof StructChar)
                    {
                        StructChar charType = (StructChar) structItem;
                        charType.setValue(bodyBytes[offset++]);
                    }
                    else if (structItem instanceof StructBoolean)
                    {
                        StructBoolean booleanType = (StructBoolean) structItem;
                        booleanType.setValue(bodyBytes[offset++]);
                    }
                    else if (structItem instanceof StructShort)
                    {
                        StructShort shortType = (StructShort) structItem;

                        byte[] src = new byte[2];
                        System.arraycopy(bodyBytes, offset, src, 0, 2);
                        offset += 2;
                        shortType.setValue(src);
                    }
                    else if (structItem instanceof StructInt)
                    {
                        StructInt intType = (StructInt) structItem;

                        byte[] src = new byte[4];
                        System.arraycopy(bodyBytes, offset, src, 0, 4);
                        offset += 4;
                        intType.setValue(src);
                    }
                    else if (structItem instanceof StructDate)
                    {
                        StructDate structDate = (StructDate) structItem;
                        // Dates, floats and money values share the 4-byte width of an int; only
                        // the receiving type decides how those bytes are read.
                        byte[] src = new byte[4];
                        System.arraycopy(bodyBytes, offset, src, 0, 4);
                        offset += 4;
                        structDate.setValue(src);
                    }
                    else if (structItem instanceof StructFloat)
                    {
                        StructFloat floatType = (StructFloat) structItem;

                        byte[] src = new byte[4];
                        System.arraycopy(bodyBytes, offset, src, 0, 4);
                        offset += 4;
                        floatType.setValue(src);
                    }
                    else if (structItem instanceof StructLong)
                    {
                        StructLong stuctLong = (StructLong) structItem;

                        // Each branch hands setValue a freshly allocated array, so no field is
                        // given bodyBytes itself.
                        byte[] src = new byte[8];
                        System.arraycopy(bodyBytes, offset, src, 0, 8);
                        offset += 8;
                        stuctLong.setValue(src);
                    }
                    else if (structItem instanceof StructDouble)
                    {
                        StructDouble structDouble = (StructDouble) structItem;

                        byte[] src = new byte[8];
                        System.arraycopy(bodyBytes, offset, src, 0, 8);
                        offset += 8;
                        structDouble.setValue(src);
                    }
                    else if (structItem instanceof StructMoney)
                    {
                        StructMoney structMoney = (StructMoney) structItem;

                        byte[] src = new byte[4];
                        System.arraycopy(bodyBytes, offset, src, 0, 4);
                        offset += 4;
                        structMoney.setValue(src);
                    }
                    else if (structItem instanceof StructBigMoney)
                    {
                        StructBigMoney structMoney = (StructBigMoney) structItem;

                        byte[] src = new byte[8];
                        System.arraycopy(bodyBytes, offset, src, 0, 8);
                        offset += 8;
                        structMoney.setValue(src);
                    }
                    else if (structItem instanceof StructShortMoney)
                    {
                        StructShortMoney structMoney = (StructShortMoney) structItem;

                        // The short money type is 2 bytes like StructShort, while StructBigMoney
                        // above is 8.
                        byte[] src = new byte[2];
                        System.arraycopy(bodyBytes, offset, src, 0, 2);
                        offset += 2;
                        structMoney.setValue(src);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every failure is printed and passed on, so the caller never gets partly filled
            // fields back silently.
            e.printStackTrace();
            throw new IllegalArgumentException("Body does not match the field layout", e);
        }
    }

    /**
     * Encodes the fields along the same layout the constructor reads. The buffer size comes from
     * sizeOf first, so a branch that wrote a different width than sizeOf counts would run past the
     * end or leave zero bytes at the tail.
     */
    public byte[] getByteArr() throws Exception
    {
        int size = sizeOf();
        byte[] data = new byte[size];

        int offset = 0;
        for (BaseStructure structItem : fields)
        {
            if (structItem instanceof StructString)
            {
                StructString structString = (StructString) structItem;
                // Only the first getLength() bytes of toBytes() are copied: a longer result is cut
                // off, and a shorter one makes arraycopy throw.
                System.arraycopy(structString.toBytes(), 0, data, offset, structString.getLength());
                offset+=structString.getLength();
            }
            else if (structItem instanceof StructByte)
            {
                StructByte structByte = (StructByte) structItem;
                // The single-byte types return a plain byte from toBytes, which is stored
                // directly.
                data[offset ++] = structByte.toBytes();
            }
            else if (structItem instanceof StructChar)
            {
                StructChar structChar = (StructChar) structItem;
                data[offset ++] = structChar.toBytes();
            }
            else if (structItem instanceof StructBoolean)
            {
                StructBoolean structBoolean = (StructBoolean) structItem;
                data[offset ++] = structBoolean.toBytes();
            }
            else if (structItem instanceof StructShort)
            {
                StructShort structShort = (StructShort) structItem;
                System.arraycopy(structShort.toBytes(), 0, data, offset, 2);
                offset += 2;
            }
            else if (structItem instanceof StructInt)
            {
                StructInt structInt = (StructInt) structItem;
                System.arraycopy(structInt.toBytes(), 0, data, offset, 4);
                offset += 4;
            }
            else if (structItem instanceof StructDate)
            {
                StructDate structDate = (StructDate) structItem;
                System.arraycopy(structDate.toBytes(), 0, data, offset, 4);
                offset += 4;
            }
            else if (structItem instanceof StructFloat)
            {
                StructFloat structFloat = (StructFloat) structItem;
                System.arraycopy(structFloat.toBytes(), 0, data, offset, 4);
                offset += 4;
            }
            else if (structItem instanceof StructLong)
            {
                StructLong structLong = (StructLong) structItem;
                System.arraycopy(structLong.toBytes(), 0, data, offset, 8);
                offset += 8;
            }
            else if (structItem instanceof StructDouble)
            {
                StructDouble structDouble = (StructDouble) structItem;
                System.arraycopy(structDouble.toBytes(), 0, data, offset, 8);
                offset += 8;
            }
            else if (structItem instanceof StructMoney)
            {
                StructMoney structMoney = (StructMoney) structItem;
                System.arraycopy(structMoney.toBytes(), 0, data, offset, 4);
                offset += 4;
            }
            else if (structItem instanceof StructBigMoney)
            {
                StructBigMoney structMoney = (StructBigMoney) structItem;
                System.arraycopy(structMoney.toBytes(), 0, data, offset, 8);
                offset += 8;
            }
            else if (structItem instanceof StructShortMoney)
            {
                StructShortMoney structMoney = (StructShortMoney) structItem;
                System.arraycopy(structMoney.toBytes(), 0, data, offset, 2);
                offset += 2;
            }
        }

        return data;
    }

    /**
     * Frames the body with a 4-byte header: the total length including the header, then typeId,
     * each converted by TypeConverter.shortToByte. For an int field and a short field sizeOf is 6,
     * so the header records 10 and the result is 10 bytes long.
     */
    public byte[] getByteArr(short typeId) throws Exception
    {
        // 4-byte header: total length (including header), then type id
        byte[] preBytes = new byte[4];

        // The total is cast to short, so it holds only while the body is at most 32763 bytes.
        // Beyond that the value turns negative and the array allocation below throws.
        short s_size = (short) (sizeOf() + 4);
        System.arraycopy(TypeConverter.shortToByte(s_size), 0, preBytes, 0, 2);
        System.arraycopy(TypeConverter.shortToByte(typeId), 0, preBytes, 2, 2);

        byte[] data = new byte[s_size];
        System.arraycopy(preBytes, 0, data, 0, 4);
        // data.length - 4 equals sizeOf(), the exact length getByteArr() returns, so the body
        // fills the rest of the buffer with nothing left over.
        System.arraycopy(this.getByteArr(), 0, data, 4, data.length - 4);

        return data;
    }

    /**
     * Sums the widths of all fields using the same groups the constructor and getByteArr use.
     * Types outside these groups add 0, matching how the other two passes skip them.
     */
    public int sizeOf()
    {
        int length = 0;
        for (BaseStructure structItem : fields)
        {
            if (structItem instanceof StructString)
            {
                StructString structString = (StructString) structItem;
                length += structString.getLength();
            }
            else if (structItem instanceof StructByte || structItem instanceof StructChar
                    || structItem instanceof StructBoolean)
            {
                length += 1;
            }
            else if (structItem instanceof StructShort || structItem instanceof StructShortMoney)
            {
                length += 2;
            }
            else if (structItem instanceof StructInt || structItem instanceof StructDate
                    || structItem instanceof StructFloat || structItem instanceof StructMoney)
            {
                length += 4;
            }
            else if (structItem instanceof StructLong || structItem instanceof StructDouble
                    || structItem instanceof StructBigMoney)
            {
                length += 8;
            }
        }

        return length;
    }
}
