/*
 * STAND-IN: this class replaces the operating system's registry, which this machine does not have.
 * It keeps the keys and values in a text file (see /work/notes/core-registry.md for the format).
 */
package com.altevio.core.os;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry as a file of sections "[HIVE\key\path]" followed by lines "name=value". Key paths
 * and value names are compared ignoring case, as in the registry. The file is given by the system
 * property altevio.registry.file, by default ~/.altevio/registry.ini.
 */
public class RegistryHost {
    public static final String FILE_PROPERTY = "altevio.registry.file";

    public static File getFile() {
        String name = System.getProperty(FILE_PROPERTY);
        if (name == null)
            name = System.getProperty("user.home") + File.separator + ".altevio" + File.separator + "registry.ini";
        return new File(name);
    }

    public static boolean keyExists(String hive, String path) throws IOException {
        return read().containsKey(key(hive, path));
    }

    /**
     * @return the value, or null when the key or the value does not exist
     */
    public static String getValue(String hive, String path, String name) throws IOException {
        Map<String,String[]> values = read().get(key(hive, path));
        if (values == null)
            return null;
        String[] entry = values.get(name.toLowerCase());
        return entry == null ? null : entry[1];
    }

    /**
     * Sets a value, creating the key; a null value removes the value.
     */
    public static synchronized void setValue(String hive, String path, String name, String value) throws IOException {
        Map<String,Map<String,String[]>> sections = read();
        Map<String,String[]> values = sections.get(key(hive, path));
        if (values == null) {
            values = new LinkedHashMap<String,String[]>();
            values.put("", new String[] { hive + "\\" + path, null });
            sections.put(key(hive, path), values);
        }
        if (value == null)
            values.remove(name.toLowerCase());
        else
            values.put(name.toLowerCase(), new String[] { name, value });
        write(sections);
    }

    private static String key(String hive, String path) {
        return (hive + "\\" + path).toLowerCase();
    }

    /**
     * Section key (lower case) to value name (lower case) to {name, value}; the entry "" holds the
     * section header as written.
     */
    private static Map<String,Map<String,String[]>> read() throws IOException {
        Map<String,Map<String,String[]>> sections = new LinkedHashMap<String,Map<String,String[]>>();
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(getFile()), "UTF-8"));
        } catch (FileNotFoundException e) {
            return sections;
        }
        try {
            Map<String,String[]> values = null;
            String line;
            while ((line = in.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith(";") || trimmed.startsWith("#"))
                    continue;
                if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                    String header = trimmed.substring(1, trimmed.length() - 1).trim();
                    values = sections.get(header.toLowerCase());
                    if (values == null) {
                        values = new LinkedHashMap<String,String[]>();
                        values.put("", new String[] { header, null });
                        sections.put(header.toLowerCase(), values);
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                if (values == null || eq < 0)
                    continue;
                String name = line.substring(0, eq).trim();
                values.put(name.toLowerCase(), new String[] { name, line.substring(eq + 1) });
            }
        } finally {
            in.close();
        }
        return sections;
    }

    private static void write(Map<String,Map<String,String[]>> sections) throws IOException {
        File file = getFile();
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, file.getName() + ".tmp");
        Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
        try {
            for (Map<String,String[]> values : sections.values()) {
                out.write("[" + values.get("")[0] + "]\n");
                List<String[]> entries = new ArrayList<String[]>(values.values());
                for (String[] entry : entries)
                    if (entry[1] != null)
                        out.write(entry[0] + "=" + entry[1] + "\n");
                out.write("\n");
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file))
            throw new IOException("Cannot replace " + file);
    }
}
