/*
 * Reads a UTF-8 string stored at the end of a file. From the end backwards, the layout is the
 * eight MAGIC bytes, then a little-endian two-byte length, then that many string bytes.
 * readTrailer opens the file read-only, checks the last bytes with hasMagic, reads the length with
 * readShort, and then reads the string that sits just before the length field.
 */
package criteria;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 负责读取文件末尾的附加信息*/
public abstract class TrailerReader {

    /**
     * The length of 8 fixes the magic position: in a 100-byte file the magic occupies offsets 92
     * to 99.
     */
    public static final byte[] MAGIC = {'l', 't', 'l', 'o', 'v', 'e', 'z', 'h',};

    /**
     * 格式（从文件末尾向前）：
     * 1. Magic
     * 2. Short数据体长度(小端型，从低位开始存储)
     * 3. 数据体，Utf8编码的字符串;
     */
    public static String readTrailer(File file) {
        // result stays null when an exception is caught; a missing magic or a non-positive length
        // returns "" instead.
        String result = null;
        RandomAccessFile f = null;
        try {
            // A file shorter than eight bytes gives a negative seek offset, which throws and
            // leaves result null.
            f = new RandomAccessFile(file, "r");
            // 文件长度
            final long fileLen = f.length();
            // 区块长度
            final int magicLen = MAGIC.length;

            byte[] magicTmp = new byte[magicLen];
            // 找到magic的开始索引
            long magicIdx = fileLen - magicLen;
            // 读取magic
            f.seek(magicIdx);
            // Worked layout: a 100-byte file has its length at offsets 90 to 91; a length of 10
            // puts the string at offsets 80 to 89.
            f.readFully(magicTmp);
            if (hasMagic(magicTmp)) {
                // 找到字符串长度
                long strLenIdx = magicIdx - Short.SIZE / Byte.SIZE;
                // 读取字符串长度
                f.seek(strLenIdx);
                // The length is a signed short, so stored values above 32767 read as negative and
                // take the branch that returns "".
                short strLen = readShort(f);

                // 校验长度的合法性
                if (strLen > 0) {
                    // 定位到字符串起始位置
                    long strStart = strLenIdx - strLen;
                    // If strLen is larger than the bytes before the length field, strStart is
                    // negative and the seek throws, so null is returned.
                    f.seek(strStart);
                    // 读取字符串
                    byte[] strTmp = new byte[strLen];
                    f.readFully(strTmp);
                    result = new String(strTmp, "UTF-8");
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The file is closed on every exit, including the early empty-string returns.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static short readShort(DataInput di) throws IOException {
        byte[] strTmp = new byte[Short.SIZE / Byte.SIZE];
        di.readFully(strTmp);
        // Little-endian order means the bytes 0x0A, 0x00 decode to 10.
        return ByteBuffer.wrap(strTmp).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    public static boolean hasMagic(byte[] magicTmp) {
        // The length is checked first so the loop never indexes past a shorter array.
        if (magicTmp.length != MAGIC.length) {
            return false;
        }
        for (int i = 0; i < MAGIC.length; i++) {
            if (magicTmp[i] != MAGIC[i]) {
                return false;
            }
        }
        return true;
    }
}
