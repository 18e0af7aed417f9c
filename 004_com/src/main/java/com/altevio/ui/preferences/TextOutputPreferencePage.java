/*
 * Preference page for text output settings: font, maximum column width (20 to 5000), column
 * spacing (1 to 20), truncation and whether error messages are written. Each editor is bound to a
 * textoutput key in the plugin's preference store. PreferenceInitializer supplies the defaults,
 * such as 200 for the width and 3 for the spacing. createContents registers a help context on the
 * parent and leaves building to the superclass, which calls createFieldEditors.
 */
package com.altevio.ui.preferences;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class TextOutputPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage {

    /**
     * These bounds serve both validation and the error message text, so the two stay consistent.
     */
    private static int MIN_COLUMN_WIDTH = 20;

    private static int MAX_COLUMN_WIDTH = 5000;

    private static int MIN_COLUMN_SPACING = 1;

    private static int MAX_COLUMN_SPACING = 20;

    public TextOutputPreferencePage() {

        super(GRID);
        setDescription(Messages.TEXTOUTPUT_PREF_PAGE_DESC.get());
        setPreferenceStore(Plugin.getDefault().getPreferenceStore());
    }

    public void init(IWorkbench workbench) {

    }

    protected Control createContents(Composite parent) {

        // Help is attached to parent before super.createContents builds the editors inside it.
        WorkbenchHelp.setHelp(parent, "com.altevio.ui.dataTextPrefPage");
        return super.createContents(parent);
    };

    protected void createFieldEditors() {

        Composite parent = getFieldEditorParent();
        FontFieldEditor fontChoice = new FontFieldEditor("textoutput.font", Messages.TEXTOUTPUT_FONT_PREF.get(),
            parent);

        IntegerFieldEditor maxColumnWidthChoice = new IntegerFieldEditor("textoutput.maxcolumn",
            Messages.TEXTOUTPUT_MAX_COLUMN_WIDTH_PREF.get(), parent);
        // An entry outside 20 to 5000, or one that is not an integer, marks the editor invalid and
        // shows the message below, filled with the two bounds.
        maxColumnWidthChoice.setValidRange(MIN_COLUMN_WIDTH, MAX_COLUMN_WIDTH);
        maxColumnWidthChoice.setErrorMessage(Messages.INTEGER_RANGE_ERROR_MSG.get(new Object[] {
            new Integer(MIN_COLUMN_WIDTH), new Integer(MAX_COLUMN_WIDTH) }));

        IntegerFieldEditor columnSpacingChoice = new IntegerFieldEditor("textoutput.columnspacing",
            Messages.TEXTOUTPUT_COLUMN_SPACING_PREF.get(), parent);
        // The same check applies here with 1 to 20, so a spacing of 0 or 25 is rejected.
        columnSpacingChoice.setValidRange(MIN_COLUMN_SPACING, MAX_COLUMN_SPACING);
        columnSpacingChoice.setErrorMessage(Messages.INTEGER_RANGE_ERROR_MSG.get(new Object[] {
            new Integer(MIN_COLUMN_SPACING), new Integer(MAX_COLUMN_SPACING) }));

        final BooleanFieldEditor truncateStringOptionsChoice = new BooleanFieldEditor(
            "textoutput.truncate", Messages.TEXTOUTPUT_TRUNCATE_PREF.get(),
            BooleanFieldEditor.DEFAULT, parent);
        final BooleanFieldEditor includeErrorMessageChoice = new BooleanFieldEditor(
            "textoutput.write_errors", Messages.TEXTOUTPUT_WRITE_ERRORS_PREF
                .get(), BooleanFieldEditor.DEFAULT, parent);
        // Fields appear in this order, and each loads and stores its key through the page's
        // preference store.
        addField(fontChoice);
        addField(maxColumnWidthChoice);
        addField(columnSpacingChoice);
        addField(truncateStringOptionsChoice);
        addField(includeErrorMessageChoice);
    }
}
