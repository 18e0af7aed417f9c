/*
 * Stand-in for the database server (not the product): the TCP listener on the loopback address.
 * Each accepted socket gets the 255-byte handshake and then serves 30-byte-header LNA packets,
 * one reply per request, in order; a cancel stops the running statement as it arrives, and one
 * that follows an error reply is answered after the next request.
 */
package com.altevio.stubs.engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.function.Consumer;

public final class LnaServer implements AutoCloseable {

    static final int MAGIC = 666000666;
    static final String ENCRYPTION_MARKER = " Wire Encryption version 1";

    private final EngineState state;
    private final ServerSocket server;

    public LnaServer(EngineState state, int port) throws IOException {
        this.state = state;
        this.server = listen(port, "lna", this::serve);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public EngineState getState() {
        return state;
    }

    /**
     * Listens on the port (0 picks a free one) of the loopback address and serves each accepted
     * socket on a daemon thread of its own, until the server socket is closed.
     */
    public static ServerSocket listen(int port, String name, Consumer<Socket> serve) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve.accept(s), name + "-session-" + s.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        }, name + "-accept-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private void serve(Socket sock) {
        LnaSession session = new LnaSession(state, sock.getInetAddress());
        try (Socket s = sock) {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] hello = new byte[255];
            new DataInputStream(in).readFully(hello);
            boolean clientEncrypts = new String(hello, StandardCharsets.US_ASCII).contains(ENCRYPTION_MARKER);
            byte[] reply = new byte[255];
            if (clientEncrypts) {
                byte[] m = ENCRYPTION_MARKER.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(m, 0, reply, 0, m.length);
            }
            out.write(reply);
            out.flush();
            if (clientEncrypts) {
                WireEncryption w = WireEncryption.accept(in, out, state.isEncrypt());
                in = w.in;
                out = w.out;
            }
            DataInputStream din = new DataInputStream(in);
            DataOutputStream dout = new DataOutputStream(new java.io.BufferedOutputStream(out, 65536));
            // requests are read on while one runs, so that a cancel reaches the running statement at once
            BlockingDeque<Object[]> queue = new LinkedBlockingDeque<>();
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        int magic = din.readInt();
                        int total = din.readInt();
                        if (magic != MAGIC || total < 30) {
                            break;
                        }
                        din.readShort();
                        din.readShort();
                        din.readInt();
                        din.readInt();
                        int fn = din.readInt();
                        short reqNo = din.readShort();
                        din.readShort();
                        din.readShort();
                        byte[] payload = new byte[total - 30];
                        din.readFully(payload);
                        if (fn == 4) {
                            session.cancel(payload);
                        }
                        queue.add(new Object[] { fn, reqNo, payload });
                    }
                } catch (SocketException | EOFException e) {
                    // the client went away
                } catch (IOException e) {
                    System.err.println("lna session: " + e);
                }
                queue.add(new Object[0]);
            }, "lna-reader-" + s.getPort());
            reader.setDaemon(true);
            reader.start();
            short rc = 0;
            while (true) {
                Object[] r = queue.take();
                if (r.length > 0 && (Integer) r[0] == 4 && rc == -19) {
                    // the driver reads the cancelled call's error reply through the response its cancel
                    // waits on: the call's next request (its errors) is answered before the cancel
                    Object[] next = queue.take();
                    queue.addFirst(r);
                    r = next;
                }
                if (r.length == 0 || session.dropped()) {
                    return;
                }
                state.countRequest();
                int fn = (Integer) r[0];
                short reqNo = (Short) r[1];
                Wire.Out body = new Wire.Out();
                rc = session.handle(fn, (byte[]) r[2], body);
                byte[] b = body.toBytes();
                int len = 30 + b.length;
                dout.writeInt(MAGIC);
                dout.writeInt(len);
                dout.writeShort(0);
                dout.writeShort(0);
                dout.writeInt(len - 16);
                dout.writeInt(len - 16);
                dout.writeInt(fn);
                dout.writeShort(reqNo);
                dout.writeShort(rc);
                dout.writeShort(0);
                dout.write(b);
                dout.flush();
            }
        } catch (SocketException | EOFException | InterruptedException e) {
            // the client went away
        } catch (IOException e) {
            System.err.println("lna session: " + e);
        } finally {
            session.close();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
