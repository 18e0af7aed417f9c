/*
 * Stand-in for the database server (not the product): the management service that the stand-in
 * management library (stubs/dti) talks to, on a loopback TCP port. One request line and one
 * response line per call; the README describes the format ("Management protocol"). The calls
 * themselves are in Management.
 */
package com.altevio.stubs.engine.mgmt;

import com.altevio.stubs.engine.EngineState;
import com.altevio.stubs.engine.LnaServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class MgmtServer implements AutoCloseable {

    static final String NULL = "~";

    private final ServerSocket server;
    private final Management management;

    private MgmtServer(Management management, int port) throws IOException {
        this.management = management;
        this.server = LnaServer.listen(port, "mgmt", this::serve);
    }

    /**
     * Starts the service on the port (0 picks a free one) for the server whose SQL port is
     * sqlPort.
     */
    public static MgmtServer start(EngineState state, int port, int sqlPort) throws IOException {
        return new MgmtServer(new Management(state, sqlPort), port);
    }

    public int getPort() {
        return server.getLocalPort();
    }


    private void serve(Socket sock) {
        try (Socket s = sock;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] tokens = line.split(" ", -1);
                String[] args = new String[tokens.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = NULL.equals(tokens[i + 1]) ? null : URLDecoder.decode(tokens[i + 1], StandardCharsets.UTF_8);
                }
                Object[] outs = new Object[args.length];
                int rc;
                try {
                    rc = management.call(tokens[0], args, outs);
                } catch (RuntimeException e) {
                    rc = Management.P_E_FAIL;
                    outs = new Object[args.length];
                }
                StringBuilder reply = new StringBuilder(Integer.toString(rc));
                for (Object o : outs) {
                    reply.append(' ').append(o == null ? NULL : enc(format(o)));
                }
                out.write(reply.append('\n').toString());
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Numbers and text as they are, arrays joined by ',', structures as name=value pairs joined by '&'. */
    private static String format(Object o) {
        if (o instanceof long[] a) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.length; i++) {
                sb.append(i == 0 ? "" : ",").append(a[i]);
            }
            return sb.toString();
        }
        if (o instanceof Map<?, ?> m) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(enc(String.valueOf(e.getKey()))).append('=')
                        .append(enc(String.valueOf(e.getValue())));
            }
            return sb.toString();
        }
        return String.valueOf(o);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
