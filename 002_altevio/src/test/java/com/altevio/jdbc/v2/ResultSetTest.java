/*
 * Builds a scroll-insensitive, read-only ResultSet over an InMemoryResultCache of three rows and
 * checks cursor moves, typed reads, NULL handling and the SQLStates of refused calls. setUp fills
 * the cache through its insert-row calls, then rewinds it and makes it read-only before wrapping
 * it. setUp runs before each test, so no test sees another test's cursor position.
 */
package com.altevio.jdbc.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.FakeSession;
import com.altevio.jdbc.lna.InMemoryResultCache;
import com.altevio.jdbc.lna.LNAConnection;

import java.sql.SQLException;
import java.sql.Types;

import org.junit.Before;
import org.junit.Test;

/** Cursor moves and reads of a result set over rows held in memory, as the catalog functions build them. */
public class ResultSetTest {

	private ResultSet rs;

	@Before
	public void setUp() throws Exception {
		ColumnInfoSet cis = new ColumnInfoSet(2);
		cis.addColumn((short) Types.VARCHAR, 20, (short) 0, (short) 1, 20, 20, 0, "Table_Name", "NAME", null, null, null);
		cis.addColumn((short) Types.INTEGER, 10, (short) 0, (short) 1, 10, 4, 0, "ROWS", "ROWS", null, null, null);
		InMemoryResultCache cache = new InMemoryResultCache(cis, true);
		cache.open();
		// Row 2 holds a NULL and row 3 the string "7" in the INTEGER column, to exercise NULL
		// reads and text-to-number conversion.
		Object[][] rows = { { "Person", Integer.valueOf(12) }, { "Course", null }, { "Room", "7" } };
		for (Object[] row : rows) {
			cache.moveToInsertRow();
			cache.updateObject(1, row[0]);
			cache.updateObject(2, row[1]);
			cache.insertRow();
		}
		// Moving to Integer.MIN_VALUE leaves the cursor before the first row, where the first test
		// expects it.
		cache.absolute(Integer.MIN_VALUE);
		cache.makeReadOnly();
		LNAConnection conn = new LNAConnection(new FakeSession().getEnvironment());
		rs = new ResultSet(conn, cis, cache, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	@Test
	public void nextWalksTheRowsThenStopsAfterTheLast() throws Exception {
		assertTrue(rs.isBeforeFirst());
		assertEquals(0, rs.getRow());
		assertTrue(rs.next());
		// Column lookup by name ignores case: "table_name" finds Table_Name.
		assertEquals("Person", rs.getString("table_name"));
		assertEquals(12, rs.getInt(2));
		assertTrue(rs.next());
		// A NULL reads as 0 from getInt, so only wasNull tells it apart from a stored zero.
		assertEquals(0, rs.getInt("ROWS"));
		assertTrue(rs.wasNull());
		assertTrue(rs.next());
		assertEquals(7L, rs.getLong(2));
		assertEquals(3, rs.getRow());
		assertFalse(rs.next());
		assertTrue(rs.isAfterLast());
		// getRow is 0 both before the first row and after the last.
		assertEquals(0, rs.getRow());
	}

	@Test
	public void scrollsBackAndToAbsoluteRows() throws Exception {
		rs.afterLast();
		assertTrue(rs.previous());
		assertEquals("Room", rs.getString(1));
		assertTrue(rs.first());
		assertEquals("Person", rs.getObject(1));
		// Asking for row 9 of 3 fails and leaves the cursor after the last row.
		assertFalse(rs.absolute(9));
		assertTrue(rs.isAfterLast());
		assertTrue(rs.absolute(2));
		assertNull(rs.getObject(2));
	}

	@Test
	public void badColumnsAndUpdatesAreRefused() throws Exception {
		rs.next();
		try {
			rs.getString("missing");
			fail();
		} catch (SQLException e) {
			// An unknown column name gives S0022.
			assertEquals("S0022", e.getSQLState());
		}
		try {
			rs.getString(3);
			fail();
		} catch (SQLException e) {
			// An index past the two columns gives S1002 instead.
			assertEquals("S1002", e.getSQLState());
		}
		try {
			// The cache was made read-only, so updates are refused.
			rs.updateString(1, "x");
			fail();
		} catch (SQLException expected) {
		}
	}
}
