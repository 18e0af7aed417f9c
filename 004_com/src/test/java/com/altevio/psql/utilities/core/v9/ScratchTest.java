package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.*;
import com.altevio.psql.utilities.core.dbaccess.jdbc.JDBCAccess;
import org.junit.Test;
import java.util.Arrays;

public class ScratchTest {
    @Test
    public void scratch() throws Exception {
        int port = ModelTestSupport.start();
        JDBCAccess a = new JDBCAccess("localhost", "DEMODATA");
        a.setPort(String.valueOf(port));
        a.setUserName("Master");
        a.connect();
        a.executeDDLCommands("CREATE TABLE Person (Id INTEGER NOT NULL PRIMARY KEY, Name CHAR(20), Born TIMESTAMP(6) DEFAULT NOW())");
        a.executeDDLCommands("CREATE INDEX PName ON Person(Name)");
        for (String[] r : a.getColumns("PERSON")) System.out.println("COL " + Arrays.toString(r));
        for (String[] r : a.getIndicies("PERSON")) System.out.println("IDX " + Arrays.toString(r));
        System.out.println("META " + a.getMetadata() + " valid " + a.hasValidIndex("PERSON"));
        Server server = new Server("localhost", "", "");
        ServerDatabase db = (ServerDatabase) server.getAllDatabases()[0];
        ITable t = db.getTables().create("Orders");
        TableModel m = (TableModel) t;
        ITableModel.Column c = m.createColumn("Num");
        System.out.println("CREATE " + m.getCreateTableStatement());
        m.setInitialState();
        m.createColumn("Qty");
        System.out.println("ALTER " + m.getAlterTableStatement());
        System.out.println("DIFF " + m.getChanges());
    }
}
