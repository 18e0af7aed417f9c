/*
 * Loading the class pervasive.jdbc.PervasiveDriver must make DriverManager return this package's
 * Driver for pervasive URLs, while connect returns null for other schemes, as JDBC requires of
 * drivers.
 */
package com.altevio.jdbc.v2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

/** Loading the driver class registers it for its URLs. */
public class DriverTest {

	@Test
	public void loadingRegistersTheDriver() throws Exception {
		Class.forName("pervasive.jdbc.PervasiveDriver");
		assertTrue(DriverManager.getDriver("jdbc:pervasive://localhost/DEMODATA") instanceof Driver);
		assertNull(new Driver().connect("jdbc:other://localhost/DEMODATA", new Properties()));
	}
}
