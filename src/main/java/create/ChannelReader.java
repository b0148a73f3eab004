/*
 * Reads an install channel name from the app's own APK file and caches it in the static channels
 * array. load looks up three ID-keyed entries in the APK signing block through SigningBlockReader
 * and decodes them as UTF-8. If the first two are empty, it falls back to a length-prefixed string
 * stored just before a magic marker at the end of the file. getChannel runs load on first use and
 * returns the first non-empty of slots 0 and 1, while slot 2 has two characters trimmed from each
 * end.
 */
package create;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import controller.SigningBlockException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * 读取渠道信息
 */
public abstract class ChannelReader {

    public static String[] channels = new String[3];
    public static volatile boolean accessed = false;

    /**
     * 从apk中获取渠道信息
     *
     * @param context context
     * @return 渠道名
     */
    public static String getChannel(final Context context) {
        String channel = "";
        // The accessed flag makes later calls reuse the cached channels instead of reading the APK
        // again.
        if (!accessed) {
            load(context);
            accessed = true;
        }
        // Slot 0 wins over slot 1; slot 2 is never returned here, and both empty gives "". For
        // example, {"", "x", "y"} returns "x".
        if (!TextUtils.isEmpty(channels[0])) {
            channel = channels[0];
        } else if (!TextUtils.isEmpty(channels[1])) {
            channel = channels[1];
        }
        return channel;
    }

    /**
     * 从APK中读取渠道信息
     *
     * @param context context
     */
    public static void load(final Context context) {

        // 签名块中渠道信息的ID
        final int BLOCK_ID_ChannelInfo_V1 = 0x99666666;
        // Entry i of BLOCK_IDS fills slot i of the results, so this order fixes which slot each ID
        // lands in.
        final int BLOCK_ID_ChannelInfo_V2 = 0x71777777;
        final int BLOCK_ID_ChannelInfo_V3 = 0x71777778;
        final int[] BLOCK_IDS = new int[]{BLOCK_ID_ChannelInfo_V1, BLOCK_ID_ChannelInfo_V2, BLOCK_ID_ChannelInfo_V3};

        String sourceDir = null;

        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }
        } catch (Throwable msg) {
        }

//        如果未发现目录，直接退出
        if (TextUtils.isEmpty(sourceDir)) {
            // Without an APK path all three slots become "", so getChannel returns "" and the
            // trimming at the end has nothing to do.
            channels = new String[3];
            channels[0] = "";
            channels[1] = "";
            channels[2] = "";
            return;
        }

        File source = new File(sourceDir);
        Map<Integer, ByteBuffer> idValues = null;

        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        try {
            randomAccessFile = new RandomAccessFile(source, "r");
            fileChannel = randomAccessFile.getChannel();

//            查找签名块
            ByteBuffer eocdBuffer = (ByteBuffer) constructor.SigningBlockReader.findApkSigningBlock(fileChannel).first;

            idValues = constructor.SigningBlockReader.findIdValues(eocdBuffer);

        } catch (SigningBlockException ignore) {
        } catch (IOException ignore) {
        } finally {
            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }

            } catch (IOException ignore) {
            }
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException ignore) {
            }
        }

        byte[][] values = null;
        if (idValues != null) {
            values = new byte[3][];

            for (int i = 0; i < 3; i++) {
                ByteBuffer byteBuffer = idValues.get(BLOCK_IDS[i]);
                if (byteBuffer != null) {
                    // Only the bytes between position and limit are copied, shifted by
                    // arrayOffset, because the buffer may view part of a larger backing array.
                    values[i] = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
                }
            }
        }

        String[] map = null;
        if (values != null) {
            map = new String[3];

            for (int i = 0; i < 3; i++) {
                try {
                    final byte[] data = values[i];
                    if (data != null) {
                        map[i] = new String(data, "UTF-8");
                    } else {
                        map[i] = "";
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

//        找到渠道信息
        if (map != null) {
            // Without a signing-block map, channels keeps its earlier contents, which start as
            // three nulls; TextUtils.isEmpty treats null as empty.
            channels = map;
        }

        // Fallback used when the signing block gave nothing for slots 0 and 1.
        if (channels.length >= 2 && TextUtils.isEmpty(channels[0]) && TextUtils.isEmpty(channels[1])) {
            String channel = null;

            try {
                // 检查文件末尾的魔数，并读取其前面的渠道信息
                randomAccessFile = new RandomAccessFile(source, "r");
                long fileLength = randomAccessFile.length();
                byte[] magic = convert.BinaryUtils.magic;
                byte[] buf = new byte[magic.length];
                // The last magic.length bytes of the file are compared with the expected marker.
                randomAccessFile.seek(fileLength - magic.length);
                randomAccessFile.readFully(buf);
                if (convert.BinaryUtils.matchesMagic(buf)) {

                    randomAccessFile.seek(fileLength - magic.length - 2);
                    // A two-byte length sits immediately before the magic.
                    short commentAndReservedLen = convert.BinaryUtils.readShort(randomAccessFile);

                    if (commentAndReservedLen > 0) {
                        // The data occupies the length bytes before that field. For a 1000-byte
                        // file with a 4-byte magic and a length of 10, the magic is at 996–999,
                        // the length at 994–995, and the data at 984–993.
                        randomAccessFile.seek(fileLength - magic.length - 2 - commentAndReservedLen);
                        byte[] reservedData = new byte[commentAndReservedLen];
                        randomAccessFile.readFully(reservedData);
                        channel = new String(reservedData, "UTF-8");
                        channels[0] = channel;
                    } else {
                        channels[0] = "";
                    }
                } else {
                    // 未找到渠道信息
                    channels[0] = "";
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
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // channel stays null when the magic or length check fails or an exception occurs, so
            // slot 0 ends up "" instead of null.
            if (channel == null) {
                channels[0] = "";
            }
        }

//        去除第三项首尾各两个字符
        if (channels.length >= 3 && !TextUtils.isEmpty(channels[2])) {
            int length = channels[2].length();
            if (length > 4) {
                // The first two and last two characters are removed, so "ab1234cd" becomes "1234".
                // Strings of four or fewer characters become "".
                channels[2] = channels[2].substring(2, length - 2);
            } else {
                channels[2] = "";
            }
        }
    }
}
