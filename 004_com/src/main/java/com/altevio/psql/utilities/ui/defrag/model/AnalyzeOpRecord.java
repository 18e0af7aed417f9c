/*
 * Serializable record of one analyze run. It is tagged as a user, pre-analyze or post-analyze op
 * by an int type and holds an optional DisorderInfo. The type defaults to USER_TYPE, so records
 * built without a type count as user ops.
 */
package com.altevio.psql.utilities.ui.defrag.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Records information about when and why analyze ops are run.
 */
public class AnalyzeOpRecord extends FileOpRecord
{
  private static final long serialVersionUID = 1L;

  private static final byte  VERSION = 1;

  public static final int USER_TYPE         = 0;
  public static final int PRE_ANALYZE_TYPE  = 1;
  public static final int POST_ANALYZE_TYPE = 2;

  private int           type = USER_TYPE;
  private DisorderInfo  disorderInfo;

  
  public AnalyzeOpRecord()
  {
  }
 
  /**
   * Stamps the record with the current time.
   */
  public AnalyzeOpRecord(int type)
  {
    this(new Date(), type);
  }

  public AnalyzeOpRecord(Date date)
  {
    super(date);
  }

  public AnalyzeOpRecord(Date date, int type)
  {
    super(date);
    this.type = type;
  }

  @Override
  public boolean isUserAnalyzeOp()
  {
    if (type == USER_TYPE) {
      return true;
    }
    return false;
  }

  public boolean isPreAnalyzeOp()
  {
    if (type == PRE_ANALYZE_TYPE) {
      return true;
    }
    return false;
  }

  public boolean isPostAnalyzeOp()
  {
    if (type == POST_ANALYZE_TYPE) {
      return true;
    }
    return false;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public DisorderInfo getDisorderInfo()
  {
    return disorderInfo;
  }

  public void setDisorderInfo(DisorderInfo disorderInfo)
  {
    this.disorderInfo = disorderInfo;
  }

  public void writeExternal(ObjectOutput output) throws IOException
  {
    super.writeExternal(output);
    // After the parent's fields, the stream holds a version byte, then the type as one byte, then
    // the DisorderInfo object. readExternal must read them in this same order.
    output.writeByte(VERSION);
    // writeByte keeps only the low eight bits and readByte sign-extends, so only types 0 to 127
    // round-trip unchanged; the three defined types do.
    output.writeByte(type);
    output.writeObject(disorderInfo);
  }

  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("AnalyzeOpRecord [type=");
    builder.append(type);
    builder.append(", disorderInfo=");
    builder.append(disorderInfo);
    builder.append(", toString()=");
    builder.append(super.toString());
    builder.append("]");
    return builder.toString();
  }

  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
  {
    super.readExternal(input);
    
    @SuppressWarnings("unused")
      byte version = input.readByte();
    type = input.readByte();
    disorderInfo = (DisorderInfo) input.readObject();
  }
}
