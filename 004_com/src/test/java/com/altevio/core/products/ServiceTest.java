/*
 * Checks how Service starts, stops and reports an engine whose settings come from the registry
 * file. setUp writes a section for the service "dbengine" and sets altevio.registry.file to point
 * to it. That section's ImagePath runs "sleep 60" and its Start value is MANUAL. The tests expect
 * start, restart and stop to succeed, the running and stopped queries to follow each step, and a
 * disabled policy to block starting. tearDown stops the service however the test ended and clears
 * the property.
 */
package com.altevio.core.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altevio.core.os.StartupPolicyEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine service through the service stand-in, with a dummy program (sleep) in place of the
 * engine.
 */
public class ServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Service service;

    @Before
    public void setUp() throws Exception {
        File file = new File(folder.getRoot(), "registry.ini");
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        // "sleep 60" keeps a process alive for the length of a test, and MANUAL is the policy the
        // first test reads back.
        out.write("[HKEY_CONFIG\\SYSTEM\\CurrentControlSet\\Services\\dbengine]\nImagePath=sleep 60\nStart=MANUAL\n");
        out.close();
        System.setProperty("altevio.registry.file", file.getAbsolutePath());
        // The third argument matches the last part of the section's key path; the last test uses
        // "otherengine", which has no section.
        service = new Service("relational", "Server engine", "dbengine");
    }

    @After
    public void tearDown() {
        // Called even when the test never started the service, so a process left running by a
        // failed assertion is stopped too.
        service.stopService();
        System.clearProperty("altevio.registry.file");
    }

    @Test
    public void startsReportsAndStopsTheEngine() {
        assertEquals(StartupPolicyEnum.MANUAL, service.getStartupPolicy());
        assertTrue(service.isServiceStopped());
        assertTrue(service.startService());
        assertTrue(service.isServiceRunning());
        assertFalse(service.isServiceStopped());
        // A restart is expected to succeed and to leave the service running.
        assertTrue(service.restartService());
        assertTrue(service.isServiceRunning());
        assertTrue(service.stopService());
        assertTrue(service.isServiceStopped());
    }

    @Test
    public void aDisabledServiceDoesNotStart() {
        // The policy is set before any start, so the start call returns false and nothing runs.
        service.setServiceStartupPolicy(StartupPolicyEnum.DISABLED);
        assertEquals(StartupPolicyEnum.DISABLED, service.getStartupPolicy());
        assertFalse(service.startService());
        assertFalse(service.isServiceRunning());
    }

    @Test
    public void anEngineThatIsNoServiceHasNoPolicy() {
        // With no section for "otherengine", the policy is null rather than a default value.
        assertNull(new Service("client", "Client", "otherengine").getStartupPolicy());
    }
}
