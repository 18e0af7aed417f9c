/*
 * Custom JFace toolbar contributions. One is an action item that shows text and the action's
 * tooltip on its tool item. Another is a blank label that reserves a given width. The last is a
 * real SWT button that runs an action, with push, check or radio style taken from the action's
 * style. The button item owns the image it creates from the action's descriptor and frees it in
 * dispose.
 */
package com.altevio.psql.utilities.ui.utils;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Indicate we can contribute our own toolbar items.
 */
public class ToolBarItems {

	/**
	 * A toolbar item which consists of a text item along with a contributed action.  The
	 * tooltip and text of the item are set programmatically.
	 */
	public static class ToolBarButtonActionWithText extends ActionContributionItem {

		private String text;
		
		public ToolBarButtonActionWithText(IAction action) {
			// The text is read once here, so later changes to the action's text do not reach this
			// item.
			this(action, action.getText());
		}
		
		public ToolBarButtonActionWithText(IAction action, String text) {
			super(action);
			this.text = text;
		}
		
		public void fill(ToolBar parent, int index) {
			// The item exists only after super.fill, which inserts it at index, or appends it
			// when index is negative.
			super.fill(parent, index);
			ToolItem tItem	= parent.getItem(index >= 0 ? index : parent.getItemCount() - 1);
			tItem.setToolTipText(this.getAction().getToolTipText());
			tItem.setText(text);
		}
	}

	public static class ToolBarSpacer extends ControlContribution {
		private int width;
		
		public ToolBarSpacer(int width) {
			super("toolbar.spacer");
			this.width = width;
		}
		
		protected Control createControl(Composite parent) {
			Label l = new Label(parent, SWT.NONE);
			l.setText("");
			return l;
		}
		
		protected int computeWidth(Control control) {
	        // The stored width goes in as the width hint for the empty label, and the x of the
	        // computed size becomes the contribution's width.
	        return control.computeSize(width, SWT.DEFAULT, true).x;
		}
	}
	
	public static class ToolBarStandardButtonAction extends ControlContribution {

		IAction action;
		private Image image;
		
		public ToolBarStandardButtonAction(IAction action) {
			super("toolbar.button");
			this.action = action;
		}
		
		public void dispose() {
			if (image != null) {
				image.dispose();
			}
		}
		
		protected Control createControl(Composite parent) {
			Button b = new Button(parent, getSWTType());
			b.setText(action.getText());
			if (action.getImageDescriptor() != null) {
				// Created only when the action has an image descriptor, so otherwise image stays
				// null and dispose skips it.
				image = action.getImageDescriptor().createImage();
				b.setImage(image);
			}
			b.addSelectionListener(new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent e) {
					action.run();
				}
			});
			return b;
		}

		private int getSWTType() {
			int type = SWT.PUSH;
			// Only the check-box and radio styles change the type; any other style, such as a
			// drop-down menu, gives a push button.
			switch (this.action.getStyle()) {
				case IAction.AS_CHECK_BOX:
				type = SWT.CHECK;
				break;
				
				case IAction.AS_RADIO_BUTTON:
				type = SWT.RADIO;
				break;
			}
			return type;
		}
	}
	
}
