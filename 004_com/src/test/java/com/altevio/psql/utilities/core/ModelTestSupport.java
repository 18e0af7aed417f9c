package com.altevio.psql.utilities.core;

import com.altevio.core.CoreTestSupport;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs the database model without a framework: the stand-in server (SQL, management and record-level
 * services) in this process on free ports, with a database DEMODATA, and a started DbcorePlugin.
 */
public class ModelTestSupport {
    private static int sqlPort;

    /**
     * Starts everything once; returns the SQL port.
     */
    public static synchronized int start() throws Exception {
        if (sqlPort != 0)
            return sqlPort;
        Path data = Files.createTempDirectory("model-test");
        // the stand-in is compiled for a later Java than the app, so it is reached by reflection
        Class<?> main = Class.forName("com.altevio.stubs.engine.Main");
        Object lna = main.getMethod("start", int.class, Path.class, String.class, boolean.class)
                .invoke(null, 0, data, "DEMODATA", false);
        int port = ((Integer) lna.getClass().getMethod("getPort").invoke(lna)).intValue();
        Object state = lna.getClass().getMethod("getState").invoke(lna);
        Class<?> mgmt = Class.forName("com.altevio.stubs.engine.mgmt.MgmtServer");
        Object service = mgmt.getMethod("start", state.getClass(), int.class, int.class).invoke(null, state, 0, port);
        System.setProperty("altevio.mgmt.port", String.valueOf(mgmt.getMethod("getPort").invoke(service)));
        Class<?> record = Class.forName("com.altevio.stubs.engine.record.RecordServer");
        Object files = record.getMethod("start", state.getClass(), int.class).invoke(null, state, 0);
        System.setProperty("altevio.record.port", String.valueOf(record.getMethod("getPort").invoke(files)));
        CoreTestSupport.startCore();
        startPlugin();
        sqlPort = port;
        return port;
    }

    /** A DbcorePlugin started with a bundle that only knows its name. */
    private static void startPlugin() throws Exception {
        final Bundle bundle = (Bundle) proxy(Bundle.class, null);
        BundleContext context = (BundleContext) proxy(BundleContext.class, bundle);
        new DbcorePlugin().start(context);
    }

    private static Object proxy(Class<?> type, final Bundle bundle) {
        return Proxy.newProxyInstance(ModelTestSupport.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) {
                        if (m.getName().equals("getBundle"))
                            return bundle;
                        if (m.getName().equals("getSymbolicName"))
                            return DbcorePlugin.ID;
                        if (m.getReturnType() == boolean.class)
                            return Boolean.FALSE;
                        if (m.getReturnType() == int.class || m.getReturnType() == long.class)
                            return m.getReturnType() == int.class ? (Object) Integer.valueOf(0) : Long.valueOf(0);
                        return null;
                    }
                });
    }
}
