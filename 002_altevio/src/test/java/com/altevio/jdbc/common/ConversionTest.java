/*
 * Checks the driver's value conversions: ObjectConverter turning a Java value of one JDBC type
 * into what an engine type code needs, the util converter parsing text, and DataTypeUtils mapping
 * engine type codes to java.sql.Types. Every call is static, so no state carries between tests.
 */
package com.altevio.jdbc.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;

import org.junit.Test;

/** Value conversions between JDBC values and the engine's data types. */
public class ConversionTest {

	@Test
	public void unsignedTargetsMaskTheValue() throws Exception {
		// The expected values show -1 keeping its low 8, 16 and 32 bits (255, 65535, 4294967295),
		// widened to the next larger Java type so the unsigned value stays positive; the text "-1"
		// is parsed before masking.
		assertEquals(Short.valueOf((short) 255), ObjectConverter.convertObject(Integer.valueOf(-1), Types.INTEGER, -28));
		assertEquals(Integer.valueOf(65535), ObjectConverter.convertObject("-1", Types.VARCHAR, -17));
		assertEquals(Long.valueOf(4294967295L), ObjectConverter.convertObject(Long.valueOf(-1), Types.BIGINT, -18));
	}

	@Test
	public void wideTextBecomesUtf16LittleEndian() throws Exception {
		// "A" comes out as 0x41 then 0x00, low byte first.
		assertArrayEquals(new byte[] { 'A', 0 }, (byte[]) ObjectConverter.convertObject("A", -10, -8));
	}

	@Test
	public void decimalAskedForAsCharIsKept() throws Exception {
		BigDecimal d = new BigDecimal("1.50");
		// BigDecimal.equals also compares scale, so this passes only if the scale-2 value comes
		// back unchanged, not as 1.5.
		assertEquals(d, ObjectConverter.convertObject(d, Types.DECIMAL, Types.CHAR));
	}

	@Test
	public void textConvertsToNumbersAndBooleans() throws Exception {
		// Surrounding spaces are dropped and the fraction is cut off, so 3.99 gives 3.
		assertEquals(3, com.altevio.util.convert.ObjectConverter.convertInt(" 3.99 "));
		assertTrue(com.altevio.util.convert.ObjectConverter.convertBoolean("TRUE"));
		assertFalse(com.altevio.util.convert.ObjectConverter.convertBoolean("0"));
		assertEquals(java.sql.Date.valueOf("2024-02-29"), ObjectConverter.convertObject("2024-02-29", Types.CHAR, 9));
	}

	@Test
	public void engineTypesMapToJdbcTypes() {
		assertEquals(Types.CHAR, DataTypeUtils.getSQLTypeForDataType(-11));
		assertEquals(Types.NVARCHAR, DataTypeUtils.getSQLTypeForDataType(-9));
		assertEquals(Types.TIMESTAMP, DataTypeUtils.getSQLTypeForDataType(11));
		// An engine code with no mapping falls back to Types.OTHER.
		assertEquals(Types.OTHER, DataTypeUtils.getSQLTypeForDataType(99));
	}
}
