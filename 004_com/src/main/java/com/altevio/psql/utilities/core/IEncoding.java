package com.altevio.psql.utilities.core;

/**
 * These are the encoding settings of a database connection. The connection encoding is named by a
 * String, while the database encoding is an int code, and the two are set separately. When
 * auto-translation is on, the data buffer is translated to UTF16 and back, as described at
 * getAutoTranslation.
 */
public interface IEncoding {

    /**
     * Gets the currently configured connection encoding.
     * 
     * @return String Returns the connection encoding of the database.
     */
    String getConnectionEncoding();

    /**
     * Sets the connection encoding.
     * 
     * @param sEncoding
     *            The connection encoding that should be used.
     * @throws DBException
     */
    void setConnectionEncoding(String sEncoding) throws DBException;

    /**
     * Gets the database encoding, the encoding the table and index data is stored in.
     * 
     * @return int The current encoding for data storage.
     * @throws DBException
     */
    int getDatabaseEncoding() throws DBException;

    /**
     * Sets the database encoding.
     * 
     * @param nEncoding
     *            This is the encoding to be used on the database.
     * @throws DBException
     */
    void setDatabaseEncoding(int nEncoding) throws DBException;

    /**
     * Sets the enableAutoTranslation flag.
     * 
     * @param enableAutoTranslation
     *            - true or false if translation is enabled or not.
     */
    void setAutoTranslation(boolean enableAutoTranslation);

    /**
     * @return boolean which if true the encoding of the data buffer will be translated from specified encoding to UTF16
     *         by the connection and translated back to specified encoding when sent out.
     */
    boolean getAutoTranslation();

    /**
     * Reconnects the database using the connection setting already configured.
     * 
     * @throws DBException
     */
    void reconnect() throws DBException;

    /**
     * Checks if this database is presently being used.
     * 
     * @return boolean True if there is an active connection. False otherwise.
     */
    boolean isConnectionInUse();
    
    /**
     * Return database name, converting from Unicode if necessary.
     * 
     * @return the name of the database
     */
    public String getName();
}
