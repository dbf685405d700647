// Stand-in for Walle's channel reader: reads the channel that Walle writes into the installed APK's
// signing block (id 0x71777777, a JSON object with "channel").
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel, or null when the APK cannot be read or has no Walle channel.
     */
    public static String getChannel(Context context) {
        try {
            String path = context.getApplicationInfo().sourceDir;
            if (path == null) {
                path = context.getPackageCodePath();
            }
            if (path == null || !new File(path).isFile()) {
                return null;
            }
            try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
                byte[] value = findSigningBlockValue(apk, CHANNEL_BLOCK_ID);
                return value == null ? null
                        : new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] findSigningBlockValue(RandomAccessFile apk, int id) throws IOException {
        // End of central directory: scan back over a comment of up to 65535 bytes.
        long fileSize = apk.length();
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        int eocd = -1;
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_MAGIC && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        // Signing block footer: uint64 block size, then the 16-byte magic, right before the
        // central directory.
        long cdOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32 || cdOffset > fileSize) {
            return null;
        }
        ByteBuffer footer = read(apk, cdOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (!SIG_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize + 8 > cdOffset || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // Id-value pairs: uint64 length (of id and value), uint32 id, value.
        ByteBuffer pairs = read(apk, cdOffset - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            if (pairId == id) {
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                return value;
            }
            pairs.position(pairs.position() + (int) length - 4);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
