/*
 * Stand-in for the database server (not the product): starts the SQL service on the loopback
 * address. Options (each also a system property):
 *   -port N        engine.port       TCP port, default 1583
 *   -data DIR      engine.data       data folder, default ./engine-data
 *   -db A,B        engine.databases  databases to create at first start (folder <data>/<name>)
 *   -encrypt on    engine.encrypt    ask every client for wire encryption
 * System properties only: engine.mgmtPort (management service, default 1584), engine.recordPort
 * (record-level operations, default 1585), engine.appClasses (class path of the app's classes:
 * then the registry stand-in gets the installation entries, see InstallInfo).
 */
package com.altevio.stubs.engine;

import java.nio.file.Path;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String port = System.getProperty("engine.port", "1583");
        String data = System.getProperty("engine.data", "engine-data");
        String dbs = System.getProperty("engine.databases", "DEMODATA");
        String encrypt = System.getProperty("engine.encrypt", "off");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-port": port = args[i + 1]; break;
                case "-data": data = args[i + 1]; break;
                case "-db": dbs = args[i + 1]; break;
                case "-encrypt": encrypt = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        LnaServer server = start(Integer.parseInt(port), Path.of(data), dbs, "on".equalsIgnoreCase(encrypt) || "true".equalsIgnoreCase(encrypt));
        com.altevio.stubs.engine.mgmt.MgmtServer.start(server.getState(), Integer.getInteger("engine.mgmtPort", 1584), server.getPort());
        com.altevio.stubs.engine.record.RecordServer.start(server.getState(), Integer.getInteger("engine.recordPort", 1585));
        InstallInfo.write(server.getState(), "on".equalsIgnoreCase(encrypt) || "true".equalsIgnoreCase(encrypt), java.util.List.of("-port",
                Integer.toString(server.getPort()), "-data", server.getState().getDataDir().toString(), "-db", dbs, "-encrypt", encrypt));
        System.out.println("stand-in engine listening on 127.0.0.1:" + server.getPort() + ", data " + server.getState().getDataDir());
        Thread.currentThread().join();
    }

    /** Starts a server (port 0 picks a free one), creating the listed databases if they do not exist. */
    public static LnaServer start(int port, Path data, String databases, boolean encrypt) throws Exception {
        EngineState state = new EngineState(data);
        state.setEncrypt(encrypt);
        for (String name : databases.split(",")) {
            if (!name.trim().isEmpty()) {
                state.createDatabase(name.trim(), null, 0);
            }
        }
        return new LnaServer(state, port);
    }
}
