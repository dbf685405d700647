package com.torvalia.gdt;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

/** Serves a 1x1 PNG for every path on 127.0.0.1 and points the GDT stand-in's image URLs at it. */
public class ImageServer implements AutoCloseable {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final HttpServer server;

    public ImageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(PNG);
            }
        });
        server.start();
        System.setProperty(NativeUnifiedAD.IMAGE_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void close() {
        System.clearProperty(NativeUnifiedAD.IMAGE_BASE_URL);
        server.stop(0);
    }
}
