package com.altevio.jdbc.lna;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Adds the parameter number, the parameter type, the value and the length or indicator to the
 * fields of ParamDesc.
 */
public final class ParamInfo extends ParamDesc
{
	private short d_paramNum;
	private short d_paramType;

	private Object d_value;
	private int d_lengthOrIndicator;

	public ParamInfo()
	{
	}

	// copy desc fields
	public ParamInfo(ParamDesc pd)
	{
		d_sqlDataType = pd.d_sqlDataType;
		d_precision = pd.d_precision;
		d_scale = pd.d_scale;
		d_nullable = pd.d_nullable;
		d_cDataType = pd.d_cDataType;
		d_maxSize = pd.d_maxSize;
	}

	public ParamInfo(ParamDesc pd, short paramNum, short paramType)
	{
		this(pd);
		d_paramNum = paramNum;
		d_paramType = paramType;
	}

	public void readFrom(LNAResponse res) throws IOException
	{
		d_paramNum = res.readShort();
		d_paramType = res.readShort();
		d_sqlDataType = res.readShort();
		d_precision = res.readInt();
		d_scale = res.readShort();
		d_maxSize = res.readInt();
		d_value = VarData.readFrom(res);
		// selectBinding runs after the type fields are read, so the binding follows the new type.
		selectBinding();
	}

	public void writeTo(LNARequest req) throws IOException
	{
		req.writeShort(d_paramNum);
		req.writeShort(d_paramType);
		req.writeShort(d_sqlDataType);
		// For these types, precision is sent as 0 and the size is always 300, whatever d_precision
		// and d_maxSize hold.
		if(d_sqlDataType == 1 ||
		   d_sqlDataType == 12 ||
		   d_sqlDataType == -1)
		{
			// note: these values seem not to need to match the server-side column length
			req.writeInt(0); // precision
			req.writeShort(d_scale);
			req.writeInt(300);
		}
		else
		{
			req.writeInt(d_precision);
			req.writeShort(d_scale);
			req.writeInt(d_maxSize);
		}

		// numeric and decimal values bound as char are sent in their string form
		if(d_cDataType == 1 &&
		   (d_sqlDataType == 2 || d_sqlDataType == 3))
		{
			if(d_value != null)
			{
				// translate a literal Boolean true/false to 1/0
				if(d_value instanceof Boolean)
				{
					// For example, Boolean.TRUE is sent as "1". Other values are sent through
					// toString, and null is sent as a null value.
					VarData.writeTo(req, d_cDataType, ((Boolean)d_value).booleanValue() ? "1" : "0");
				}
				else
				{
					VarData.writeTo(req, d_cDataType, d_value.toString());
				}
			}
			else
			{
				VarData.writeTo(req, d_cDataType, null);
			}
		}
		else
		{
			// all other cases
			VarData.writeTo(req, d_cDataType, d_value);
		}
	}

	/**
	 * Unlike writeTo, this sends d_cDataType and the length or indicator but no value.
	 */
	public void writeDataAtExec(LNARequest req) throws IOException
	{
		// send fields for data-at-execution params
		req.writeShort(d_paramNum);
		req.writeShort(d_paramType);
		req.writeShort(d_sqlDataType);
		req.writeInt(d_precision);
		req.writeShort(d_scale);
		req.writeInt(d_maxSize);
		req.writeShort(d_cDataType);
		req.writeInt(d_lengthOrIndicator);
	}

	public short getParamNum()
	{
		return d_paramNum;
	}

	public void setParamNum(short num)
	{
		d_paramNum = num;
	}

	public short getParamType()
	{
		return d_paramType;
	}

	public void setParamType(short typ)
	{
		d_paramType = typ;
	}

	public Object getValue()
	{
		return d_value;
	}

	public void setValue(Object value)
	{
		d_value = value;
	}

	public void setDataType(short type)
	{
		switch(type)
		{
		case 91:
		case 92:
		case 93:
			// date, time and timestamp are sent as character data
			d_sqlDataType = 1;
			break;
		default:
			d_sqlDataType = type;
			break;
		}
		// selectBinding runs after the substitution, so dates, times and timestamps bind as type
		// 1.
		selectBinding();
	}

	public void setScale(short scale)
	{
		d_scale = scale;
	}

	// values given as input streams or readers are sent as long data
	public boolean hasLongData()
	{
		// A null value returns false.
		return d_value instanceof InputStream || d_value instanceof Reader;
	}

	public void setIndicator(int i)
	{
		d_lengthOrIndicator = i;
	}
}
