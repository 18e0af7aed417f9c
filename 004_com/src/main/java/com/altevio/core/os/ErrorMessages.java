/*
 * Turns numeric codes into user texts through two static tables that the class fills once, when it
 * loads. The record-status lookup returns null for a code it does not know. The management-call
 * lookup always returns text, building a generic message for unknown codes.
 */
package com.altevio.core.os;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts for the status codes of the record engine and the error codes of the management calls.
 */
public class ErrorMessages {
    /**
     * The codes are sparse: 7, 10, 13 and the other gaps have no entry and read back as null.
     */
    private static final Map<Integer,String> RECORD_STATUS = new HashMap<Integer,String>();
    private static final Map<Integer,String> DTI_ERRORS = new HashMap<Integer,String>();

    static {
        // Int keys are autoboxed to Integer, and the lookups box their argument the same way, so
        // the keys match.
        RECORD_STATUS.put(0, "The operation was successful");
        RECORD_STATUS.put(1, "The operation parameter is invalid");
        RECORD_STATUS.put(2, "An I/O error occurred");
        RECORD_STATUS.put(3, "The file is not open");
        RECORD_STATUS.put(4, "The key value was not found");
        RECORD_STATUS.put(5, "The record has a key field containing a duplicate key value");
        RECORD_STATUS.put(6, "The key number is invalid");
        RECORD_STATUS.put(8, "The current positioning is invalid");
        RECORD_STATUS.put(9, "The operation encountered the end of the file");
        RECORD_STATUS.put(11, "The specified file name is invalid");
        RECORD_STATUS.put(12, "The file was not found");
        RECORD_STATUS.put(18, "The disk is full");
        RECORD_STATUS.put(20, "The record engine is inactive");
        RECORD_STATUS.put(22, "The data buffer is too short");
        RECORD_STATUS.put(35, "A directory error occurred");
        RECORD_STATUS.put(46, "Access to the requested file is denied");
        RECORD_STATUS.put(59, "The specified file already exists");
        RECORD_STATUS.put(80, "A record conflict occurred");
        RECORD_STATUS.put(84, "The record or page is locked");
        RECORD_STATUS.put(85, "The file is locked");
        RECORD_STATUS.put(88, "The file is open in an incompatible mode");
        RECORD_STATUS.put(94, "A permission error occurred");

        // Both tables give code 0 the same success text.
        DTI_ERRORS.put(0, "The operation was successful");
        DTI_ERRORS.put(7004, "The server cannot be reached or is not running");
    }

    /**
     * @return the text for a record engine status code, or null when the code is unknown
     */
    public static String getBtriveErrorCode(int code) {
        // For example, code 4 gives "The key value was not found", while code 7 gives null, which
        // the caller must handle.
        return RECORD_STATUS.get(code);
    }

    /**
     * @return the text for an error code of a management call
     */
    public static String getDTIErrorCode(int code) {
        // For example, 7004 returns the server text, while 42 returns "The management call failed
        // with error 42".
        String text = DTI_ERRORS.get(code);
        return text != null ? text : "The management call failed with error " + code;
    }
}
