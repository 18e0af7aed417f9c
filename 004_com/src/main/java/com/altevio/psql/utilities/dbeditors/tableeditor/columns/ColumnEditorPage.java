/*
 * A table editor page that lists one row per table column and edits its cells in place. Moving the
 * cursor onto a cell calls initializeCurrentControl, which builds a text box, a type combo or a
 * checkbox for that cell and attaches a validator. saveControl then writes the edited value back
 * into the column's model object and the row text. The shared fields oldVal, oldBoolVal, text,
 * combo, checkbox, validator and cellSaved carry state between those two steps. Add, drop, primary
 * key, undo and redo actions call the public column methods, a preference listener repaints
 * editable and read-only cell colors, and validator events come back as error messages.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.AddColumnAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.DropColumnAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.PrimaryKeyAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.RedoColumnAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.UndoColumnAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.TableEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.ColorProvider;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.Conversion;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDateTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLDatetimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimeTextValidater;
import com.altevio.psql.utilities.sqleditor.dm.validate.SQLTimestampTextValidater;
import com.altevio.psql.utilities.ui.validators.DBObjectNameValidator;
import com.altevio.ui.validaters.BaseTextInputValidater;
import com.altevio.ui.validaters.DecimalRangeInputValidater;
import com.altevio.ui.validaters.IntegerRangeInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.validaters.veto.DecimalPlaceVetoer;
import com.altevio.ui.validaters.veto.MaxLengthVetoer;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.actions.ActionFactory;

/** Table editor page for editing the columns of a table */
public class ColumnEditorPage extends TableEditorPage implements TextChangeListener {

    // column names (attributes)
    private final String MAX_LENGTH_ATTRIBUTE = "PRECISION";

    /**
     * Selector passed to createComboControl; it is the only value that makes the combo list the
     * data types.
     */
    private final int TYPE = 1;

    /**
     * Reassigned by each createTextControl call and not nulled when the control is disposed, so
     * saveControl picks its branch by the cursor column as well as by this reference.
     */
    private Text text = null; /*
                             * text control used by these column entries: name,
                             * size, default,collation
                             */

    private CCombo combo = null;

    /**
     * Reassigned by each createCheckBoxControl call; saveControl reads its selection for the
     * NULLABLE and CASE columns.
     */
    private Button checkbox = null; /* checkbox for Null ability and case */

    /**
     * Captured when the checkbox is created; saveControl writes the attribute only when the
     * checkbox selection differs from this value.
     */
    private boolean oldBoolVal = false; /* storage place for old Null ability value */

    /**
     * Validator attached to the current text cell, with this page registered as its listener;
     * disposeCellEditor unregisters the page and clears the field when the cell control goes away.
     */
    private BaseTextInputValidater validator = null;

    /**
     * Created in completePartCreation and removed again in dispose.
     */
    private Preferences.IPropertyChangeListener prefListener = null;

    /**
     * Set by updateActionStates while a row is selected; insertColumnAction uses it to choose
     * between adding at the end and adding at the selection index.
     */
    private boolean dataRowSelected = false;
    /**
     * Marks that toggleCheckBoxColumns posted the primary key warning, so the next toggle clears
     * that message first.
     */
    private boolean isMessageSet = false;

    private DropColumnAction dropAction = new DropColumnAction();

    private AddColumnAction insertAction = new AddColumnAction();

    private UndoColumnAction undoAction = new UndoColumnAction();

    private RedoColumnAction redoAction = new RedoColumnAction();

    private PrimaryKeyAction primaryKeyAction = new PrimaryKeyAction();
    /**
     * Set by saveControl after a type change clears the default value, so the following
     * disposeCellEditor leaves the warning on screen; initializeCurrentControl resets it for each
     * new cell.
     */
    private boolean keepWarning = false;

    /**
     * Supplies the checked or unchecked image for the NULLABLE and CASE cells from a boolean.
     */
    private EditorImageRegistry imageReg = new EditorImageRegistry();

    private IStructuredContentProvider contentProvider;

    /** label provider for the column rows */
    private ITableLabelProvider labelProvider;

    /**
     * Method entry is traced at FINER and FINEST levels through this logger.
     */
    private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.columns");

    /**
     * The layout passed to the superclass defines the grid columns; the providers made here are
     * tied to the model only later, in completePartCreation.
     */
    public ColumnEditorPage() {
        super(new ColumnLayout());

        contentProvider = new ColumnContentProvider();

        labelProvider = new ColumnLabelProvider();

        this.setHelpContextId("com.altevio.psql.utilities.ui.tableEditorColumnPage");

    }

    /**
     * Unregisters the listener added in completePartCreation, so the plugin preferences stop
     * calling into this page after it is gone.
     */
    public void dispose() {
        // Dispose the Preference Change Listener
        DBEditorsPlugin.getDefault().getPluginPreferences().removePropertyChangeListener(prefListener);
    }

    protected ITableLabelProvider getLabelProvider() {
        return labelProvider;
    }

    protected IStructuredContentProvider getContentProvider() {
        return contentProvider;
    }

    /**
     * Needs the model and table to exist already: it subscribes the content provider to model
     * changes, colors every existing row, then starts listening for color preferences.
     */
    public void completePartCreation() {
        ((TableEditorModel)this.tableModel).addChangeListener(this.contentProvider);

        this.updateCellProperties();

        // useOSColors is read again on every event before the branches below. With OS colors off,
        // a background change repaints the table and the cells, and a read-only color change
        // repaints only the cells. Flipping the OS default flag either drops the table background
        // or reloads both colors.
        this.prefListener = new Preferences.IPropertyChangeListener() {
            public void propertyChange(Preferences.PropertyChangeEvent event) {
                Preferences prefs = DBEditorsPlugin.getDefault().getPluginPreferences();
                useOSColors = prefs.getBoolean("OSDefaultColor");
                if (!useOSColors && event.getProperty().equals("BackGroundColor")) {
                    backgroundColor = getGridColor("BackGroundColor");
                    table.setBackground(colorProvider.getColor(backgroundColor));
                    updateCellProperties();
                }
                else if (!useOSColors && event.getProperty().equals("ReadOnlyColor")) {
                    readOnlyColor = getGridColor("ReadOnlyColor");
                    updateCellProperties();
                }
                else if (event.getProperty().equals("OSDefaultColor")) {
                    if (useOSColors) {
                        table.setBackground(null);
                    }
                    else {
                        backgroundColor = getGridColor("BackGroundColor");
                        readOnlyColor = getGridColor("ReadOnlyColor");
                        table.setBackground(colorProvider.getColor(backgroundColor));
                    }
                    updateCellProperties();
                }
            }
        };

        DBEditorsPlugin.getDefault().getPluginPreferences().addPropertyChangeListener(prefListener);

    }

    /**
     * Builds the editing control for the cell under the cursor. It first disposes the previous
     * control. A cell that cannot be edited makes the cursor keep moving in lastMoveDirection, and
     * the method calls itself on the new cell. When lastMoveDirection is -1 it stops without a
     * control. saveControl depends on the oldVal, oldBoolVal and control fields set here.
     */
    protected void initializeCurrentControl() {
        logger.finer("ENTRY");

        // Clearing cellSaved lets the next saveControl run for this cell, and oldVal becomes the
        // baseline that saveControl compares the edited text against.
        oldVal = "";
        cellSaved = false;

        disposeCellEditor();

        // Column 0 is never edited; the cursor is pushed on in the direction of the last move
        // before the row and column are read.
        if (cursor.getColumn() == 0) {
            cursor.move(lastMoveDirection);
        }

        TableItem row = cursor.getRow();

        if (row == null) {
            return;
        }

        int column = cursor.getColumn();
        // Row data is an ITable.Column; a temporary row not yet added to the model has no type.
        ITable.Column col = (ITable.Column) row.getData();

        oldVal = row.getText(column);

        // if this column does not have a type skip it, unless it is the name
        // column
        Control ctrl = null;
        // An untyped temporary row can only have its name edited; every other cell of it gets no
        // control.
        if (col.getType() == null && column != ColumnLayout.NAME.getColumnNum()) {
            return;
        }

        // Check if the type attribute exists for the given column
        if (column > ColumnLayout.TYPE.getColumnNum() && column < ColumnLayout.COLLATE.getColumnNum()) {
            try {
                col.getType().getAttribute(columnLayout.getAttribute(column));
                Conversion.getBooleanVal(col.getType().getAttribute(columnLayout.getAttribute(column)).getValue());
            }

            catch (NotFoundException e) {
                /*
                 * If the last move was forward, try moving cursor forward. If it
                 * was backwards, try moving it back.
                 */
                if (lastMoveDirection != -1) {
                    // Skip the cell in the direction of the last move and retry on the next one.
                    // The recursion ends at a cell that has the attribute or at one that returns
                    // early.
                    cursor.move(lastMoveDirection);
                    initializeCurrentControl();
                }
                return;
            }

        }

        // Cleared here, after the skip checks, so a warning kept by the previous save lasts only
        // until a real cell is entered.
        keepWarning = false;

        if (column == ColumnLayout.NAME.getColumnNum()) {
            ctrl = createTextControl();
            text.setText(row.getText(column));
            // The whole current text is selected so that typing replaces it.
            text.setSelection(0, row.getText(column).length());
            addColumnNameValidator(text);
        }

        else if (column == ColumnLayout.TYPE.getColumnNum()) {
            // Read-only combo of the sorted type names, preset to the row's current type; its
            // listeners save as soon as an item is picked.
            ctrl = createComboControl(this.TYPE);
            combo.setText(row.getText(column));
            addComboCtrlEventListeners();
        }

        else if (column == ColumnLayout.SIZE.getColumnNum() || column == ColumnLayout.PRECISION.getColumnNum()
                || column == ColumnLayout.SCALE.getColumnNum()) {
            ctrl = createTextControl();
            text.setText(row.getText(column));
            text.setSelection(0, row.getText(column).length());
            // Timestamp types with precision get a scale range from SQLTypes; all other types get
            // a 0-to-PRECISION integer check.
            if (SQLTypes.isTimestampWithPrecisionType(col.getType().getName())) {
                addTimestampScaleValidator(text);
            }
            else {
                addAttributeValueValidator(text);
            }
        }

        else if (column == ColumnLayout.COLLATE.getColumnNum()) {
            // Only the six character types in isCollateType accept a collation; for others the
            // cell is skipped in the direction of the last move.
            if (isCollateType(row)) {
                ctrl = createTextControl();
                text.setText(row.getText(column));
                text.setSelection(0, row.getText(column).length());
            }
            else {
                // If the user tries to edit a blank column, set focus back to a
                // non-blank one
                if (lastMoveDirection != -1) {
                    cursor.move(lastMoveDirection);
                    initializeCurrentControl();
                }
                return;
            }
        }

        else if (column == ColumnLayout.DEFAULT.getColumnNum()) {

            String typeName = col.getType().getName();
            // contains matches any type name with IDENTITY in it, while BINARY and AUTOTIMESTAMP
            // must match exactly; these types get no default editor.
            if (typeName.contains("IDENTITY") || typeName.equals("BINARY") || typeName.equals("AUTOTIMESTAMP")) {
                return;
            }

            // It is not allowed to set default value on primary key column
            if (isExistingPrimaryKeyColumn(new String[] { col.getName() })) {
                return;
            }

            ctrl = createTextControl();
            text.setText(row.getText(column));
            text.setSelection(0, row.getText(column).length());
            // The validator may be null, for example for a type with no SIZE attribute that is not
            // numeric; then the text is entered unchecked.
            this.validator = getDefaultColumnValidator(this.text, col, typeName);
            if (this.validator != null) {
                this.validator.addTextChangedListener(this);
            }
        }

        // Check what kind of Checkbox column you are dealing with: Null ability
        // or case sensitivity
        else if (column == ColumnLayout.NULLABLE.getColumnNum()) {
            try {
                // A primary key column gets no control here, so its nullable cell cannot be
                // changed through the checkbox.
                if (!(((TableEditorModel)this.tableModel).isPrimaryKeyColumn(col))) {
                    ctrl = createCheckBoxControl();

                    String attribute = ColumnLayout.NULLABLE.getAttribute();
                    // The checkbox starts from the stored attribute, and oldBoolVal keeps that
                    // value for the change check in saveControl.
                    this.oldBoolVal = Conversion.getBooleanVal(col.getType().getAttribute(attribute).getValue());
                    this.checkbox.setSelection(oldBoolVal);
                }
            }
            catch (NotFoundException e) {
                // ignore if any attribute is not found
            }
        }

        else if (column == ColumnLayout.CASE.getColumnNum()) {
            try {
                ctrl = createCheckBoxControl();
                this.oldBoolVal = Conversion.getBooleanVal(col.getType().getAttribute(ColumnLayout.CASE.getAttribute())
                        .getValue());
                this.checkbox.setSelection(oldBoolVal);
            }
            catch (NotFoundException e) {
                // ignore if any attribute is not found
            }
        }

        // Cells that fall through every branch, such as the nullable cell of a key column, leave
        // ctrl null and get no editor.
        if (ctrl != null) {
            editor.setEditor(ctrl);
            ctrl.setFocus();

            addControlListeners(ctrl);
        }

    }

    /**
     * Makes the type combo save on selection and adds letter-key jumping to the next type name
     * that starts with the typed letter.
     */
    private void addComboCtrlEventListeners() {
        // The items are captured once; the combo list is not changed after createComboControl
        // fills it.
        final String strArray[] = combo.getItems();

        combo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                // cellSaved is cleared so saveControl does not return early. oldVal takes the new
                // type afterwards, so a later save of the same cell compares against it.
                cellSaved = false;
                saveControl();
                oldVal = combo.getText();
            }

        });
        combo.addKeyListener(new KeyAdapter() {
            // handle user keyboard input of type type
            public void keyReleased(KeyEvent kevt) {

                // check if the source from where the event has occured is a
                // text
                // control otherwise do not implement the functionality
                Display d = combo.getDisplay();
                // Jumping runs only while focus is in a Text control, as tested through the
                // display.
                if (d.getFocusControl() instanceof Text) {
                    selectNextItem(kevt);
                }
            }

            // Searches cyclically from the item after the current selection, testing each item
            // once. Sorted items BIGINT, BINARY, BIT, CHAR with BIGINT selected and 'b' typed: the
            // search starts at index 1 and picks BINARY. With CHAR selected, index 4 wraps to 0
            // and picks BIGINT. With no selection (-1) it starts at 0.
            private void selectNextItem(KeyEvent kevt) {
                // strArray is string array of the combo box values
                char c;
                // The typed key is upper-cased and compared with the item's first character as is,
                // so an item starting with a lower-case letter never matches.
                c = Character.toUpperCase(kevt.character);

                if (!Character.isLetter(c)) {
                    return;
                }

                int currentIndex = combo.getSelectionIndex() + 1/* start from next item */;
                for (int j = 0; j < strArray.length; j++) {
                    if (currentIndex >= strArray.length) {
                        currentIndex = 0;
                    }

                    if ((strArray[currentIndex].charAt(0)) == c) {
                        combo.select(currentIndex);
                        // Only cellSaved is cleared here; the new type is written when saveControl
                        // next runs for this cell.
                        cellSaved = false;
                        break;
                    }
                    currentIndex++;
                }
            }
        }); // end of key adapter

    }

    /**
     * Reads the type from the row text, upper-cased, rather than from the model; for example
     * "varchar" counts as VARCHAR.
     */
    private boolean isCollateType(TableItem row) {

        String type = row.getText(ColumnLayout.TYPE.getColumnNum()).toUpperCase();
        if (type.equals("CHAR") || type.equals("VARCHAR") || type.equals("LONGVARCHAR") || type.equals("NCHAR")
                || type.equals("NVARCHAR") || type.equals("NLONGVARCHAR")) {
            return true;
        }
        return false;
    }

    /**
     * Chooses the checker for a default value by type. DATE, TIME, datetime and
     * timestamp-with-precision types get date/time validators with a length cap. Other types with
     * a SIZE attribute get a byte-length cap in the database encoding. Numeric types without SIZE
     * get a decimal range. All remaining types get null.
     */
    private BaseTextInputValidater getDefaultColumnValidator(Text textCtrl, ITable.Column column, String typeName) {
        BaseTextInputValidater retVal = null;

        if (typeName.equals("DATE")) {
            retVal = new BaseTextInputValidater(textCtrl);
            retVal.addValidater(new SQLDateTextValidater());
            // The cap is the longest date display form that DateFormatter reports.
            retVal.addVetoer(new MaxLengthVetoer(com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter
                    .getMaxDateDisplaySize()));
            return retVal;
        }
        else if (typeName.equals("TIME")) {
            retVal = new BaseTextInputValidater(textCtrl);
            retVal.addValidater(new SQLTimeTextValidater());
            retVal.addVetoer(new MaxLengthVetoer(com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter
                    .getMaxTimeDisplaySize()));
            return retVal;
        }
        else if (SQLTypes.isDatetimeType(typeName)) {
            retVal = new BaseTextInputValidater(textCtrl);
            retVal.addValidater(new SQLDatetimeTextValidater());
            retVal.addVetoer(new MaxLengthVetoer(com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter
                    .getMaxTimestampDisplaySize()));
            return retVal;
        }
        else if (SQLTypes.isTimestampWithPrecisionType(typeName)) {
            // Legacy timestamps are capped at the timestamp display size; others use a fixed limit
            // of 29 characters. In both cases the validator is built with the column's scale.
            boolean isLegacy = TimestampUtils.isLegacyTimestamp(column);
            int scale = TimestampUtils.getScaleAttribute(column);
            retVal = new BaseTextInputValidater(textCtrl);
            retVal.addValidater(new SQLTimestampTextValidater(isLegacy, scale));
            if (isLegacy) {
                retVal.addVetoer(new MaxLengthVetoer(com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter
                        .getMaxTimestampDisplaySize()));
            }
            else {
                retVal.addVetoer(new MaxLengthVetoer(29));
            }
            return retVal;
        }

        else {

            try {
                // Only NCHAR and NVARCHAR are flagged; the flag goes to the vetoer together with
                // the database encoding and the SIZE value.
                boolean isUnicodeType = (typeName.equals("NCHAR") || typeName.equals("NVARCHAR")) ? true : false;

                // A missing SIZE attribute throws NotFoundException, which moves control to the
                // numeric branch below.
                int size = Integer.parseInt(column.getType().getAttribute(ColumnLayout.SIZE.getAttribute()).getValue());
                retVal = new BaseTextInputValidater(textCtrl);
                retVal.addVetoer(new MaxLengthVetoer(
                        ((TableEditorModel)this.tableModel).getDatabase().getEncoding(),size, isUnicodeType));
                retVal.addTextChangedListener(this);
                return retVal;

            }

            catch (NotFoundException e) { // Validator for Numeric Type Columns
                          // default value
                if (SQLTypes.isNumericalType(typeName)) {
                    SQLTypes.Range range;
                    BigDecimal maxVal = null;
                    BigDecimal minVal = null;
                    BaseTextInputValidater txtValidater = null;

                    int decimalPlaces = 0;
                    int precision = 0;

                    // Both lookups run before either parse, so if either attribute is missing,
                    // precision and scale both stay 0 when the range is computed.
                    try {
                        String strPre = column.getType().getAttribute(ColumnLayout.PRECISION.getAttribute())
                                .getValue();
                        String strDecPlaces = column.getType().getAttribute(ColumnLayout.SCALE.getAttribute())
                                .getValue();

                        precision = Integer.parseInt(strPre);
                        decimalPlaces = Integer.parseInt(strDecPlaces);
                    }
                    catch (NotFoundException ne) {
                        // keep the default precision and scale
                    }

                    // The range comes from SQLTypes for this type, precision and scale; the text
                    // is checked against its min and max.
                    range = SQLTypes.getNumericalRange(typeName, precision, decimalPlaces);
                    maxVal = range.getMaxValue();
                    minVal = range.getMinValue();

                    txtValidater = new DecimalRangeInputValidater(textCtrl, minVal, maxVal, true);
                    // The scale is also given to a DecimalPlaceVetoer as its decimal-place limit.
                    txtValidater.addVetoer(new DecimalPlaceVetoer(decimalPlaces));
                    return txtValidater;
                }
                else {
                    // Types without a SIZE attribute that are not numeric get no validator.
                    return null;
                }
            }
        }

    }

    /**
     * Tears down the current cell control. The message clear and the validator removal happen only
     * when a live control exists. keepWarning lets a warning posted by saveControl survive this
     * clear.
     */
    private void disposeCellEditor() {
        Control ctrl = editor.getEditor();
        if (ctrl != null && !(ctrl.isDisposed())) {
            ctrl.dispose();

            if (!keepWarning) {
                messageArea.setMessage(null);
            }
            if (this.validator != null) {
                validator.removeTextChangedListener(this);

                validator = null;
            }
        }

    }

    /**
     * The maximum comes from the type's PRECISION attribute, and the check uses the range 0 to
     * that maximum. PRECISION "255" allows 0 through 255. A missing or non-numeric attribute
     * leaves the text unchecked, and saveControl's verifyAndSetValidValue then fixes text that is
     * not an integer.
     */
    private void addAttributeValueValidator(Text txtControl) {
        // The column is taken from the table selection, not from the cursor row, so the two must
        // point at the same row.
        int selectedRow = table.getSelectionIndex();
        TableItem row1 = table.getItem(selectedRow);
        ITableModel.Column column = (ITableModel.Column) row1.getData();

        try {
            int max = Integer.parseInt(column.getType().getAttribute(this.MAX_LENGTH_ATTRIBUTE).getValue());
            this.validator = new IntegerRangeInputValidater(txtControl, 0L, max, false);
            this.validator.addTextChangedListener(this);

        }

        catch (java.lang.NumberFormatException e) {
            // if the string cannot be converted to numeric, do not add the
            // validator
        }

        catch (NotFoundException e) {
            // if there is no attribute, do not add the validator
        }
    }

    private void addTimestampScaleValidator(Text txtControl) {
        int selectedRow = table.getSelectionIndex();
        TableItem row1 = table.getItem(selectedRow);
        ITableModel.Column column = (ITableModel.Column) row1.getData();
        // SQLTypes supplies the allowed scale range for the type name, and the
        // IntegerRangeInputValidater enforces it.
        SQLTypes.Range range = SQLTypes.getTimestampScaleRange(column.getType().getName());
        this.validator = new IntegerRangeInputValidater(txtControl, range.getMinValue().intValue(),
                range.getMaxValue().intValue(), true);
        this.validator.addTextChangedListener(this);
    }

    /**
     * Checks a typed name against the database encoding, the maximum column-name length and the
     * invalid characters from the model's identifier limits.
     */
    private void addColumnNameValidator(Text textCtrl) {
        DBIdentifierLimits limits =  ((TableEditorModel)this.tableModel).getLimitsObj();

        String invalidCharStr = limits.getInvalidCharStr(DBIdentifierLimits.COL_NAME_LIMIT);

        this.validator = new DBObjectNameValidator(
        		((TableEditorModel)this.tableModel).getDatabase().getEncoding(),textCtrl,
                limits.getMaxLenLimit(DBIdentifierLimits.COL_NAME_LIMIT), invalidCharStr, true);
        this.validator.addTextChangedListener(this);

        try {
            // Every existing column name, the edited one included, is registered as an excluded
            // string. A failure reading the list is shown in a dialog, and the validator stays
            // attached without the exclusions.
            ITable.Column[] columns = ((TableEditorModel)this.tableModel).getColumnList();
            for (int i = 0; i < columns.length; ++i) {
                ((DBObjectNameValidator)this.validator).addExcludeString(columns[i].getName());
            }
        }

        catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialog(e);

        }

    }

    /**
     * This function is called when user has edited a non-created column. It
     * updates the temporary column with the user's name.
     * 
     * @return boolean - whether the operation was successful or not.
     */
    private boolean updateTempColumn() {
        // An empty name drops the temporary row from the viewer only. Any other name is added to
        // the model through insertColumnAction without moving focus. A name collision returns
        // false, so the caller keeps the cell unsaved.
        boolean retVal = true;
        int column = cursor.getColumn();

        // Check what kind of temporary column you are dealing with
        if (text != null && column == ColumnLayout.NAME.getColumnNum()) {
            String columnName = text.getText();

            if (columnName.equals("")) {
                ITable.Column col = (ITable.Column) cursor.getRow().getData();

                // delete the row
                tableViewer.remove(col);
            }

            else {
                // Cleared so the selection flag no longer reflects the temporary row once the
                // named column is in the model.
                dataRowSelected = false;

                try {
                    insertColumnAction(columnName, false);
                }
                catch (CollisionException e1) {
                    retVal = false;
                }
            }
        }

        return retVal;
    }

    /**
     * This method is called when an edit operation has ended.
     * 
     * @return boolean whether the save succeeded or not. true -- succeeded
     *         without errors false -- If there was an error. The cell that had
     *         the error needs to be the last click and should not move.
     */
    protected boolean saveControl() {
        // Writes the edited value of the cursor cell back to the model. Each column kind has its
        // own block, and the first five match their control field and the cursor column. A failed
        // step resets cellSaved and returns false, so the cell stays put and can be saved again.
        logger.finer("ENTRY");

        // Prevent saving the same cell twice
        if (cellSaved) {
            return true;
        }
        cellSaved = true;

        boolean retVal = true;

        // gets the selected row
        TableItem row = cursor.getRow();
        if (row == null) {
            return true;
        }

        // If item is not in table yet
        if (!(row.getData() instanceof ITableModel.Column) && row.getData() instanceof ITable.Column) {
            boolean success = updateTempColumn();

            // We failed to update the temp column. Reset the cellSaved value to
            // false.
            if (!success) {
                cellSaved = false;
            }
            return success;
        }

        ITableModel.Column col = (ITableModel.Column) row.getData();
        int column = cursor.getColumn();

        if (text != null && column == ColumnLayout.NAME.getColumnNum()) {
            String value = text.getText().trim();
            // The test uses the raw text and ignores case, and the stored name is trimmed.
            // Changing "Price" to "PRICE" compares equal and is not saved. A blank name is also
            // skipped.
            if (this.oldVal.compareToIgnoreCase(text.getText()) != 0 && value.length() > 0) {
                try {
                    col.setName(value);
                    row.setText(column, value);
                    setIsDirty(true);
                }

                catch (CollisionException e) {
                    // name already exists
                    retVal = false;
                    // The name is already taken, so the cell stays unsaved and the cursor should
                    // not leave it.
                    cellSaved = false;
                }
            }
        }

        if (combo != null && column == ColumnLayout.TYPE.getColumnNum()) {
            // A type change rewrites the row and the model, recolors the row's attribute cells,
            // clears any default with a warning, and forces a key column's nullable attribute off
            // before the refresh.
            if (this.oldVal.compareToIgnoreCase(combo.getText()) != 0) {
                row.setText(column, combo.getText());
                col.setType(combo.getText()); // combo contains the type as string
                setIsDirty(true);
                setCellProperties(row);
                if (row.getText(ColumnLayout.DEFAULT.getColumnNum()).length() > 0) {
                    // Clear default when type is changed
                    row.setText(ColumnLayout.DEFAULT.getColumnNum(), "");
                    col.setDefaultValue("");
                    // keepWarning stops the next disposeCellEditor from wiping this warning.
                    keepWarning = true;
                    messageArea.setWarningMessage(Messages.WARNING_DEFAULT_CLEARED.get());
                }
                // A primary key column must not be nullable
                ITableModel.Column.Type.Attribute nullAttr;

                // The new type's nullable attribute is set to false for a primary key column, and
                // its image is updated. A type without that attribute is left as is.
                try {
                    if (((TableEditorModel)this.tableModel).isPrimaryKeyColumn(col)) {
                        nullAttr = (ITableModel.Column.Type.Attribute) col.getType().getAttribute(
                                ColumnLayout.NULLABLE.getAttribute());
                        nullAttr.setValue(Conversion.getStringVal(false));
                        row.setImage(ColumnLayout.NULLABLE.getColumnNum(), imageReg.getImage(false));
                    }

                }
                catch (NotFoundException e) {
                    // the type has no nullable attribute
                }
                tableViewer.refresh();
                table.redraw();
            }
        }

        if (text != null && (column == ColumnLayout.SIZE.getColumnNum() || column == ColumnLayout.PRECISION.getColumnNum() || column == ColumnLayout.SCALE.getColumnNum())) {
            if (this.oldVal.compareToIgnoreCase(text.getText()) != 0) {
                try {
                    // Text that is not an integer is replaced before it is stored, so the
                    // attribute and the row get the corrected text.
                    verifyAndSetValidValue(text, column);
                    ((ITableModel.Column.Type.Attribute) col.getType().getAttribute(columnLayout.getAttribute(column)))
                            .setValue(text.getText());
                    row.setText(column, text.getText());
                    // For a timestamp type with precision, a non-empty scale turns the precision
                    // flag on and an empty one turns it off. The stored default is then
                    // reformatted to match.
                    if (column == ColumnLayout.SCALE.getColumnNum()
                            && SQLTypes.isTimestampWithPrecisionType(col.getType().getName())) {
                        TimestampUtils.setTimestampWithPrecision(col, !(text.getText().isEmpty()));
                        updateTimestampDefaultValue();
                    }
                    setIsDirty(true);
                }

                catch (NotFoundException e) {
                    // not needed since, we would not allow editing if the
                    // attribute does not exist
                }

            }
        }

        if (text != null && column == ColumnLayout.DEFAULT.getColumnNum()) {
            // Unlike the other cells, the default comparison is case-sensitive.
            if (!this.oldVal.equals(text.getText())) {
                String strVal = text.getText();
                String typeName = col.getType().getName();
                // The row first shows the raw input. The model gets the converted value, and if
                // conversion fails and yields "", the row is blanked too. An unparsable DATE
                // default leaves both empty.
                row.setText(column, strVal);

                strVal = checkForDateTimeValues(strVal, typeName, col);

                if (strVal.equals("")) {
                    row.setText(column, strVal);
                }
                col.setDefaultValue(strVal);

                setIsDirty(true);
            }
        }

        // Check for collation field
        if (text != null && column == ColumnLayout.COLLATE.getColumnNum()) {
            // A changed collation is stored and, if the CASE attribute exists and is true, CASE is
            // set to false and its image unchecked.
            if (this.oldVal.compareToIgnoreCase(text.getText()) != 0) {
                col.setCollation(text.getText());
                row.setText(column, text.getText());
                setIsDirty(true);

                // A collation clears the case sensitivity flag
                try {
                    // get the current value of the case functional attribute
                    boolean caseFlag = Conversion.getBooleanVal(col.getType().getAttribute(ColumnLayout.CASE.getAttribute()).getValue());
                    // if case is checked
                    if (caseFlag) {

                        //  set the case field to not checked
                        ((ITableModel.Column.Type.Attribute) col.getType().getAttribute(ColumnLayout.CASE.getAttribute())).setValue(Conversion.getStringVal(false));
                        // now reflect the change in the Table View
                        row.setImage(ColumnLayout.CASE.getColumnNum(), imageReg.getImage(false));

                    }

                }
                catch (NotFoundException e) {
                    // in case there is no such Case Field
                    // do NOT do anything then!
                }

            }

        }

        // Only a changed checkbox writes the attribute and image; an unchanged one leaves the page
        // clean.
        if (checkbox != null && column == ColumnLayout.NULLABLE.getColumnNum()) {
            // If the value has changed, update the nullable attribute
            if (this.oldBoolVal != checkbox.getSelection()) {
                try {

                    ((ITableModel.Column.Type.Attribute) col.getType().getAttribute(ColumnLayout.NULLABLE.getAttribute())).setValue(Conversion.getStringVal(checkbox.getSelection()));
                    row.setImage(column, imageReg.getImage(checkbox.getSelection()));
                    setIsDirty(true);
                }
                catch (NotFoundException e) {
                    // not needed since, we would not allow editing if the
                    // attribute does not exist
                }

            }

        }

        if (checkbox != null && column == ColumnLayout.CASE.getColumnNum()) {
            // If the value has changed, update the case attribute
            if (this.oldBoolVal != checkbox.getSelection()) {
                try {

                    ((ITableModel.Column.Type.Attribute) col.getType().getAttribute(ColumnLayout.CASE.getAttribute())).setValue(Conversion.getStringVal(checkbox.getSelection()));
                    row.setImage(column, imageReg.getImage(checkbox.getSelection()));

                    setIsDirty(true);
                }
                catch (NotFoundException e) {
                    // not needed since, we would not allow editing if the
                    // attribute does not exist
                }

            }

        }

        return retVal;
    }

    // End of saveControl

    private void updateTimestampDefaultValue() {
        TableItem row = cursor.getRow();
        ITableModel.Column col = (ITableModel.Column) row.getData();
        String strVal = row.getText(ColumnLayout.DEFAULT.getColumnNum());
        if (strVal.length() > 0) {
            strVal = checkForDateTimeValues(strVal, col.getType().getName(), col);
            col.setDefaultValue(strVal);
        }
    }

    /**
     * Supported scalar function names pass through unchanged. DATE, TIME, DATETIME and
     * timestamp-with-precision values are converted from display format to database format, with
     * the column passed for timestamps. A ParseException yields "". All other types are returned
     * unchanged.
     */
    private String checkForDateTimeValues(String strVal, String typeName, ITable.Column column) {
        if (isValidFunctionForType(strVal, typeName)) {
            return strVal;
        }
        else {
            try {
                if (typeName.equals("DATE")) {
                    return DateFormatter.convertDateDisplayToDBFormat(strVal);
                }
                else if (typeName.equals("TIME")) {
                    return DateFormatter.convertTimeDisplayToDBFormat(strVal);
                }
                else if (typeName.equals("DATETIME") || SQLTypes.isTimestampWithPrecisionType(typeName)) {
                    return DateFormatter.convertTimestampDisplayToDBFormat(strVal, column);
                }
                else {
                    return strVal;
                }
            }
            catch (ParseException e) {
                strVal = "";
            }
        }
        return strVal;
    }

    /**
     * Static test of whether a default text is a supported scalar operation for a date or time
     * type; every other type gives false.
     */
    public static boolean isValidFunctionForType(String strVal, String typeName) {
        boolean retVal = false;
        if (typeName.equals("DATE")) {
            retVal = ScalarOps.isSupportedDateScalarOp(strVal);
        }
        else if (typeName.equals("TIME")) {
            retVal = ScalarOps.isSupportedTimeScalarOp(strVal);
        }
        else if (typeName.equals("DATETIME")) {
            retVal = ScalarOps.isSupportedDatetimeScalarOp(strVal);
        }
        else if (SQLTypes.isTimestampWithPrecisionType(typeName)) {
            retVal = ScalarOps.isSupportedTimestampScalarOp(strVal);
        }
        return retVal;
    }

    /**
     * Kept in step with insertColumnAction. With no row, the action adds a column. A new table
     * inserts at the selection and an existing table appends, so the label says insert or append
     * to match.
     */
    protected void updateActionStates(TableItem row) {
        if (row == null) {
            dropAction.setEnabled(false);
            primaryKeyAction.setEnabled(false);
            this.insertAction.setText(Messages.LABEL_COLUMN_ADD.get());
            dataRowSelected = false;
        }
        else {
            dropAction.setEnabled(true);
            primaryKeyAction.setEnabled(true);

            if (((TableEditorModel)this.tableModel).isNewTable()) {
                this.insertAction.setText(Messages.ACTION_COLUMN_INSERT.get());
            }
            else {
                this.insertAction.setText(Messages.LABEL_COLUMN_APPEND.get());
            }
            dataRowSelected = true;
        }

    }

    /**
     * Double clicks do nothing on this page.
     */
    protected void onDoubleClick(TableItem row) {
    }

    /**
     * This method toggles the value of the check box for appropriate columns.
     * The following has the check box columns: Nullability - The TableModel
     * attribute for this is called nullable Case Senstivity - The TableModel
     * attribute is called case
     */

    protected void toggleCheckBoxColumns() {
        // Flips a NULLABLE or CASE attribute directly in the model, without a checkbox control.
        // Temporary rows and types lacking the attribute are left alone. A warning from a refused
        // toggle stays only until the next toggle.
        logger.finer("ENTRY");

        if (isMessageSet) {
            messageArea.setMessage(null);
            isMessageSet = false;
        }

        int columnNumber = cursor.getColumn();

        if (columnNumber == ColumnLayout.NULLABLE.getColumnNum() || columnNumber == ColumnLayout.CASE.getColumnNum()) {
            TableItem row = cursor.getRow();

            if (row == null) {
                return;
            }

            ITableModel.Column.Type.Attribute attr = null;

            if (row.getData() instanceof ITableModel.Column) {
                ITableModel.Column col = (ITableModel.Column) row.getData();

                // Do not allow primary key column to be nullable
                if (columnNumber == ColumnLayout.NULLABLE.getColumnNum() && ((TableEditorModel)this.tableModel).isPrimaryKeyColumn(col)) {
                    disposeCellEditor();
                    messageArea.setWarningMessage(Messages.ERROR_SETTING_PRIMARYKEY.get());
                    isMessageSet = true;
                    return;
                }

                // Normal case - check box cell is being updated
                try {
                    String attributeName = columnLayout.getAttribute(columnNumber);
                    attr = (ITableModel.Column.Type.Attribute) col.getType().getAttribute(attributeName);

                    // Gets the value of the attribute
                    String currentAttrVal = attr.getValue();
                    boolean booleanVal = Conversion.getBooleanVal(currentAttrVal);

                    // Toggle the value of the attribute
                    attr.setValue(Conversion.getStringVal(!booleanVal));

                    setIsDirty(true);
                    row.setImage(columnNumber, imageReg.getImage(!booleanVal));
                }
                catch (NotFoundException e) {
                    // the column type has no such attribute
                }
            }
        }
    }

    /**
     * A dirty change enables undo and leaves redo as it was; a clean state disables both.
     */
    protected void updateOnSetDirty(boolean dirty) {
        if (dirty) {
            undoAction.setEnabled(dirty);
        }
        else {
            redoAction.setEnabled(dirty);
            undoAction.setEnabled(dirty);
        }
    }

    /**
     * Recolors every row with setCellProperties, then redraws the table once.
     */
    public void updateCellProperties() {
        TableItem item = null;

        for (int i = 0; i < this.table.getItemCount(); i++) {
            item = this.table.getItem(i);
            setCellProperties(item);
        }
        this.table.redraw();
    }

    /**
     * Each row's data must be an ITableModel.Column with a type, as the cast and attribute lookups
     * need.
     */
    public void setCellProperties(TableItem item) {
        logger.finest("ENTRY");

        ColorProvider cp = DBEditorsPlugin.getDefault().getColorProvider();

        ITableModel.Column col = (ITableModel.Column) item.getData();

        // Cells whose attribute exists for the type get the editable color,
        // the others the read-only color, unless the OS default colors are used
        for (int i = ColumnLayout.SIZE.getColumnNum(), e = ColumnLayout.COLLATE.getColumnNum(); i < e; ++i) {
            if (i != ColumnLayout.NULLABLE.getColumnNum() && i != ColumnLayout.CASE.getColumnNum()) {
                try {
                    col.getType().getAttribute(columnLayout.getAttribute(i));

                    if (this.useOSColors) {
                        item.setBackground(i, null);
                    }
                    else {
                        item.setBackground(i, cp.getColor(this.backgroundColor));
                    }
                }

                catch (NotFoundException e1) {
                    if (this.useOSColors) {
                        item.setBackground(i, null);
                    }
                    else {
                        item.setBackground(i, cp.getColor(this.readOnlyColor));
                    }
                }
            } // end of if
        } // end of for
    }

    private Control createCheckBoxControl() {
        // The checkbox is a child of the cursor, and the cell editor shows it over the cell.
        checkbox = new Button(this.cursor, SWT.CHECK | SWT.FLAT);

        return checkbox;
    }

    // creates the combo and also sets the combo contents to items
    private Control createComboControl(int type) {
        // Read-only, so only listed types can be chosen, with twelve rows visible. The type names
        // are sorted, and that order is the one the letter-key search in
        // addComboCtrlEventListeners walks.
        combo = new CCombo(this.cursor, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.FLAT);
        combo.setVisibleItemCount(12);
        if (type == this.TYPE) {
            String[] list = Datatypes.getTypes(((TableEditorModel)this.tableModel).getDatabase());
            Arrays.sort(list);

            for (int i = 0; i < list.length; i++) {
                combo.add(list[i]);
            }
        }
        return combo;
    }

    private Control createTextControl() {
        // The text box is a child of the cursor, like the other cell controls.
        text = new Text(this.cursor, SWT.NONE);
        return text;
    }

    /** Creates a drop down menu when right clicked on the table cell */

    protected void createPopUpMenu(TableViewer tableViewer) {
        // The three row actions must know this page before they run, since they call its column
        // methods.
        dropAction.setActivePage(this);
        insertAction.setActivePage(this);
        primaryKeyAction.setActivePage(this);

        IActionBars actions = getEditorSite().getActionBars();
        // Undo and redo take over the workbench's global handlers and are bound to the standard
        // edit command ids.
        actions.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
        actions.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
        undoAction.setActionDefinitionId("org.eclipse.ui.edit.undo");
        redoAction.setActionDefinitionId("org.eclipse.ui.edit.redo");

        ActionFactory.IWorkbenchAction save = ActionFactory.SAVE.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction saveAll = ActionFactory.SAVE_ALL.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction close = ActionFactory.CLOSE.create(getEditorSite().getWorkbenchWindow());
        ActionFactory.IWorkbenchAction closeAll = ActionFactory.CLOSE_ALL.create(getEditorSite().getWorkbenchWindow());

        // merging the global key handler service with Local key Binding
        // Service
        IKeyBindingService keyService = getEditorSite().getKeyBindingService();
        // The row actions, undo, redo and the standard save and close actions are registered with
        // the page's key binding service.
        keyService.registerAction(insertAction);
        keyService.registerAction(dropAction);
        keyService.registerAction(primaryKeyAction);

        keyService.registerAction(undoAction);
        keyService.registerAction(redoAction);

        keyService.registerAction(save);
        keyService.registerAction(saveAll);
        keyService.registerAction(close);
        keyService.registerAction(closeAll);

        MenuManager menuMgr = new MenuManager("com.altevio.psql.utilities.tableeditor.fields");
        menuMgr.add(insertAction);
        menuMgr.add(dropAction);
        menuMgr.add(new Separator());
        menuMgr.add(primaryKeyAction);
        // The named "additions" separator is where other contributions can attach to the
        // registered context menu.
        menuMgr.add(new Separator("additions"));

        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
            }
        });

        Menu menu = menuMgr.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, tableViewer);
    }

    // If the value in the text box is not an integer, replace it with the
    // attribute's default value
    private void verifyAndSetValidValue(Text text, int columnNumber) {

        // The column is taken from the table selection, which must be the row being saved.
        int selectedRow = this.table.getSelectionIndex();
        TableItem row1 = table.getItem(selectedRow);
        ITableModel.Column columnSelected = (ITableModel.Column) row1.getData();

        // string holds the value in the text box
        String val = text.getText();

        try {
            // Any text that parses as an int, negative ones included, is kept as typed.
            int value = Integer.parseInt(val);
            // If the convertion was successful, everything is ok
        }

        catch (java.lang.NumberFormatException e) {
            try {
                int dbfDefaultValue;

                // On bad text, the attribute's default value is used if it parses. A timestamp
                // scale is instead cleared, which turns precision off in saveControl. "abc" in
                // SIZE with default "10" becomes "10".
                dbfDefaultValue = Integer.parseInt(columnSelected.getType().getAttribute(
                        columnLayout.getAttribute(columnNumber)).getDefaultValue());

                // Setting the value into text box to the default
                if (columnNumber == ColumnLayout.SCALE.getColumnNum() && SQLTypes.isTimestampWithPrecisionType(columnSelected.getType().getName())) {
                    text.setText("");
                }
                else {
                    text.setText(dbfDefaultValue + "");
                }
            }

            catch (NumberFormatException e1) {
                // if the default was not numeric then just set the text box to
                // 0
                text.setText("0");
            }

            catch (NotFoundException e1) {
                // A missing attribute, like a non-numeric default, leaves "0" in the text box.
                text.setText("0");
            }
        }
    }

    /**
     * Refreshes the viewer after a column has been updated
     * 
     * @param colToBeUpdated
     *            - the column being updated
     */
    public void updateColumnInfo(ITable.Column colToBeUpdated) {
        logger.finest("ENTRY");

        tableViewer.refresh();
    }

    // C O L U M N A C T I O N S

    // work out the index - the selection or the last index - and
    // add a new column there

    public void insertColumnAction(String columnName, boolean setFocus) throws CollisionException {
        // With no name, an existing table always appends, and a new table inserts at the selection
        // when a row is selected. With no selection the column goes at the end. A named column is
        // always appended. After the insert, the cursor goes to the new row's name cell, and a
        // control is built only when setFocus is true.
        logger.finer("Insert Action Received");

        int newIndex = 0;

        if (columnName == null || columnName == "") {
            if (!dataRowSelected) {
                ((TableEditorModel)this.tableModel).addColumn(-1);
                // The count is read right after the model call, so the viewer is expected to show
                // the new row already.
                newIndex = table.getItemCount() - 1;
            }

            else {
                newIndex = table.getSelectionIndex();
                // append the new column in table, there could be scenario with
                // multiple selection, but
                // not handling.
                if (!((TableEditorModel)this.tableModel).isNewTable()) {
                    // -1 asks the model to append; it is mapped back to the last row index below
                    // for the cursor.
                    newIndex = -1;
                }

                ((TableEditorModel)this.tableModel).addColumn(newIndex);
            }
        }
        else {
            ((TableEditorModel)this.tableModel).addColumn(columnName);
            newIndex = table.getItemCount() - 1;
        }

        setIsDirty(true);

        updateCellProperties();

        if (newIndex == -1) {
            newIndex = table.getItemCount() - 1;
        }

        cursor.setVisible(true);
        cursor.setSelection(newIndex, ColumnLayout.NAME.getColumnNum());

        if (setFocus) {
            initializeCurrentControl();
        }

    }

    public void addTempColumn() {
        // A temporary row is added only when the table is empty or its last row is a typed column,
        // so at most one untyped row waits at the end. With five typed rows, the new temporary row
        // is index 5 and its name cell gets an editor at once.
        int newIndex = table.getItemCount() - 1;
        ITable.Column temp = null;
        if (newIndex != -1) {
            temp = (ITable.Column) table.getItem(newIndex).getData();
        }
        if (newIndex == -1 || temp.getType() != null) {
            ((TableEditorModel)this.tableModel).addTempColumn();
            newIndex++;
            cursor.setVisible(true);
            cursor.setSelection(newIndex, ColumnLayout.NAME.getColumnNum());
            initializeCurrentControl();
        }
    }

    public void dropColumnAction() {

        boolean isDeleted = false;
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

        try {
            ITable.Column[] columns = ((TableEditorModel)this.tableModel).getColumnList();

            // Dropping every column is refused with an info message. If the column list cannot be
            // read, the error is reported and the drop still goes ahead.
            if (selection.size() == columns.length) {
                messageArea.setInfoMessage(Messages.ERROR_DELETE_ALLCOLUMNS.get());
                return;
            }

        }
        catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
        }

        int newIndex = table.getSelectionIndex();

        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            // Each selected element is removed from the model; the page is marked dirty only if at
            // least one was removed.
            ITableModel.Column col = (ITableModel.Column) iter.next();

            ((TableEditorModel)this.tableModel).removeColumn(col);
            isDeleted = true;
        }

        if (isDeleted) {
            setIsDirty(true);
        }

        if (newIndex == -1) {
            newIndex = table.getItemCount() - 1;
        }

        // The previously first-selected index is selected again, or the last row when nothing was
        // selected.
        table.setSelection(newIndex);

    }

    public void undoColumnAction() {
        // Dispose the cell editor
        disposeCellEditor();
        
        // A successful undo enables redo. A failed one disables undo, and the cells are recolored
        // in both cases.
        if (((TableEditorModel)this.tableModel).undoColumnEdit()) {
            redoAction.setEnabled(true);
        }
        else {
            undoAction.setEnabled(false);

        }

        updateCellProperties();

    }

    public void redoColumnAction() {
        disposeCellEditor();

        // A successful redo enables undo and recolors the cells; a failed one disables redo.
        if (((TableEditorModel)this.tableModel).redoColumnEdit()) {
            undoAction.setEnabled(true);
            updateCellProperties();
        }

        else {
            redoAction.setEnabled(false);
        }

    }

    public void setPrimaryKey() {
        // Every selected column must be non-nullable and have no default value; the first one that
        // fails posts a warning, and nothing changes. The call toggles the key: if any selected
        // name is already in the primary key, the whole key is dropped. Otherwise the key becomes
        // the selected names in selection order. With key (ID), selecting ID and NAME drops the
        // key.
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();

        String[] keyColumns = new String[selection.size()];
        int cnt = 0;
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            ITableModel.Column col = (ITableModel.Column) iter.next();
            if (checkIfNullableColumn(col)) {
                messageArea.setWarningMessage(Messages.ERROR_SETTING_PRIMARYKEY.get());
                return;
            }

            if (checkIfDefaultedColumn(col)) {
                messageArea.setWarningMessage(Messages.ERROR_SETTING_PRIMARYKEY_DEFAULT_SET.get());
                return;
            }
            keyColumns[cnt++] = col.getName();
        }

        messageArea.setMessage(null);

        if (isExistingPrimaryKeyColumn(keyColumns)) {
            ((TableEditorModel)this.tableModel).dropPrimaryKey();
        }
        else {
        	((TableEditorModel)this.tableModel).setPrimaryKey(keyColumns);
        }

        setIsDirty(true);
    }

    private boolean checkIfNullableColumn(ITableModel.Column col) {
        try {
            // A type without a nullable attribute counts as not nullable.
            return Conversion.getBooleanVal(col.getType().getAttribute(ColumnLayout.NULLABLE.getAttribute()).getValue());
        }
        catch (NotFoundException e) {
            return false;
        }
    }

    private boolean checkIfDefaultedColumn(ITableModel.Column col) {
        // Only a non-null, non-empty default counts; "" and null both return false.
        String retVal = col.getDefaultValue();

        if (retVal == null) {
            return false;
        }

        // Check if the length is 0 or greater than 0
        if (retVal.length() > 0) {
            return true;
        }

        return false;
    }

    private boolean isExistingPrimaryKeyColumn(String[] keyColumns) {
        ITable.Column[] columns;
        try {
            // A failure reading the key is shown in a dialog and logged, and the method returns
            // false.
            columns = ((TableEditorModel)this.tableModel).getPrimaryKey();
        }
        catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            return false;
        }

        for (int i = 0; i < columns.length; i++) {
            for (int j = 0; j < keyColumns.length; j++) {
                // Names are compared with case; one shared name between the key and the given
                // names is enough to return true.
                if (columns[i].getName().compareTo(keyColumns[j]) == 0) {
                    return true;
                }
            }
        }

        return false;

    }

    public DropColumnAction getDropAction() {
        return dropAction;
    }

    public AddColumnAction getInsertAction() {
        return insertAction;
    }

    public RedoColumnAction getRedoAction() {
        return redoAction;
    }

    public UndoColumnAction getUndoAction() {
        return undoAction;
    }

    public PrimaryKeyAction getSetPrimaryKeyAction() {
        return primaryKeyAction;
    }

    public void printData() {
        // Dumps the table name, each column's name, type and attributes (with informational and
        // required markers), then each index and its segments, to standard output.
        ITableModel tbl = ((TableEditorModel)this.tableModel).getTableModel();
        System.out.println(tbl.getName());

        ITableModel.Column[] cols = null;
        try {
            cols = (ITableModel.Column[] )tbl.getAllColumns();
        }
        catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);
            return;

        }

        for (int i = 0; i < cols.length; i++) {
            System.out.println(cols[i].getName());
            System.out.println(cols[i].getType().getName());
            ITableModel.Column.Type.Attribute[] attrs = (ITableModel.Column.Type.Attribute[]) cols[i].getType().getAllAttributes();

            for (int j = 0; j < attrs.length; j++) {
                // An attribute can carry both markers, printed in front of its name : value line.
                if (attrs[j].isInformational()) {
                    System.out.print("Informational: ");
                }

                if (attrs[j].isRequired()) {
                    System.out.print("Required: ");
                }

                System.out.println(attrs[j].getName() + " : " + attrs[j].getValue());

            }

        }
        ITableModel.Index[] idxs = null;
        try {
            // A failure reading the indexes is shown in a dialog and logged.
            idxs = (ITableModel.Index[]) tbl.getAllIndices();
        }
        catch (Exception e) {
            DBEditorsPlugin.getDefault().showDialogAndLog(e);

        }

        for (int i = 0; i < idxs.length; ++i) {
            System.out.println(">>INDEX: " + idxs[i].getName());
            ITableModel.IndexSegment[] segments = (ITableModel.IndexSegment[]) idxs[i].getSegments();

            for (int ii = 0; ii < segments.length; ++ii) {
                // Uniqueness and modifiability are read from the segment's parent index, so every
                // segment of one index prints the same flags.
                ITableModel.Index parent = (ITableModel.Index) segments[ii].getParent();
                System.out.print("Column: " + segments[ii].getName());
                System.out.print("\tDuplicate: " + parent.getIsUnique());
                System.out.print("\tModifiable: " + parent.getIsModifyable());
                System.out.println("\tSort: " + segments[ii].getIsDescending());

            }
        }

    }

    /**
     * A vetoed keystroke from any attached validator shows its reason as an error in the message
     * area.
     */
    public void vetoEventOccurred(VetoEvent event) {
        messageArea.setErrorMessage(event.getVetoReason());
    }

    /**
     * A failed validation shows its reason as an error in the message area; this page is
     * registered as the listener on the validators it builds.
     */
    public void validationEventOccurred(ValidationEvent event) {
        messageArea.setErrorMessage(event.getInvalidReason());
    }
}
