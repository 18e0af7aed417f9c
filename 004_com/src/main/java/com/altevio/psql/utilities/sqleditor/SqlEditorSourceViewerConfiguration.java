/*
 * Configures a source viewer for one SQLEditor, giving it a hover bound to that editor, a content
 * assistant and a presentation reconciler that colors text by partition type. The partition names
 * "sql_code" and "sql_multiline_comment" used here must match the types produced by the document's
 * partitioner, or those regions get no assist or coloring. Colors come from the plug-in's shared
 * ColorProvider, so the plug-in must have started before these methods are called.
 */
package com.altevio.psql.utilities.sqleditor;

import com.altevio.psql.utilities.sqleditor.components.SQLCompletionProcessor;
import com.altevio.psql.utilities.sqleditor.utils.ColorProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;

/**
 * Implementation of the source viewer configuration. Interested in: Text Hover,
 * Content Assist, Presentation Reconciler
 */
public class SqlEditorSourceViewerConfiguration extends
		SourceViewerConfiguration {
	/**
	 * The editor whose hover manager answers hover requests from the viewer.
	 */
	private SQLEditor sqlEditor;

	public SqlEditorSourceViewerConfiguration(SQLEditor sqlEditor) {
		this.sqlEditor = sqlEditor;
	}

	/**
	 * Add the text hover for this editor.
	 */
	 public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		 // A new hover is created on every call and serves every content type alike.
		 return new SqlTextHover(sqlEditor);
	 }
	
	/**
	 * Add the Content Assist for the editor
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		ContentAssistant assistant = new ContentAssistant();
		// Separate SQLCompletionProcessor instances serve the SQL code partition and the default
		// content type, so proposals appear in both.
		assistant.setContentAssistProcessor(new SQLCompletionProcessor(),
				"sql_code");

		// Add Table/View/Column information on Content Assist
		assistant.setContentAssistProcessor(new SQLCompletionProcessor(),
				IDocument.DEFAULT_CONTENT_TYPE);

		// Configure to use background color in Content Assist pop up.
		assistant.enableAutoActivation(true);
		// Proposals pop up automatically 250 milliseconds after an activation character is typed.
		assistant.setAutoActivationDelay(250);
		assistant
				.setProposalPopupOrientation(ContentAssistant.PROPOSAL_OVERLAY);
		assistant
				.setContextInformationPopupOrientation(ContentAssistant.CONTEXT_INFO_BELOW);
		// The color is obtained through the plug-in's ColorProvider, which owns it and disposes it
		// when the plug-in stops.
		assistant.setContextInformationPopupBackground(SqlEditorPlugin
				.getDefault().getColorProvider()
				.getColor(new RGB(0, 191, 255)));
		return assistant;
	}

	/**
	 * Add the Presentation Reconciler for the SQL content
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler pr = new PresentationReconciler();

		// Default
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(SQLEditor
				.getSQLCodeScanner());
		// The default and SQL code partitions share the editor's SQL code scanner, so both are
		// highlighted the same way.
		pr.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		pr.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		// Comments
		RuleBasedScanner commentScanner = new RuleBasedScanner();
		// The comment scanner has no rules, so every character in a comment partition gets the
		// default token and the comment color.
		commentScanner
				.setDefaultReturnToken(new Token(
						new TextAttribute(
								SqlEditorPlugin
										.getDefault()
										.getColorProvider()
										.getColor(
												ColorProvider.MULTI_LINE_COMMENT))));
		// Each partition type uses one object as both damager and repairer.
		dr = new DefaultDamagerRepairer(commentScanner);
		pr.setDamager(dr, "sql_multiline_comment");
		pr.setRepairer(dr, "sql_multiline_comment");

		// SQL Code
		dr = new DefaultDamagerRepairer(SQLEditor.getSQLCodeScanner());
		pr.setDamager(dr, "sql_code");
		pr.setRepairer(dr, "sql_code");

		return pr;
	}

}
