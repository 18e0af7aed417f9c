package com.altevio.psql.utilities.dbeditors.tableeditor.fkey;

/**
* Listener for foreign key model changes.
*/
public interface IForeignkeyListener
{
	/**
	 * Property-name constant for modelChanged events. IIndexListener defines the same value.
	 */
	public static final String CHANGED = "__changed";

	/**
	 * This method is invoked with the event data when the model changes.
	 * 
	 * @param changedObjects
	 * @param propertyName
	 * @param value
	 */
	public void modelChanged(Object[] changedObjects, String propertyName, String value);
}
