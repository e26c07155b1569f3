package com.welsalio.sql;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Accept loop of SqlScoutServer's local socket: each connection brings one request and gets one
 * reply from SqlScoutServer.handleMessage, then is closed. The framing (a 4-byte length, then the
 * UTF-8 text, both ways) is this class's own choice; the server's original wire format is not
 * known.
 */
final class ConnectionListener implements Runnable {
    private final SqlScoutServer server;

    ConnectionListener(SqlScoutServer server, Object unused) {
        this.server = server;
    }

    @Override
    public void run() {
        LocalServerSocket serverSocket = SqlScoutServer.getServerSocket(server);
        if (serverSocket == null) {
            return;
        }
        while (true) {
            LocalSocket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            DataInputStream in = null;
            DataOutputStream out = null;
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                byte[] reply = SqlScoutServer.handleMessage(server, new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            } catch (IOException | NegativeArraySizeException | OutOfMemoryError e) {
                // the connection is dropped; the next one is served
            } finally {
                SqlScoutServer.closeAll(new Closeable[]{in, out, socket});
            }
        }
    }
}
