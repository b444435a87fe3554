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

    /** A DASH manifest (on-demand) of one period with no picture or sound, of the given length. */
    static String manifest(int seconds) {
        return "<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" minBufferTime=\"PT2S\""
                + " mediaPresentationDuration=\"PT" + seconds + "S\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">\n"
                + "<Period id=\"0\" start=\"PT0S\"/>\n</MPD>\n";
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

    /**
     * A segment: an MPEG-TS programme table (PAT, then a PMT whose programme has no picture or sound) and null
     * packets. A player needs no decoder for it: the HLS reader finds an empty timed-metadata track and plays
     * the segment's length on its own clock.
     */
    static byte[] segmentBytes() {
        byte[] ts = new byte[188 * 8];
        for (int p = 0; p < ts.length; p += 188) {
            ts[p] = 0x47;
            ts[p + 1] = 0x1F;
            ts[p + 2] = (byte) 0xFF;
            ts[p + 3] = 0x10;
            for (int i = 4; i < 188; i++) ts[p + i] = (byte) 0xFF;
        }
        // PAT on PID 0: programme 1 has its PMT on PID 0x100.
        section(ts, 0, 0x000, new int[]{0x00, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xE1, 0x00});
        // PMT on PID 0x100: no PCR PID, no programme info, no elementary streams.
        section(ts, 188, 0x100, new int[]{0x02, 0xB0, 13, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xFF, 0xFF, 0xF0, 0x00});
        return ts;
    }

    /** Writes one PSI section, with its MPEG-2 CRC, as the payload of the packet at this offset. */
    private static void section(byte[] ts, int at, int pid, int[] section) {
        ts[at + 1] = (byte) (0x40 | pid >> 8);
        ts[at + 2] = (byte) pid;
        ts[at + 4] = 0;
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            ts[at + 5 + i] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) ts[at + 5 + section.length + i] = (byte) (crc >>> 24 - 8 * i);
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
