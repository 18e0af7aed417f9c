/*
 * Feeds ArrayFetchResultCache canned reply packets through FakeSession and checks how it rebuilds
 * rows from column-major batches. Each queueBatch call adds one reply, and the cache's fetch
 * requests take the replies in queue order. session.functions records the function code of every
 * request, so the tests can count the fetches.
 */
package com.altevio.jdbc.lna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

/** Array fetch: column-major batches, rows split across batches, end of data. */
public class ArrayFetchTest {

	private final FakeSession session;

	public ArrayFetchTest() throws IOException {
		session = new FakeSession();
	}

	/**
	 * Writes one batch reply: the status, the value count, two zero ints, then the values column
	 * by column. An Integer is written as length 4 plus its value, and anything else as a string.
	 * The status is also passed as the packet's return code.
	 */
	private void queueBatch(short status, Object[] values) throws IOException {
		LNARequest r = session.newReply();
		r.writeShort(status);
		r.writeShort(values.length);
		r.writeInt(0);
		r.writeInt(0);
		for (Object v : values) {
			if (v instanceof Integer) {
				r.writeInt(4);
				r.writeInt(((Integer) v).intValue());
			} else {
				r.writeString((String) v);
			}
		}
		session.queue(r, status);
	}

	@Test
	public void rowSplitAcrossBatchesIsJoined() throws Exception {
		LNAStatement stmt = new LNAStatement(new LNAConnection(session.getEnvironment()));
		ColumnInfoSet cis = new ColumnInfoSet(2);
		cis.addColumn((short) Types.INTEGER, 10, (short) 0, (short) 1, 10, 4, 0, "ID", "ID", null, null, null);
		cis.addColumn((short) Types.VARCHAR, 20, (short) 0, (short) 1, 20, 20, 0, "NAME", "NAME", null, null, null);
		cis.getItem(0).selectBinding();
		cis.getItem(1).selectBinding();
		// 5 values: rows 1 and 2, and the ID of row 3; then the NAME of row 3 and all of row 4.
		queueBatch((short) 0, new Object[] { 1, 2, 3, "a", "b" });
		// Columns resume where the previous batch stopped: first the remaining ID 4, then the
		// names c and d. The cache must therefore hold row 3's ID until its name arrives. This
		// batch, with status -16, is the last one queued.
		queueBatch((short) -16, new Object[] { 4, "c", "d" });

		ArrayFetchResultCache cache = new ArrayFetchResultCache(stmt, cis);
		cache.open();
		String seen = "";
		while (cache.relative(1, true)) {
			seen += cache.getRow() + ":" + cache.getObject(1) + cache.getObject(2) + " ";
			// Only row 4 reports ROW_LAST, so the cache knows the end while positioned on that
			// row.
			assertEquals(cache.getRow() == 4, cache.isRow(ResultCache.ROW_LAST));
		}
		assertEquals("1:1a 2:2b 3:3c 4:4d ", seen);
		assertFalse(cache.relative(1, true));
		// There are exactly two fetch requests, both function 2, so reaching the end sends no
		// third request.
		assertEquals(Arrays.asList(2, 2), session.functions);
	}

	@Test
	public void emptyResultHasNoRows() throws Exception {
		LNAStatement stmt = new LNAStatement(new LNAConnection(session.getEnvironment()));
		ColumnInfoSet cis = new ColumnInfoSet(1);
		cis.addColumn((short) Types.INTEGER, 10, (short) 0, (short) 1, 10, 4, 0, "ID", "ID", null, null, null);
		cis.getItem(0).selectBinding();
		// The only batch is empty and is already the last one, so the cursor never leaves
		// ROW_NONE.
		queueBatch((short) -16, new Object[0]);
		ArrayFetchResultCache cache = new ArrayFetchResultCache(stmt, cis);
		cache.open();
		assertFalse(cache.relative(1, true));
		assertTrue(cache.isRow(ResultCache.ROW_NONE));
	}
}
