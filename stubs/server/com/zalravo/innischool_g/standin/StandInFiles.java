// Stands in for the app's server: the files it would host (thumbnails, slide images, lesson PDFs,
// web pages). They are made here at request time instead of being stored.
package com.zalravo.innischool_g.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StandInFiles {

    private StandInFiles() {}

    /** A plain PNG of one colour, picked from the file name so that different names look different. */
    static byte[] png(String name, int width, int height) throws IOException {
        int hash = name.hashCode();
        // Each channel takes seven bits of the name's hash plus 80, so it lies between 80 and 207.
        int r = 80 + (hash & 0x7f), g = 80 + ((hash >> 8) & 0x7f), b = 80 + ((hash >> 16) & 0x7f);
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) r;
                raw[p++] = (byte) g;
                raw[p++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A valid PDF with the given number of pages, each showing the title and its page number. */
    static byte[] pdf(String title, int pages) {
        String safe = title.replaceAll("[^A-Za-z0-9 ._-]", "");
        int fontObj = 3 + pages * 2;
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[fontObj + 1];
        offsets[1] = sb.length();
        sb.append("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets[2] = sb.length();
        sb.append("2 0 obj\n<< /Type /Pages /Kids [");
        for (int i = 0; i < pages; i++) {
            sb.append(3 + i * 2).append(" 0 R ");
        }
        sb.append("] /Count ").append(pages).append(" >>\nendobj\n");
        for (int i = 0; i < pages; i++) {
            int page = 3 + i * 2;
            offsets[page] = sb.length();
            sb.append(page).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents ")
                    .append(page + 1).append(" 0 R /Resources << /Font << /F1 ").append(fontObj)
                    .append(" 0 R >> >> >>\nendobj\n");
            String stream = "BT /F1 14 Tf 20 120 Td (" + safe + ") Tj 0 -30 Td (Page " + (i + 1) + " / " + pages + ") Tj ET";
            offsets[page + 1] = sb.length();
            sb.append(page + 1).append(" 0 obj\n<< /Length ").append(stream.length()).append(" >>\nstream\n")
                    .append(stream).append("\nendstream\nendobj\n");
        }
        offsets[fontObj] = sb.length();
        sb.append(fontObj).append(" 0 obj\n<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>\nendobj\n");
        int xref = sb.length();
        sb.append("xref\n0 ").append(fontObj + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= fontObj; i++) {
            sb.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        sb.append("trailer\n<< /Size ").append(fontObj + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A small HTML page (lesson pages, terms). */
    static byte[] html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }
}
