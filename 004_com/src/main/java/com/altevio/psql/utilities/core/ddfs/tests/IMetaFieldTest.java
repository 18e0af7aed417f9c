package com.altevio.psql.utilities.core.ddfs.tests;

/**
 * Interface defining a meta test that test a field.
 *
 */
public interface IMetaFieldTest extends IMetaTest
{
	/**
	 * Replaces the proposed offset and size, so one test instance can check several candidates
	 * against the same table.
	 */
	public void setOffsetSize(int newOffset, int newSize);
    
}
