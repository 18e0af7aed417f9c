package com.altevio.psql.utilities.dbeditors.schema.validator;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;

/**
 * An interface that defines an object which can be used to validate a particular
 * import entity has been successfully upgraded to support the new Pervasive
 * database file format.
 *
 */
public interface ImportEntityValidator {

	/**
	 * Performs the validation process.
	 * 
	 * @return a StatusExt object representing the validation result.
	 * 		May return null if the sanity check passed.
	 * @throws DBException
	 */
	StatusExt validate() throws DBException;
	
	/**
	 * Returns the validators description suitable for display on the appropriate
	 * user interface.
	 * 
	 * @return the validators description suitable for display on the appropriate
	 * 		user interface.
	 */
	String getDescription();
	
	/**
	 * Stops the validation process as soon as reasonably possible.
	 */
	void stop();
}
