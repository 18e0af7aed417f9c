package com.altevio.psql.utilities.javadti;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 *
 * Objects of this class represent PSQL's SettingID.
 */
public class SettingID 
{
    private Logger m_logger = null;
    private Connection m_conObj = null;

    /**
     * Constructor
     * @param conObj the Connection object
     * @param loggerName the name of the logger
     */
    public SettingID(Connection conObj, String loggerName)
    {
       m_conObj = conObj;
       m_logger = Logger.getLogger(loggerName);
    }

    /**
     * Check if the setting is available
     * @param id the Setting ID to check
     */
    public boolean isAvailable(long id)
    {
	// Any non-zero result counts as available; only 0 means the setting is not available.
	return (javadti.JPvIsSettingAvailable(m_conObj.getHandle(), id) == 0 ? false : true);
    }

    /**
     * Method to get the Setting information
     * @param id Setting ID information is required for
     * @param settingInfo the setting Information is stored here
     * @throws DTIException if the call does not succeed
     */
    public void getInfo(long id, PVSETTINGINFO settingInfo) 
	throws DTIException
    {
	// settingInfo is only meaningful after this returns normally; any code other than P_OK is
	// thrown as a DTIException carrying that code.
	int ReturnCode = javadti.JPvGetSettingInfo(m_conObj.getHandle(), id, settingInfo);
	if (ReturnCode != DTICONSTS.P_OK)
	{
	    m_logger.finer("JPvGetSettingInfo failed");
            throw new DTIException(ReturnCode);
        }
	else
	{
  	    m_logger.finer("JPvGetSettingInfo succeeded");
	}
    }

    /**
     * Returns one entry per possible selection: the numeric selection value, a tab, then its
     * display string, e.g. "2\t" followed by that selection's string. Each entry costs two more
     * native calls through getSelectionString.
     */
    public String[] getAllPossibleSelections(long id) throws DTIException
    {
	// places for input and output parameters
        long[] inOutPtr = new long[1];
	// getCountSelectionValue returns the item count plus one. That value is both the buffer length
	// and the in/out length passed to JPvGetAllPossibleSelections.
	long[] selSetLength = getCountSelectionValue(id);
        long[] selectionBuffer = new long[(int)selSetLength[0]];

	int ReturnCode = javadti.JPvGetAllPossibleSelections(m_conObj.getHandle(), 
		id, selSetLength, selectionBuffer);

	if (ReturnCode == DTICONSTS.P_OK)
        {
  	    m_logger.finer("JPvGetAllPossibleSelections succeeded");
            // Sized from selSetLength[0] as it stands after the native call, so only the entries
            // that call reported are converted.
            String[] allSelectionsStr = new String[(int)selSetLength[0]];
            for (int i = 0; i < selSetLength[0]; i++)
            {
                allSelectionsStr[i] = String.valueOf(selectionBuffer[i]) + "\t" +
			getSelectionString(id, (int)selectionBuffer[i]);
            }
            return allSelectionsStr;
        }
        else
        {
  	    m_logger.finer("JPvGetAllPossibleSelections failed");
            throw new DTIException(ReturnCode);
	}
    }

    /**
     * Method to get the Setting Unit information
     * @param id the Setting ID information is required for
     * @param settingUnit the reference to the unit data structure
     */
    public void getUnits(long id, PVSETTINGUNIT settingUnit)
	throws  DTIException
    {
        long[] inOutPtr = new long[1];
	inOutPtr[0] = 1;
	long[] bufferSize = new long[1];
	bufferSize[0] = 1;
	long[] fbufferSize = new long[1];
	fbufferSize[0] = 1;

	// Two steps: first the buffer sizes are queried, then the unit data is filled. A failure of
	// the size query throws.
	int ReturnCode = javadti.JPvGetSettingUnitsSize(m_conObj.getHandle(), id,
            bufferSize, fbufferSize);
	if (ReturnCode == DTICONSTS.P_OK)
	{
  	    m_logger.finer("JPvGetSettingUnitsSize succeeded");
	    // The sizes must be stored on settingUnit before JPvGetSettingUnits, which fills buffers
	    // of those sizes.
	    settingUnit.setBufSize(bufferSize[0]);
	    settingUnit.setFbufSize(fbufferSize[0]);
	    ReturnCode = javadti.JPvGetSettingUnits(m_conObj.getHandle(), id,
		settingUnit);
	    if (ReturnCode == DTICONSTS.P_OK)
	    {
  		m_logger.finer("JPvGetSettingUnits succeeded");

	    }
	    else
	    {
  		m_logger.finer("JPvGetSettingUnits failed");
                throw new DTIException(ReturnCode);
	    }
	}
	else
	{
  	    m_logger.finer("JPvGetSettingUnitsSize failed");
            throw new DTIException(ReturnCode);
	}
    }

	/**
	 * Method to set the setting value.
	 * @param id Setting ID information is required for
	 * @param value the array of left and right settings values to set (right not used for all setting types)
	 * @param side the side of the setting to set
	 */
	public void setValue(long id, String[] value, int side)
			throws DTIException, java.lang.NumberFormatException
    {
        // Dispatches on the type code from getInfo: 0 boolean, 1 integer, 2 string, 3 and 4
        // selection. Scalar types use only value[0], while selection types use the whole array.
        // Other type codes change nothing.
        PVSETTINGINFO settingInfo = new PVSETTINGINFO();
        try
        {
		    // first check the setting type
		    getInfo(id, settingInfo);
    		switch (settingInfo.getSType())
    		{
    		    case 0: // boolean
				    setBooleanValue(id, value[0], side);
				    break;
    		    case 1: // integer
				    setLongValue(id, value[0], side);
				    break;
    		    case 2: // string
				    setStringValue(id, value[0], side);
				    break;
    		    case 3: // single selection
			    case 4: // multiple selection
				    setSelectionValue(id, value, side);
				    break;
    		    default:
    			    break;
    		}
        }
        finally
        {
            // Releases the native-side struct; it must run on every path, including when getInfo
            // or a setter throws.
            settingInfo.delete();
       }
    }

	/**
	 * Method to get the setting value.
	 * @param id Setting ID information is required for
	 * @param side the side of the setting to read
	 * @return String[] a array of Strings containing the left and right values of the Setting (right not used with some types)
	 */
	public String[] getValue(long id, int side)
			throws DTIException
    {
        // Boolean settings come back as the setting's own true/false strings, not "true"/"false".
        // Unknown type codes return {""}.
        PVSETTINGINFO settingInfo = new PVSETTINGINFO();
        try
        {
		// first check the setting type
		getInfo(id, settingInfo);
		String[] value = {""};
		switch (settingInfo.getSType())
		{
		    case 0: // boolean
			    value = getBooleanValue(id, side);
			    break;
		    case 1: // integer
			    value = getLongValue(id, side);
			    break;
		    case 2: // string
			    value = getStringValue(id, side);
			    break;
		    case 3: // single selection
		    case 4: // multiple selection
			    value = getSelectionValue(id, side);
			    break;
		    default:
			    break;
		}
		return value;
        }
        finally
        {
            settingInfo.delete();
        }
    }

	/**
	 * Turns any return code other than P_OK into a DTIException with that code.
	 */
	private void checkResult(int ret) throws DTIException
	{
		if (ret != DTICONSTS.P_OK) throw new DTIException(ret);
	}

	/**
	 * Typed counterpart of getValue. It returns a Boolean, a Long, a String, a String with the
	 * first selection value for type 3, or a Set of Strings for type 4. Unknown type codes return
	 * null.
	 */
	public Object getValueObject(long id, int side) throws DTIException
	{
		Object obj = null;
        PVSETTINGINFO settingInfo = new PVSETTINGINFO();
        try
        {
			// first check the setting type
			getInfo(id, settingInfo);
			switch (settingInfo.getSType())
			{
				case 0: // boolean
				{
					short[] pBRet = new short[1];
					pBRet[0] = 1;
					checkResult(javadti.JPvGetBooleanValue(m_conObj.getHandle(), id, pBRet, side));
					// Any non-zero native value maps to true.
					obj = new Boolean(pBRet[0] != 0);
					break;
				}
				case 1: // integer
				{
					int[] pIRet = new int[1];
					pIRet[0] = 1;
					checkResult(javadti.JPvGetLongValue(m_conObj.getHandle(), id, pIRet, side));
					// The native result is an int, widened and boxed as a Long.
					obj = new Long(pIRet[0]);
					break;
				}
				case 2: // string
				{
				    obj = getStringValue(id, side)[0];
					break;
				}
				case 3:
				{
					// single selection
				    obj = getSelectionValue(id, side)[0];
					break;
				}
				case 4:
			    {
					// multiple selection
					obj = getSelectionSet(id, side);
					break;
				}
				default:
						    break;
			}
        }
        finally
        {
            settingInfo.delete();
        }
        return obj;
	}

	/**
	 * The expected obj type depends on the setting type: Boolean, a Number (the Long that
	 * getValueObject returns, or an Integer), String, a String holding a decimal selection number,
	 * or a Set of such Strings. A wrong type raises ClassCastException, and a non-numeric
	 * selection string raises NumberFormatException.
	 */
	public void setValueObject(long id, int side, Object obj) throws DTIException
	{
		PVSETTINGINFO settingInfo = new PVSETTINGINFO();
        try
        {
			// first check the setting type
			getInfo(id, settingInfo);
			switch (settingInfo.getSType())
			{
				case 0: // boolean
				{
					boolean booleanValue = ((Boolean)obj).booleanValue();
					checkResult(javadti.JPvSetBooleanValue(m_conObj.getHandle(), id, booleanValue?1:0, side));
					break;
				}
				case 1: // integer
				{
					int i = ((Number)obj).intValue();
					// Unboxing a null obj throws NullPointerException before the native call.
					checkResult(javadti.JPvSetLongValue(m_conObj.getHandle(), id, i, side));
					break;
				}
				case 2: // string
				{
					checkResult(javadti.JPvSetStringValue(m_conObj.getHandle(), id, (String)obj, side));
					break;
				}
				case 3:
			    {
					// single selection
					int[] iss = {Integer.parseInt((String)obj)};
					checkResult(javadti.JPvSetSelectionValue(m_conObj.getHandle(), id, iss.length, iss, side));
					break;
				}
				case 4:
			    {
					// multiple selection
					Set set = (Set)obj;
					int[] ims = new int[set.size()];
					int i = 0;
					// Values reach the native call in the Set iterator's order.
					for (Iterator it = set.iterator(); it.hasNext();) {
						ims[i++] = Integer.parseInt((String)it.next());
					}
					checkResult(javadti.JPvSetSelectionValue(m_conObj.getHandle(), id, ims.length, ims, side));
					break;
				}
				default:
						    break;
			}
        }
        finally
        {
            settingInfo.delete();
        }
	}

	/**
	 * True if a new value of the setting takes effect only after the engine restarts. Like the
	 * help, this is looked up by id alone.
	 */
	public static boolean requiresRestart(long id)
	{
		return javadti.JPvSettingRequiresRestart(id) != 0;
	}

	/**
	 * Method to get the Setting Help
	 * @param id the Setting ID information is required for
	 * @returns String : the Help Information
	 */
	public String getHelp(long id) 
	    throws DTIException
	{
		// places for input and output parameters
		long[] pBufSize = new long[1];
		pBufSize[0] = 1;
	    // Help is looked up by id alone, without the connection handle. pBufSize is in/out: first
	    // it receives the size, then it is passed back with the buffer.
	    int ReturnCode = javadti.JPvGetSettingHelpSize(id, pBufSize);
	    if (ReturnCode == DTICONSTS.P_OK)
	    {
		m_logger.finer("JPvGetSettingHelpSize succeeded, Size = " + pBufSize[0]);
		byte[] pHelp = new byte[(int)pBufSize[0]];
		int ReturnCode1 = javadti.JPvGetSettingHelp(id, pBufSize, pHelp);
		if (ReturnCode1 == DTICONSTS.P_OK)
		{
			m_logger.finer("JPvGetSettingHelp succeeded, Size = " + pBufSize[0] + "Value = " + pHelp);
			// The bytes are decoded through DTIUtils.getLocaleString.
			return DTIUtils.getLocaleString(pHelp);
		}
		else
		{
			m_logger.finer("JPvGetSettingHelp failed");
			throw new DTIException(ReturnCode1);
		}
	    }
	    else
	    {
		m_logger.finer("JPvGetSettingHelpSize failed");
			throw new DTIException(ReturnCode);
	    }
	}

	/**
	 * Method to get the Setting Map
	 * @param id the Setting ID information is required for
	 * @param pSM Setting Map of the Setting
	 */
	public void getMap(long id, PVSETTINGMAP pSM)
			throws DTIException
	{
	    // Preset to -1 before the native call writes the component and option IDs. pSM is only
	    // updated when the call succeeds.
	    int[] pComponentID = {-1};
	    int[] pOptionID = {-1};
	    int ReturnCode = javadti.JPvGetSettingMap(id, pComponentID, pOptionID);
	    if (ReturnCode == DTICONSTS.P_OK)
	    {
		pSM.setPComponentID(pComponentID[0]);
		pSM.setPOptionID(pOptionID[0]);
		m_logger.finer("JPvGetSettingMap succeeded");
		return;
	    }
	    else
	    {
		m_logger.finer("JPvGetSettingMap failed");
                throw new DTIException(ReturnCode);
	    }
	}

	/**
	 * Method to get the boolean value
	 * @param id the Setting ID information is required for
	 * @returns String which corresponds to the true/false string
	 */
	private String[] getBooleanValue(long id, int side)
			throws DTIException
    {
        // A native 0 maps to the setting's false string; anything else maps to its true string.
        short[] pRet = new short[1];
        pRet[0] = 1;
		String[] value = {""};

		int ReturnCode = javadti.JPvGetBooleanValue(m_conObj.getHandle(), id, pRet, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    	m_logger.finer("JPvGetBooleanValue succeeded");
	    	// The returned native struct is owned here and is released in finally, even if a
	    	// getter throws.
	    	PVBOOLSTR pBS = getBooleanStrings(id);
			try
			{
	        	if (pRet[0] == 0)
	            	value[0] = pBS.getFalseStr();
	        	else
	            	value[0] = pBS.getTrueStr();
			}
			finally
			{
				pBS.delete();
			}
	        return value;
	    }
        else
        {
	    	m_logger.finer("JPvGetBooleanValue failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * 
	 * @param id the Setting ID information is required for
	 * @return PVBOOLSTR object with strings for the specific boolean type
	 * @throws DTIException
	 */
	public PVBOOLSTR getBooleanStrings(long id) throws DTIException
    {
        // The caller owns the returned struct and must call delete on it. On failure it is deleted
        // here before throwing.
        Object o = null;
        PVBOOLSTR pBS = new PVBOOLSTR();
        // Both string buffers are sized to 125 before the native call writes into them.
        pBS.setFalseStrSize(125);
        pBS.setTrueStrSize(125);
        int ReturnCode = javadti.JPvGetBooleanStrings(m_conObj.getHandle(), id, pBS);
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    	m_logger.finer("JPvGetBooleanString succeeded");
        	return pBS;
        }
        else
        {
	    	m_logger.finer("JPvGetBooleanString failed");
	    	pBS.delete();
			throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the long value of the setting
	 * @param id the Setting ID information is required for
	 * @returns String the long value as a string
	 * @throws DTIException
	 */
	private String[] getLongValue(long id, int side)
			throws  DTIException
    {
        // The native int is returned as a decimal string, e.g. -5 gives "-5".
        int[] pRet = new int[1];
        pRet[0] = 1;
		String[] value = {""};

		int ReturnCode = javadti.JPvGetLongValue(m_conObj.getHandle(), id, pRet, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
            value[0] = String.valueOf(pRet[0]);
    	    m_logger.finer("JPvGetLongValue succeeded");
	    	return value;
        }
        else
        {
	    	m_logger.finer("JPvGetLongValue failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the string value of the setting
	 * @param id the Setting ID information is required for
	 * @returns String : the string value corresponding to the string type settings
	 * @throws DTIException
	 */
	private String[] getStringValue(long id, int side)
			throws  DTIException
    {
        long[] pBS = new long[1];
        pBS[0] = 1;
		String[] value = {""};

		// pBS is in/out. A reported size of 0 or less yields "" without a second native call.
		int ReturnCode = javadti.JPvGetStringValueSize(m_conObj.getHandle(), id, pBS, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    	m_logger.finer("JPvGetStringValueSize succeeded");
            if (pBS[0] <= 0)
            {
                value[0] = "";
            }
            else
            {
                byte[] pRet = new byte[(int)pBS[0]];
                // The same size array is passed again together with the buffer sized from it.
                int ReturnCode1 = javadti.JPvGetStringValue(m_conObj.getHandle(), id, pBS, pRet, side);
                if (ReturnCode1 == DTICONSTS.P_OK)
                {
	    	        m_logger.finer("JPvGetStringValue succeeded");
                    value[0] = DTIUtils.getLocaleString(pRet);
                }
                else
                {
		            m_logger.finer("JPvGetStringValue failed");
                    throw new DTIException(ReturnCode1);
                }
            }
			return value;
        }
        else
        {
	    	m_logger.finer("JPvGetStringValueSize failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the number of elements in the setting
	 * @param id the Setting ID information is required for
	 * @returns long[] holding the number of elements in the setting plus one
	 * @throws DTIException
	 */
	private long[] getCountSelectionValue(long id)
			throws  DTIException
    {
        // places for input and output parameters
        long[] pRet = new long[1];
        // Preset before the native call overwrites it with the item count.
        pRet[0] = 1000;

        int ReturnCode = javadti.JPvCountSelectionItems(m_conObj.getHandle(), id, pRet);
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    m_logger.finer("JPvGetCountSelectionItems succeeded");
            // The count plus one is returned, e.g. 3 items give {4}. The array itself is returned
            // so callers can pass it on as an in/out length.
            pRet[0]++;
	    return pRet;
        }
        else
        {
	    m_logger.finer("JPvGetCountSelectionItems failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the selection value
	 * @param id the Setting ID information is required for
	 * @returns String[] : the String corr. to the selection value as a string
	 * @throws DTIException
	 */
	private String[] getSelectionValue(long id, int side)
			throws DTIException
    {
        // places for input and output parameters
        long[] pBS = new long[1];
        // Capacity for 1000 values. On return pBS[0] holds how many were written, and only that
        // many are converted.
        pBS[0] = 1000;
        int[] pRet = new int[(int)pBS[0]];

		int ReturnCode = javadti.JPvGetSelectionValue(m_conObj.getHandle(), 
            id, pBS, pRet, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    	m_logger.finer("JPvGetSelectionValue succeeded");
            String[] returnStr = new String[(int)pBS[0]];
            for (int i = 0; i < pBS[0]; i++)
                returnStr[i] = String.valueOf(pRet[i]);
            return returnStr;
        }
        else
        {
			m_logger.finer("JPvGetSelectionValue failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the selection values as a set
	 * @param id the Setting ID information is required for
	 * @returns a Set of Strings that contains selection values
	 * @throws DTIException
	 */
	private Set /*String*/ getSelectionSet(long id, int side)
			throws DTIException
    {
        // places for input and output parameters
        long[] pBS = new long[1];
        // Same native call as getSelectionValue, but collected into a HashSet, so duplicate values
        // collapse and order is lost.
        pBS[0] = 1000;
        int[] pRet = new int[(int)pBS[0]];

		int ReturnCode = javadti.JPvGetSelectionValue(m_conObj.getHandle(), 
            id, pBS, pRet, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
           	Set s = new HashSet((int)pBS[0]);
	    	m_logger.finer("JPvGetSelectionValue succeeded");
            String[] returnStr = new String[(int)pBS[0]];
            for (int i = 0; i < pBS[0]; i++)
                s.add(String.valueOf(pRet[i]));
            return s;
        }
        else
        {
			m_logger.finer("JPvGetSelectionValue failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to get the selection string for an index number 
	 * @param id the Setting ID information is required for
	 * @param sel the Selection number for which the selection string is needed
	 * @returns String the String corr. of selection number
	 * @throws DTIException
	 */
	public String getSelectionString(long id, int sel)
			throws  DTIException
    {
        long[] pBufferSize = new long[1];
        // The size query fills pBufferSize. The buffer is sized from it, and the same array is
        // passed again with the buffer.
        pBufferSize[0] = 1;
        // on the first call the selection length is returned
        int ReturnCode = javadti.JPvGetSelectionStringSize(m_conObj.getHandle(), 
            id, sel, pBufferSize); 
        if (ReturnCode == DTICONSTS.P_OK)
        {
	    	m_logger.finer("JPvGetSelectionStringSize succeeded");
            byte[] pBuffer = new byte[(int)pBufferSize[0]];
            // place for returning the selection string
            ReturnCode = javadti.JPvGetSelectionString(m_conObj.getHandle(), id, sel, pBufferSize, pBuffer);
            if (ReturnCode == DTICONSTS.P_OK)
            {
	    	m_logger.finer("JPvGetSelectionString succeeded");
                return DTIUtils.getLocaleString(pBuffer);
            }
            else
            {
			m_logger.finer("JPvGetSelectionString failed");
	                throw new DTIException(ReturnCode);
            }
        }
        else
        {
			m_logger.finer("JPvGetSelectionStringSize failed");
                throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to set the boolean value
	 * @param id the Setting ID information is required for
	 * @param value the value needs to be assigned to the Setting
	 * @throws DTIException
	 */
	private void setBooleanValue(long id, String value, int side)
			throws DTIException
	{
		// Accepts the setting's own true/false string or "true"/"false" (both ignoring case), or
		// "1"/"0". True is tested first, so a value matching both sides sets 1. Anything else
		// throws P_E_INVALID_SETTING_VALUE before the native set.
		int tmpVal = -1;
		PVBOOLSTR pBS = getBooleanStrings(id);
		try
		{
			if (         value.equalsIgnoreCase(pBS.getTrueStr()) 
				||  value.equalsIgnoreCase("true")
				||	value.equals("1")
			   )
	    	    tmpVal = 1;
			else if (           value.equalsIgnoreCase(pBS.getFalseStr())
					||  value.equalsIgnoreCase("false")
					||	value.equals("0")
					)
	    	    tmpVal = 0;
			else
	    	    throw new DTIException(DTICONSTS.P_E_INVALID_SETTING_VALUE);
		}
		finally
		{
			// The boolean strings are released before the native set, on every path.
			pBS.delete();
		}

	    int ReturnCode = javadti.JPvSetBooleanValue(m_conObj.getHandle(), id, tmpVal, side);
	    if (ReturnCode == DTICONSTS.P_OK)
	    	m_logger.finer("JPvSetBooleanValue succeeded");
	    else
	    {
    		m_logger.finer("JPvSetBooleanValue failed");
            throw new DTIException(ReturnCode);
	    }
    }

	/**
	 * Method to set the long value of the setting
	 * @param id the Setting ID information is required for
	 * @param value the string value corresponding to the long type of value
	 * @throws java.lang.NumberFormatException
	 * @throws DTIException
	 */
	private void setLongValue(long id, String value, int side)
			throws DTIException, java.lang.NumberFormatException
    {
            // Non-numeric input, or a value outside int range, throws NumberFormatException before
            // any native call.
            int tmpVal = Integer.parseInt(value);

            int ReturnCode = javadti.JPvSetLongValue(m_conObj.getHandle(), id, tmpVal, side);
            if (ReturnCode == DTICONSTS.P_OK)
    	        m_logger.finer("JPvSetLongValue succeeded");
            else
            {
    		m_logger.finer("JPvSetLongValue failed");
                    throw new DTIException(ReturnCode);
            }

    }

	/**
	 * Method to set the string value of the setting
	 * @param id the Setting ID information is required for
	 * @param value the string value of the setting
	 * @throws DTIException
	 */
	private void setStringValue(long id, String value, int side)
			throws  DTIException
    {
	// "NULL" in any letter case is stored as "<None>". A null value throws NullPointerException
	// here.
	if (value.equalsIgnoreCase("NULL"))
        	value = "<None>";
	int ReturnCode = javadti.JPvSetStringValue(m_conObj.getHandle(), id, value, side);
        if (ReturnCode == DTICONSTS.P_OK)
        {
    	    m_logger.finer("JPvSetStringValue succeeded");
        }
        else
        {
    	    m_logger.finer("JPvSetStringValue failed");
            throw new DTIException(ReturnCode);
        }
    }

	/**
	 * Method to set the selection value of the setting
	 * @param id the Setting ID information is required for
	 * @param value the array of String containing the selection strings
	 * @throws java.lang.NumberFormatException
	 * @throws DTIException
	 */
	private void setSelectionValue(long id, String[] value, int side)
			throws DTIException, java.lang.NumberFormatException
    {
	    // Every entry is parsed first, so one bad entry aborts before anything is set. An empty
	    // array throws NumberFormatException without a native call.
	    if (value.length > 0)
	    {
    	    int tmpVal[] = new int[value.length];
    	    for (int i = 0; i < value.length; i++)
    	    {
        		tmpVal[i] = Integer.parseInt(value[i]);
        	}
    	    int ReturnCode = javadti.JPvSetSelectionValue(m_conObj.getHandle(), 
        	id, tmpVal.length, tmpVal, side);
    	    if (ReturnCode == DTICONSTS.P_OK)
    	    {
        		m_logger.finer("JPvSetSelectionValue succeeded");
    	    }
    	    else
    	    {
        		m_logger.finer("JPvSetSelectionValue failed");
                throw new DTIException(ReturnCode);
        	}
    	}
    	else
    	{
    	    m_logger.finer("Setting value array is empty");
                throw new java.lang.NumberFormatException();
        }
    }

	/**
	 * Method to get the String type of the setting
	 * @param id the Setting ID information is required for
	 * @returns long the String type of the setting
	 * @throws DTIException
	 */
	public long getStringType(long id)
			throws DTIException
    {
	// places for input and output parameters
            long[] pType = new long[1];
            pType[0] = 1;
            int ReturnCode = javadti.JPvGetStringType(m_conObj.getHandle(), id, pType);
            if (ReturnCode == DTICONSTS.P_OK)
            {
	    	m_logger.finer("JPvGetStringType succeeded");
		return pType[0];
            }
            else
            {
	    	m_logger.finer("JPvGetStringType failed");
		throw new DTIException(ReturnCode);
	    }
    }

	/**
	 * Method to get the Max and Min value limits of the setting
	 * @param id the Setting ID information is required for
	 * @param pVL receives the Max value and the Min value
	 * @throws DTIException
	 */
	public void getValueLimit(long id, PVVALUELIMIT pVL)
			throws DTIException
    {
	    // places for input and output parameters
	    int[] pMax = new int[1];
	    // Both outputs are preset to 0. pVL is only updated when the call succeeds.
	    pMax[0] = 0;
	    int[] pMin = new int[1];
	    pMin[0] = 0;
	    int ReturnCode = javadti.JPvGetValueLimit(m_conObj.getHandle(), id, pMax, pMin);
	    if (ReturnCode == DTICONSTS.P_OK)
	    {
		pVL.setMaxValue(pMax[0]);
		pVL.setMinValue(pMin[0]);
		m_logger.finer("JPvGetValueLimitsucceeded");
	    }
	    else
	    {
		m_logger.finer("JPvGetValueLimit failed");
		throw new DTIException(ReturnCode);
	    }
    }
}
