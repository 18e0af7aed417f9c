package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.DataTypeUtils;
import com.altevio.jdbc.lna.ParamDesc;
import com.altevio.jdbc.lna.ParamDescSet;
import com.altevio.jdbc.lna.ParamInfoSet;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * JDBC <code>ParameterMetaData</code> interface implementation.
 */
public class ParameterMetaData implements java.sql.ParameterMetaData {

    /*
     * Instance variables.
     */
    private ParamDescSet paramDescSet;
    /**
     * paramInfoSet supplies only the parameter mode. Both sets must list parameters in the same
     * order, because the same index reads each.
     */
    private ParamInfoSet paramInfoSet;

    /**
     * Construct a parameter descriptor from an LNA parameter descriptor set
     * and a JDBC parameter information set.
     *
     * @param paramDescSet
     *            LNA parameter descriptor set.
     * @param paramInfoSet
     *            JDBC parameter information set.
     */
    ParameterMetaData(ParamDescSet paramDescSet, ParamInfoSet paramInfoSet) {

        // Both sets are kept by reference, so later changes to them show through this object.
        this.paramDescSet = paramDescSet;
        this.paramInfoSet = paramInfoSet;
    }

    /**
     * Unwrap this object.  Unsupported.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Check whether this object wraps the given interface.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    /*
     * Methods implementing the JDBC <code>ParameterMetaData</code> interface.
     */

    /**
     * Get the number of parameters in the given prepared statement.
     *
     * @return Number of prepared statement parameters.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int getParameterCount() throws SQLException {
        // The count comes from the descriptor set. getParameterMode assumes paramInfoSet holds at
        // least as many items.
        return paramDescSet.getCount();
    }

    /**
     * Get the nullability of a parameter's values.
     *
     * @param param
     *            Parameter number.
     * @return Nullability of a parameter's values.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int isNullable(int param) throws SQLException {
        // JDBC parameter numbers start at 1, and every accessor subtracts 1 to index its set, so
        // parameter 1 reads item 0. No range check is made in this class.
        return paramDescSet.getItem(param - 1).getNullable();
    }

    /**
     * Get whether a parameter's values are signed.
     *
     * @param param
     *            Parameter number.
     * @return <code>true</code> if a parameter's value is signed.
     * @throws SQLException
     *             for any errors encountered.
     */
    public boolean isSigned(int param) throws SQLException {

        // Bind types of signed numeric values
        switch (paramDescSet.getItem(param - 1).getBindType()) {
        // Only the bind types listed here count as signed. Every other bind type reports false.
        case -25:
        case -6:
        case 2:
        case 4:
        case 5:
        case 7:
        case 8:
            return true;

        default:
            return false;
        }
    }

    /**
     * Get the maximum precision of a parameter's values.
     *
     * @param param
     *            Parameter number.
     * @return Maximum precision of a parameter's values.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int getPrecision(int param) throws SQLException {
        return paramDescSet.getItem(param - 1).getPrecision();
    }

    /**
     * Get the maximum scale of a parameter's values.
     *
     * @param param
     *            Parameter number.
     * @return Maximum scale of a parameter's values.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int getScale(int param) throws SQLException {
        return paramDescSet.getItem(param - 1).getScale();
    }

    /**
     * Get the SQL type of a parameter.
     *
     * @param param
     *            Parameter number.
     * @return The SQL type of the parameter.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int getParameterType(int param) throws SQLException {
        // The SQL type and the class name come from the data type alone. The type name also takes
        // the bind type into account.
        return DataTypeUtils.getSQLTypeForDataType(paramDescSet.getItem(
                param - 1).getDataType());
    }

    /**
     * Get the type name of a parameter.
     *
     * @param param
     *            Parameter number.
     * @return The type name of a parameter.
     * @throws SQLException
     *             for any errors encountered.
     */
    public String getParameterTypeName(int param) throws SQLException {
        ParamDesc paramDesc = paramDescSet.getItem(param - 1);
        return DataTypeUtils.getTypeNameForDataType(paramDesc.getDataType(),
                paramDesc.getBindType());
    }

    /**
     * Get the java class name of a parameter.
     *
     * @param param
     *            Parameter number.
     * @return The java class name of a parameter.
     * @throws SQLException
     *             for any errors encountered.
     */
    public String getParameterClassName(int param) throws SQLException {
        return DataTypeUtils.getClassNameForDataType(paramDescSet.getItem(
                param - 1).getDataType());
    }

    /**
     * Get the mode of a parameter.
     *
     * @param param
     *            Parameter number.
     * @return The mode of a parameter.
     * @throws SQLException
     *             for any errors encountered.
     */
    public int getParameterMode(int param) throws SQLException {
        // The mode comes from paramInfoSet, not from the LNA descriptors that the other methods
        // read.
        return paramInfoSet.getItem(param - 1).getParamType();
    }
}
