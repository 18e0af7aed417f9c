package com.altevio.open.eclipse.dynamicproperties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPropertyPage;

/**
 * Contributes property pages that are known only at run time, for example one page per settings
 * category that a server reports. Contributors are declared in the extension point
 * com.altevio.open.eclipse.dynamicPropertyPages for the type of element they serve.
 */
public interface IDynamicPropertyPageContributor {

	/**
	 * Returns the ids of the pages under the page parentId, or of the top pages when it is null;
	 * null when there are none.
	 */
	public String[] getPropertyPages(IAdaptable element, String parentId);

	public IWorkbenchPropertyPage createPage(String id);

	public String getLabel(String id);

	public Image getImage(String id);
}
