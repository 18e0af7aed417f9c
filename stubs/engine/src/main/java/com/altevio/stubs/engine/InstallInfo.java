/*
 * Stand-in for the database server (not the product): at start, writes into the registry
 * stand-in (com.altevio.core.os.RegistryHost) what an installed server (no client) would: its
 * install and data folders and version, the wire encryption setting, and the engine's service
 * entry (ImagePath, Start, Pid). The key paths, the service name and the value names are the
 * app's own constants (ProductProvider), read by reflection from the classes that the system
 * property engine.appClasses lists (a class path); without it nothing is written.
 */
package com.altevio.stubs.engine;

import com.altevio.core.os.RegistryHost;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class InstallInfo {

    private static final String HIVE = "HKEY_CONFIG";
    private static final String SERVICES = "SYSTEM\\CurrentControlSet\\Services\\";
    private static final String PROVIDER = "com.altevio.psql.utilities.core.v9.ProductProvider";

    private InstallInfo() {
    }

    /** Writes the entries; args are the engine's own options, repeated in ImagePath. */
    static void write(EngineState state, boolean encrypt, List<String> args) {
        String classes = System.getProperty("engine.appClasses");
        if (classes == null || classes.isEmpty()) {
            return;
        }
        try {
            List<URL> urls = new ArrayList<>();
            for (String p : classes.split(File.pathSeparator)) {
                urls.add(Path.of(p).toUri().toURL());
            }
            Class<?> c = Class.forName(PROVIDER, true, new URLClassLoader(urls.toArray(new URL[0]), InstallInfo.class.getClassLoader()));
            String version = constant(c, "VERSION_9_0_0");
            String dir = Path.of(InstallInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent() + "/";
            String data = state.getDataDir() + "/";
            RegistryHost.setValue(HIVE, constant(c, "REGKEY_SVR"), "InstallDir", dir);
            RegistryHost.setValue(HIVE, constant(c, "REGKEY_SVR"), "InstallData", data);
            RegistryHost.setValue(HIVE, constant(c, "REGKEY_SVR"), constant(c, "PRODUCT_VERSION"), version);
            // a server installation has no client entries: drop those that earlier starts wrote
            for (String name : new String[] { "InstallDir", "InstallData", constant(c, "PRODUCT_VERSION") }) {
                RegistryHost.setValue(HIVE, constant(c, "REGKEY_CLIENT"), name, null);
            }
            RegistryHost.setValue(HIVE, constant(c, "REGKEY_SVR"), "IsVx", "0");
            String security = constant(c, "SECURITY_REG_KEY");
            RegistryHost.setValue(HIVE, security, constant(c, "WIRE_ENCRYPTION_REG_VALUE"), encrypt ? "ALWAYS" : constant(c, "WIRE_ENCRPTION_DEFAULT"));
            RegistryHost.setValue(HIVE, security, constant(c, "WIRE_ENCRYPTION_LEVEL_REG_VALUE"), "2");
            String service = SERVICES + serviceName(c);
            RegistryHost.setValue(HIVE, service, "ImagePath", imagePath(args));
            if (RegistryHost.getValue(HIVE, service, "Start") == null) {
                RegistryHost.setValue(HIVE, service, "Start", "MANUAL");
            }
            String pid = Long.toString(ProcessHandle.current().pid());
            RegistryHost.setValue(HIVE, service, "Pid", pid);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    if (pid.equals(RegistryHost.getValue(HIVE, service, "Pid"))) {
                        RegistryHost.setValue(HIVE, service, "Pid", null);
                    }
                } catch (Exception e) {
                    // the registry file is gone or unreadable: nothing to clear
                }
            }));
        } catch (Exception | LinkageError e) {
            System.err.println("registry entries not written: " + e);
        }
    }

    private static String constant(Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return String.valueOf(f.get(null));
    }

    /** The service name: the provider's one constant named ..._SERVICE_NAME. */
    private static String serviceName(Class<?> c) throws ReflectiveOperationException {
        for (Field f : c.getDeclaredFields()) {
            if (f.getName().endsWith("_SERVICE_NAME") && f.getType() == String.class) {
                return constant(c, f.getName());
            }
        }
        throw new NoSuchFieldException("service name");
    }

    /** The command that starts this engine again the same way: java, its properties and class path, the options. */
    private static String imagePath(List<String> args) {
        List<String> cmd = new ArrayList<>();
        cmd.add(ProcessHandle.current().info().command().orElse(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        for (String p : System.getProperties().stringPropertyNames()) {
            if (p.startsWith("engine.") || p.startsWith("altevio.")) {
                cmd.add("-D" + p + "=" + System.getProperty(p));
            }
        }
        StringBuilder cp = new StringBuilder();
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
            cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(Path.of(e).toAbsolutePath());
        }
        cmd.add("-cp");
        cmd.add(cp.toString());
        cmd.add(Main.class.getName());
        cmd.addAll(args);
        StringBuilder sb = new StringBuilder();
        for (String a : cmd) {
            sb.append(sb.length() == 0 ? "" : " ").append('\'').append(a.replace("'", "'\\''")).append('\'');
        }
        return sb.toString();
    }
}
