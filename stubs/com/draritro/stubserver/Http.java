// Stand-in server (not part of the app): a minimal HTTP/1.1 server on a loopback socket (plain or TLS).
package com.draritro.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLContext;

/**
 * The request line is split by hand (method, then everything up to the last space), so targets
 * carrying a raw '|' or space, as the app's image upload URLs do, are taken as they come.
 * com.sun.net.httpserver refuses those with 400 before any handler runs. One request per
 * connection; every answer carries Content-Length and "Connection: close".
 */
final class Http {

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final class Request {
        String method;
        String target;
        String path;
        String query = "";
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Query parameter; '%XX' escapes are decoded, '+' and raw characters are kept. */
        String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                if (k.equals(name)) {
                    return eq < 0 ? "" : percentDecode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, Object value) {
            return new Response(status, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final ServerSocket server;
    private final ExecutorService pool;
    private final Thread acceptor;
    private final Handler handler;
    private final String name;

    /** Binds 127.0.0.1:port (0 picks a free port); TLS when ssl is not null. */
    Http(String name, int port, SSLContext ssl, Handler handler) throws IOException {
        this.name = name;
        this.handler = handler;
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        this.server = ssl == null
                ? new ServerSocket(port, 50, loopback)
                : ssl.getServerSocketFactory().createServerSocket(port, 50, loopback);
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, Http.this.name);
                t.setDaemon(true);
                return t;
            }
        });
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        try {
            acceptor.join();                // the port is free only once the blocked accept() has returned
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            });
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Request req = read(in, out);
            Response res;
            try {
                res = handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                res = Response.text(500, "stand-in error: " + e);
            }
            write(out, res);
        } catch (IOException e) {
            // client went away or sent garbage: nothing to answer
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        Request req = new Request();
        String line = readLine(in);
        int sp1 = line.indexOf(' ');
        int sp2 = line.lastIndexOf(' ');
        if (sp1 < 0 || sp2 <= sp1) {
            throw new IOException("bad request line");
        }
        req.method = line.substring(0, sp1);
        req.target = line.substring(sp1 + 1, sp2);
        int q = req.target.indexOf('?');
        req.path = percentDecode(q < 0 ? req.target : req.target.substring(0, q));
        if (q >= 0) {
            req.query = req.target.substring(q + 1);
        }
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) {
                req.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(req.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(req.header("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = chunkSize(in); size > 0; size = chunkSize(in)) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailer lines
            }
            req.body = body.toByteArray();
        } else if (req.header("Content-Length") != null) {
            req.body = readFully(in, Integer.parseInt(req.header("Content-Length")));
        }
        return req;
    }

    private static int chunkSize(InputStream in) throws IOException {
        String l = readLine(in);
        int semi = l.indexOf(';');
        return Integer.parseInt((semi < 0 ? l : l.substring(0, semi)).trim(), 16);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException();
            }
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return buf;
    }

    private static void write(OutputStream out, Response res) throws IOException {
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(res.status).append(' ').append(reason(res.status)).append("\r\n");
        h.append("Content-Type: ").append(res.type).append("\r\n");
        h.append("Content-Length: ").append(res.body.length).append("\r\n");
        for (Map.Entry<String, String> e : res.headers.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Status";
        }
    }

    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '%' && k + 2 < s.length()) {
                try {
                    b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                    k += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // a lone '%' stays as it is
                }
            }
            byte[] raw = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            b.write(raw, 0, raw.length);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The bytes of the first part of a multipart/form-data body, or null; name[0] gets its filename. */
    static byte[] firstPart(Request req, String[] name) {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = req.body;
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        int headEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headEnd < 0) {
            return null;
        }
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        int fn = head.indexOf("filename=\"");
        if (fn >= 0 && name != null && name.length > 0) {
            name[0] = head.substring(fn + 10, head.indexOf('"', fn + 10));
        }
        int dataStart = headEnd + 4;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
        if (end < 0) {
            end = body.length;
        }
        byte[] data = new byte[end - dataStart];
        System.arraycopy(body, dataStart, data, 0, data.length);
        return data;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
