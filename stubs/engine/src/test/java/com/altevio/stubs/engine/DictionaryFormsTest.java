package com.altevio.stubs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The server's SQL forms for groups, users and rights, in the app's wording, read back as the app's model reads them. */
public class DictionaryFormsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupWithMemberAndTableRightIsReadBackFromTheDictionary() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        try (LnaServer server = Main.start(0, tmp.newFolder("engine").toPath(), "DEMO", false)) {
            String url = "jdbc:pervasive://localhost:" + server.getPort() + "/DEMO";
            try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
                s.execute("CREATE TABLE PERSON(ID INT PRIMARY KEY, NAME VARCHAR(40))");
                s.execute("Set security =\"secret\"");
            }
            try (Connection c = DriverManager.getConnection(url, "Master", "secret"); Statement s = c.createStatement()) {
                s.execute("CREATE GROUP \"staff\";");
                s.execute("GRANT LOGIN TO \"bob\":\"pw\" IN GROUP \"staff\";");
                s.execute("GRANT SELECT  ON table\"PERSON\" TO \"staff\";\n");
                s.execute("GRANT UPDATE  (NAME) ON table\"PERSON\" TO \"staff\";\n");

                PreparedStatement members = c.prepareStatement("SELECT * FROM \"X$User\" WHERE \"Xu$Id\" = "
                        + "(SELECT \"Xu$Id\" FROM \"X$User\" WHERE \"Xu$Name\" = ?)");
                members.setString(1, "staff");
                ResultSet rs = members.executeQuery();
                assertTrue(rs.next());
                assertEquals("staff", rs.getString("Xu$Name").trim());
                assertEquals(64, rs.getInt("Xu$Flags") & 64);
                assertTrue(rs.next());
                assertEquals("bob", rs.getString("Xu$Name").trim());
                assertFalse(rs.next());

                PreparedStatement tables = c.prepareStatement("SELECT \"Xf$Name\", \"Xr$Rights\", \"Xr$Table\", \"Xr$Column\" "
                        + "FROM \"X$User\", \"X$Rights\", \"X$File\" WHERE \"Xu$Name\" = ? AND (NOT (\"Xf$Name\" LIKE 'X$%')) "
                        + "AND \"Xu$Id\" = \"Xr$User\" AND (\"Xf$Id\" = \"Xr$Table\" AND \"Xr$Column\" = 0) ORDER BY \"Xf$Name\"");
                tables.setString(1, "bob");
                rs = tables.executeQuery();
                assertTrue(rs.next());
                assertEquals("PERSON", rs.getString(1).trim());
                assertEquals(64, rs.getInt(2));
                assertFalse(rs.next());

                rs = s.executeQuery("SELECT \"Xe$Name\", \"Xr$Rights\" FROM \"X$Rights\", \"X$Field\" WHERE \"Xr$Column\" = \"Xe$Id\"");
                assertTrue(rs.next());
                assertEquals("NAME", rs.getString(1).trim());
                assertEquals(130, rs.getInt(2));

                s.execute("REVOKE SELECT  ON table\"PERSON\" FROM \"staff\";\n");
                rs = tables.executeQuery();
                assertFalse(rs.next());
            }
            DriverManager.getConnection(url, "bob", "pw").close();
        }
    }

    @Test
    public void dumpedLoginsWithoutPasswordsAreGrantedAgain() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        try (LnaServer server = Main.start(0, tmp.newFolder("logins").toPath(), "DEMO", false)) {
            String url = "jdbc:pervasive://localhost:" + server.getPort() + "/DEMO";
            try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
                s.execute("Set security =\"secret\"");
            }
            try (Connection c = DriverManager.getConnection(url, "Master", "secret"); Statement s = c.createStatement()) {
                s.execute("CREATE GROUP \"staff\";");
                s.execute("GRANT LOGIN TO \"Master\";");
                s.execute("GRANT LOGIN TO \"alice\" IN GROUP \"staff\";");
                ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM X$User u JOIN X$User g ON g.Xu$Id = u.Xu$Id"
                        + " WHERE u.Xu$Name = 'alice' AND g.Xu$Name = 'staff'");
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
            DriverManager.getConnection(url, "alice", "").close();
            DriverManager.getConnection(url, "Master", "secret").close();
        }
    }

    @Test
    public void securedDatabaseHasTheGroupPublicAndItsDumpedUsersRunAfterSecurityIsTurnedOnAgain() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        try (LnaServer server = Main.start(0, tmp.newFolder("public").toPath(), "DEMO", false)) {
            String url = "jdbc:pervasive://localhost:" + server.getPort() + "/DEMO";
            try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
                s.execute("Set security =\"secret\"");
                s.execute("CREATE GROUP \"staff\";");
                s.execute("GRANT LOGIN TO \"bob\":\"pw\";");
                s.execute("GRANT LOGIN TO \"ann\":\"pw\" IN GROUP \"staff\";");
                s.execute("CREATE TABLE x$DumpUsers(ID IDENTITY, SQLString LONGVARCHAR)");
                CallableStatement dump = c.prepareCall("call psp_dumpUsers(?)");
                dump.setInt(1, 1);
                dump.execute();
                s.execute("Set security = null");
                s.execute("Set security =\"secret\"");
                ResultSet rs = s.executeQuery("SELECT SQLString FROM x$DumpUsers ORDER BY ID");
                try (Statement run = c.createStatement()) {
                    while (rs.next()) {
                        run.execute(rs.getString(1));
                    }
                }
                rs = s.executeQuery("SELECT u.Xu$Name, g.Xu$Name FROM X$User u LEFT JOIN X$User g"
                        + " ON g.Xu$Id = u.Xu$Id AND BITAND(g.Xu$Flags, 64) <> 0 ORDER BY u.Xu$Name");
                StringBuilder users = new StringBuilder();
                while (rs.next()) {
                    users.append(rs.getString(1).trim()).append(':').append(rs.getString(2)).append(';');
                }
                assertEquals("Master:null;PUBLIC:PUBLIC;ann:staff;bob:null;staff:staff;", users.toString());
            }
        }
    }

    @Test
    public void tableIsAlteredAndRenamedInTheAppsCombinedForms() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        try (LnaServer server = Main.start(0, tmp.newFolder("alter").toPath(), "DEMO", false)) {
            String url = "jdbc:pervasive://localhost:" + server.getPort() + "/DEMO";
            try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
                s.execute("CREATE TABLE \"Guest\"(\"Id\" INT NOT NULL, \"Name\" CHAR(10), \"Note\" CHAR(5))");
                s.execute("ALTER TABLE \"Guest\"(\n ADD COLUMN \"City\" CHAR(20) DEFAULT 'a,b',\n DROP COLUMN \"Note\",\n"
                        + " RENAME COLUMN \"Name\" TO \"Full\",\n MODIFY COLUMN \"Full\" CHAR(30),\n ADD PRIMARY KEY (\"Id\"))");
                s.execute("ALTER TABLE RENAME \"Guest\" TO \"Visitor\"");
                ResultSet rs = c.getMetaData().getColumns(null, null, "Visitor", null);
                StringBuilder cols = new StringBuilder();
                while (rs.next()) {
                    cols.append(rs.getString("COLUMN_NAME")).append(' ').append(rs.getString("TYPE_NAME")).append(';');
                }
                assertEquals("Id INTEGER;Full CHAR;City CHAR;", cols.toString());
                rs = c.getMetaData().getColumns(null, null, "Visitor", "Full");
                assertTrue(rs.next());
                assertEquals(30, rs.getInt("COLUMN_SIZE"));
                rs = c.getMetaData().getPrimaryKeys(null, null, "Visitor");
                assertTrue(rs.next());
                assertEquals("Id", rs.getString("COLUMN_NAME"));

                s.execute("CREATE INDEX \"ByName\" ON \"Visitor\"(\"Full\")");
                s.execute("RENAME INDEX \"ByName\" TO \"ByFull\"\nDROP INDEX \"Visitor\".\"ByFull\"");
                rs = s.executeQuery("SELECT COUNT(*) FROM X$Index i JOIN X$File f ON f.Xf$Id = i.Xi$File WHERE f.Xf$Name = 'Visitor'");
                rs.next();
                assertEquals(1, rs.getInt(1));

                s.execute("CREATE UNIQUE NOT MODIFIABLE INDEX \"ById\" ON \"Visitor\"(\"Id\")");
                CallableStatement dump = c.prepareCall("call psp_dumpIndexOnTable(?,?,?)");
                dump.setString(1, "Visitor");
                dump.setInt(2, 0);
                dump.registerOutParameter(3, Types.LONGNVARCHAR);
                dump.execute();
                assertEquals("CREATE UNIQUE NOT MODIFIABLE INDEX \"ById\" ON \"Visitor\"(\"Id\");", dump.getString(3));
            }
        }
    }

    @Test
    public void exportedTableScriptRunsWithItsSettingAndInDictionary() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        try (LnaServer server = Main.start(0, tmp.newFolder("script").toPath(), "DEMO", false)) {
            String url = "jdbc:pervasive://localhost:" + server.getPort() + "/DEMO";
            try (Connection c = DriverManager.getConnection(url, "", ""); Statement s = c.createStatement()) {
                s.execute("SET LEGACYTYPESALLOWED = ON;");
                c.prepareStatement("CREATE TABLE \"Perch\" IN DICTIONARY( \"Id\" INTEGER NOT NULL);").execute();
                s.execute("SET LEGACYTYPESALLOWED = OFF;");
                ResultSet rs = s.executeQuery("SELECT Xf$Name FROM X$File WHERE Xf$Name = 'Perch'");
                assertTrue(rs.next());
            }
        }
    }
}
