// Stand-in for the old sun.misc-style Decoder.BASE64Encoder (not served by any registry); hands on
// to java.util.Base64's MIME encoder. Like the original, lines hold 76 characters (57 bytes) and
// are broken with "\n"; encodeBuffer also ends the last line with "\n".
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        String encoded = Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data);
        // the original ends a full last line with a line break too
        return data.length > 0 && data.length % 57 == 0 ? encoded + "\n" : encoded;
    }

    public String encodeBuffer(byte[] data) {
        String encoded = Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data);
        return data.length > 0 ? encoded + "\n" : encoded;
    }
}
