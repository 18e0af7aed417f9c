package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * A viewer bar control used to display header information to a viewer. In addition
 * to the header labels, the view bar also contains a tool bar used to contain
 * actions that affect a viewer.
 * <br>
 * The viewer bar has two header labels - one being of <code>FormText</code> type
 * and the other of <code>Label</code> type.
 *  
 */
public class ViewerBar extends Composite {
	private FormText heading;
	private Label heading2;
	private ToolBar toolBar;

	/**
	 * Constructs the <code>ViewerBar</code>.
	 * 
	 * @param parent the parent composite
	 */
	public ViewerBar(Composite parent){
		super(parent, SWT.NONE);
		// Three grid columns: the markup heading, the plain label and the tool bar.
		setLayout(UIUtil.createNoMarginGridLayout(3, false, 5, 0));
		
		heading = new FormText(this, SWT.NONE);
		setHeadingText("");
		// Only the heading grabs spare width, which keeps the label and tool bar packed at the
		// right.
		heading.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		heading2 = new Label(this, SWT.NONE);
		setHeading2Text("");
		heading2.setLayoutData(new GridData());
		toolBar = new ToolBar(this, SWT.FLAT);
		toolBar.setLayoutData(new GridData());
	}
	
	/**
	 * Sets the text used in the <code>FormText</code> header label.
	 * 
	 * @param headingText the text to use.
	 */
	public void setHeadingText(String headingText){
		if (!heading.isDisposed()){
			// The text is wrapped in bold form markup and parsed as tags. Callers must escape
			// markup characters in headingText, and URLs are not expanded.
			heading.setText("<form><p><b>" + headingText + "</b></p></form>", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Sets the text used in the <code>Label</code> header label.
	 * 
	 * @param heading2Text the text to use.
	 */
	public void setHeading2Text(String heading2Text){
		if (!heading2.isDisposed()){
			heading2.setText(heading2Text);
			// The label's preferred width changes with its text, so the bar is laid out again.
			heading2.getParent().layout(true, true);
		}
	}	
	
	/**
	 * Adds an action to this <code>ViewerBar</code>.
	 * 
	 * @param action the action to add.
	 */
	public void addAction(final Action action){
		final ToolItem item = adaptActionToToolItem(action);
		item.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				action.run();
				// The action may change its tool tip or image when it runs, for example when
				// toggling, so both are read again afterwards.
				item.setToolTipText(action.getToolTipText());
				
				if (action.getImageDescriptor() != null){
					Image oldImage = item.getImage();
					item.setImage(action.getImageDescriptor().createImage());
					if (oldImage != null && oldImage != item.getImage()){
						oldImage.dispose();
					}
				}
			}
		});		
	}
	
	/**
	 * Maps the action style to a tool item style; any other style stays a push button.
	 */
	ToolItem adaptActionToToolItem(Action action){
		int style = SWT.PUSH;
		int actStyle = action.getStyle();
		
		if (actStyle == Action.AS_CHECK_BOX){
			style = SWT.CHECK;
		} else if (actStyle == Action.AS_RADIO_BUTTON){
			style = SWT.RADIO;
		} else if (actStyle == Action.AS_PUSH_BUTTON){
			style = SWT.PUSH;
		} else if (actStyle == Action.AS_DROP_DOWN_MENU){
			style = SWT.DROP_DOWN;
		}
		
		ToolItem item = new ToolItem(toolBar, style);
		
		if (action.getText() != null){
			item.setText(action.getText());
		}
		item.setToolTipText(action.getToolTipText());
		
		if (action.getImageDescriptor() != null){
			item.setImage(action.getImageDescriptor().createImage());
		}
		return item;
	}	
}
