package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** What the stand-in serves besides JSON: HLS media playlists, their segments, and solid-colour PNG images. */
final class Media {

    static final int SEGMENT_SECONDS = 6;

    private Media() {
    }

    /** A finished playlist (VOD, catch-up) covering the given length. */
    static String playlist(int seconds) {
        StringBuilder b = head(0);
        for (int i = 0; i * SEGMENT_SECONDS < Math.max(seconds, 1); i++) segment(b, i);
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /** A live playlist: a window of three segments that moves with the clock. */
    static String livePlaylist() {
        long last = Store.now() / 1000 / SEGMENT_SECONDS;
        StringBuilder b = head(last - 2);
        for (long i = last - 2; i <= last; i++) segment(b, i);
        return b.toString();
    }

    private static StringBuilder head(long sequence) {
        return new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
    }

    private static void segment(StringBuilder b, long n) {
        b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nseg").append(n).append(".ts\n");
    }

    /** A segment: MPEG-TS null packets (nothing decodes them under Robolectric). */
    static byte[] segmentBytes() {
        byte[] ts = new byte[188 * 8];
        for (int p = 0; p < ts.length; p += 188) {
            ts[p] = 0x47;
            ts[p + 1] = 0x1F;
            ts[p + 2] = (byte) 0xFF;
            ts[p + 3] = 0x10;
            for (int i = 4; i < 188; i++) ts[p + i] = (byte) 0xFF;
        }
        return ts;
    }

    /** A small PNG of one colour, picked from the path so each image looks its own. */
    static byte[] png(String path) {
        int rgb = path.hashCode() & 0x7F7F7F | 0x404040;
        int w = 64, h = 36;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
