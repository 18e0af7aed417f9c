/*
 * Shows the result of the import once the earlier pages have run. createContent builds a banner
 * status line, a read-only styled details area and a log-file row, and it must run before
 * pageVisible because displaySummaryResults uses the fields it creates. Each time the page becomes
 * visible, the details are rebuilt from the model's four error and warning lists. The banner shows
 * the errors message if either error list has entries, otherwise the warnings message if either
 * warning list has entries, otherwise the success message.
 */
package com.altevio.psql.utilities.dbeditors.schema;

import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.ImportSchemaWizardModel;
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This is a summary page for the import wizard.
 *
 */
public class ImportSummaryWizardPage extends WizardPageExt {

    /**
     * One-line verdict in the banner font; its text is chosen in displaySummaryResults from the
     * error and warning lists.
     */
    private Text completionStatus;
    private StyledText summaryTF;
    private FileInfoComp logInfo;
    /**
     * Writes styled runs into summaryTF; the font style set on it stays in effect for later
     * appends until it is changed again.
     */
    private TextOutputHelper outputHelper;

    public ImportSummaryWizardPage(String pageName, String pageTitle, String pageDescription) {
        super(pageName, pageTitle, pageDescription, null);
    }

    /**
     * @see com.altevio.ui.wizard.WizardPageExt#applyPage()
     */
    @Override
    public void applyPage() {
        // Do nothing, these results are display only
    }
    
    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#pageVisible()
     */
    @Override
    public void pageVisible() {
        // Cancel is turned off on this page, and the summary is rebuilt on every visit from the
        // current model lists.
        setCancelButtonEnabled(false);
        displaySummaryResults();
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#createContent(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createContent(Composite parent) {
        Composite mainComp = new Composite(parent, SWT.NONE);
        GridLayout pageLayout = new GridLayout(1, false);
        mainComp.setLayout(pageLayout);
        GridData gridData = new GridData(  GridData.FILL_BOTH
                                     | GridData.GRAB_HORIZONTAL
                                     | GridData.GRAB_VERTICAL
                                     | GridData.HORIZONTAL_ALIGN_FILL
                                     | GridData.VERTICAL_ALIGN_FILL);
        mainComp.setLayoutData(gridData);

        // Read-only so the verdict can be selected but not edited.
        completionStatus = new Text(mainComp, SWT.READ_ONLY);
        Font largeFont = JFaceResources.getFontRegistry().get(JFaceResources.BANNER_FONT);
        completionStatus.setFont(largeFont);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        completionStatus.setLayoutData(gridData);

        Composite detailsComp = new Composite(mainComp, SWT.NONE);
        pageLayout = new GridLayout(1, false);
        detailsComp.setLayout(pageLayout);
        gridData = new GridData(  GridData.FILL_BOTH
                | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL
                | GridData.HORIZONTAL_ALIGN_FILL
                | GridData.VERTICAL_ALIGN_FILL);
        detailsComp.setLayoutData(gridData);

        Label detailsLabel = new Label(detailsComp, SWT.NONE); 
        detailsLabel.setText(Messages.ImportSchemaWizard_SummaryPage_Details_Label.get());
        // The status Text copies the label's background so the read-only field does not stand out
        // as an input box.
        completionStatus.setBackground(detailsLabel.getBackground());

        summaryTF = new StyledText(detailsComp,   SWT.BORDER
                                                | SWT.H_SCROLL
                                                | SWT.V_SCROLL
                                                | SWT.READ_ONLY);
        summaryTF.setLayoutData(new GridData(GridData.FILL_BOTH));
        summaryTF.setBackground(summaryTF.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // Starts empty; the content is produced only when the page becomes visible.
        summaryTF.setText(""); //$NON-NLS-1$

        Composite logComp = new Composite(mainComp, SWT.NONE);
        // Three columns with wider spacing for the log row handed to FileInfoComp.
        pageLayout = new GridLayout(3, false);
        pageLayout.horizontalSpacing = 12;
        logComp.setLayout(pageLayout);
        logInfo = new FileInfoComp(logComp, Messages.ImportSchemaWizard_SummaryPage_Log_Label.get());
        
        // Bound to summaryTF, which must already exist because every append goes into it.
        outputHelper = new TextOutputHelper(summaryTF, false, SWT.BOLD, false);

        // Nothing on this page needs input, so it is complete as soon as it is built.
        setPageComplete(true);
    }

    /** 
     * @see com.altevio.ui.wizard.WizardPageExt#checkComplete()
     */
    @Override
    public void checkComplete() {
    }

    /**
     * Collect the errors and warnings whose context is the given entity
     */
    private List<StatusExt> getErrorsAndWarningForEntity(Object ctx, List<StatusExt> errorList, List<StatusExt> warningList) {
        // Errors are added before warnings, so within one entity the errors are listed first; a
        // status matches when its context equals ctx.
        List<StatusExt> entityList = new ArrayList<StatusExt>();
        for (StatusExt status : errorList) {
            if (status.getContext().equals(ctx)) {
                entityList.add(status);
            }
        }
        for (StatusExt status : warningList) {
            if (status.getContext().equals(ctx)) {
                entityList.add(status);
            }
        }
        return entityList;
    }

    /**
     * Put together the summary content
     */
    private void displaySummaryResults() {
        ImportSchemaWizardModel model = (ImportSchemaWizardModel) getModel();
        logInfo.setFile(model.getLogFile());

        List<StatusExt> importErrorList = model.getErrorList();
        List<StatusExt> importWarningList = model.getWarningList();
        List<StatusExt> validationErrorList = model.getValidationErrorList();
        List<StatusExt> validationWarningList = model.getValidationWarningList();
        // A phase counts as having issues if it has at least one error or one warning.
        boolean importTablseIssues = (importErrorList.size() > 0 ||
                                      importWarningList.size() > 0);
        boolean validateTablseIssues = (validationErrorList.size() > 0 ||
                                        validationWarningList.size() > 0);
        boolean anyIssues = (importTablseIssues || validateTablseIssues);
        
        // Set the completion status
        outputHelper.setFontStyle(SWT.BOLD);
        // Errors take precedence over warnings: for example, 0 import errors, 1 validation error
        // and 3 warnings gives the errors message.
        if ((importErrorList.size() > 0) || (validationErrorList.size() > 0)) {
            completionStatus.setText(Messages.ImportSchemaWizard_SummaryPage_Errors_Msg.get());
        }
        else if ((importWarningList.size() > 0) || (validationWarningList.size() > 0)) {
            completionStatus.setText(Messages.ImportSchemaWizard_SummaryPage_Warnings_Msg.get());
        }
        else {
            completionStatus.setText(Messages.ImportSchemaWizard_SummaryPage_Success_Msg.get());
        }

        // Clears the previous visit's output so that the repeated appends below do not pile up.
        summaryTF.setText(""); //$NON-NLS-1$

        // One line per phase with the phase label, then the error count in the error colour and
        // the warning count in the warning colour, all in bold.
        outputHelper.appendText(Messages.ImportSchemaWizard_SummaryPage_ImportPhase_Label.get() + "   ");
        outputHelper.appendText(Messages.SchemaWizard_SummaryPage_ErrorCnt_Msg.get(importErrorList.size()), outputHelper.getErrorClr());
        outputHelper.appendText("   " + Messages.SchemaWizard_SummaryPage_WarnCnt_Msg.get(importWarningList.size()), outputHelper.getWarningClr());
        outputHelper.appendNL();

        outputHelper.appendText(Messages.ImportSchemaWizard_SummaryPage_ValidatePhase_Label.get() + "   ");
        outputHelper.appendText(Messages.SchemaWizard_SummaryPage_ErrorCnt_Msg.get(validationErrorList.size()), outputHelper.getErrorClr());
        outputHelper.appendText("   " + Messages.SchemaWizard_SummaryPage_WarnCnt_Msg.get(validationWarningList.size()), outputHelper.getWarningClr());
        outputHelper.appendNL();
        outputHelper.appendNL();

        // The body text after the counts is in normal style; headings switch to bold and then
        // back.
        outputHelper.setFontStyle(SWT.NORMAL);
        
        if (importTablseIssues) {
            outputHelper.setFontStyle(SWT.BOLD);
            outputHelper.appendText(Messages.ImportSchemaWizard_SummaryPage_ImportErrorsWarningsHeading.get());
            outputHelper.setFontStyle(SWT.NORMAL);
            outputHelper.appendNL();
            outputHelper.appendNL();

            // Import issues are grouped under each entity in the order of ALL_ENTITIES, and an
            // entity with no matching status gets no section; a status whose context is not among
            // these entities is not printed here.
            for (DatabaseEntity entity : DatabaseEntity.ALL_ENTITIES) {
                List<StatusExt> statusList = getErrorsAndWarningForEntity(entity, importErrorList, importWarningList);

                if (statusList.size() != 0) {
                    outputHelper.appendText(Messages.ImportSchemaWizard_SummaryPage_ImportPhaseSection_label.get(entity) + EncodingUtils.NL);
                    outputHelper.appendSummaryStatusLines(statusList);
                    outputHelper.appendNL();
                }
            }
        }

        if (validateTablseIssues) {
            outputHelper.setFontStyle(SWT.BOLD);
            outputHelper.appendText(Messages.ImportSchemaWizard_SummaryPage_ValidationErrorsWarningsHeading.get());
            outputHelper.setFontStyle(SWT.NORMAL);
            outputHelper.appendNL();
            outputHelper.appendNL();

            // Validation issues are not grouped; each status is printed with its own context
            // followed by a colon, then its summary line.
            for (StatusExt status : model.getValidationErrorAndWarningList()) {
                outputHelper.appendText(status.getContext() + ":" + EncodingUtils.NL);
                outputHelper.appendSummaryStatusLine(status);
                outputHelper.appendNL();
            }
            outputHelper.appendNL();
        }
        
        // The pointer to the log file is added only when there was at least one error or warning
        // in either phase.
        if (anyIssues) {
            outputHelper.appendNL();
            outputHelper.setFontStyle(SWT.BOLD);
            outputHelper.appendText(Messages.SchemaWizard_LogFileDetails_Msg.get());
        }
    }

}
