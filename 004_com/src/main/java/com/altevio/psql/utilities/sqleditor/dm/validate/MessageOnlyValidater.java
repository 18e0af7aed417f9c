/*
 * Reports the same fixed message for any input, whatever is typed into the field.
 */
package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.ui.validaters.BaseTextInputValidater;

import org.eclipse.swt.widgets.Text;

public class MessageOnlyValidater extends BaseTextInputValidater {
	private String message;
	
	public MessageOnlyValidater(String message) {
		this.message = message;
	}
	
	public void setTextField(Text inputCtrl) {
	}
	
	/**
	 * The value is ignored and the constructor message is returned.
	 */
	public String checkTextValid(String value) {
		return message;
	}
}
