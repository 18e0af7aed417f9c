package com.altevio.ui.util;

import org.eclipse.swt.graphics.Image;

/**
 * A part whose title image can be swapped, for example to show that it is busy.
 */
public interface Imageable {

	/**
	 * The image shown when the part is not busy.
	 */
	public Image getNormalImage();

	public void setImage(Image image);
}
