package utils;

public class GlobalClass {

    /**
     * Hex dump for debug output, e.g. {6, 0, 101} gives "06 00 65".
     */
    public static String printBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
