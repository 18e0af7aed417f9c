package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.AnalyzeOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragProgress;
import com.altevio.psql.utilities.ui.defrag.model.DisorderInfo;
import com.altevio.psql.utilities.ui.defrag.model.FileOpRecord;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * "Implements" the viewer parts for the status and stats sections
 * of the DefragDetailsViewer.
 * 
 */
class DefragDetailSectionViewers
{

	/**
	 * Base viewer for a section.
	 * 
	 */
	static abstract class BaseSectionViewer
	{
		protected FormToolkit toolkit;
		protected Section section;
		protected Composite client;

		//-----------------------------
		// Constructor
		//-----------------------------

		/**
		 * Constructs a new viewer that is embedded within the provided <i>parent</i> composite.
		 * 
		 * @param parent
		 *            The composite within which this viewer is to be embedded
		 * @param inToolkit
		 *            The toolkit being used
		 * @param title
		 *            The section title
		 * @param desc
		 *            The section description
		 * @param nCols
		 *            The number of columns that make up this viewer.
		 */
		public BaseSectionViewer(Composite parent, FormToolkit inToolkit, String title, String desc, int nCols)
		{
			toolkit = inToolkit;

			section = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
			section.setText(title);

			// extract description label from section & make it more noticable
			Label descLbl = new Label(section, SWT.NONE);
			descLbl.setText(desc);
			descLbl.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			// The plain Label replaces the section's default description control, so it can have a
			// white background.
			section.setDescriptionControl(descLbl);
			section.setDescription(desc);
			section.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 0));

			client = toolkit.createComposite(section, SWT.NONE);
			client.setLayout(UIUtil.createGridLayout(nCols, false, 5, 5, 15, 4));
			client.setLayoutData(new GridData(GridData.FILL_BOTH));
			toolkit.paintBordersFor(client);

			section.setClient(client);

			// This runs from the base constructor, before the subclass constructor body and its
			// field initializers have run. StatusViewer.detailsViewer and StatsViewer.notAvailable
			// are still null here, so createContent must not use them.
			createContent();
		}

		/**
		 * Create the content 
		 */
		protected abstract void createContent();

		//-----------------------------
		// methods
		//-----------------------------

		/**
		 * Returns the composite of this viewer.
		 * @return composite
		 */
		Composite getComposite()
		{
			// This returns the section rather than the client, so callers place and show the whole
			// section, title bar included.
			return section;
		}

		/**
		 * Creates a label using provided string using the top vertical alignment and right
		 * horizontal alignment.
		 * 
		 * @param str
		 *            The string to use for the label.
		 */
		protected void createNameLabel(String str)
		{
			createNameLabel(client, str);
		}

		/**
		 * Creates a label using provided string using the top vertical alignment and right
		 * horizontal alignment.
		 * 
		 * @param comp
		 * 		  The composite
		 * @param str
		 *            The string to use for the label.
		 */
		protected void createNameLabel(Composite comp, String str)
		{
			Label lbl = toolkit.createLabel(comp, str);
			// Name labels reuse the section's title bar color to set them apart from the values.
			lbl.setForeground(section.getTitleBarForeground());
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.RIGHT;
			gd.verticalAlignment = SWT.TOP;
			lbl.setLayoutData(gd);
		}

		/**
		 * Creates a label for a field value.
		 * 
		 * @param str
		 *            The default string for the label. This is used as seed for setting the
		 *            intial width of the label. Can by null.
		 */
		protected Label createValueLabel(String str)
		{
			return createValueLabel(client, str, SWT.LEFT);
		}

		/**
		 * Creates a label for a field value of given alignment. LT, RT, CT...
		 * 
		 * @param str
		 *            The default string for the label. This is used as seed for setting the
		 *            intial width of the label. Can by null.
		 * @param alignment the label alignment
		 */
		protected Label createValueLabel(String str, int alignment)
		{
			return createValueLabel(client, str, alignment);
		}
		
		/**
		 * Creates a label for a field value of given alignment. LT, RT, CT...
		 * 
		 * @param comp
		 * 		  Composite
		 * @param str
		 *            The default string for the label. This is used as seed for setting the
		 *            intial width of the label. Can by null.
		 * @param alignment the label alignment
		 */
		protected Label createValueLabel(Composite comp, String str, int alignment)
		{
			Label lbl = toolkit.createLabel(comp, "");
			lbl.setAlignment(alignment);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			if (str != null)
				gd.widthHint = UIUtil.getControlSizeForStr(lbl, str).x + 10;
			lbl.setLayoutData(gd);

			return lbl;
		}

	} // BaseSectionViewer

	/**
	 * Viewer for the Statistics section & actions of DefragDetailsViewer.
	 * 
	 */
	static public class StatsViewer extends BaseSectionViewer
	{
		// no stats available string
		private String notAvailable = Messages.DEFRAG_DETAILS_STATS_NOT_AVAILABLE.get();

		// the labels
		private Label beforeFileSizeLbl;
		private Label afterFileSizeLbl;
		private Label beforeFragmentLbl;
		private Label afterFragmentLbl;
		private Label beforeUnusedLbl;
		private Label afterUnusedLbl;
		private Label beforeOutOfOrderLbl;
		private Label afterOutOfOrderLbl;

		/**
		 * Constructs a new viewer, within provided <i>parent</i> composite.
		 * 
		 * @param parent
		 *            The composite within which this viewer is to be embedded
		 * @param inToolkit
		 *            The toolkit to use.
		 */
		public StatsViewer(Composite parent, FormToolkit inToolkit)
		{
			super(parent, inToolkit,
					Messages.DEFRAG_DETAILS_STATS_SECTION_TITLE.get(),
					Messages.DEFRAG_DETAILS_STATS_SECTION_DESC.get(),
					3);
		}

		/**
		 * Create the content 
		 */
		@Override
		protected void createContent()
		{
			// This is read into a local because the notAvailable field is not yet initialized
			// while createContent runs from the base constructor.
			String notAvailStr = Messages.DEFRAG_DETAILS_STATS_NOT_AVAILABLE.get();

			// First row
			createNameLabel("");
			createColumnHeadingLabel(Messages.DEFRAG_DETAILS_STATS_BEFORE_HEADING.get());
			createColumnHeadingLabel(Messages.DEFRAG_DETAILS_STATS_AFTER_HEADING.get());

			// File size
			createNameLabel(Messages.DEFRAG_DETAILS_STATS_FILE_SIZE_LABEL.get());
			beforeFileSizeLbl = createValueLabel(notAvailStr, SWT.RIGHT);
			afterFileSizeLbl = createValueLabel(notAvailStr, SWT.RIGHT);

			// Fragmented %
			createNameLabel(Messages.DEFRAG_DETAILS_STATS_FRAGMENTED_LABEL.get());
			// The percentage columns get no seed width and are sized by the layout alone.
			beforeFragmentLbl = createValueLabel(null, SWT.RIGHT);
			afterFragmentLbl = createValueLabel(null, SWT.RIGHT);

			// Unused %
			createNameLabel(Messages.DEFRAG_DETAILS_STATS_UNUSED_LABEL.get());
			beforeUnusedLbl = createValueLabel(null, SWT.RIGHT);
			afterUnusedLbl = createValueLabel(null, SWT.RIGHT);

			// Out of order %
			createNameLabel(Messages.DEFRAG_DETAILS_STATS_OUTOFORDER_LABEL.get());
			beforeOutOfOrderLbl = createValueLabel(null, SWT.RIGHT);
			afterOutOfOrderLbl = createValueLabel(null, SWT.RIGHT);
		}

		/**
		 * Update for given selection.
		 * 
		 * @param fileModel file to display stats for
		 */
		public void updateStats(DefragFileModel fileModel)
		{
			AnalyzeOpRecord[] opRecs = fileModel.getDefragStatsData();
			if (opRecs == null)
				return;

			// Index 0 holds the before analysis and index 1 the after analysis, so the array needs
			// at least two entries. With null the labels keep their previous text.
			populate(opRecs[0], opRecs[1]);
		}

		/**
		 * Populates stats display, using provided analyzer records.
		 * 
		 * @param beforeOpRec
		 *            First record to use for initial data.
		 * @param afterOpRec
		 *            Second record to use for initial data.
		 */
		private void
				populate(AnalyzeOpRecord beforeOpRec, AnalyzeOpRecord afterOpRec)
		{
			// Populate for before values.
			if (beforeOpRec.isCompletedSuccessfully()) {
				// Only a record that completed successfully has disorder info to show. Otherwise
				// every value in that column shows the not-available text.
				DisorderInfo dinfo = beforeOpRec.getDisorderInfo();
				beforeFileSizeLbl.setText(Long.toString(dinfo.getTotalFileSizeMB()));
				beforeFragmentLbl.setText(DefragPresentUtil
						.getDisorderValueAsStr(dinfo.getPercentFragmented()));
				beforeUnusedLbl.setText(DefragPresentUtil
						.getDisorderValueAsStr(dinfo.getPercentUnused()));
				beforeOutOfOrderLbl.setText(DefragPresentUtil
						.getDisorderValueAsStr(dinfo.getPercentOutOfOrder()));
			} else {
				beforeFileSizeLbl.setText(notAvailable);
				beforeFragmentLbl.setText(notAvailable);
				beforeUnusedLbl.setText(notAvailable);
				beforeOutOfOrderLbl.setText(notAvailable);
			}

			// Populate for after values.
			if (afterOpRec.isCompletedSuccessfully()) {
				DisorderInfo dinfo = afterOpRec.getDisorderInfo();
				afterFileSizeLbl.setText(Long.toString(dinfo.getTotalFileSizeMB()));
				afterFragmentLbl.setText(DefragPresentUtil.getDisorderValueAsStr(dinfo
						.getPercentFragmented()));
				afterUnusedLbl.setText(DefragPresentUtil.getDisorderValueAsStr(dinfo
						.getPercentUnused()));
				afterOutOfOrderLbl.setText(DefragPresentUtil.getDisorderValueAsStr(dinfo
						.getPercentOutOfOrder()));
			} else {
				afterFileSizeLbl.setText(notAvailable);
				afterFragmentLbl.setText(notAvailable);
				afterUnusedLbl.setText(notAvailable);
				afterOutOfOrderLbl.setText(notAvailable);
			}
		}

		/**
		 * Creates a column label using provided string using the top vertical alignment and right
		 * horizontal alignment.
		 * 
		 * @param str
		 *            The string to use for the label.
		 */
		private void createColumnHeadingLabel(String str)
		{
			Label lbl = toolkit.createLabel(client, str);
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.RIGHT;
			gd.verticalAlignment = SWT.TOP;
			lbl.setLayoutData(gd);
		}

	} // StatsViewer

	/**
	 * Viewer for the Status section & actions of DefragDetailsViewer.
	 * 
	 */
	static public class StatusViewer extends BaseSectionViewer
	{
		private DefragDetailsViewer detailsViewer;

		// the labels
		private Label timestampLbl;
		private Label fileLbl;
		private Label actionLbl;
		private Label totalTimeInSecsLbl;
		private Label statusLbl;
		private FormText descTxt;

		// The model whose operations are being viewed.
		private DefragFileModel fileModel;

		/**
		 * Constructs the viewer
		 * 
		 * @param parent
		 *            The composite within which this viewer is to be embedded
		 */
		public StatusViewer(Composite parent, FormToolkit inToolkit, DefragDetailsViewer detailsViewer)
		{
			super(parent, inToolkit,
					Messages.DEFRAG_DETAILS_STATUS_SECTION_TITLE.get(),
					Messages.DEFRAG_DETAILS_STATUS_SECTION_DESC.get(),
					2);
			this.detailsViewer = detailsViewer;
		}

		/**
		 * Create the content
		 */
		@Override
		protected void createContent()
		{
			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_DATE_LABEL.get());
			timestampLbl = createValueLabel(null);

			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_FILE_LABEL.get());
			fileLbl = createValueLabel(null);

			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_ACTION_LABEL.get());
			actionLbl = createValueLabel(null);

			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_TIME_TAKEN_LABEL.get());
			totalTimeInSecsLbl = createValueLabel(null);

			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_STATUS_LABEL.get());
			statusLbl = createValueLabel(null);

			createNameLabel(Messages.DEFRAG_DETAILS_STATUS_DESC_LABEL.get());
			descTxt = new FormText(client, SWT.NO_FOCUS);
			toolkit.adapt(descTxt);
			descTxt.setParagraphsSeparated(false);
			// One line of label text is measured to get a line height. The box is sized to five
			// such lines.
			Point p = UIUtil.getControlSizeForStr(descTxt,
					Messages.DEFRAG_DETAILS_STATUS_DATE_LABEL.get());
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.heightHint = p.y * 5;
			gd.widthHint = 200;
			descTxt.setLayoutData(gd);
			descTxt.setBackground(descTxt.getDisplay().getSystemColor(SWT.COLOR_WHITE));

			// The file path is abbreviated against the label's actual width, which is known only
			// after layout. Resizes therefore re-apply the abbreviation.
			client.addControlListener(new ControlAdapter() {
				@Override
				public void controlResized(ControlEvent e)
				{
					resizeData();
				}
			});
		}

		/**
		 * Update for given selection
		 * 
		 * @param model file whose selection changed
		 */
		void selectionChanged(DefragFileModel model)
		{
			// fileModel must be assigned before anything below runs, because clearData's callers,
			// setFilePathField and showProgress all read it.
			fileModel = model;
			clearData();
			// The latest record and the values derived from it, such as the required space, are
			// all read while holding the model's monitor, so they describe one state of the model.
			synchronized (model) {
				final FileOpRecord record = model.getLatestOp();
				if (record == null) {
					detailsViewer.showStatsViewer(false);
					// -2 is passed as the time taken, unlike the -1 used for operations in
					// progress. getTotalTimeStr decides what each value displays.
					setData(null, "", DefragPresentUtil.NO_TOTAL_TIME, "", Messages.DEFRAG_DETAILS_NO_OPERATIONS_DESC.get());
					return;
				}

				// The canceling check comes before the type checks, so a canceling record of any
				// type shows the canceling status.
				if (record.isCanceling())
					showOpCancelingStatus(record);
				else if (DefragFileModel.isAnalysisOp(record))
					showAnalyzeStatus((AnalyzeOpRecord)record);
				else {
					// defrag record
					final DefragOpRecord opRec = (DefragOpRecord)record;
					final long reqdMB =
							fileModel.getRequiredSpaceMB((DefragOpRecord)record);
					showDefragStatus(opRec, reqdMB);
				}
			}
		}

		/**
		 * Update for given defrag operation.
		 * 
		 * @param opRec defrag operation
		 * @param requiredSpaceMB required space
		 */
		void showDefragStatus(DefragOpRecord opRec, long requiredSpaceMB)
		{
			if (!opRec.isFinished()) {
				// Show up in queue & defragging statuses. No stats yet, show progress if any
				if (opRec.isQueued())
					showDefragQueued(opRec);
				else
					showDefragStart(opRec);
			} else {
				// finished - update status & desc.
				showDefragEnd(opRec, requiredSpaceMB);
			}
		}

		/**
		 * Update the status view with analzyer specific information.
		 * 
		 * @param record analysis record
		 */
		void showAnalyzeStatus(AnalyzeOpRecord record)
		{
			// Any analysis record that is neither a user analysis nor a pre-defrag analysis is
			// treated as post-defrag analysis.
			if (DefragFileModel.isUserAnalysisOp(record)) {
				if (!record.isFinished())
					showUserAnalyzeStart(record);
				else
					showUserAnalyzeEnd(record);
			} else if (DefragFileModel.isPreAnalysisOp(record)) {
				if (!record.isFinished())
					showPreAnalyzeStart(record);
				else
					showPreAnalyzeEnd(record);
			} else {
				// post analysis
				if (!record.isFinished())
					showPostAnalyzeStart(record);
				else
					showPostAnalyzeEnd(record);
			}
		}

		/**
		 * Update for given user analysis operation.
		 * 
		 * @param opRec user analysis operation
		 */
		void showUserAnalyzeStart(AnalyzeOpRecord opRec)
		{
			showAnalyzeStart(opRec,
					Messages.DEFRAG_DETAILS_ANALYZE_ACTION.get(),
					Messages.DEFRAG_DETAILS_ANALYZE_DESC.get());
		}

		/**
		 * Update for given user analysis operation.
		 * 
		 * @param opRec user analysis operation
		 */
		void showUserAnalyzeEnd(AnalyzeOpRecord opRec)
		{
			showAnalyzeEnd(opRec, Messages.DEFRAG_DETAILS_ANALYZE_ACTION.get());
		}

		/**
		 * Update pre-defrag analysis start status
		 * 
		 * @param opRec analysis operation
		 */
		void showPreAnalyzeStart(AnalyzeOpRecord opRec)
		{
			showAnalyzeStart(opRec,
					Messages.DEFRAG_DETAILS_DEFRAG_PREANALYZE_ACTION.get(),
					Messages.DEFRAG_DETAILS_PREANALYZE_DESC.get());
		}

		/**
		 * Update pre-defrag analysis end status (analyze)
		 * 
		 * @param opRec analysis operation
		 */
		void showPreAnalyzeEnd(AnalyzeOpRecord opRec)
		{
			showAnalyzeEnd(opRec, Messages.DEFRAG_DETAILS_DEFRAG_PREANALYZE_ACTION.get());
		}

		/**
		 * Update for post-defrag analyze start.
		 * 
		 * @param opRec analysis operation
		 */
		void showPostAnalyzeStart(AnalyzeOpRecord opRec)
		{
			showAnalyzeStart(opRec,
					Messages.DEFRAG_DETAILS_DEFRAG_POSTANALYZE_ACTION.get(),
					Messages.DEFRAG_DETAILS_POSTANALYZE_DESC.get());
		}

		/**
		 * Update for post-defrag analyze end.
		 * 
		 * @param opRec analysis operation
		 */
		void showPostAnalyzeEnd(AnalyzeOpRecord opRec)
		{
			// The status shown reflects the defrag operation's status, so the
			// defrag record is retrieved from the model.
			final DefragOpRecord defOpRec = fileModel.getLatestDefragOp();

			// use defrag's status as initial desc
			String statusDesc = DefragPresentUtil.getDefragCompleteStatusDesc(defOpRec);

			// An analysis error only replaces the description. The status still reads complete,
			// and the time comes from the defrag record.
			if (opRec.isError())
			{
				final int errorCode = opRec.getStatusCode();
				statusDesc = Messages.DEFRAG_DETAILS_POSTANALYZE_ERROR_DESC
						.get(new Object[] {Integer.valueOf(errorCode), DefragPresentUtil.getErrorMsgForCode(errorCode, false)});
			}

			setData(opRec.getEndTime(),
					Messages.DEFRAG_DETAILS_DEFRAG_ACTION.get(),
					defOpRec.getTotalTimeMillis(),
					Messages.DEFRAG_DETAILS_COMPLETE_STATUS.get(),
					statusDesc);
			// stats
			detailsViewer.updateStats(fileModel);
			detailsViewer.showStatsViewer(true);
		}

		/**
		 * Common analyze start routine. Hide stats viewer & show time progressed 
		 * feedback.
		 */
		private void showAnalyzeStart(AnalyzeOpRecord opRec, String action, String desc)
		{
			// Stats stay hidden while any analysis is running.
			detailsViewer.showStatsViewer(false);
			setData(opRec.getStartTime(),
					action,
					DefragPresentUtil.NA_TOTAL_TIME,
					Messages.DEFRAG_DETAILS_INPROGRESS_STATUS.get(),
					desc);
		}

		/**
		 * Common analyze end routine. Stats are not shown for a single
		 * analysis record.
		 */
		private void showAnalyzeEnd(AnalyzeOpRecord opRec, String action)
		{
			// A single analysis record has no before and after pair, so stats are hidden.
			detailsViewer.showStatsViewer(false);
			String status = Messages.DEFRAG_DETAILS_COMPLETE_STATUS.get();
			String desc = null;
			if (opRec.isCanceled())
			{
				status = Messages.DEFRAG_DETAILS_CANCELED_STATUS.get();
				desc = Messages.DEFRAG_DETAILS_ANALYZE_CANCELED_DESC.get();
			}
			else if (opRec.isError())
			{
				int errorCode = opRec.getStatusCode();
				status = Messages.DEFRAG_DETAILS_ERROR_STATUS.get(Integer.toString(errorCode));
				desc = DefragPresentUtil.getErrorMsgForCode(errorCode);
			}
			else
			{
				// Disorder info is read only on success, so a canceled or failed analysis needs no
				// disorder data.
				long reqtdSpaceMB = opRec.getDisorderInfo().getRequiredDiskSpaceMB();
				desc = Messages.DEFRAG_DETAILS_ANALYZE_COMPLETE_DESC.get(Long
						.valueOf(reqtdSpaceMB));
			}

			// The time taken is end minus start in milliseconds. For example, a start at
			// 10:00:00.000 and an end at 10:00:42.500 give 42500. Both times must be non-null.
			setData(opRec.getEndTime(), action, opRec.getEndTime().getTime()
					- opRec.getStartTime().getTime(), status, desc);
		}

		/**
		 * Update for defrag start. Show progress if any.
		 */
		void showDefragStart(DefragOpRecord opRec)
		{
			// While a defrag runs there are no stats yet, only progress.
			detailsViewer.showStatsViewer(false);

			// Show any progress we have.
			showProgress();
		}

		/**
		 * Update for defrag end.
		 */
		void showDefragEnd(DefragOpRecord opRec, long requiredSpaceMB)
		{
			detailsViewer.showStatsViewer(false);

			// This is computed before the branches, so the end time and start time must both be
			// set even when the results are unknown, which passes -1 instead. A finished defrag
			// that is not unknown, canceled or failed calls no setData, and the fields keep what
			// clearData left.
			long timeTaken = opRec.getEndTime().getTime() - opRec.getStartTime().getTime();
			String action = Messages.DEFRAG_DETAILS_DEFRAG_ACTION.get();
			if (opRec.isResultsUnknown())
				setData(opRec.getEndTime(),
					action,
					DefragPresentUtil.NA_TOTAL_TIME,
					Messages.DEFRAG_DETAILS_NOT_AVAILABLE_STATUS.get(),
					Messages.DEFRAG_DETAILS_NOT_AVAILABLE_DESC.get());

			else if (opRec.isCanceled())
				setData(opRec.getEndTime(),
					action,
					timeTaken,
					Messages.DEFRAG_DETAILS_CANCELED_STATUS.get(),
					DefragPresentUtil.getDefragCancelStatusDesc(opRec));

			else if (opRec.isError()) {
				int errorCode = opRec.getStatusCode();
				String errMsg = DefragPresentUtil.getErrorMsgForCode(errorCode);
				// insufficient disk space: also report the required space
				if (errorCode == DefragOpRecord.INSUFFICIENT_SPACE_ERROR) {
					errMsg = Messages.DEFRAG_DETAILS_REQ_SPACE_ERROR_DESC.get(new Object[] {errMsg,
							Long.valueOf(requiredSpaceMB)});
				}

				setData(opRec.getEndTime(),
					action,
					timeTaken,
					Messages.DEFRAG_DETAILS_ERROR_STATUS.get(Integer.toString(errorCode)),
					errMsg);
			}
		}

		/**
		 * Update for a new queued operation.
		 */
		void showDefragQueued(DefragOpRecord opRec)
		{
			setData(opRec.getStartTime(),
					Messages.DEFRAG_DETAILS_DEFRAG_QUEUED_ACTION.get(),
					DefragPresentUtil.NA_TOTAL_TIME,
					Messages.DEFRAG_DETAILS_QUEUED_STATUS.get(),
					Messages.DEFRAG_DETAILS_DEFRAG_QUEUED_DESC.get());
		}

		/**
		 * Update the progress information for the currently running defrag, if any.
		 */
		void showProgress()
		{
			detailsViewer.showStatsViewer(false);

			final DefragOpRecord record = fileModel.getLatestDefragOp();
			DefragProgress dprog = fileModel.getProgress();
			// With no progress object, or none running, the operation is shown as not started. The
			// canceling check below is reached only while a defrag is running.
			if (dprog == null || !dprog.isDefragRunning()) {
				// show defrag not started status.
				setData(record.getStartTime(),
						Messages.DEFRAG_DETAILS_DEFRAG_ACTION.get(),
						DefragPresentUtil.NA_TOTAL_TIME,
						Messages.DEFRAG_DETAILS_NOT_STARTED_STATUS.get(),
						Messages.DEFRAG_DETAILS_DEFRAG_NOT_STARTED_DESC.get());
				return;
			}
			else if (record.isCanceling())
			{
				showOpCancelingStatus(record);
				return;
			}

			// Time progressed is measured from the op record's start time.
			Date oldTime = record.getStartTime();
			Date curTime = new Date();
			// This is the elapsed time up to now. For example, a defrag started 90 s ago gives
			// 90000.
			long taskRunTime = curTime.getTime() - oldTime.getTime(); // in millis

			// Create status text
			String status = getStatusText(dprog.getStatus());

			// The timestamp shown is the time of this refresh, not the start time.
			setData(curTime, // the 'last' time we updated
				Messages.DEFRAG_DETAILS_DEFRAG_ACTION.get(), // action
				taskRunTime,
				status, // engine's status
				DefragPresentUtil.getProgressStatusDesc(dprog)); // progress percents
		}

		/**
		 * Show a canceling status message for the given file operation.
		 * The time taken is measured from the latest operation's start time.
		 * 
		 * @param fop the file operation
		 */
		void showOpCancelingStatus(FileOpRecord fop)
		{
			// The elapsed time is measured from the model's latest operation, while the timestamp
			// shown is fop's own start time.
			Date oldTime = fileModel.getLatestOp().getStartTime();
			Date currentTime = new Date();
			long taskRunTime = currentTime.getTime() - oldTime.getTime(); // in millis

			setData(fop.getStartTime(),
				Messages.DEFRAG_DETAILS_DEFRAG_ACTION.get(), // action
				taskRunTime,
				Messages.DEFRAG_DETAILS_CANCELING_STATUS.get(), // status
				Messages.DEFRAG_DETAILS_DEFRAG_CANCELING_DESC.get()); // description
		}

		/**
		 * @return status text to display.
		 */
		private String getStatusText(int status)
		{
			String statusText = Messages.DEFRAG_DETAILS_INPROGRESS_STATUS.get();
			// Only engine statuses 3 and 4 get their own text. Every other value shows as in
			// progress.
			switch (status) {
			case DefragProgress.COMMIT_PENDING_STATUS: // commit pending
				statusText = Messages.DEFRAG_DETAILS_COMMIT_PENDING_STATUS.get();
				break;
			case DefragProgress.COMMITTING_STATUS: // committing
				statusText = Messages.DEFRAG_DETAILS_COMMITTING_STATUS.get();
				break;
			}
			return statusText;
		}

		/**
		 * Re-applies the file path field to fit the resized label.
		 */
		final void resizeData()
		{
			// A resize can arrive before any selection has been made. There is no model yet, so
			// there is nothing to lay out.
			if (fileModel == null)
				return;

			setFilePathField();
		}

		/**
		 * Sets provided values into fields of the status viewer.
		 */
		private void setData(Date lastUpdatedTm, String action, long timeTaken, String status,
				String desc)
		{
			timestampLbl.setText(lastUpdatedTm != null ? DefragPresentUtil
					.getDateTimeStr(lastUpdatedTm) : "");
			// This uses fileLbl's current size. Before the first layout that width may still be
			// zero, and the resize listener corrects it.
			setFilePathField();
			actionLbl.setText(action);
			totalTimeInSecsLbl.setText(DefragPresentUtil.getTotalTimeStr(timeTaken));
			statusLbl.setText(status);
			setDesc(desc);
			// The client is laid out again so the labels adjust to their new text.
			client.layout();
		}

		/**
		 * Set the file text into the file path field
		 */
		private void setFilePathField()
		{
			String filePath = fileModel.getPresentationName();
			String abbrevPath =
					UIUtil.applyEllipsisIfNeeded(fileLbl, filePath, fileLbl.getSize().x);
			if (abbrevPath == null) {
				fileLbl.setToolTipText(null);
				fileLbl.setText(filePath);
			} else {
				fileLbl.setToolTipText(filePath);
				fileLbl.setText(abbrevPath);
			}
		}

		/**
		 * Sets given string into the description field of the status viewer.
		 */
		private void setDesc(String str)
		{
			// FormText parses tags only inside a <form> root, and desc strings may contain its
			// markup. Text that is not valid markup cannot be parsed. The last argument of setText
			// turns off URL expansion.
			StringBuilder sb = new StringBuilder("<form>"); //$NON-NLS-1$
			sb.append(str).append("</form>"); //$NON-NLS-1$
			descTxt.setText(sb.toString(), true, false);
		}

		/**
		 * Clears all fields.
		 */
		private void clearData()
		{
			timestampLbl.setText("");
			fileLbl.setText("");
			fileLbl.setToolTipText(null);
			actionLbl.setText("");
			totalTimeInSecsLbl.setText("");
			statusLbl.setText("");
			setDesc("");
		}

	} // StatusViewer


} // DefragDetailSectionViewers
