/*
 * Preference page for the data grid: maximum column width (20 to 1000), row numbers, and trimming
 * of leading and trailing characters, all held in the plugin's preference store under the keys
 * whose defaults PreferenceInitializer sets. The constructor records the stored trim settings.
 * createContents attaches listeners to the two trim editors, and these update the new values and
 * call warn(). warn() shows a refetch warning while either setting differs from its recorded value
 * and clears the message otherwise.
 */
package com.altevio.ui.preferences;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class DataGridPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage {

    /**
     * These bounds feed both setValidRange and the range error message, so the check and the text
     * agree.
     */
    private static int MIN_COLUMN_WIDTH = 20;

    private static int MAX_COLUMN_WIDTH = 1000;

    private BooleanFieldEditor charTrimLeadingChoice;

    private BooleanFieldEditor charTrimTrailingChoice;

    /**
     * Read once in the constructor, so warn() compares against the values the store held when the
     * page was built.
     */
    private boolean origCharTrimLeading;

    private boolean origCharTrimTrailing;

    /**
     * These start equal to the originals, so no warning shows until a box is toggled.
     */
    private boolean newCharTrimLeading;

    private boolean newCharTrimTrailing;

    public DataGridPreferencePage() {

        super(GRID);
        IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
        setPreferenceStore(store);

        origCharTrimLeading = store.getBoolean("datagrid.trimleading");
        newCharTrimLeading = origCharTrimLeading;
        origCharTrimTrailing = store.getBoolean("datagrid.trimtrailing");
        newCharTrimTrailing = origCharTrimTrailing;
    }

    public void init(IWorkbench workbench) {

    }

    protected Control createContents(Composite parent) {

        WorkbenchHelp.setHelp(parent, "com.altevio.ui.dataGridPrefPage");
        // The superclass call runs createFieldEditors, so the trim editors exist only after it
        // returns. A FieldEditor holds a single property change listener, so this call replaces
        // any listener set on it earlier.
        Control control = super.createContents(parent);

        charTrimLeadingChoice.setPropertyChangeListener(new IPropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {

                // BooleanFieldEditor reports its new state as a Boolean.
                newCharTrimLeading = ((Boolean) event.getNewValue()).booleanValue();
                warn();
            }
        });

        charTrimTrailingChoice.setPropertyChangeListener(new IPropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {

                newCharTrimTrailing = ((Boolean) event.getNewValue()).booleanValue();
                warn();
            }
        });

        return control;
    };

    /**
     * Warn the user that they will probably have to refetch data based on any
     * changes
     */
    private void warn() {

        // Toggling a box back clears the warning only if the other box also matches its original.
        if (newCharTrimLeading != origCharTrimLeading || newCharTrimTrailing != origCharTrimTrailing) {
            setMessage(Messages.DATAGRID_REFETCH_DATA_WARNING.get(), WARNING);
        } else {
            setMessage(null, NONE);
        }
    }

    /**
     * Editors appear in the order they are added. Each one loads and stores the key given as its
     * first argument.
     */
    protected void createFieldEditors() {

        Composite parent = getFieldEditorParent();
        IntegerFieldEditor maxColumnWidthChoice = new IntegerFieldEditor("datagrid.maxcolumn",
            Messages.DATAGRID_MAX_COLUMN_WIDTH_PREF.get(), parent);
        maxColumnWidthChoice.setValidRange(MIN_COLUMN_WIDTH, MAX_COLUMN_WIDTH);
        maxColumnWidthChoice.setErrorMessage(Messages.INTEGER_RANGE_ERROR_MSG.get(new Object[] {
            new Integer(MIN_COLUMN_WIDTH), new Integer(MAX_COLUMN_WIDTH) }));

        final BooleanFieldEditor rowNumberChoice = new BooleanFieldEditor("datagrid.rownumbers",
            Messages.DATAGRID_SHOW_ROW_NUMBER_PREF.get(), BooleanFieldEditor.DEFAULT, parent);

        charTrimLeadingChoice = new BooleanFieldEditor("datagrid.trimleading",
            Messages.DATAGRID_TRIM_LEADING_CHAR_PREF.get(), BooleanFieldEditor.DEFAULT, parent);
        charTrimTrailingChoice = new BooleanFieldEditor("datagrid.trimtrailing",
            Messages.DATAGRID_TRIM_TRAILING_CHAR_PREF.get(), BooleanFieldEditor.DEFAULT, parent);
        addField(maxColumnWidthChoice);
        addField(rowNumberChoice);
        addField(charTrimLeadingChoice);
        addField(charTrimTrailingChoice);
    }
}
