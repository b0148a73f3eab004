package create;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // Not reset before each test: with the previous APK still in place, the app's background work would read it again.
    private static void reset() {
        ChannelReader.accessed = false;
        ChannelReader.channels = new String[3];
    }

    private String readFrom(byte[] apk) throws Exception {
        File file = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        context.getApplicationInfo().sourceDir = file.getPath();
        // Reset after the APK is in place: the app's own background work may read the channel meanwhile.
        reset();
        return ChannelReader.getChannel(context);
    }

    private static byte[] pair(int id, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(12 + bytes.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(4 + bytes.length).putInt(id).put(bytes).array();
    }

    /** An APK Signing Block with the given pairs, then an empty central directory and its EOCD. */
    private static byte[] apk(byte[]... pairs) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : pairs) body.write(p, 0, p.length);
        long size = body.size() + 24;
        ByteBuffer out = ByteBuffer.allocate((int) size + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        out.putLong(size).put(body.toByteArray()).putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        out.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt((int) size + 8).putShort((short) 0);
        return out.array();
    }

    @Test
    public void signingBlockIdsFillTheChannels() throws Exception {
        assertEquals("walle", readFrom(apk(pair(0x71777777, "walle"), pair(0x71777778, "xxv3xx"))));
        assertEquals("v3", ChannelReader.channels[2]);
    }

    @Test
    public void fileTrailerIsTheFallback() throws Exception {
        byte[] channel = "vivo_7".getBytes(StandardCharsets.UTF_8);
        ByteBuffer file = ByteBuffer.allocate(100 + channel.length + 10).order(ByteOrder.LITTLE_ENDIAN);
        file.position(100);
        file.put(channel).putShort((short) channel.length).put("ltlovezh".getBytes(StandardCharsets.US_ASCII));
        assertEquals("vivo_7", readFrom(file.array()));
    }

    @Test
    public void brokenBlockAndNoTrailerGiveNoChannel() throws Exception {
        byte[] broken = apk(pair(0x71777777, "walle"));
        broken[8] = 100; // the first pair's length now runs past the block
        assertEquals("", readFrom(broken));
    }
}
