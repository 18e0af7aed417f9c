/*
 * Counts the rows a SQL query would return by running a rewritten COUNT_BIG(*) query through
 * IDatabase. getQueryRowCount first tries a text rewrite that drops ORDER BY and either replaces
 * the select list or wraps the query. If that path throws anything, it falls back to wrapping the
 * query with its trailing ORDER BY removed. Both paths end in executeCountQuery, which reads the
 * first column of the first row and closes the statement. All keyword tests run on an upper-cased
 * copy, and its indexes are applied to the original text.
 */
package com.altevio.psql.utilities.core.util;

import com.altevio.core.util.SafeMatcher;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.LoginException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryUtils
{
    private final static SafeMatcher topClauseMatcher;
    // An aggregate is a call such as MAX(...); a column named Max or "Count" is not one.
    private final static Pattern aggregateCall = Pattern.compile("\\b(COUNT|COUNT_BIG|SUM|AVG|MIN|MAX)\\s*\\(");
    private final static Pattern overClause = Pattern.compile("\\bOVER\\s*\\(");

    static
    {
        topClauseMatcher = new SafeMatcher("TOP [0-9]+");
    }

    private QueryUtils()
    {
        // do nothing
    }

    /**
     * Returns -1 without trying the fallback when the faster path finds no FROM keyword; only an
     * exception switches to the fallback.
     */
    public static long getQueryRowCount(IDatabase database, String query) throws DBException, LoginException, SQLException
    {
        long rowCount = -1L;
        try
        {
            rowCount = getQueryRowCountFaster(database, query);
        }
        catch(Exception ignore)
        {
            // do nothing. Fallback
            rowCount = getQueryRowCountFallback(database, query);
        }
        return rowCount;
    }

    private static long getQueryRowCountFaster(IDatabase database, String query) throws
            DBException, LoginException, SQLException
    {
        String upperCasedQuery = query.toUpperCase();
        StringBuilder modifiedQuery = new StringBuilder(query);

        // The limit of 2 splits at the first whole-word FROM only, so fromIdx marks the end of the
        // outer select list.
        String[] fromComponents = upperCasedQuery.split("\\bFROM\\b", 2);
        if(fromComponents.length == 1)
            return -1L;
        int fromIdx = fromComponents[0].length();

        // The deletion runs before the select list is replaced, while the indexes from
        // upperCasedQuery still line up with modifiedQuery and fromIdx is still valid.
        int orderByIdx = upperCasedQuery.indexOf("ORDER BY");
        if(orderByIdx != -1)
        {
            // The first ')' after ORDER BY is taken as the end of an enclosing subquery; delete
            // stops before it, so "(SELECT a FROM t ORDER BY a) x" keeps ") x".
            int closeIdx = upperCasedQuery.indexOf(')', orderByIdx);
            if(closeIdx == -1)
            {
                modifiedQuery.delete(orderByIdx, modifiedQuery.length());
            }
            else
            {
                modifiedQuery.delete(orderByIdx, closeIdx);
            }
        }

        String countQuery;

        int groupByIdx = upperCasedQuery.indexOf("GROUP BY");
        boolean hasKeywords = checkForKeywords(upperCasedQuery, "UNION;DISTINCT");
        String selectList = upperCasedQuery.substring(0, fromIdx);
        boolean hasAggregates = aggregateCall.matcher(selectList).find()
                && !overClause.matcher(selectList).find();

        // For "SELECT MAX(a) FROM t" the result is "SELECT COUNT_BIG(*) FROM ( SELECT COUNT_BIG(*)
        // AS C FROM t ) A", which yields 1; the inner query alone would return the row count of t
        // instead.
        if(groupByIdx == -1 && !hasKeywords && hasAggregates)
        {    // an aggregate without GROUP BY gives at most one row
            countQuery = getWrappedQuery(modifiedQuery.replace(0, fromIdx, "SELECT COUNT_BIG(*) AS C "));
        }
        else if(groupByIdx == -1 && !hasKeywords)
        {    // fast count - no grouping and aggregates
            // For "SELECT a FROM t WHERE x=1 ORDER BY a" this gives "SELECT COUNT_BIG(*) FROM t
            // WHERE x=1 ".
            countQuery = modifiedQuery.replace(0, fromIdx, "SELECT COUNT_BIG(*) ").toString();
        }
        else
        {
            // GROUP BY, UNION or DISTINCT change the number of rows, so the whole query is counted
            // as a derived table.
            countQuery = getWrappedQuery(modifiedQuery);
        }

        // Replacing the select list also drops any TOP clause, so its limit is applied afterwards:
        // a count of 500 under "TOP 10" is reported as 10.
        int queryLimit = getTopClauseNumber(upperCasedQuery.substring(0, fromIdx));
        long rowCount = executeCountQuery(database, countQuery);
        if(queryLimit > 0 && queryLimit < rowCount) // respect the TOP limit
            rowCount = queryLimit;
        return rowCount;
    }

    private static long getQueryRowCountFallback(IDatabase database, String query) throws
            DBException, LoginException, SQLException
    {
        query = removeOrderByKeyword(query);
        String countQuery = getWrappedQuery(query);
        return executeCountQuery(database, countQuery);
    }


    private static long executeCountQuery(IDatabase database, String countQuery) throws
            DBException, LoginException, SQLException
    {
        long rowCount = -1L;
        Statement stmt = null;
        try
        {
            stmt = database.executeSQLCommand(countQuery);
            ResultSet rs = stmt.getResultSet();
            rs.next();
            rowCount = rs.getLong(1);
        }
        finally
        {
            close(stmt);
        }
        return rowCount;
    }


    /**
     * The derived table is given the alias A so the outer COUNT_BIG(*) can count its rows.
     */
    private static String getWrappedQuery(CharSequence query)
    {
        return (new StringBuilder("SELECT COUNT_BIG(*) FROM ( ")).
                append(query).append(" ) A").toString();
    }


    private static boolean checkForKeywords(String query, String keywordsStr)
    {
        String keywords[] = keywordsStr.split(";");
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (int j = keywords.length; i < j; i++)
        {
            String keyword = keywords[i];
            // For "UNION;DISTINCT" this builds "\bUNION\b|\bDISTINCT\b|", and the last '|' is then
            // deleted.
            sb.append((new StringBuilder("\\b")).append(keyword).append("\\b|").toString());
        }

        sb.deleteCharAt(sb.length() - 1);
        String kwd[] = query.split(sb.toString());
        // More than one piece means a keyword occurred as a whole word with text after it; split
        // drops trailing empty strings, so a keyword at the very end gives one piece.
        if (kwd.length > 1)
            return true;
        else
            return false;
    }


    /**
     * Returns the number of the first TOP clause, or -1 if there is none.
     */
    private static int getTopClauseNumber(String upperSOLQuery)
    {
        Matcher matcher = (Matcher) topClauseMatcher.get();
        int limit = -1;
        // reset binds the matcher to this text before each search.
        matcher.reset(upperSOLQuery);
        if (matcher.find())
        {
            String token = upperSOLQuery.substring(matcher.start(), matcher.end());
            String tokenParts[] = token.split(" ");
            if (tokenParts.length >= 2)
                try
                {
                    // A number too large for an int raises NumberFormatException, and the method
                    // then returns -1.
                    limit = Integer.parseInt(tokenParts[1]);
                }
                catch (NumberFormatException ex)
                {
                }
        }
        return limit;
    }


    private static String removeOrderByKeyword(String query)
    {
        String upper = query.toUpperCase();

        int lastIdx = -1;
        // Only the last ORDER BY is considered; if FROM follows it, that ORDER BY belongs to an
        // inner query and the text is returned unchanged.
        if ((lastIdx = upper.lastIndexOf("ORDER BY")) == -1)
            return query;

        String keywordStartingAtOrderBy = upper.substring(lastIdx);
        if (keywordStartingAtOrderBy.contains("FROM"))
            return query;

        int endBrIdx = -1;
        if ((endBrIdx = indexOfUnmatchedBracket(keywordStartingAtOrderBy)) == -1)
        {
            query = (new StringBuilder()).append(query.substring(0, lastIdx).trim()).toString();
        }
        else
        {
            // For "SELECT * FROM (SELECT a FROM t ORDER BY a) x", endBrIdx is 10, so part2 is ")
            // x" and the result is "SELECT * FROM (SELECT a FROM t) x".
            String part1 = query.substring(0, lastIdx);
            String part2 = query.substring(lastIdx + endBrIdx);
            part1 = part1.trim();
            part2 = part2.trim();
            StringBuilder builder = new StringBuilder();
            builder.append(part1);
            builder.append(part2);
            query = builder.toString();
        }
        return query;
    }

    /**
     * Returns the index of the first ')' that has no matching '(' before it, or -1.
     */
    private static int indexOfUnmatchedBracket(String s)
    {
        int depth = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')' && depth-- == 0)
                return i;
        }
        return -1;
    }

    /**
     * A failure while closing is swallowed so it cannot replace the count already read or an
     * exception already thrown.
     */
    private static void close(Statement statement)
    {
        try
        {
            if(statement != null)
                statement.close();
        }
        catch(SQLException ignore)
        {
            // do nothing.
        }
    }
}
