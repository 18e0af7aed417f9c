/*
 * Turns defragmentation model objects into display text for status, progress, times, error codes
 * and disorder values, and gives null-tolerant comparisons for sorting. getStatusText is the main
 * entry point. If a live DefragProgress is present it reports the current phase through
 * getProgressText. Otherwise it reads the latest FileOpRecord, picks an analyze or defrag prefix,
 * and appends a finished or unfinished status through getState. The class holds no mutable state;
 * its message strings are fetched once when the class loads.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.core.os.ErrorMessages;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.AnalyzeOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragProgress;
import com.altevio.psql.utilities.ui.defrag.model.DisorderInfo;
import com.altevio.psql.utilities.ui.defrag.model.FileOpRecord;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.util.Date;

public class DefragPresentUtil {
    /**
     * Sentinel passed to getTotalTimeStr to show the localized "not available" text instead of a
     * duration.
     */
    public static final long NA_TOTAL_TIME = -1;
    /**
     * Sentinel passed to getTotalTimeStr to show an empty string.
     */
    public static final long NO_TOTAL_TIME = -2;
    private static final long SEC = 1000;
    private static final long MIN = SEC * 60;
    private static final long HOUR = MIN * 60;
    /**
     * Internal codes produced by getState and used only by appendFinishedStatus's switch.
     */
    private static final int SUCCESS_STATE = 0;
    private static final int RESULTS_UNKNOW_STATE = 1;
    private static final int CANCELED_STATE = 2;
    private static final int ERROR_STATE = 3;
    private static final String STATUS_DEFRAG_PREFIX = Messages.DEFRAG_STATUS_DEFRAG_PREFIX.get() + " ";
    private static final String STATUS_ANALYZE_PREFIX = Messages.DEFRAG_STATUS_ANALYZE_PREFIX.get() + " ";
    private static final String PERCENT_RECORDS = Messages.DEFRAG_PERCENT_RECORDS.get();
    private static final String PERCENT_KEYS = Messages.DEFRAG_PERCENT_KEYS.get();
    private static final String UNSUPPORTED = Messages.DEFRAG_ANALYZE_STAT_NOT_SUPPORTED.get();

    public static String getStatusText(DefragFileModel model) {
        String text = "";

        // With no operation recorded yet, the status stays the empty string.
        FileOpRecord opRecord = model.getLatestOp();

        if (opRecord != null) {
            // Canceling takes precedence over both live progress and the record's own state.
            if (opRecord.isCanceling()) {
                text = STATUS_DEFRAG_PREFIX + Messages.DEFRAG_STATUS_CANCELING.get();
            } else {
                DefragProgress progress = model.getProgress();

                // Live progress, when present, wins over whatever the op record reports.
                if (progress == null) {
                    text = getStatusFromOpRecord(opRecord);
                } else {
                    text = getProgressText(progress);
                }
            }
        }

        return text;
    }

    public static String getDateTimeStr(Date dateTime) {
        // Uses a 12-hour clock with an AM/PM marker; a null date gives an empty string.
        return dateTime != null ? DateUtil.formatDate(dateTime, "yyyy-MM-dd hh:mm a") : "";
    }

    public static String getErrorMsgForCode(int errCode) {
        return getErrorMsgForCode(errCode, true);
    }

    public static String getErrorMsgForCode(int errCode, boolean addPeriod) {
        // Falls back to a generic "lookup failed" message that embeds the code when no text is
        // found for it.
        String errText = ErrorMessages.getBtriveErrorCode(errCode);

        if (errText == null || errText.isEmpty()) {
            errText = Messages.DEFRAG_ERROR_MSG_LOOKUP_FAILURE.get(Integer.valueOf(errCode));
        }

        // Normalizes the trailing period either way, e.g. "File not found" becomes "File not
        // found." when addPeriod is true, and "File not found." loses its period when addPeriod is
        // false.
        if (addPeriod) {
            if (!errText.endsWith(".")) {
                errText += ".";
            }
        } else {
            if (errText.endsWith(".")) {
                errText = errText.substring(0, errText.length() - 1);
            }
        }

        return errText;
    }

    public static String getTotalTimeStr(long time) {
        return getTotalTimeStr(time, 1);
    }

    /**
     * Picks the largest unit that fits and shows two units at most, truncating the rest. For
     * example, 3,725,000 ms gives 1 hour 2 minutes, and 125,000 ms gives 2 minutes 5 seconds.
     * Under a minute, whole seconds below minTime are raised to minTime, so 400 ms shows 1 second
     * by default but 0 seconds with minTime 0.
     */
    public static String getTotalTimeStr(long time, long minTime) {

        String timeStr = null;

        if (time == NA_TOTAL_TIME) {
            timeStr = Messages.NA.get();
        } else if (time == NO_TOTAL_TIME) {
            timeStr = "";
        } else {
            String format = null;
            if (time / HOUR > 0) {
                long hour = time / HOUR;
                long minute = time % HOUR / MIN;
                format = Messages.DEFRAG_OP_TIME_HOUR_FMT.get(Long.valueOf(hour), Long.valueOf(minute));
            } else if (time / MIN > 0) {
                long minute = time / MIN;
                long second = time % MIN / SEC;
                format = Messages.DEFRAG_OP_TIME_MINUTE_FMT.get(Long.valueOf(minute), Long.valueOf(second));
            } else {
                long second = time / SEC;
                if (second < minTime) {
                    second = minTime;
                } else if (second < 0) {
                    second = 0;
                }
                format = Messages.DEFRAG_OP_TIME_SECOND_FMT.get(Long.valueOf(second));
            }
            timeStr = format;
        }

        return timeStr;
    }

    /**
     * Orders nulls before any non-null value. Otherwise it delegates to comp1's compareTo, so
     * comp1 must be Comparable and accept comp2's type, or a ClassCastException follows.
     */
    public static int compareComparables(Object comp1, Object comp2) {
        if (comp1 == null && comp2 == null) {
            return 0;
        }
        if (comp1 == null) {
            return -1;
        }
        if (comp2 == null) {
            return 1;
        }
        return ((Comparable) comp1).compareTo(comp2);
    }

    // DefragOpRecord utility methods
    public static String getDefragCancelStatusDesc(DefragOpRecord opRecord) {
        String cancelText;

        // Elapsed time comes from the record's start and end dates, so both must be set before
        // this is called.
        long timeElapsed = opRecord.getEndTime().getTime() - opRecord.getStartTime().getTime();

        Object[] args;

        // Without progress data the message gets only two arguments, the elapsed time and 0.
        // Otherwise it gets seven: time, then records copied, total and percent, then keys
        // created, total and percent.
        if (!opRecord.hasProgressData()) {
            Object[] objs = {getTotalTimeStr(timeElapsed), 0};
            args = objs;
        } else {
            // Percentages truncate, e.g. 250 of 1000 records copied gives 25; with no keys to
            // build, the key percentage counts as 100.
            int percentRecsCopied = (int) ((double) opRecord.getRecordsCopied() / (double) opRecord.getRecordCount() * 100);
            int percentKeysCreated = 100;
            if (opRecord.getKeyCount() > 0) {
                percentKeysCreated = (int) ((double) opRecord.getKeysCreated() / (double) opRecord.getKeyCount() * 100);
            }

            Object[] objs = {getTotalTimeStr(timeElapsed), opRecord.getRecordsCopied(), opRecord.getRecordCount(),
                    percentRecsCopied, opRecord.getKeysCreated(), opRecord.getKeyCount(), percentKeysCreated};

            args = objs;
        }

        cancelText = Messages.DEFRAG_DETAILS_DEFRAG_CANCELED_DESC.get(args);

        return cancelText;
    }

    public static String getDefragCompleteStatusDesc(DefragOpRecord opRecord) {
        String completeText;

        // Passes 0 as minTime so sub-second phases show 0 seconds rather than being rounded up to
        // 1.
        Object[] args = {opRecord.getRecordCount(), getTotalTimeStr(opRecord.getRecordProcessingTimeInMillis(), 0),
                opRecord.getKeyCount(), getTotalTimeStr(opRecord.getKeyProcessingTimeInMillis(), 0)};

        completeText = Messages.DEFRAG_DETAILS_DEFRAG_COMPLETE_DESC.get(args);

        return completeText;
    }

    // returns text to use for 'Details' tab, progress status description
    public static String getProgressStatusDesc(DefragProgress progress) {
        // Same truncating percentage rule as the cancel description: 333 of 1000 records gives 33.
        // With a key count of zero, keys report 100.
        int percentComplete = (int) ((double) progress.getRecordsCopied() / (double) progress.getRecordCount() * 100);
        int percentKeysComplete = 100;
        if (progress.getKeyCount() > 0) {
            percentKeysComplete = (int) ((double) progress.getKeysCreated() / (double) progress.getKeyCount() * 100);
        }

        // Every argument is boxed as Long, and the argument order must match the placeholders in
        // DEFRAG_DETAILS_PROGRESS_DESC.
        Long[] args = {Long.valueOf(progress.getRecordsCopied()), Long.valueOf(progress.getRecordCount()),
                Long.valueOf(percentComplete), Long.valueOf(progress.getKeysCreated()), Long.valueOf(progress.getKeyCount()),
                Long.valueOf(percentKeysComplete)};

        return Messages.DEFRAG_DETAILS_PROGRESS_DESC.get(args);
    }

    public static int compareProgress(DefragProgress progress1, DefragProgress progress2) {
        // Compares the rendered status strings with String.compareTo, so order follows the text
        // rather than the numeric status or percentage.
        return getProgressText(progress1).compareTo(getProgressText(progress2));
    }

    // disorder value utils
    public static String getDisorderValueAsStr(long value) {
        String str;
        // The model's unsupported marker is shown as localized text instead of its raw number.
        if (value == DisorderInfo.UNSUPPORTED_VALUE) {
            str = UNSUPPORTED;
        } else {
            str = Long.toString(value);
        }
        return str;
    }

    private static String getProgressText(DefragProgress progress) {
        // Every progress line starts with the defrag prefix; a status outside the six listed cases
        // leaves only the prefix.
        StringBuilder progText = new StringBuilder(STATUS_DEFRAG_PREFIX);

        // status codes: 0 not started, 1 start pending, 2 in progress,
        // 3 commit pending, 4 committing, 5 completed
        switch (progress.getStatus()) {
        case DefragProgress.NOT_STARTED_STATUS:
            progText.append(Messages.DEFRAG_STATUS_NOT_STARTED.get());
            break;
        case DefragProgress.START_PENDING_STATUS:
            progText.append(Messages.DEFRAG_STATUS_START_PENDING.get());
            break;
        case DefragProgress.IN_PROGRESS_STATUS:
            progText.append(getInProgressText(progress));
            break;
        case DefragProgress.COMMIT_PENDING_STATUS:
            progText.append(Messages.DEFRAG_STATUS_COMMIT_PENDING.get());
            break;
        case DefragProgress.COMMITTING_STATUS:
            progText.append(Messages.DEFRAG_STATUS_COMMITTING.get());
            break;
        case DefragProgress.COMPLETED_STATUS:
            progText.append(Messages.DEFRAG_STATUS_COMPLETED.get());
            break;
        }

        return progText.toString();
    }

    private static String getStatusFromOpRecord(FileOpRecord opRecord) {
        // The prefix depends on the record type, and the suffix on whether the operation has
        // finished.
        StringBuilder outputBuf = new StringBuilder(getOpPrefix(opRecord));

        if (!opRecord.isFinished()) {
            appendNotFinishedStatus(outputBuf, opRecord);
        } else {
            appendFinishedStatus(outputBuf, opRecord);
        }

        return outputBuf.toString();
    }

    private static void appendFinishedStatus(StringBuilder outputBuf, FileOpRecord opRecord) {
        int state = getState(opRecord);

        switch (state) {
        case SUCCESS_STATE:
            // A finished pre-analysis reports its own completion. A finished defrag record reports
            // the post-analyzing text, and any other success reports completed.
            if (DefragFileModel.isPreAnalysisOp(opRecord)) {
                outputBuf.append(Messages.DEFRAG_STATUS_PREANALYZE_COMPLETED.get());
            } else if (opRecord instanceof DefragOpRecord) {
                outputBuf.append(Messages.DEFRAG_STATUS_POSTANALYZING.get());
            } else {
                outputBuf.append(Messages.DEFRAG_STATUS_COMPLETED.get());
            }
            break;
        case RESULTS_UNKNOW_STATE:
            outputBuf.append(Messages.DEFRAG_STATUS_UNKNOWN.get());
            break;
        case CANCELED_STATE:
            // Canceled and failed post-analysis runs get an extra prefix so they read differently
            // from a defrag failure. Errors also append the numeric status code after the error
            // text.
            if (DefragFileModel.isPostAnalysisOp(opRecord)) {
                outputBuf.append(Messages.DEFRAG_STATUS_POSTANALYZE_ERROR_PREFIX.get() + " ");
            }
            outputBuf.append(Messages.DEFRAG_STATUS_CANCELED.get());
            break;
        case ERROR_STATE:
            if (DefragFileModel.isPostAnalysisOp(opRecord)) {
                outputBuf.append(Messages.DEFRAG_STATUS_POSTANALYZE_ERROR_PREFIX.get() + " ");
            } else if (DefragFileModel.isPreAnalysisOp(opRecord)) {
                outputBuf.append(Messages.DEFRAG_STATUS_PREANALYZE_ERROR_PREFIX.get() + " ");
            }
            outputBuf.append(Messages.DEFRAG_STATUS_ERROR.get() + " " + opRecord.getStatusCode());
            break;
        }
    }

    /**
     * Checks run in a fixed order: results-unknown beats canceled, which beats error, and a record
     * with none of these flags counts as success.
     */
    private static int getState(FileOpRecord opRecord) {
        int state = SUCCESS_STATE;

        if (opRecord.isResultsUnknown()) {
            state = RESULTS_UNKNOW_STATE;
        } else if (opRecord.isCanceled()) {
            state = CANCELED_STATE;
        } else if (opRecord.isError()) {
            state = ERROR_STATE;
        }

        return state;
    }

    private static void appendNotFinishedStatus(StringBuilder outputBuf, FileOpRecord opRecord) {
        // not finished yet
        if (opRecord instanceof AnalyzeOpRecord) {
            if (opRecord.isUserAnalyzeOp()) {
                outputBuf.append(Messages.DEFRAG_STATUS_ANALYZING.get());
            } else if (DefragFileModel.isPostAnalysisOp(opRecord)) {
                outputBuf.append(Messages.DEFRAG_STATUS_POSTANALYZING.get());
            } else {
                outputBuf.append(Messages.DEFRAG_STATUS_PREANALYZING.get());
            }
        } else if (((DefragOpRecord) opRecord).isQueued()) {
            outputBuf.append(Messages.DEFRAG_STATUS_DEFRAG_QUEUED.get());
        } else {
            outputBuf.append(Messages.DEFRAG_STATUS_DEFRAGING.get());
        }
    }

    private static String getOpPrefix(FileOpRecord opRecord) {
        String prefix;
        // Only user-started analyze operations get the analyze prefix; pre- and post-analysis runs
        // appear under the defrag prefix.
        if (opRecord instanceof AnalyzeOpRecord && opRecord.isUserAnalyzeOp()) {
            prefix = STATUS_ANALYZE_PREFIX;
        } else {
            prefix = STATUS_DEFRAG_PREFIX;
        }

        return prefix;
    }

    private static String getInProgressText(DefragProgress progress) {

        String progressText;
        // Record percentage is shown while records remain and no key has been built yet. For
        // example, 400 of 1000 records with 3 keys and none created shows 40 plus the records
        // suffix. Once all records are copied or any key exists, the key percentage is shown: 1 of
        // 3 keys gives 33.
        if (progress.getRecordsCopied() != progress.getRecordCount()
                && (progress.getKeyCount() <= 0 || progress.getKeysCreated() <= 0)) {
            // records not all copied and no keys created yet, show record
            // percent complete
            int percentComplete =
                    (int) ((double) progress.getRecordsCopied() / (double) progress.getRecordCount() * 100);
            progressText = percentComplete + PERCENT_RECORDS;
        } else {
            // otherwise show key percent complete; with no keys to build, keys count as 100 percent
            int percentComplete = 100;
            if (progress.getKeyCount() > 0) {
                percentComplete = (int) ((double) progress.getKeysCreated() / (double) progress.getKeyCount() * 100);
            }
            progressText = percentComplete + PERCENT_KEYS;
        }

        return progressText;
    }
}
