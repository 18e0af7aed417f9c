/*
 * Turns one TABLESTAT3 statistics record into display strings, held in a map keyed by the
 * localized label texts. The constructor reads every field once, formats counts as decimal text,
 * yes/no flags as localized words, the file version as "major.minor" and the free-space threshold
 * as a percentage. Callers then read the strings by passing one of the ID_ labels to getValue.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.Messages;
import com.altevio.psql.utilities.javadti.TABLESTAT3;

import java.util.HashMap;
import java.util.Map;

public class TableStatModel {
	/**
	 * Stays null when the constructor gets a null record, and getValue guards for that.
	 */
	private Map statInfo;
	
	/**
	 * Localized words that flagToStrValue returns, resolved for each instance.
	 */
	private String  STR_YES = Messages.INFO_YES.get();
	private String  STR_NO = Messages.INFO_NO.get();
 
	/**
	 * The keys are the label texts themselves, resolved once when the class is initialized, so
	 * getValue must be given these same static strings.
	 */
	public static String ID_NAME = Messages.LBL_NAME.get(); // $NON-NLS-1$
	public static String ID_LOCATION = Messages.LBL_LOCATION.get(); // $NON-NLS-1$
	public static String ID_DICTPATH = Messages.LBL_DICT_PATH.get(); // $NON-NLS-1$
	public static String ID_VERSION = Messages.LBL_VERSION.get(); // $NON-NLS-1$
	public static String ID_RECLENGTH = Messages.LBL_REC_LEN.get(); // $NON-NLS-1$
	public static String ID_PAGESIZE = Messages.LBL_PAGE_SIZE.get(); // $NON-NLS-1$
	public static String ID_RECNUM = Messages.LBL_REC_NUM.get(); // $NON-NLS-1$
	public static String ID_INDEXNUM = Messages.LBL_INDEX_NUM.get(); // $NON-NLS-1$
	public static String ID_DUPPTRSNUM = Messages.LBL_DUP_NUM.get(); // $NON-NLS-1$
	public static String ID_UNUSEDPAGESNUM = Messages.LBL_UNUSEDPAGESNUM.get(); // $NON-NLS-1$
	public static String ID_VARRECORDS = Messages.LBL_VARRECORDS.get(); // $NON-NLS-1$
	public static String ID_VARRECTRUNC = Messages.LBL_VARRECTRUNC.get(); // $NON-NLS-1$
	public static String ID_RECORDCOMPRESSION = Messages.LBL_RECORDCOMPRESSION.get(); // $NON-NLS-1$
	public static String ID_PAGECOMPRESSION = Messages.LBL_PAGECOMPRESSION.get(); // $NON-NLS-1$
	public static String ID_KEYFILE = Messages.LBL_KEYFILE.get(); // $NON-NLS-1$
	public static String ID_INDEX_BAL = Messages.LBL_INDEX_BAL.get(); // $NON-NLS-1$
	public static String ID_FREETHRESH = Messages.LBL_FREETHRESH.get(); // $NON-NLS-1$
	public static String ID_USECOLSEQ = Messages.LBL_USECOLSEQ.get(); // $NON-NLS-1$
	public static String ID_SYSDATA = Messages.LBL_SYSDATA.get(); // $NON-NLS-1$
	
	
	TableStatModel(TABLESTAT3 ts3){
		// With no record the map is never created, so every getValue call returns "".
		if (ts3 == null) return;
		statInfo = new HashMap(20);
		statInfo.put(ID_NAME,	ts3.getTableName());
		statInfo.put(ID_LOCATION, ts3.getTableLocation());
		statInfo.put(ID_DICTPATH,	ts3.getDictionaryPath());
		short version = ts3.getFileVersion();
		
		// A raw version of 211 is displayed as 256, which the formatting below turns into "16.0".
		if(version == 211)
			version = 256;
		
		// Integer division and remainder by 16 give the two parts, e.g. 112 gives "7.0" and 95
		// gives "5.15".
		String versionStr = new Integer(version / 16).toString() + "." + new Integer(version % 16).toString();
		statInfo.put(ID_VERSION,	versionStr);
		statInfo.put(ID_RECLENGTH,	strValue(ts3.getRecordLength()));
		statInfo.put(ID_PAGESIZE,	strValue(ts3.getPageSize()));
		statInfo.put(ID_RECNUM,	strValue(ts3.getNumberOfRecords()));
		statInfo.put(ID_INDEXNUM,	strValue(ts3.getNumberOfIndexes()));
		statInfo.put(ID_DUPPTRSNUM,	strValue(ts3.getNumberOfDuplicatePtrs()));
		statInfo.put(ID_UNUSEDPAGESNUM,	strValue(ts3.getNumberOfUnusedPages()));
		statInfo.put(ID_VARRECORDS,	flagToStrValue(ts3.getVariableRecords()));
		statInfo.put(ID_VARRECTRUNC, flagToStrValue(ts3.getVarRecBlankTruncation()));
		statInfo.put(ID_RECORDCOMPRESSION, flagToStrValue(ts3.getRecordCompression()));
		statInfo.put(ID_PAGECOMPRESSION, flagToStrValue(ts3.getPageCompression()));
		statInfo.put(ID_KEYFILE, flagToStrValue(ts3.getKeyOnlyFile()));
		statInfo.put(ID_INDEX_BAL, flagToStrValue(ts3.getIndexBalancing()));
		// A threshold of 10 is stored as "10%".
		String threshold = new Integer(ts3.getFreespaceThreshold()).toString() + "%";
		statInfo.put(ID_FREETHRESH, threshold);
		statInfo.put(ID_USECOLSEQ, flagToStrValue(ts3.getUsesAlternateCollatingSeq()));
		statInfo.put(ID_SYSDATA, flagToStrValue(ts3.getSystemData()));
		
	}
	
	private String strValue(int v){
		return new Integer(v).toString();
	}

	private String strValue(long v){		
		return new Long(v).toString();
	}
	
	/**
	 * Only the value 1 gives the yes word; 0 and every other value give the no word.
	 */
	private String flagToStrValue(short v){
		String res = STR_NO;
		if(v == 1)
			res = STR_YES;
		return res;
	}	
 
	/**
	 * Returns "" when there is no map, when the key is not one of the ID_ labels, or when the
	 * stored value is null.
	 */
	public String getValue(String propertyID){
		String val = statInfo == null ? null : (String)statInfo.get(propertyID);
		if(val!=null)
			return val;
		else
			return "";
	}
}
