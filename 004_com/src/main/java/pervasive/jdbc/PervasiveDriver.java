package pervasive.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

/** Driver class and self-register. */
public class PervasiveDriver extends com.altevio.jdbc.v2.Driver implements java.sql.Driver
{
  static
  { // register when the class is loaded
    // Runs once, when the class is first loaded.
    register();
  }

  /** Registers a driver instance with the DriverManager. */
  private static void register ()
  {
    try
    { // register
      // The registered instance is the parent Driver, not this subclass.
      DriverManager.registerDriver(new com.altevio.jdbc.v2.Driver());
    }
    catch (SQLException sqlex)
    { // registration failure is ignored
    }
  }
}
