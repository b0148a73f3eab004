/*
 * Static helpers for binary parsing: one reads a little-endian 16-bit value from a DataInput, and
 * the other compares a byte array with a fixed eight-byte signature.
 */
package convert;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BinaryUtils {
    public final static byte[] magic;

    static {
        magic = new byte[]{(byte)108, (byte)116, (byte)108, (byte)111, (byte)118, (byte)101, (byte)122, (byte)104};
    }

    public static short readShort(DataInput input) throws IOException {
        byte[] bytes = new byte[2];
        input.readFully(bytes);
        // DataInput reads big-endian on its own, so the bytes are reinterpreted through a
        // ByteBuffer. Example: bytes 0x01 0x02 give 0x0201, which is 513.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    public static boolean matchesMagic(byte[] bytes) {
        // An array of any other length, including an empty one, never matches, and a null array
        // throws.
        if (bytes.length != magic.length) {
            return false;
        } else {
            for(int i = 0; i < magic.length; ++i) {
                if (bytes[i] != magic[i]) {
                    return false;
                }
            }

            return true;
        }
    }
}
