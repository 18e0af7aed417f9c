/*
 * Parses pervasive JDBC URLs into host, port, database name and semicolon-separated options, and
 * classifies each by connection type. A malformed URL of this scheme throws MalformedURLException,
 * while a URL of another scheme is only marked URL_TYPE_NONE.
 */
package com.altevio.jdbc.common;

import static org.junit.Assert.assertEquals;

import java.net.MalformedURLException;

import org.junit.Test;

public class JDBCURLTest {

	@Test
	public void hostPortDatabaseAndOptions() throws Exception {
		JDBCURL url = new JDBCURL("jdbc:pervasive://dbhost:1600/DEMODATA;encoding=UTF-8;ThreadModel=single");
		assertEquals("dbhost", url.getHost());
		assertEquals(1600, url.getPort());
		assertEquals("DEMODATA", url.getDSN());
		assertEquals("UTF-8", url.getProperty("encoding"));
		// With ThreadModel=single among the options the type is URL_TYPE_SOCKET_ST; without it the
		// type is URL_TYPE_SOCKET, as the next test shows.
		assertEquals(JDBCURL.URL_TYPE_SOCKET_ST, url.getType());
	}

	@Test
	public void defaultsToPort1583OverTcp() throws Exception {
		JDBCURL url = new JDBCURL("jdbc:pervasive://localhost/DEMODATA");
		assertEquals(1583, url.getPort());
		assertEquals(JDBCURL.URL_TYPE_SOCKET, url.getType());
	}

	@Test
	public void bareIpv6HostIsBracketed() throws Exception {
		// The colons of an unbracketed IPv6 address are not taken as a port separator, so the port
		// falls back to 1583.
		JDBCURL url = new JDBCURL("jdbc:pervasive://fe80::1/db");
		assertEquals("[fe80::1]", url.getHost());
		assertEquals(1583, url.getPort());
	}

	@Test
	public void otherUrlsAreNotTaken() throws Exception {
		assertEquals(JDBCURL.URL_TYPE_NONE, new JDBCURL("jdbc:h2:mem:x").getType());
	}

	@Test(expected = MalformedURLException.class)
	public void databaseIsRequired() throws Exception {
		new JDBCURL("jdbc:pervasive://dbhost:1583");
	}

	@Test(expected = MalformedURLException.class)
	public void portMustBeNumeric() throws Exception {
		new JDBCURL("jdbc:pervasive://dbhost:x/db");
	}
}
