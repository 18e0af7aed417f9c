/*
 * Checks how RegistryKey reads values from an INI-style registry file. Before each test the file
 * is written to a temporary folder with two sections under HKEY_CONFIG, and the system property
 * altevio.registry.file is set to its path; tearDown clears the property again. The tests expect
 * key paths and value names to match regardless of case, a value the section lacks to give null,
 * and a key with no section to throw OSException.
 */
package com.altevio.core.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryKeyTest {
    /**
     * The key path without its root; each section header in the file is the root name, a
     * backslash, and then this path, all in brackets.
     */
    static final String SERVER_KEY = "SOFTWARE\\Example\\Server\\InstallInfo\\Server";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes the registry file as the engine does at start (notes/core-registry.md). */
    static File writeRegistry(File dir, String text) throws Exception {
        File file = new File(dir, "registry.ini");
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        out.write(text);
        out.close();
        // The property is set only after the writer is closed, so the whole text is on disk when
        // it is read.
        System.setProperty("altevio.registry.file", file.getAbsolutePath());
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // The first line starts with a semicolon and belongs to no section; the two sections hold
        // one name=value line each.
        writeRegistry(folder.getRoot(), "; written by the engine\n"
                + "[HKEY_CONFIG\\" + SERVER_KEY + "]\n"
                + "InstallDir=/opt/engine/\n"
                + "[HKEY_CONFIG\\SOFTWARE\\Example\\Server\\Security]\n"
                + "Wire Encryption=ALWAYS\n");
    }

    @After
    public void tearDown() {
        System.clearProperty("altevio.registry.file");
    }

    @Test
    public void readsValuesOfAnExistingKeyIgnoringCase() throws OSException {
        // Both the key path and the value name are given in lower case here and still find
        // "/opt/engine/"; the second lookup uses a value name that contains a space.
        assertEquals("/opt/engine/", new RegistryKey(HKeyEnum.HKEY_CONFIG, SERVER_KEY.toLowerCase()).getValueString("installdir"));
        assertEquals("ALWAYS", new RegistryKey(HKeyEnum.HKEY_CONFIG, "SOFTWARE\\Example\\Server\\Security").getValueString("Wire Encryption"));
        // IsVx appears nowhere in the section, so the result is null rather than an exception.
        assertNull(new RegistryKey(HKeyEnum.HKEY_CONFIG, SERVER_KEY).getValueString("IsVx"));
    }

    @Test
    public void aMissingKeyThrowsSoThatCallersTryTheOtherView() {
        try {
            // The file has sections only under HKEY_CONFIG, so the same path under HKEY_CONFIG_64
            // is a missing key.
            new RegistryKey(HKeyEnum.HKEY_CONFIG_64, SERVER_KEY).getValueString("InstallDir");
            fail();
        } catch (OSException e) {
        }
        try {
            // This path shares everything but its last part with an existing section, so a near
            // match is not enough and the call still throws.
            new RegistryKey(HKeyEnum.HKEY_CONFIG, "SOFTWARE\\Example\\Server\\InstallInfo\\Client").getValueString("InstallDir");
            fail();
        } catch (OSException e) {
        }
    }
}
