/*
 * Final page of the schema export, showing the outcome stored in the shared model. Each time the
 * page becomes visible it disables Cancel and rebuilds its text. The text holds a large headline
 * for errors, warnings or success and colored error and warning counts. When there are errors or
 * warnings, the statuses follow, grouped by database entity type, with a pointer to the log file.
 * The script and log files are shown below the text. The page is complete from creation, which
 * together with the wizard's canFinish lets the user finish here.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.ExportSchemaWizardModel;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.TextOutputHelper;
import com.altevio.psql.utilities.dbeditors.schema.views.FileInfoComp;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.wizard.WizardPageExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ExportSummaryWizardPage extends WizardPageExt {
	
	private Text completionStatus;
	private StyledText summaryTF;
	private FileInfoComp scriptInfo;
	private FileInfoComp logInfo;
	private TextOutputHelper outputHelper;
	
	public ExportSummaryWizardPage(String pageName, String title, String description) {
		super(pageName, title, description, null);
	}


	/**
	 * Nothing to apply, because the page only displays results.
	 */
	public void applyPage() {
	}
	
	@Override
	public void pageVisible() {
		// Cancel is disabled here, and the summary is rebuilt from the model on every visit.
		setCancelButtonEnabled(false);
		displaySummaryResults();
	}

	public void createContent(Composite parent) {
		
		Composite contentComp = new Composite(parent, SWT.NONE);
		contentComp.setLayout(new GridLayout(1,false));
		GridData contentGD = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL );
		contentComp.setLayoutData(contentGD);
		
		/**
		 * Display large bold text for the completion status 
		 */
		completionStatus = new Text(contentComp, SWT.READ_ONLY);
		
		completionStatus.setFont(JFaceResources.getFontRegistry().get(
			JFaceResources.BANNER_FONT));
		GridData statusGD = new GridData(GridData.FILL_HORIZONTAL );
		completionStatus.setLayoutData(statusGD);

		/**
		 * Display summary detail for error/warning counts 
		 */
		Composite summaryComp = new Composite(contentComp, SWT.NONE);
		summaryComp.setLayout(new GridLayout(1,false));
		GridData summaryGD = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL );
		summaryComp.setLayoutData(summaryGD);
		
		Label detailTitle = new Label(summaryComp, SWT.NONE);
		detailTitle.setText(Messages.ExportSchemaWizard_SummaryPage_Details_Label.get());
		// The read-only headline takes the label's background color.
		completionStatus.setBackground(detailTitle.getBackground());
		
		summaryTF = new StyledText(summaryComp, SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData tableGD = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL );
		summaryTF.setLayoutData(tableGD);
		summaryTF.setBackground(summaryTF.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		Composite infoComp = new Composite(contentComp, SWT.NONE);
		GridLayout infoGL = new GridLayout(3,false);
		infoGL.horizontalSpacing = 12;
		infoComp.setLayout(infoGL);
		scriptInfo = new FileInfoComp(infoComp, Messages.ExportSchemaWizard_SummaryPage_Scripts_Label.get());
		logInfo = new FileInfoComp(infoComp, Messages.ExportSchemaWizard_SummaryPage_Log_Label.get());
		outputHelper = new TextOutputHelper(summaryTF, false, SWT.BOLD, false);
		// Marked complete at once, since the export work has already run when this page is
		// reached.
		setPageComplete(true);
	}
	
	public void checkComplete() {}
	
	/**
	 * Collects the statuses whose context equals the given entity, errors before warnings, each
	 * keeping its list order; an empty result means nothing is printed for that entity.
	 */
	private List<StatusExt> getErrorsAndWarningForEntity(DatabaseEntity entity, List<StatusExt> errors, List<StatusExt> warnings) {
		List<StatusExt> sublist = new ArrayList<StatusExt>();

		for (StatusExt status : errors) {
			if (status.getContext().equals(entity))
				sublist.add(status);
		}
		for (StatusExt status : warnings) {
			if (status.getContext().equals(entity))
				sublist.add(status);
		}	
		return sublist;
	}
	
	private void displaySummaryResults() {
		ExportSchemaWizardModel model = (ExportSchemaWizardModel) getModel();
		
		scriptInfo.setFile(model.getOutFile());
		logInfo.setFile(model.getLogFile());
		
		List<StatusExt> errorList = model.getErrorList();
		List<StatusExt> warningList = model.getWarningList();
		
		outputHelper.setFontStyle(SWT.BOLD);
		// Errors take precedence over warnings: with 1 error and 3 warnings the headline is the
		// errors message, and the success message appears only when both lists are empty.
		if (errorList.size() > 0) {
			completionStatus.setText(Messages.ExportSchemaWizard_SummaryPage_Errors_Msg.get());
		}else if (warningList.size() > 0) {
			completionStatus.setText(Messages.ExportSchemaWizard_SummaryPage_Warnings_Msg.get());
		}else { 
			completionStatus.setText(Messages.ExportSchemaWizard_SummaryPage_Success_Msg.get());
		}
	
		// Clears the previous text before appending, since displaySummaryResults runs on every
		// visit to the page.
		summaryTF.setText("");  //$NON-NLS-1$
		outputHelper.appendText(Messages.SchemaWizard_SummaryPage_ErrorCnt_Msg.get(Integer.valueOf(errorList.size())),
								outputHelper.getErrorClr());
		// The two counts share one line, three spaces apart, each in its own color; two newlines
		// follow.
		outputHelper.appendText("   " + Messages.SchemaWizard_SummaryPage_WarnCnt_Msg.get(Integer.valueOf(warningList.size())),	 //$NON-NLS-1$
								outputHelper.getWarningClr());
		outputHelper.appendNL();
		outputHelper.appendNL();
		
		if (errorList.size() > 0 || warningList.size() > 0) {
			outputHelper.setFontStyle(SWT.BOLD);
			outputHelper.appendText(Messages.ExportSchemaWizard_SummaryPage_ErrorsWarningsHeading.get());
			outputHelper.appendNL();
			outputHelper.appendNL();
			outputHelper.setFontStyle(SWT.NONE);
			
			// isMetaDataV2 chooses which entity array is walked; statuses whose context is not in
			// that array are counted above but not listed below.
			DatabaseEntity[] entityTypes = model.getDatabaseHelper().isMetaDataV2() ? DatabaseEntity.ALL_ENTITIES2 : DatabaseEntity.ALL_ENTITIES;
			
			for (DatabaseEntity entity : entityTypes) {
				List<StatusExt> subList = getErrorsAndWarningForEntity(entity, errorList, warningList);
				// Entity types without any status get no heading.
				if (subList.size() > 0) {
					String context = Messages.ExportSchemaWizard_Error_Context_Msg.get(entity.toString());
					outputHelper.appendText(context + EncodingUtils.NL);
					outputHelper.appendSummaryStatusLines(subList);
					outputHelper.appendNL();
				}
			}
			// The listing ends with a bold pointer to the log file for details.
			outputHelper.appendNL();
			outputHelper.setFontStyle(SWT.BOLD);
			outputHelper.appendText(Messages.SchemaWizard_LogFileDetails_Msg.get());
		}
	}
}
