/*
 * STAND-IN: this class replaces the operating system's service manager, which this machine does not
 * have. A service is the registry key SYSTEM\CurrentControlSet\Services\<name> of the stand-in
 * registry (RegistryHost): ImagePath is the command line that starts it, Start its startup type
 * (AUTOMATIC, MANUAL or DISABLED) and Pid the process id while it runs
 * (see /work/notes/core-registry.md).
 */
package com.altevio.core.os;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reports, starts and stops services.
 */
public class ServiceHost {
    private static final String HIVE = "HKEY_CONFIG";
    private static final String SERVICES = "SYSTEM\\CurrentControlSet\\Services\\";
    private static final long TIMEOUT_MS = 30000;

    /**
     * @return AUTOMATIC, MANUAL or DISABLED, or null when there is no such service
     */
    public static String getStartType(String service) {
        try {
            if (!RegistryHost.keyExists(HIVE, SERVICES + service))
                return null;
            String type = RegistryHost.getValue(HIVE, SERVICES + service, "Start");
            return type == null ? "MANUAL" : type.trim().toUpperCase();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean setStartType(String service, String type) {
        try {
            if (!RegistryHost.keyExists(HIVE, SERVICES + service))
                return false;
            RegistryHost.setValue(HIVE, SERVICES + service, "Start", type);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isRunning(String service) {
        return isAlive(getPid(service));
    }

    /**
     * Starts the service's command line unless it runs already or is disabled.
     * 
     * @return true if the service runs afterwards
     */
    public static boolean start(String service) {
        if (isRunning(service))
            return true;
        String type = getStartType(service);
        if (type == null || type.equals("DISABLED"))
            return false;
        try {
            String command = RegistryHost.getValue(HIVE, SERVICES + service, "ImagePath");
            if (command == null)
                return false;
            File log = new File(RegistryHost.getFile().getAbsoluteFile().getParentFile(), service + ".log");
            // the shell tells its process id, then becomes the service's program
            ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", "echo $$; exec " + command + " >>\"$0\" 2>&1",
                    log.getAbsolutePath());
            builder.redirectErrorStream(true);
            Process process = builder.start();
            process.getOutputStream().close();
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String pid = in.readLine();
            in.close();
            if (pid == null)
                return false;
            RegistryHost.setValue(HIVE, SERVICES + service, "Pid", pid.trim());
            Thread.sleep(500);
            return isAlive(pid.trim());
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Asks the service's process to end and waits for it.
     * 
     * @return true if the service is stopped afterwards
     */
    public static boolean stop(String service) {
        String pid = getPid(service);
        if (!isAlive(pid))
            return true;
        try {
            new ProcessBuilder("kill", "-TERM", pid).start().waitFor();
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (isAlive(pid) && System.currentTimeMillis() < end)
                Thread.sleep(100);
            if (isAlive(pid))
                return false;
            RegistryHost.setValue(HIVE, SERVICES + service, "Pid", null);
            return true;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String getPid(String service) {
        try {
            String pid = RegistryHost.getValue(HIVE, SERVICES + service, "Pid");
            return pid == null ? null : pid.trim();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isAlive(String pid) {
        if (pid == null || pid.length() == 0)
            return false;
        File stat = new File("/proc/" + pid + "/stat");
        if (!stat.exists())
            return false;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(stat)));
            try {
                String line = in.readLine();
                // the state follows the command name in parentheses; Z is a process that has ended
                int paren = line == null ? -1 : line.lastIndexOf(')');
                return paren < 0 || paren + 2 >= line.length() || line.charAt(paren + 2) != 'Z';
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
