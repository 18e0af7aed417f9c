/*
 * Stand-in for the database server (not the product): a table's data file, the file that the
 * record-level operations act on. Layout (little-endian): a header page, then pages of PAGE
 * bytes, each starting with an i32 tag, the logical page number it holds (1..n) or 0 when free.
 * Header: magic[8], i32 page size @8, i32 record length @12, i64 records @16, bound database
 * name[20] @24, i32 key count @44. The number of pages follows the table's records; pages freed
 * when the table shrinks stay as holes and are reused out of order when it grows, which is what
 * analyze measures and defragment removes.
 */
package com.altevio.stubs.engine.record;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

final class DataFile {

    static final int PAGE = 4096;
    static final int NAME_LEN = 20;
    private static final byte[] MAGIC = "ALTRECF1".getBytes(StandardCharsets.US_ASCII);
    /** Value of a figure the file cannot give (fragmentation on the disk). */
    private static final long UNSUPPORTED = 0xFFFFFFFFL;

    private DataFile() {
    }

    static boolean isDataFile(Path p) throws IOException {
        if (!Files.isRegularFile(p) || Files.size(p) < PAGE) {
            return false;
        }
        try (FileChannel ch = FileChannel.open(p)) {
            ByteBuffer b = ByteBuffer.allocate(MAGIC.length);
            ch.read(b, 0);
            return Arrays.equals(b.array(), MAGIC);
        }
    }

    /** Creates the file if needed and fits its pages to the table's records and record length. */
    static void sync(Path p, long records, int recordLength, int keyCount, String dbName) throws IOException {
        try (FileChannel ch = FileChannel.open(p, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)) {
            ByteBuffer h = header(ch);
            if (ch.size() == 0) {
                h.put(MAGIC).putInt(8, PAGE);
                h.position(24);
                h.put(Arrays.copyOf(dbName.getBytes(StandardCharsets.UTF_8), NAME_LEN));
            }
            int perPage = Math.max(1, (PAGE - 4) / Math.max(recordLength, 1));
            long need = (records + perPage - 1) / perPage;
            int[] tags = tags(ch);
            Integer[] order = logicalOrder(tags);
            long have = order.length;
            if (need < have) {
                // records left everywhere in the table: pages spread over the file fall free and
                // the rest are numbered anew in their order
                boolean[] drop = new boolean[order.length];
                for (long i = 0; i < have - need; i++) {
                    drop[(int) ((2 * i + 1) * have / (2 * (have - need)))] = true;
                }
                int next = 1;
                for (int i = 0; i < order.length; i++) {
                    tags[order[i]] = drop[i] ? 0 : next++;
                    writeTag(ch, order[i], tags[order[i]]);
                }
                have = need;
            }
            int free = 0;
            for (long l = have + 1; l <= need; l++) {
                while (free < tags.length && tags[free] != 0) {
                    free++;
                }
                writeTag(ch, free, (int) l);
                if (free < tags.length) {
                    tags[free] = (int) l;
                } else {
                    free++;
                }
            }
            h.putInt(12, recordLength).putLong(16, records).putInt(44, keyCount);
            h.rewind();
            ch.write(h, 0);
        }
    }

    static String getBoundName(Path p) throws IOException {
        try (FileChannel ch = FileChannel.open(p)) {
            byte[] b = Arrays.copyOfRange(header(ch).array(), 24, 24 + NAME_LEN);
            int n = 0;
            while (n < b.length && b[n] != 0) {
                n++;
            }
            return new String(b, 0, n, StandardCharsets.UTF_8);
        }
    }

    static void setBoundName(Path p, byte[] name) throws IOException {
        try (FileChannel ch = FileChannel.open(p, StandardOpenOption.WRITE)) {
            ch.write(ByteBuffer.wrap(Arrays.copyOf(name, NAME_LEN)), 24);
        }
    }

    static long records(Path p) throws IOException {
        try (FileChannel ch = FileChannel.open(p)) {
            return header(ch).getLong(16);
        }
    }

    static int keyCount(Path p) throws IOException {
        try (FileChannel ch = FileChannel.open(p)) {
            return header(ch).getInt(44);
        }
    }

    /**
     * The 18 figures of an analysis: active pages, physical pages, file size (low, high), average
     * in-order run, runs, pages in order, percent out of order, average hole size, holes, hole
     * bytes, percent unused, four fragmentation figures (not known here), required disk space
     * (low, high). Null when cancel was set while it ran.
     */
    static long[] analyze(Path p, AtomicBoolean cancel) throws IOException {
        int[] tags;
        long size;
        try (FileChannel ch = FileChannel.open(p)) {
            tags = tags(ch);
            size = ch.size();
        }
        long used = 0, runs = 0, inOrder = 0, holes = 0, free = 0;
        int prev = -1;
        for (int i = 0; i < tags.length; i++) {
            if (cancel.get()) {
                return null;
            }
            if (tags[i] == 0) {
                free++;
                if (i == 0 || tags[i - 1] != 0) {
                    holes++;
                }
                prev = -1;
                continue;
            }
            used++;
            if (prev >= 0 && tags[i] == prev + 1) {
                inOrder++;
            } else {
                runs++;
                if (tags[i] == 1) {
                    inOrder++;
                }
            }
            prev = tags[i];
        }
        long required = (1 + used) * PAGE;
        return new long[] { used, 1 + tags.length, size & UNSUPPORTED, size >>> 32, runs == 0 ? 0 : used / runs, runs, inOrder,
            used == 0 ? 0 : 100 * (used - inOrder) / used, holes == 0 ? 0 : free * PAGE / holes, holes, free * PAGE,
            tags.length == 0 ? 0 : 100 * free / tags.length, UNSUPPORTED, UNSUPPORTED, UNSUPPORTED, UNSUPPORTED,
            required & UNSUPPORTED, required >>> 32 };
    }

    /** Progress of one defragmentation; the layout of the 40-byte progress buffer. */
    static final class Progress {
        volatile int status = 1;
        volatile int engineStatus;
        volatile int keyCount;
        volatile int keysCreated;
        volatile long recordCount;
        volatile long recordsCopied;
        volatile long startSecs = System.currentTimeMillis() / 1000;
        volatile long endSecs;
        final AtomicBoolean cancel = new AtomicBoolean();

        boolean isRunning() {
            return status >= 1 && status <= 4;
        }

        void write(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(0, (short) status).putShort(2, (short) 0).putShort(4, (short) engineStatus);
            b.put(6, (byte) keyCount).put(7, (byte) keysCreated);
            b.putLong(8, recordCount).putLong(16, recordsCopied).putLong(24, startSecs).putLong(32, endSecs);
        }
    }

    /** Copies the used pages in logical order into a new file and puts it in place of the old. */
    static void defragment(Path p, Progress progress) throws IOException {
        Path tmp = p.resolveSibling(p.getFileName() + ".defrag");
        try (FileChannel in = FileChannel.open(p); FileChannel out = FileChannel.open(tmp, StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
            ByteBuffer h = header(in);
            progress.recordCount = h.getLong(16);
            progress.keyCount = h.getInt(44);
            int perPage = Math.max(1, (PAGE - 4) / Math.max(h.getInt(12), 1));
            int[] tags = tags(in);
            Integer[] order = logicalOrder(tags);
            out.write(h, 0);
            progress.status = 2;
            long pos = PAGE;
            for (int i : order) {
                if (progress.cancel.get()) {
                    out.close();
                    Files.deleteIfExists(tmp);
                    progress.status = 50;
                    progress.endSecs = System.currentTimeMillis() / 1000;
                    return;
                }
                ByteBuffer page = ByteBuffer.allocate(PAGE);
                in.read(page, PAGE + (long) i * PAGE);
                page.flip();
                pos += out.write(page, pos);
                progress.recordsCopied = Math.min(progress.recordCount, (pos / PAGE - 1) * perPage);
            }
            progress.status = 3;
        }
        progress.status = 4;
        Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        progress.recordsCopied = progress.recordCount;
        progress.keysCreated = progress.keyCount;
        progress.endSecs = Math.max(System.currentTimeMillis() / 1000, progress.startSecs);
        progress.status = 5;
    }

    /** The physical numbers of the used pages, in logical order. */
    private static Integer[] logicalOrder(int[] tags) {
        return java.util.stream.IntStream.range(0, tags.length).filter(i -> tags[i] != 0).boxed()
                .sorted((a, b) -> Integer.compare(tags[a], tags[b])).toArray(Integer[]::new);
    }

    private static ByteBuffer header(FileChannel ch) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(PAGE).order(ByteOrder.LITTLE_ENDIAN);
        ch.read(h, 0);
        h.clear();
        return h;
    }

    private static int[] tags(FileChannel ch) throws IOException {
        int[] tags = new int[(int) Math.max(0, (ch.size() - PAGE) / PAGE)];
        ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < tags.length; i++) {
            b.clear();
            ch.read(b, PAGE + (long) i * PAGE);
            tags[i] = b.getInt(0);
        }
        return tags;
    }

    private static void writeTag(FileChannel ch, int page, int tag) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(page >= (ch.size() - PAGE) / PAGE ? PAGE : 4).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, tag);
        ch.write(b, PAGE + (long) page * PAGE);
    }
}
