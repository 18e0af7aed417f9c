/*
 * Checks the meta tests IsFieldOffsetSizeAllowed and IsFieldOffsetSizeRecommended on a table built
 * from proxies. The stub helper answers each interface method by its name from a map, so a method
 * that is not given returns null. The model support is started first, then two columns are built,
 * covering bytes 10 to 13 and 20 to 23, plus one index whose only segment covers 20 to 23. Each
 * rejection is checked by execute returning false and by the exact error message.
 */
package com.altevio.psql.utilities.core.ddfs.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.ModelTestSupport;
import com.altevio.psql.utilities.core.ddfs.ISQLColumn;
import com.altevio.psql.utilities.core.ddfs.ISQLIndex;
import com.altevio.psql.utilities.core.ddfs.ISQLSegment;
import com.altevio.psql.utilities.core.ddfs.ISQLTable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The meta tests on a table with a string column at 10 (length 4, indexed) and an integer column
 * at 20 (length 4, indexed, a true-null column) whose index segment lies at 20.
 */
public class FieldOffsetSizeTest {
    private ISQLTable table;

    @Before
    public void table() throws Exception {
        ModelTestSupport.start();
        // Each answer must be boxed to the method's exact return type, as in (byte) 0 for
        // getExtendedDataType, because a proxy cannot convert an Integer to byte and cannot unbox
        // null into a primitive.
        final ISQLColumn text = (ISQLColumn) stub(ISQLColumn.class, "getOffset", 10, "getLength", 4,
                "isIndexDefined", true, "getExtendedDataType", (byte) 0, "isTrueNull", false);
        // The same size as the text column, but it is a true-null column with extended type 1; the
        // expected messages treat this column as not a String and the one at 10 as a String.
        final ISQLColumn number = (ISQLColumn) stub(ISQLColumn.class, "getOffset", 20, "getLength", 4,
                "isIndexDefined", true, "getExtendedDataType", (byte) 1, "isTrueNull", true);
        ISQLSegment segment = (ISQLSegment) stub(ISQLSegment.class, "getOffset", 20, "getLength", 4);
        ISQLIndex index = (ISQLIndex) stub(ISQLIndex.class, "getSegments", new ISQLSegment[] { segment });
        table = (ISQLTable) stub(ISQLTable.class, "getColumns", new ISQLColumn[] { text, number },
                "getIndexes", new ISQLIndex[] { index });
    }

    @Test
    public void allowsOnlyFieldsThatSplitNoColumn() {
        // Offset 11 with size 2 covers bytes 11 and 12, inside the String column; offset 30 with
        // size 8 covers 30 to 37 and touches no column.
        assertTrue(new IsFieldOffsetSizeAllowed(table, 11, 2).execute());
        assertTrue(new IsFieldOffsetSizeAllowed(table, 30, 8).execute());
        // A size of 0 is rejected with its own message, even though offset 11 would otherwise be
        // allowed.
        assertRejected(new IsFieldOffsetSizeAllowed(table, 11, 0), "The field size must be greater than zero.");
        // Offset 12 with size 5 covers 12 to 16, starting inside the column at 10 to 13 and
        // running past its end.
        assertRejected(new IsFieldOffsetSizeAllowed(table, 12, 5), "The field would split an existing column.");
        assertRejected(new IsFieldOffsetSizeAllowed(table, 19, 5), "A column with this offset and size already exists.");
        // Offset 20 with size 2 lies inside the indexed integer column; the same kind of field
        // inside the String column at 11 was allowed.
        assertRejected(new IsFieldOffsetSizeAllowed(table, 20, 2),
                "The field lies inside an indexed column that is not of type String.");
    }

    @Test
    public void recommendsFieldsOutsideIndexSegments() {
        // Offset 24 with size 4 covers 24 to 27, just past the segment at 20 to 23; offset 22 with
        // size 4 covers 22 to 25 and shares bytes 22 and 23 with it.
        assertTrue(new IsFieldOffsetSizeRecommended(table, 24, 4).execute());
        assertRejected(new IsFieldOffsetSizeRecommended(table, 22, 4), "The field overlaps an index segment.");
    }

    private static void assertRejected(AbstractMetaTest test, String message) {
        // getErrorMessage is read after execute, which is what sets the result being checked.
        assertFalse(test.execute());
        assertEquals(message, test.getErrorMessage());
    }

    /** An object of the interface answering the named methods with the given values. */
    private static Object stub(Class<?> type, Object... answers) {
        // The answers come in name and value pairs, read two at a time; a repeated name keeps its
        // later value.
        final Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < answers.length; i += 2)
            values.put((String) answers[i], answers[i + 1]);
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            // The arguments are ignored, so a method answers with the same value whatever it is
            // passed.
            public Object invoke(Object proxy, Method m, Object[] args) {
                return values.get(m.getName());
            }
        });
    }
}
