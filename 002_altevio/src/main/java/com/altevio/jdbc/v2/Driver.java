package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.net.MalformedURLException;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * JDBC Driver interface implementation.
 *
 */
public class Driver implements java.sql.Driver {

    /*
     * Static initialization section.  Register the driver with the driver
     * manager on loading.
     */
    static {
        // Static initializers run in text order, so register() runs before the version fields
        // below are assigned. Anything it triggered that read them would see 0 or null, and the
        // assignments that follow would overwrite values loaded in the meantime.
        register();
    }

    /*
     * Version information, replaced by the values of the Version resource
     * bundle when it can be loaded.
     */
    private static ResourceBundle verBundle = null;
    static int MAJOR_VERSION = 2;
    static int MINOR_VERSION = 2;
    static String PRODUCT_NAME = "Pervasive.SQL";
    static String PRODUCT_VERSION = "";

    /**
     * Register the driver with the driver manager.
     */
    private static void register() {
        try {
            // A failed registration is ignored and leaves the driver unregistered without any
            // error.
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            // Ignore
        }
    }

    /*
     * Methods implementing the JDBC <code>Driver</code> interface.
     */

    /**
     * Connect to the Pervasive.SQL database.
     *
     * @param url
     *            <code>String</code> containing the URL.
     * @param info
     *            <code>Properties</code> containing the connection properties.
     * @return <code>Connection</code> to the database.
     * @throws SQLException
     *             for any errors encountered during connection.
     */
    public java.sql.Connection connect(String url, Properties info)
            throws SQLException {

        try {
            // Create a JDBCURL object from the URL.
            JDBCURL jdbc_url = new JDBCURL(url);

            // Return null if the URL type is not recognized.
            if (jdbc_url.getType() == JDBCURL.URL_TYPE_NONE) {
                // A type of 0 means the URL is not for this driver. Returning null lets
                // DriverManager try other drivers, as the java.sql.Driver contract requires.
                return null;
            }

            // Return new connection tied to JDBC URL and properties.
            return new com.altevio.jdbc.v2.Connection(jdbc_url, info);

        } catch (MalformedURLException e) {
            // A malformed URL raises SQLException instead of returning null.
            throw new SQLException(e.toString());
        }
    }

    /**
     * Check if the url arg is accepted by this driver.
     *
     * @param url
     *            <code>String</code> containing the URL.
     * @return <code>true</code> if the URL is accepted.
     * @throws SQLException
     *             for any errors encountered.
     */
    public boolean acceptsURL(String url) throws SQLException {
        try {
            // A malformed URL throws here instead of returning false.
            return (new JDBCURL(url).getType() != JDBCURL.URL_TYPE_NONE);
        } catch (MalformedURLException e) {
            throw new SQLException(e.toString());
        }
    }

    /**
     * Get the properties defined for the driver.
     *
     * @param url
     *            <code>String</code> containing the URL.
     * @param info
     *            <code>Properties</code> containing the connection properties.
     * @return Array of <code>DriverPropertyInfo</code> objects.
     * @throws SQLException
     *             for any errors encountered.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {

        // url and info are not consulted. The same two required entries, with empty defaults, are
        // always returned.
        DriverPropertyInfo[] propInfo = new DriverPropertyInfo[2];
        propInfo[0] = new DriverPropertyInfo("user", "");
        propInfo[0].description = LocalStrings.PROP_DESC_USER;
        propInfo[0].required = true;
        propInfo[1] = new DriverPropertyInfo("password", "");
        propInfo[1].description = LocalStrings.PROP_DESC_PASSWORD;
        propInfo[1].required = true;
        return propInfo;
    }

    /**
     * Get the major version number of the driver.
     *
     * @return <code>int</code> containing the major version number.
     */
    public int getMajorVersion() {
        return getMajVer();
    }

    /**
     * Get the minor version number of the driver.
     *
     * @return <code>int</code> containing the minor version number.
     */
    public int getMinorVersion() {
        return getMinVer();
    }

    /**
     * Get whether the driver is JDBC compliant.
     *
     * @return true if the driver is JDBC Compliant.
     */
    public boolean jdbcCompliant() {
        return true;
    }

    /**
     * Gets the major version number.
     * @return The major driver version number.
     */
    static int getMajVer() {
        checkVersionBundle();
        return MAJOR_VERSION;
    }

    /**
     * Gets the minor version number.
     * @return The minor driver version number.
     */
    static int getMinVer() {
        checkVersionBundle();
        return MINOR_VERSION;
    }

    /**
     * Gets the product version number.
     * @return The product version number.
     */
    static String getProductVer() {
        checkVersionBundle();
        return PRODUCT_VERSION;
    }

    /**
     * Checks version information by obtaining the version information as a
     * resource.
     */
    private static final synchronized void checkVersionBundle() {

        // The bundle is loaded once. If getBundle fails, verBundle stays null and the load is
        // retried on every call. If it loads but a later value fails, verBundle is already set, so
        // there is no retry, and fields read before the failure keep their new values. For
        // example, a non-numeric DRIVER_VER_MIN leaves MAJOR_VERSION from the bundle,
        // MINOR_VERSION at 2, and both product fields at their defaults.
        if (verBundle == null) {
            try {
                verBundle = ResourceBundle
                        .getBundle("com.altevio.jdbc.common.Version");
                MAJOR_VERSION = Integer.parseInt(verBundle
                        .getString("DRIVER_VER_MAJ"));
                MINOR_VERSION = Integer.parseInt(verBundle
                        .getString("DRIVER_VER_MIN"));
                PRODUCT_NAME = verBundle.getString("PRODUCT_NAME");
                // PRODUCT_VERSION is sent to the server as ClientVersion. It stays an empty string
                // when the bundle cannot be read.
                PRODUCT_VERSION = verBundle.getString("PRODUCT_VER");
            } catch (Throwable e) {
                // Keep the default values
            }
        }
    }

    /**
     * The driver logs through its own Debug class, not java.util.logging.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException();
    }
}
