package com.drateno.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the stand-in for the SDK maker's servers: the files of the MAS house ads
 * (GET /resources/test-ads/NAME). A .png is a plain placeholder picture in one colour
 * (portrait or landscape after its name), a .mp4 a placeholder video file (only its "ftyp" box).
 */
public class MasTestAdsHandler extends StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/resources/test-ads/"};
    }

    @Override
    protected String answer(String method, String path, JSONObject params, String body) {
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) {
        synchronized (StubServer.current()) {
            StubServer.inFlight++;
        }
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        String type;
        int status = 200;
        if (path.endsWith(".png")) {
            boolean landscape = path.contains("landscape");
            bytes = png(landscape ? 64 : 36, landscape ? 36 : 64, path.contains("icon") ? 0xFFA000 : 0x1E88E5);
            type = "image/png";
        } else if (path.endsWith(".mp4")) {
            bytes = new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
            type = "video/mp4";
        } else {
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        }
        System.out.println("[server] GET " + path + " -> " + status + " " + bytes.length + " bytes");
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            System.out.println("[server] " + e);
        }
        exchange.close();
        synchronized (StubServer.current()) {
            StubServer.inFlight--;
            StubServer.lastAnswer = System.currentTimeMillis();
        }
    }

    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            data.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
        chunk(png, "IHDR", new byte[]{(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        int length = data.length;
        out.write(length >> 24);
        out.write(length >> 16);
        out.write(length >> 8);
        out.write(length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.write((int) (value >> 24));
        out.write((int) (value >> 16));
        out.write((int) (value >> 8));
        out.write((int) value);
    }
}
