/*
 * Holds, as public static constants, the localized Message objects for this package, each made
 * once when the class is first initialized by asking one shared BundleDelegate for the entry under
 * a fixed key. Callers read a constant directly and need no setup of their own. Java runs static
 * initializers in the order they are written, so the bundle field must stay above every Message
 * field: placed lower, it would still be null when createMessage is first called, and class
 * initialization would fail with a NullPointerException.
 */
package com.altevio.psql.utilities.core;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

public class Messages
{       
    /**
     * Base name of the resource bundle that every key below is looked up in; the keys must match
     * the entries it holds.
     */
    private static final String BUNDLE_NAME = "com.altevio.psql.utilities.core.messages";
    /**
     * The delegate is built from the class loader of the plugin's default instance, so that
     * instance must already exist when Messages is first touched, because getClass() is called on
     * it.
     */
    private static final BundleDelegate bundle = new BundleDelegate(DbcorePlugin.getDefault().getClass().getClassLoader(), BUNDLE_NAME);
    
    /**
     * Error messages; most keys here carry no dotted prefix, unlike the later groups.
     */
    public static final Message ERR_ENGINE_NOT_FOUND = bundle.createMessage("ErrEngineNotFound");
    public static final Message ERR_INVALID_ENGINE_VERSION = bundle.createMessage("ErrInvalidEngineVersion");
    public static final Message ERR_READING_ENGINE_VERSION = bundle.createMessage("ErrReadingEngineVersion");
    public static final Message ERR_ONLY_MASTER_MANAGES_USERS_AND_GROUPS = bundle.createMessage("ErrOnlyMasterManagesUsersAndGroups");
    public static final Message ERR_DSN_CREATION = bundle.createMessage("ErrDSNCreation");
    /**
     * Its key has a "Database." prefix, so the field name and the key do not line up one to one.
     */
    public static final Message ERR_INVALID_TYPE = bundle.createMessage("Database.ERR_INVALID_TYPE");
     
    /**
     * Yes/no values and field labels that share the "TableStatModel." key prefix.
     */
    public static final Message INFO_YES = bundle.createMessage("TableStatModel.INFO_YES");
    public static final Message INFO_NO = bundle.createMessage("TableStatModel.INFO_NO");
    public static final Message LBL_NAME = bundle.createMessage("TableStatModel.LBL_NAME");
    public static final Message LBL_LOCATION = bundle.createMessage("TableStatModel.LBL_LOCATION");
    public static final Message LBL_DICT_PATH = bundle.createMessage("TableStatModel.LBL_DICT_PATH");
    public static final Message LBL_VERSION = bundle.createMessage("TableStatModel.LBL_VERSION");
    public static final Message LBL_REC_LEN = bundle.createMessage("TableStatModel.LBL_REC_LEN");
    public static final Message LBL_PAGE_SIZE = bundle.createMessage("TableStatModel.LBL_PAGE_SIZE");
    public static final Message LBL_REC_NUM = bundle.createMessage("TableStatModel.LBL_REC_NUM");
    public static final Message LBL_INDEX_NUM = bundle.createMessage("TableStatModel.LBL_INDEX_NUM");
    public static final Message LBL_DUP_NUM = bundle.createMessage("TableStatModel.LBL_DUP_NUM");
    public static final Message LBL_UNUSEDPAGESNUM = bundle.createMessage("TableStatModel.LBL_UNUSEDPAGESNUM");
    public static final Message LBL_VARRECORDS = bundle.createMessage("TableStatModel.LBL_VARRECORDS");
    public static final Message LBL_VARRECTRUNC = bundle.createMessage("TableStatModel.LBL_VARRECTRUNC");
    public static final Message LBL_RECORDCOMPRESSION = bundle.createMessage("TableStatModel.LBL_RECORDCOMPRESSION");
    public static final Message LBL_PAGECOMPRESSION = bundle.createMessage("TableStatModel.LBL_PAGECOMPRESSION");
    public static final Message LBL_KEYFILE = bundle.createMessage("TableStatModel.LBL_KEYFILE");
    public static final Message LBL_INDEX_BAL = bundle.createMessage("TableStatModel.LBL_INDEX_BAL");
    public static final Message LBL_FREETHRESH = bundle.createMessage("TableStatModel.LBL_FREETHRESH");
    public static final Message LBL_USECOLSEQ = bundle.createMessage("TableStatModel.LBL_USECOLSEQ");
    public static final Message LBL_SYSDATA = bundle.createMessage("TableStatModel.LBL_SYSDATA");
    
    /**
     * Service labels under the "ProductProvider." key prefix.
     */
    public static final Message LBL_SERVER_SERVICE = bundle.createMessage("ProductProvider.LBL_SERVER_SERVICE");
    public static final Message LBL_VX_SERVER_SERVICE = bundle.createMessage("ProductProvider.LBL_VX_SERVER_SERVICE");
    public static final Message LBL_WGE_SERVICE = bundle.createMessage("ProductProvider.LBL_WGE_SERVICE");
    public static final Message LBL_CLNT_SERVICE = bundle.createMessage("ProductProvider.LBL_CLNT_SERVICE");
    public static final Message LBL_REPORT_ENG_SERVICE = bundle.createMessage("ProductProvider.LBL_REPORT_ENG_SERVICE");
    
    /**
     * The field is LBL_LOCALHOST but the key ends in LBL_LOCAL_HOST, so searching by field name
     * will not find the bundle entry.
     */
    public static final Message LBL_LOCALHOST = bundle.createMessage("ServerManager.LBL_LOCAL_HOST");
    
    /**
     * The keys use dots ("Test.IsFieldOffsetSizeAllowed.Header") while the field names use
     * underscores; each header is followed by its numbered error entries.
     */
    public static final Message IsFieldOffsetSizeAllowed_Header = bundle.createMessage("Test.IsFieldOffsetSizeAllowed.Header");
    public static final Message IsFieldOffsetSizeAllowed_Error1 = bundle.createMessage("Test.IsFieldOffsetSizeAllowed.Error1");
    public static final Message IsFieldOffsetSizeAllowed_Error2 = bundle.createMessage("Test.IsFieldOffsetSizeAllowed.Error2");
    public static final Message IsFieldOffsetSizeAllowed_Error3 = bundle.createMessage("Test.IsFieldOffsetSizeAllowed.Error3");
    public static final Message IsFieldOffsetSizeAllowed_Error4 = bundle.createMessage("Test.IsFieldOffsetSizeAllowed.Error4");
    public static final Message IsFieldOffsetSizeRecommended_Header = bundle.createMessage("Test.IsFieldOffsetSizeRecommended.Header");
    public static final Message IsFieldOffsetSizeRecommended_Error1 = bundle.createMessage("Test.IsFieldOffsetSizeRecommended.Error1");
}
