/*
 * Shows the licensed session and data capacities as two read-only, labelled fields in a group.
 * Callers set each value, and getCapacityStr turns the number into display text, including the
 * special cases for unlimited and unknown.
 */
package com.altevio.psql.utilities.ui.graphs.comp;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LicenseCapacityComp extends Composite {
	private Text sessionCapacityTxt;
	private Text dataCapacityTxt;

	public LicenseCapacityComp(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));

		Group group = new Group(this, SWT.SHADOW_NONE);
		group.setText(Messages.USAGEGRAPH_LIC_CAPACITY_GROUP_LABEL.get());
		group.setLayout(UIUtil.createGridLayout(2, false, 5, 5, 10, 3));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.sessionCapacityTxt = createProp(group,
				Messages.USAGEGRAPH_LIC_CAPACITY_SESSION_LABEL.get(), SWT.RIGHT);
		this.dataCapacityTxt = createProp(group, Messages.USAGEGRAPH_LIC_CAPACITY_DATA_LABEL.get(), SWT.RIGHT);

		// An empty tab list keeps both read-only fields out of keyboard traversal.
		group.setTabList(new Control[] {});
	}

	public void setSessionCapacity(int capacity) {
		this.sessionCapacityTxt.setText(getCapacityStr(capacity));
	}

	public void setDataCapacity(int capacity) {
		this.dataCapacityTxt.setText(getCapacityStr(capacity));
	}

	private Text createProp(Composite parent, String labelStr, int alignment) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelStr);

		Text txt = new Text(parent, alignment | SWT.READ_ONLY | SWT.BORDER);
		txt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt.setFont(UIUtil.createBoldFont(label));
		return txt;
	}

	/**
	 * Mapping: any value of zero or more is shown as its number, e.g. 25 becomes "25"; -1 shows
	 * the unlimited message; any other negative, e.g. -2, keeps the NA text.
	 */
	private String getCapacityStr(int capacity) {
		String str = Messages.NA.get();
		if (capacity >= 0) {
			str = capacity + "";
		} else if (capacity == -1) {
			// -1 stands for an unlimited capacity
			str = Messages.USAGEGRAPH_LIC_CAPACITY_UNLIMITED.get();
		}
		return str;
	}
}
