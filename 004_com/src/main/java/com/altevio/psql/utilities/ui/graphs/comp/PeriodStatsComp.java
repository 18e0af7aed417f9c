/*
 * Shows peak session and peak data usage, each with its date, taken from the two UsageDataModel
 * instances passed in at construction. The range overload passes both date bounds through
 * DateUtil.normalizeDate and queries each model for its maximum point in that span. The
 * no-argument overload uses the models' unbounded getMaxDataPoint. Both hand off to the two-point
 * overload, which formats the values and dates into read-only fields. The constructor also fixes
 * the date field's width once, from a sample date.
 */
package com.altevio.psql.utilities.ui.graphs.comp;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModel;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataPoint;
import com.altevio.psql.utilities.ui.utils.DateUtil;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jfree.data.time.DateRange;

public class PeriodStatsComp extends Composite {
	private UsageDataModel dataModel;
	private UsageDataModel sessionModel;
	private Text peakSessionTxt;
	private Text peakSessionDateTxt;
	private Text peakDataTxt;
	private Text peakDataDateTxt;

	public PeriodStatsComp(Composite parent, UsageDataModel sessionModel, UsageDataModel dataModel) {
		super(parent, SWT.NONE);
		this.sessionModel = sessionModel;
		this.dataModel = dataModel;
		setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));

		Group group = new Group(this, SWT.SHADOW_NONE);
		group.setText(Messages.USAGEGRAPH_PERIOD_PEAK_STATS_GROUP_LABEL.get());
		group.setLayout(UIUtil.createGridLayout(2, false, 5, 5, 10, 3));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.peakSessionTxt = createProp(group, Messages.USAGEGRAPH_PERIOD_PEAK_STATS_SESSION_VALUE_LABEL.get(),
				SWT.RIGHT);
		this.peakSessionDateTxt = createProp(group, Messages.USAGEGRAPH_PERIOD_PEAK_STATS_SESSION_DATE_LABEL.get(),
				SWT.RIGHT);
		this.peakDataTxt = createProp(group, Messages.USAGEGRAPH_PERIOD_PEAK_STATS_DATA_VALUE_LABEL.get(), SWT.RIGHT);
		this.peakDataDateTxt = createProp(group, Messages.USAGEGRAPH_PERIOD_PEAK_STATS_DATA_DATE_LABEL.get(),
				SWT.RIGHT);
		// All four fields share the grid's second column, so a width hint on one widens the column
		// for all.
		setMaxDateTxtFieldSize(this.peakDataDateTxt);
		group.setTabList(new Control[] {});
	}

	/**
	 * Works on the peakDataDateTxt field and relies on createProp having given it a GridData
	 * layout.
	 */
	private void setMaxDateTxtFieldSize(Text peakDataDateTxt) {
		// Try to set the size of the date text field to be better looking
		Calendar cal = Calendar.getInstance();
		// Set to max year, therefore it is larger than the others
		cal.set(9999, 11, 23);
		// Month 11 is December, since Calendar months count from 0. The sample text is measured,
		// its width is stored as the hint, and the field is cleared so it stays empty until data
		// is shown.
		this.peakDataDateTxt.setText(DateUtil.formatDate(cal.getTime()));
		final Point computeSize = this.peakDataDateTxt.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		((GridData) this.peakDataDateTxt.getLayoutData()).widthHint = computeSize.x;
		this.peakDataDateTxt.setText("");
	}

	public void showPeakData(DateRange range) {
		// Get just the day which is useful when querying
		Date start = DateUtil.normalizeDate(range.getLowerDate());
		Date end = DateUtil.normalizeDate(range.getUpperDate());
		UsageDataPoint maxSessionStats = sessionModel.getMaxDataPoint(start, end);
		UsageDataPoint maxDataStats = dataModel.getMaxDataPoint(start, end);
		showPeakData(maxSessionStats, maxDataStats);
	}

	public void showPeakData() {
		// Uses each model's no-argument maximum rather than a date-bounded query.
		UsageDataPoint maxSessionStats = sessionModel.getMaxDataPoint();
		UsageDataPoint maxDataStats = dataModel.getMaxDataPoint();
		showPeakData(maxSessionStats, maxDataStats);
	}

	public void showPeakData(UsageDataPoint maxSessionStats, UsageDataPoint maxDataStats) {
		// Set the formatted stats data
		peakSessionTxt.setText(formatNumber(maxSessionStats.usage));
		peakSessionDateTxt.setText(DateUtil.formatDate(maxSessionStats.timestamp));
		peakDataTxt.setText(formatNumber(maxDataStats.usage));
		peakDataDateTxt.setText(DateUtil.formatDate(maxDataStats.timestamp));
	}

	private Text createProp(Composite parent, String labelStr, int alignment) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelStr);

		Text txt = new Text(parent, alignment | SWT.READ_ONLY | SWT.BORDER);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt.setFont(UIUtil.createBoldFont(label));
		return txt;
	}

	private String formatNumber(double num) {
		// A new formatter is made for each call in the default locale, with at most two fraction
		// digits; e.g. 1234.567 becomes "1,234.57" under a US locale.
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		return format.format(num);
	}
}
