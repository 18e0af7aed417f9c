/*
 * Registers one instance with DriverManager when the class loads, and lets JDBCURL decide whether
 * a URL belongs to this driver. A type of 0 makes connect return null and acceptsURL return false,
 * while any other type builds a Connection. Version values start from built-in defaults and are
 * replaced on the first version query by entries from the com.altevio.jdbc.common.Version resource
 * bundle.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.net.MalformedURLException;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

public class Driver
    implements java.sql.Driver
{

static {
    try {
        // A registration failure is ignored, leaving the class loaded but not registered.
        DriverManager.registerDriver( new Driver() );
    } catch ( SQLException e ) {}
}
    
    //  Methods implemented by com.altevio.jdbc.v2.Driver
    public java.sql.Connection connect( String url, Properties props )
        throws java.sql.SQLException
    {
        try 
        {
            // A malformed URL is rethrown as a SQLException rather than returning null, so the
            // caller sees an error instead of a skip.
            JDBCURL jdbcurl = new JDBCURL( url );
            //  Type 0 means the URL is not handled by this driver
            if ( jdbcurl.getType() == 0 )
                return null;
            else
                return new Connection( jdbcurl, props );
        } catch (MalformedURLException e) {
            throw new SQLException( e.toString() );
        }
    }
    
    public boolean acceptsURL( String url )
        throws java.sql.SQLException
    {
        try 
        {
            JDBCURL jdbcurl = new JDBCURL( url );
            return ( jdbcurl.getType() != 0 );
        } catch (MalformedURLException e) {
            throw new SQLException(e.toString());
        }
    }
    
    public DriverPropertyInfo[] getPropertyInfo( String url, Properties props )
        throws SQLException
    {
        // Only user and password are offered, both required with an empty default, whatever url
        // and props are passed.
        DriverPropertyInfo [] info = new DriverPropertyInfo [2];
        info[0] = new DriverPropertyInfo ( "user", "" );
        info[0].description = LocalStrings.PROP_DESC_USER;
        info[0].required = true;
        info[1] = new DriverPropertyInfo ( "password", "" );
        info[1].description = LocalStrings.PROP_DESC_PASSWORD;
        info[1].required = true;
        return info;
    }
    
    public int getMajorVersion()
    {
        return getMajVer();
    }

    public int getMinorVersion()
    {
        return getMinVer();
    }
    
    public boolean jdbcCompliant()
    {
        return true;
    }

    //------------------------------------------------------------------------
    //  Package only Driver Extension Methods - To access Driver Version parts
    //------------------------------------------------------------------------
    static int getMajVer()
    {
        // Each version getter loads the bundle first, so the defaults are seen only if loading
        // fails.
        checkVersionBundle();
        return MAJOR_VERSION;
    }

    static int getMinVer()
    {
        checkVersionBundle();
        return MINOR_VERSION;
    }

    static String getProductVer()
    {
        checkVersionBundle();
        return PRODUCT_VERSION;
    }

    //------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------

    //  Access MAJOR/MINOR Driver Version from resource properties
    private static ResourceBundle verBundle = null;
    /**
     * Defaults that stay in place when the bundle is missing or unreadable.
     */
    static int     MAJOR_VERSION = 2;
    static int     MINOR_VERSION = 2;
    static String  PRODUCT_NAME = "Pervasive.SQL";
    static String  PRODUCT_VERSION = "";

    private final static void checkVersionBundle()
    {
        // Loading is tried again on later calls only while verBundle is still null. Once getBundle
        // succeeds, a failure on a later key keeps the values set before it and stops further
        // attempts.
        if ( verBundle == null ) {
            try {
                verBundle = ResourceBundle.getBundle( "com.altevio.jdbc.common.Version" );
                MAJOR_VERSION = Integer.parseInt( verBundle.getString("DRIVER_VER_MAJ") );
                MINOR_VERSION = Integer.parseInt( verBundle.getString("DRIVER_VER_MIN") );
                PRODUCT_NAME = verBundle.getString("PRODUCT_NAME");
                PRODUCT_VERSION = verBundle.getString("PRODUCT_VER");
            } 
            catch (Throwable t) 
            {
            }
            
        }
    }
}
