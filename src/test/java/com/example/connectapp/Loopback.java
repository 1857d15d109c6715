package com.example.connectapp;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A file server on 127.0.0.1 for the jobs that fetch over HTTP. */
public final class Loopback implements AutoCloseable {
    private final HttpServer server;

    public Loopback(String path, byte[] body) throws Exception {
        this(path, body, body.length);
    }

    /** A length of 0 sends the body chunked, with no Content-Length. */
    public Loopback(String path, byte[] body, long length) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
