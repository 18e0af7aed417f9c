package com.altevio.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/** A1: the JRE version check at startup (1.4.2 or later). */
public class ApplicationTest {

    @Test
    public void jreVersionCheck() throws Exception {
        Method check = Application.class.getDeclaredMethod("isJRECompatible", new Class[0]);
        check.setAccessible(true);
        String saved = System.getProperty("java.version");
        String[] versions = { "1.4.1_07", "1.4.2", "1.5.0", "17.0.1" };
        String results = "";
        try {
            for (int i = 0; i < versions.length; i++) {
                System.setProperty("java.version", versions[i]);
                results += versions[i] + "=" + check.invoke(new Application(), new Object[0]) + " ";
            }
        }
        finally {
            System.setProperty("java.version", saved);
        }
        assertEquals("1.4.1_07=false 1.4.2=true 1.5.0=true 17.0.1=true ", results);
    }
}
