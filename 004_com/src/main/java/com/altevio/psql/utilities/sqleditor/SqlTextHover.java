/*
 * Forwards hover requests from a text viewer to the owning SQLEditor's hover manager, which
 * supplies both the hover text and the control that shows it.
 */
package com.altevio.psql.utilities.sqleditor;

import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

public class SqlTextHover implements ITextHover, ITextHoverExtension {
	private SQLEditor sqlEditor;

	public SqlTextHover(SQLEditor sqlEditor) {
		this.sqlEditor = sqlEditor;
	}

	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		return sqlEditor.getHoverManager().getHoverText(textViewer, hoverRegion);
	}

	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		// A zero-length region at the hovered offset, leaving the hover manager to work out what
		// text lies there.
		return new Region(offset, 0);
	}

	public IInformationControlCreator getHoverControlCreator() {
		return sqlEditor.getHoverManager().getHoverControlCreator();
	}
}
