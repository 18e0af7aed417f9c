/*
 * Models one column's data type in an editable table model by pairing a DataTypeDefinition with
 * the column's attribute values. Attributes are looked up by the position the definition gives for
 * a name, so the array must follow the definition's order. getCreateTableStatement turns the type
 * and attributes into the column's clause for CREATE TABLE, and compare tells whether two models
 * differ in any non-informational attribute.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.SQLTypes;

public class TypeModel implements
		ITableModel.Column.Type {
	
	/**
	 * True as soon as one character is above 127, and false for an empty string, so only such
	 * defaults get the N prefix.
	 */
	public static boolean containsNonAsciiChar( String string )
    {
        int length = string.length();
        for ( int i = 0; i < length; i++ )
        {
            if ( string.charAt( i ) > 127 )
            {
                return true;
            }
        }
        return false;
    }

	private final Table table;
	private final ColumnModel column;
	private final DataTypeDefinition type;
	private final AttributeModel[] attributes;
	
	public TypeModel(ColumnModel column, Table table, DataTypeDefinition type, AttributeModel[] attributes){
		this.column = column;
		this.table = table;
		this.type = type;
		this.attributes = attributes;
	}
	
	/**
	 * Shares column, table and type with the source but builds a new AttributeModel from each
	 * source attribute.
	 */
	TypeModel(TypeModel typeModel) {
		this.column = typeModel.column;
		this.table = typeModel.table;
		this.type = typeModel.type;
		this.attributes = new AttributeModel[typeModel.attributes.length];
		for(int ix = 0; ix < attributes.length; ix++)
			attributes[ix] = new AttributeModel(typeModel.attributes[ix]);
	}

	public String getName() {
		return type.getName();
	}

	/**
	 * Example: type DECIMAL with CREATE_PARAMS "PRECISION,SCALE" valued 10 and 2, default "0" and
	 * NULLABLE "false" gives " DECIMAL(10,2) DEFAULT '0' NOT NULL ".
	 */
	String getCreateTableStatement(String columnDefault) {
		StringBuilder sb = new StringBuilder(" ");//$NON-NLS-1$
		
		sb.append(getName());
		// The length is recorded so that a missing attribute can cut the text back to the bare
		// type name, dropping a half-built "(".
		int typeNameEnd = sb.length();
		
		try{
			ITableModel.Column.Type.Attribute param_attr = (ITableModel.Column.Type.Attribute) getAttribute("CREATE_PARAMS");
			sb.append("(");//$NON-NLS-1$
			
			// CREATE_PARAMS holds a comma-separated list of attribute names, and each listed
			// attribute's value is written in that order.
			String params[] = param_attr.getValue().split(",");//$NON-NLS-1$
			
			for(int iy = 0; iy < params.length; iy++){
				ITableModel.Column.Type.Attribute attr = (ITableModel.Column.Type.Attribute) getAttribute(params[iy]);
				sb.append(attr.getValue());
				
				if(iy < params.length -1)
					sb.append(",");//$NON-NLS-1$
			}
			sb.append(")");//$NON-NLS-1$
			// For timestamp types with precision an empty "()" is removed, so a timestamp with an
			// empty parameter keeps just its name.
			if( SQLTypes.isTimestampWithPrecisionType( getName() ) )
            {
                sb = new StringBuilder( sb.toString().replace( "()", "" ) ); //$NON-NLS-1$
            }
        }catch (NotFoundException nfe){
            // A NotFoundException for CREATE_PARAMS or for any listed parameter drops the whole
            // parenthesized part.
            sb.setLength(typeNameEnd);
        }
		
		if(columnDefault!=null){
			sb.append(" DEFAULT ");
			
			//a default with round braces is used as an expression, anything else as a quoted literal
			int openingBrace = columnDefault.indexOf("(");
			int closingBrace = columnDefault.indexOf(")");
			
			// "NOW()" is written as is, while "abc" becomes 'abc' and "it's" becomes 'it''s'; a
			// ")" that comes before "(" takes the quoted path.
			if(openingBrace >= 0 && closingBrace > openingBrace){
				sb.append(columnDefault);
			}
			else{	
			
	            if( isNCharType() && containsNonAsciiChar( columnDefault ) )
	            {
	                sb.append( "N" );
	            }
			    
				sb.append("'");
				sb.append(columnDefault.replace("'", "''"));//$NON-NLS-1$ //$NON-NLS-2$
				sb.append("'");//$NON-NLS-1$
			}
		}
		//NULLABLE
		try{
			// Only the exact value "false" adds NOT NULL; a missing attribute adds nothing.
			ITableModel.Column.Type.Attribute null_attr = (ITableModel.Column.Type.Attribute) getAttribute("NULLABLE");
			if(null_attr.getValue().equals("false"))
				sb.append(" NOT NULL ");//$NON-NLS-1$
			
		}catch (NotFoundException nfe){}

		//CASE SENSITIVE
		try{
			ITableModel.Column.Type.Attribute cs_attr = (ITableModel.Column.Type.Attribute) getAttribute("CASE_SENSITIVE"); //$NON-NLS-1$
			if(cs_attr.getValue().equals("true"))//$NON-NLS-1$
				sb.append( " CASE " );//$NON-NLS-1$
			
		}catch (NotFoundException nfe){}
		
		return sb.toString();
	}

	public ITable.Column.Type.Attribute getAttribute(String attrName) throws NotFoundException {
		return attributes[type.getAttributeIndex(attrName)];
	}

	public ITable.Column.Type.Attribute[] getAllAttributes() {
		// The internal array itself is returned, so changes to its elements change this model.
		return attributes;
	}

	/**
	 * Attributes are compared by position, skipping informational ones, so both models need the
	 * same attribute order and the other array must be at least as long.
	 */
	boolean compare(TypeModel typeModel) {
		for(int ix = 0; ix < attributes.length; ix++){
			if(!attributes[ix].isInformational() && !attributes[ix].getValue().equals( typeModel.attributes[ix].getValue()))
				return false;
		}
		return true;
	}

	String getClassName() {
		return "TypeModel";
	}

    private boolean isNCharType()
    {
        return SQLTypes.isNCharType( type.getName() );
    }
}
