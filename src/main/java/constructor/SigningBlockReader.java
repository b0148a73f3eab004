/*
 * Finds the APK Signing Block by locating the ZIP End of Central Directory record, taking the
 * central directory offset from it, and checking the 24-byte footer just before that offset: an
 * 8-byte size followed by a 16-byte magic. findIdValues then walks the block's length-prefixed
 * pairs. Reads are positional and little-endian, leaving the channel position alone.
 */
package constructor;

import controller.Pair;
import controller.SigningBlockException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block: the id-value pairs stored just before the ZIP central directory.
 */
public abstract class SigningBlockReader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * Returns the whole block (little-endian, size fields included) as first and its file offset
     * as second.
     */
    public static Pair findApkSigningBlock(FileChannel channel) throws IOException, SigningBlockException {
        long cdOffset = centralDirectoryOffset(channel);
        // At least the 24-byte footer plus the leading 8-byte size must fit before the central
        // directory.
        if (cdOffset < 32) {
            throw new SigningBlockException("APK too small for an APK Signing Block");
        }
        ByteBuffer footer = read(channel, cdOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SigningBlockException("No APK Signing Block before the central directory");
        }
        long size = footer.getLong(0);
        // size counts everything but its own field, so the block is size + 8 bytes. The upper cap
        // keeps that int cast from overflowing, and the last test keeps start non-negative.
        if (size < 24 || size > Integer.MAX_VALUE - 8 || size + 8 > cdOffset) {
            throw new SigningBlockException("APK Signing Block size out of range: " + size);
        }
        // For example, a size of 4096 with the central directory at 100000 gives a start of 95896
        // and a 4104-byte read.
        long start = cdOffset - size - 8;
        ByteBuffer block = read(channel, start, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SigningBlockException("APK Signing Block sizes differ");
        }
        return new Pair(block, start);
    }

    /**
     * The id-value pairs of a block from findApkSigningBlock; each value is a slice of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SigningBlockException {
        Map<Integer, ByteBuffer> values = new LinkedHashMap<>();
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        int end = pairs.capacity() - 24;
        while (pairs.position() < end) {
            if (end - pairs.position() < 8) {
                throw new SigningBlockException("Truncated id-value pair");
            }
            long length = pairs.getLong();
            if (length < 4 || length > end - pairs.position()) {
                throw new SigningBlockException("Id-value pair length out of range: " + length);
            }
            int id = pairs.getInt();
            // length covers the 4-byte id plus the value, so a length of 12 gives an 8-byte value;
            // the check for at least 4 keeps the value length from going negative.
            int valueLength = (int) (length - 4);
            ByteBuffer value = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
            value.limit(valueLength);
            // A repeated id keeps its first position but takes its last value.
            values.put(id, value);
            pairs.position(pairs.position() + valueLength);
        }
        return values;
    }

    private static long centralDirectoryOffset(FileChannel channel) throws IOException, SigningBlockException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SigningBlockException("Not a ZIP file");
        }
        // The comment length is a 16-bit field, so the record starts at most 22 + 65535 bytes from
        // the end.
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        // The EOCD record ends the file, followed only by its comment.
        for (int commentLength = 0; commentLength <= tailSize - EOCD_MIN_SIZE; commentLength++) {
            int pos = tailSize - EOCD_MIN_SIZE - commentLength;
            // Trying comment lengths from zero upward finds the record nearest the end. The stored
            // length must equal the number of bytes that follow, so a signature alone inside a
            // comment is not enough.
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == commentLength) {
                long cdOffset = tail.getInt(pos + 16) & 0xffffffffL;
                if (cdOffset > fileSize - tailSize + pos) {
                    throw new SigningBlockException("Central directory offset out of range");
                }
                return cdOffset;
            }
        }
        throw new SigningBlockException("No ZIP End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A positional read may return fewer bytes than asked, hence the loop; a negative
            // count means the file ended first.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
