/*
 * Drives the table designer, the view SQL editor, the table property page, the DDL writer, the
 * schema export and import wizards, the import validators, the bound-name repairer and the
 * designer colour preference against DEMODATA on localhost, checking each result against the
 * server. One shared database handle is set before any test. The tests run in name order because
 * later ones read what earlier ones leave behind: PARTS with its key and IX_NAME from a49, V51
 * from a51, and the path that the export test stores for the import test. Widget work goes through
 * the ui helper in anonymous Call blocks, and the tests close the editors and dialogs they open.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.File;
import java.nio.file.Files;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Driver;
import pervasive.database.SCursor;
import pervasive.database.Session;

import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.IView;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.preferences.DBEditorPreferencePage;
import com.altevio.psql.utilities.dbeditors.repair.BoundDBNameRepairer;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.ExportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ExportSchemaWizardDialog;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchemaWizard;
import com.altevio.psql.utilities.dbeditors.schema.ImportSchematWizardDialog;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.validator.ColumnAttributesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ExtraColumnValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysConstraintNamesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysDeleteRulesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ForeignKeysUpdateRulesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ImportEntityValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.IndexesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.MissingColumnValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.PrimaryKeysValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ProceduresValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.TablesValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.TriggersValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.UsersGroupsValidator;
import com.altevio.psql.utilities.dbeditors.schema.validator.ViewsValidater;
import com.altevio.psql.utilities.dbeditors.sqleditors.actions.CreateViewContextAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditor;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.TableEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.SQLSchemaWriter;
import com.altevio.psql.utilities.dbeditors.tableeditor.wizards.CreateTableWizard;
import com.altevio.psql.utilities.sqleditor.ISqlEditorInput;
import com.altevio.ui.PervasiveUI;

/** The table designer and the database object editors on the stand-in server (PARTS first). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DbEditorsIT {
    /**
     * Set once by database() and shared by every test, so all designer, wizard and validator calls
     * target this DEMODATA handle.
     */
    static IServerDatabase db;
    /** The schema file that a55 exports. */
    static String exported;

    /**
     * Runs once before the tests and registers a localhost server only when the manager has none
     * under that name, so a second run does not add it twice.
     */
    @BeforeClass
    public static void database() throws Exception {
        IServerManager manager = DbcorePlugin.getDefault().getServerManager();
        if (manager.getServer("localhost") == null)
            manager.addServer("localhost");
        db = manager.getServer("localhost").getDatabase("DEMODATA");
        // A trivial query is run before any test, and its result is discarded.
        db.executeSQLCommand("SELECT 1");
    }

    /** The new table wizard on a database opens the designer on the new table. */
    static TableEditor newTable(final String name) throws Exception {
        // The wizard is built on the shared database, and its two flags are passed as they stand.
        final WizardDialog dialog = UITestHelper.openWizard(new CreateTableWizard(db, true, false));
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The first Text in the wizard's shell takes the table name, so this relies on the
                // name field coming before any other text field in widget order.
                UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText(name);
                return null;
            }
        });
        UITestHelper.press(dialog, IDialogConstants.FINISH_ID);
        // The wait ends once any editor with the designer's id is found, so a designer left open
        // earlier would satisfy it; the tests close each designer they open, which keeps this
        // lookup on the new one.
        UITestHelper.waitFor("the table designer", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(UITestHelper.findEditor(TableEditor.EDITOR_ID) != null);
            }
        }, false);
        return (TableEditor)UITestHelper.findEditor(TableEditor.EDITOR_ID);
    }

    /** The table of the designer's Columns page (its first page). */
    static Table columnsTable(TableEditor editor) throws Exception {
        // Reads TableEditorPage's private "table" field from the active page by reflection; the
        // cast holds only while the Columns page is the active one.
        return (Table)field("table").get(editor.getActiveEditorPage());
    }

    /**
     * getDeclaredField sees only fields declared on TableEditorPage itself, not inherited ones,
     * and throws NoSuchFieldException when the name is absent; setAccessible lets a private field
     * be read.
     */
    static Field field(String name) throws Exception {
        Field field = TableEditorPage.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Collects the text of one column index from every item in display order, and an empty table
     * gives an empty list. For example, column 1 of the Columns table after a49 gives [NAME, ID].
     */
    static List<String> rows(Table table, int column) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getItemCount(); i++)
            rows.add(table.getItem(i).getText(column));
        return rows;
    }

    @Test
    public void a49NewTableWithKeyAndIndexIsCreatedAndReopenedAsTheServerHoldsIt() throws Exception {
        final TableEditor editor = newTable("PARTS");
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                TableEditorModel model = (TableEditorModel)editor.getEditorInput();
                // NAME is added first and keeps the designer's default type, which the reopened
                // designer shows as CHAR; only ID is changed to INTEGER before it becomes the key.
                model.addColumn("NAME");
                model.addColumn("ID");
                ((ITableModel.Column)model.getTableModel().getColumn("ID")).setType("INTEGER");
                model.setPrimaryKey(new String[] { "ID" });
                model.getTableModel().createIndex("IX_NAME");
                // The save goes through the editor, so the server gets the table, key and index
                // from the designer's own save path.
                editor.doSave(new NullProgressMonitor());
                return null;
            }
        });
        // Waits for background jobs so that the metadata below reflects the finished save.
        UITestHelper.waitForJobs();
        // The metadata comes from the connection behind a throwaway query's result.
        DatabaseMetaData meta = db.executeSQLCommand("SELECT 1").getConnection().getMetaData();
        // Only the first key row is checked, which is the single-column key on ID.
        ResultSet rs = meta.getPrimaryKeys(null, null, "PARTS");
        assertTrue(rs.next());
        assertEquals("ID", rs.getString("COLUMN_NAME"));
        List<String> indexes = new ArrayList<String>();
        // With the unique flag false every index is listed. Each row is kept as "INDEX:COLUMN", so
        // the IX_NAME index on NAME shows as IX_NAME:NAME.
        for (rs = meta.getIndexInfo(null, null, "PARTS", false, false); rs.next();)
            indexes.add(rs.getString("INDEX_NAME") + ":" + rs.getString("COLUMN_NAME"));
        assertTrue(indexes.toString(), indexes.contains("IX_NAME:NAME"));

        // The table is looked up before the designer closes. It is then reopened through the
        // object registry in "edit" mode, as the Explorer would open it.
        final ITable table = db.getTables().getTable("PARTS");
        List<List<String>> shown = ui(new UITestHelper.Call<List<List<String>>>() {
            public List<List<String>> call() throws Exception {
                // closeEditor with false skips saving, because the table is already on the server.
                editor.getSite().getPage().closeEditor(editor, false);
                PervasiveUI.getObjectRegistry().open(editor.getSite().getPage(), table, true, "edit");
                TableEditor reopened = (TableEditor)UITestHelper.findEditor(TableEditor.EDITOR_ID);
                TableEditorModel model = (TableEditorModel)reopened.getEditorInput();
                List<List<String>> shown = new ArrayList<List<String>>();
                // Columns 1 and 2 of the Columns table give the names and the types.
                shown.add(rows(columnsTable(reopened), 1));
                shown.add(rows(columnsTable(reopened), 2));
                List<String> keys = new ArrayList<String>();
                keys.add(model.getPrimaryKey()[0].getName());
                // Indexes named with a PRIMARY prefix are skipped, so for PARTS the list ends as
                // [ID, IX_NAME].
                for (ITableModel.Index index : model.getIndexList())
                    if (!index.getName().startsWith("PRIMARY"))
                        keys.add(index.getName());
                shown.add(keys);
                reopened.getSite().getPage().closeEditor(reopened, false);
                return shown;
            }
        });
        assertEquals("[[NAME, ID], [CHAR, INTEGER], [ID, IX_NAME]]", shown.toString());
    }

    @Test
    public void a49SizeAboveTheTypeLimitIsShownAsAnErrorBeforeSaving() throws Exception {
        final TableEditor editor = newTable("SIZES");
        String message = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                ((TableEditorModel)editor.getEditorInput()).addColumn("CODE");
                Table table = columnsTable(editor);
                // the cell cursor moves onto the Size cell of the CHAR column and opens its editor
                table.setSelection(0);
                ((TableCursor)field("cursor").get(editor.getActiveEditorPage())).setSelection(0, 3);
                // initializeCurrentControl is private to TableEditorPage, so it is invoked by
                // reflection to open the editor control for the cell the cursor is on.
                Method open = TableEditorPage.class.getDeclaredMethod("initializeCurrentControl");
                open.setAccessible(true);
                open.invoke(editor.getActiveEditorPage());
                // Only the Text showing 50 is changed, which leaves any other text control under
                // the table alone; 2000000000 is twice the maximum in the expected message.
                for (Text size : UITestHelper.find(table, Text.class, new ArrayList<Text>()))
                    if (size.getText().equals("50"))
                        size.setText("2000000000");
                // Collects the label texts under the table's parent, where the size message is
                // looked for.
                String labels = UITestHelper.labels(table.getParent());
                // Closing with save false discards the oversize column, so SIZES is never written.
                editor.getSite().getPage().closeEditor(editor, false);
                return labels;
            }
        });
        // above the precision the server's type info gives CHAR
        assertTrue(message, message.contains("Enter a whole number from 0 to 1,000,000,000."));
    }

    /** A table saved from the designer and a view saved from its editor show in their Explorer folders at once. */
    @Test
    public void a50SavedTableAndViewShowInTheirFoldersAtOnce() throws Exception {
        // Walks the Explorer down to the DEMODATA tables and views folders before anything is
        // saved, so the final lookups test that folders already shown pick up the new objects.
        Object servers = NavigatorIT.child(NavigatorIT.child(null, "pervasive.psql"), "servers");
        Object database = NavigatorIT.child(NavigatorIT.child(NavigatorIT.child(servers, "localhost"), "databases"), "DEMODATA");
        Object tables = NavigatorIT.child(database, "tables");
        Object views = NavigatorIT.child(database, "views");
        // PARTS, created by a49, must already be in the tables folder.
        NavigatorIT.child(tables, "PARTS");
        NavigatorIT.expand(views);
        final TableEditor editor = newTable("SHELF");
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                ((TableEditorModel)editor.getEditorInput()).addColumn("ID");
                // Saving the designer creates SHELF, and this save must come first because the
                // view below selects from it.
                editor.doSave(new NullProgressMonitor());
                editor.getSite().getPage().closeEditor(editor, false);
                CreateViewContextAction action = new CreateViewContextAction();
                // The action gets the views collection as its selection, as from the Views folder,
                // and opens the SQL editor on a new view.
                action.selectionChanged(null, new StructuredSelection(db.getViews()));
                action.run(null);
                ITextEditor view = (ITextEditor)UITestHelper.findEditor("com.altevio.psql.utilities.sqleditor");
                // The whole document is replaced with the view's DDL, whose quoted name V50
                // becomes the editor title after the save.
                view.getDocumentProvider().getDocument(view.getEditorInput()).set("CREATE VIEW \"V50\" AS SELECT \"ID\", ' function ' AS \"F\" FROM \"SHELF\"");
                view.doSave(new NullProgressMonitor());
                return null;
            }
        });
        UITestHelper.waitForJobs();
        String title = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                String title = UITestHelper.findEditor("com.altevio.psql.utilities.sqleditor").getTitle();
                // Called only to close the SQL editor, so its text is dropped.
                sqlEditorText();
                return title;
            }
        });
        assertEquals("V50", title);
        // Both lookups come after the save with no refresh, so they show the folders updated at
        // once.
        NavigatorIT.child(tables, "SHELF");
        NavigatorIT.child(views, "V50");
    }

    /** An unquoted view name that ends its line titles the editor, and a second save replaces the view. */
    @Test
    public void a50UnquotedViewNameOnItsOwnLineIsSavedAgain() throws Exception {
        // Both texts end a line with the unquoted name Stock. The second adds the alias PART,
        // which the stored definition is checked for at the end.
        final String[] texts = { "CREATE VIEW Stock\nAS\nSELECT\n\"ID\"\nFROM\n\"PARTS\"",
            "CREATE VIEW Stock\nAS\nSELECT\n\"ID\"\nAS\nPART\nFROM\n\"PARTS\"" };
        final ITextEditor view = ui(new UITestHelper.Call<ITextEditor>() {
            public ITextEditor call() throws Exception {
                CreateViewContextAction action = new CreateViewContextAction();
                action.selectionChanged(null, new StructuredSelection(db.getViews()));
                action.run(null);
                return (ITextEditor)UITestHelper.findEditor("com.altevio.psql.utilities.sqleditor");
            }
        });
        String[] titles = new String[2];
        // Each pass saves, waits for jobs, and then reads the title.
        for (int i = 0; i < 2; i++) {
            final String text = texts[i];
            ui(new UITestHelper.Call<Object>() {
                public Object call() throws Exception {
                    view.getDocumentProvider().getDocument(view.getEditorInput()).set(text);
                    view.doSave(new NullProgressMonitor());
                    return null;
                }
            });
            UITestHelper.waitForJobs();
            titles[i] = ui(new UITestHelper.Call<String>() {
                public String call() throws Exception {
                    // A still-dirty editor means the save did not complete. The title then carries
                    // " unsaved " and whatever closeDialogs returns, so a failed assertion shows
                    // the reason.
                    return view.getTitle() + (view.isDirty() ? " unsaved " + UITestHelper.closeDialogs() : "");
                }
            });
        }
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                // Closes the SQL editor.
                return sqlEditorText();
            }
        });
        // Both titles are Stock, so the second save kept the same name and replaced the view.
        assertEquals("Stock Stock", titles[0] + " " + titles[1]);
        // Refreshes the cached views list so that getView reads the definition the second save
        // left on the server.
        db.getViews().refresh();
        String definition = db.getViews().getView("Stock").asString();
        assertTrue(definition, definition.contains("PART\n"));
    }

    /**
     * Returns the whole document of the open SQL editor and closes the editor without saving;
     * several tests call it only to close the editor.
     */
    static String sqlEditorText() throws Exception {
        ITextEditor editor = (ITextEditor)UITestHelper.findEditor("com.altevio.psql.utilities.sqleditor");
        String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
        editor.getSite().getPage().closeEditor(editor, false);
        return text;
    }

    @Test
    public void a51ViewDefinitionOpensInTheSqlEditor() throws Exception {
        // V51 is made by plain SQL rather than through an editor, and the list is refreshed so
        // getView finds it; the export and import tests depend on V51.
        db.executeSQLCommand("CREATE VIEW \"V51\" AS SELECT \"ID\" FROM \"PARTS\"");
        db.getViews().refresh();
        final IView view = db.getViews().getView("V51");
        String text = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                PervasiveUI.getObjectRegistry().open(UITestHelper.window().getActivePage(), view, true, "edit");
                return sqlEditorText();
            }
        });
        assertTrue(text, text.toUpperCase().contains("SELECT"));
    }

    /** The stub; a text ending at its keyword still gets a save title, as File > Save asks for one. */
    @Test
    public void a52NewViewStartsFromItsCreateStub() throws Exception {
        String text = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                CreateViewContextAction action = new CreateViewContextAction();
                action.selectionChanged(null, new StructuredSelection(db.getViews()));
                action.run(null);
                ITextEditor view = (ITextEditor)UITestHelper.findEditor("com.altevio.psql.utilities.sqleditor");
                // The stub is read before the document is overwritten.
                String stub = view.getDocumentProvider().getDocument(view.getEditorInput()).get();
                view.getDocumentProvider().getDocument(view.getEditorInput()).set("CREATE VIEW ");
                ((ISqlEditorInput)view.getEditorInput()).getInputSaveDesc();
                view.getSite().getPage().closeEditor(view, false);
                return stub;
            }
        });
        assertEquals("CREATE VIEW \"viewname\" AS ", text);
    }

    @Test
    public void a53TablePropertiesListTheColumns() throws Exception {
        final ITable table = db.getTables().getTable("PARTS");
        final PreferenceDialog[] dialog = new PreferenceDialog[1];
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                dialog[0] = PreferencesUtil.createPropertyDialogOn(UITestHelper.window().getShell(), table,
                    "com.altevio.psql.utilities.dbeditors.tablePage", null, null);
                // setBlockOnOpen(false) makes open return at once instead of running the dialog's
                // event loop, so the test can go on to inspect the dialog.
                dialog[0].setBlockOnOpen(false);
                dialog[0].open();
                return null;
            }
        });
        UITestHelper.waitForJobs();
        String names = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                // The second Table in the dialog, in widget order, holds the column list. Its
                // column 1 gives the names, [NAME, ID] from a49.
                List<Table> tables = UITestHelper.find(dialog[0].getShell(), Table.class, new ArrayList<Table>());
                String names = rows(tables.get(1), 1).toString();
                dialog[0].close();
                return names;
            }
        });
        assertEquals("[NAME, ID]", names);
    }

    @Test
    public void a54DdlOfASelectedTableIsWrittenToAFile() throws Exception {
        // A fresh temporary file receives the statements, and the writer's boolean flag is passed
        // as it stands.
        File file = File.createTempFile("ddl", ".sql");
        ITable table = db.getTables().getTable("PARTS");
        new SQLSchemaWriter(file, "UTF-8", false).writeStmtsToFile(new StructuredSelection(table), new NullProgressMonitor());
        String ddl = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file must hold all three statements: the table, the IX_NAME index on NAME, and the
        // primary key on ID added by a separate ALTER TABLE.
        assertTrue(ddl, ddl.contains("CREATE TABLE \"PARTS\" (") && ddl.contains("CREATE INDEX \"IX_NAME\" ON \"PARTS\"(\"NAME\");")
            && ddl.contains("ALTER TABLE \"PARTS\" ADD PRIMARY KEY (\"ID\");"));
    }

    @Test
    public void a55SchemaExportWritesTheCreateStatementsToAFile() throws Exception {
        final IWorkbenchWindow window = UITestHelper.window();
        final WizardDialog dialog = ui(new UITestHelper.Call<WizardDialog>() {
            public WizardDialog call() {
                // The wizard is initialized with the database as its selection, as it would be
                // from the Explorer.
                ExportSchemaWizard wizard = new ExportSchemaWizard(window.getShell().getDisplay());
                wizard.init(window.getWorkbench(), new StructuredSelection(db));
                final WizardDialog dialog = new ExportSchemaWizardDialog(window.getShell(), wizard, true);
                // open() is posted with asyncExec so this block returns the dialog without waiting
                // on it; waitForDialog below waits until the dialog is shown.
                window.getShell().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        dialog.open();
                    }
                });
                return dialog;
            }
        });
        UITestHelper.waitForDialog();
        final String path = ui(new UITestHelper.Call<String>() {
            public String call() {
                // The start button is found by its label text from Messages and pressed by sending
                // it a Selection event.
                for (Button button : UITestHelper.find(dialog.getShell(), Button.class, new ArrayList<Button>()))
                    if (button.getText().equals(Messages.ExportSchemaWizard_Export_Start_Label.get()))
                        button.notifyListeners(SWT.Selection, new Event());
                // The first Text holds the output path, which is read now for the file check.
                return UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).getText();
            }
        });
        UITestHelper.waitFor("the export", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                // The page turns complete once the export has run, and only then are Next and
                // Finish pressed.
                return Boolean.valueOf(dialog.getCurrentPage().isPageComplete());
            }
        }, true);
        UITestHelper.press(dialog, IDialogConstants.NEXT_ID);
        UITestHelper.press(dialog, IDialogConstants.FINISH_ID);
        String script = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        // V51 appears in the script only because a51 created it.
        assertTrue(script, script.contains("CREATE TABLE \"PARTS\"") && script.contains("CREATE VIEW \"V51\""));
        // Kept for the import test, whose name sorts after this one.
        exported = path;
        // "Remove the work tables afterwards" (checked) finds the x$Dump tables by their names as created
        UITestHelper.waitFor("the work tables removed", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                // Counts catalog file entries whose upper-cased name starts with X$DUMP, and the
                // wait ends at zero.
                ResultSet rs = db.executeSQLCommand("SELECT COUNT(*) FROM X$File WHERE UPPER(Xf$Name) LIKE 'X$DUMP%'").getResultSet();
                return Boolean.valueOf(rs.next() && rs.getInt(1) == 0);
            }
        }, false);
    }

    @Test
    public void a55SchemaImportGoesOnPastAStatementThatFails() throws Exception {
        // the database holds the file's table PARTS already: its CREATE TABLE fails, the view after it is imported
        final IServerDatabase target = db.getServer().createDatabase("IMPORT55", null, true, false, true, false, 0, false, 0, null,
            false);
        // close() releases the result of the DDL statement.
        target.executeSQLCommand("CREATE TABLE \"PARTS\" (\"ID\" INTEGER)").close();
        final IWorkbenchWindow window = UITestHelper.window();
        final WizardDialog dialog = ui(new UITestHelper.Call<WizardDialog>() {
            public WizardDialog call() {
                ImportSchemaWizard wizard = new ImportSchemaWizard(window.getShell().getDisplay());
                wizard.init(window.getWorkbench(), new StructuredSelection(target));
                final WizardDialog dialog = new ImportSchematWizardDialog(window.getShell(), wizard, true);
                window.getShell().getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        dialog.open();
                    }
                });
                return dialog;
            }
        });
        UITestHelper.waitForDialog();
        final Button stop = ui(new UITestHelper.Call<Button>() {
            public Button call() {
                // The path stored by the export test goes into the first Text, so this test needs
                // that test to have run first.
                UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText(exported);
                Button stop = null;
                // In one pass over all buttons, the start button is pressed and the first stop
                // button found is kept.
                for (Button button : UITestHelper.find(dialog.getShell(), Button.class, new ArrayList<Button>()))
                    if (button.getText().equals(Messages.ImportSchemaWizard_Import_Start_Label.get()))
                        button.notifyListeners(SWT.Selection, new Event());
                    else if (stop == null && button.getText().equals(Messages.ImportSchemaWizard_Import_Stop_Label.get()))
                        stop = button;
                return stop;
            }
        });
        UITestHelper.waitFor("the import", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                // The wait ends once the stop button turns disabled, taken here as the end of the
                // import, including its failed statements.
                return Boolean.valueOf(!stop.isEnabled());
            }
        }, true);
        // Cancel closes the wizard once the import is over.
        UITestHelper.press(dialog, IDialogConstants.CANCEL_ID);
        // A query on V51 in IMPORT55 must succeed, which shows that the import ran past the PARTS
        // statement that failed.
        target.executeSQLCommand("SELECT * FROM \"V51\"").close();
    }

    @Test
    public void a56ValidationRejectsASchemaWhoseTableIsMissing() throws Exception {
        // a schema exported from DEMODATA, imported into a database where its table PARTS is missing
        IServerDatabase imported = db.getServer().createDatabase("IMPORTED", null, true, false, true, false, 0, false, 0, null,
            false);
        // The validator compares DEMODATA with the new, empty database, where PARTS is missing,
        // and so returns an error status.
        StatusExt status = new TablesValidator("DEMODATA", imported).validate();
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertTrue(status.getMessage(), status.getMessage().contains("Table PARTS is missing."));
        // the validation page's other checks each get their procedure's answer: PARTS's columns are missing too
        ImportEntityValidator[] others = { new MissingColumnValidator("DEMODATA", imported), new ExtraColumnValidator("DEMODATA", imported),
            new ColumnAttributesValidator("DEMODATA", imported), new PrimaryKeysValidator("DEMODATA", imported),
            new ForeignKeysConstraintNamesValidator("DEMODATA", imported), new ForeignKeysUpdateRulesValidator("DEMODATA", imported),
            new ForeignKeysDeleteRulesValidator("DEMODATA", imported), new IndexesValidator("DEMODATA", imported),
            new ProceduresValidator("DEMODATA", imported), new ViewsValidater("DEMODATA", imported), new TriggersValidator("DEMODATA", imported),
            new UsersGroupsValidator("DEMODATA", imported) };
        // A null status passes. A message containing psp_ in any case fails, with the validator's
        // description in the assertion text.
        for (ImportEntityValidator validator : others) {
            status = validator.validate();
            assertTrue(validator.getDescription() + ": " + status, status == null || !status.getMessage().toLowerCase().contains("psp_"));
        }
        // MissingColumnValidator runs again, and its message must name PARTS; a null status here
        // would fail with a NullPointerException.
        status = others[0].validate();
        assertTrue(String.valueOf(status), status.getMessage().contains("PARTS"));
    }

    @Test
    public void a57BoundDatabaseNameOfADataFileIsRepaired() throws Exception {
        // A direct driver session opens PARTS through a cursor, and the numeric arguments are
        // passed as the driver calls take them.
        Session session = Driver.establishSession();
        SCursor cursor = session.connectToDatabase().createSCursor(1024);
        DBUtil.openDBResource(cursor, new DBURI(null, "localhost", "DEMODATA", null, "PARTS", null, null, null), "", -5);
        // OTHERDB is written into the record buffer and the call must return 0, so the data file
        // carries a wrong bound name before the repair runs.
        cursor.setDString(4, 20, "OTHERDB");
        assertEquals(0, cursor.BTRV(41, 0));
        cursor.close();
        // The repairer runs over the whole shared database, and its null first argument is passed
        // as it stands.
        new BoundDBNameRepairer(null, db).repairDBRI();
        // A new cursor reopens PARTS after the repair.
        cursor = session.connectToDatabase().createSCursor(1024);
        DBUtil.openDBResource(cursor, new DBURI(null, "localhost", "DEMODATA", null, "PARTS", null, null, null), "", -5);
        // The field is blanked before the read, so the value checked below comes from the call and
        // not from the earlier write.
        cursor.setDString(4, 20, "");
        assertEquals(0, cursor.BTRV(41, 128));
        // trim drops the padding of the 20-character field.
        assertEquals("DEMODATA", cursor.getDString(4, 20).trim());
        session.close();
    }

    @Test
    public void a58GridColourPreferenceColoursTheDesigner() throws Exception {
        IPreferenceStore store = DBEditorsPlugin.getDefault().getPreferenceStore();
        // Both preferences are set before the designer is created, so they are in place when it
        // opens.
        store.setValue(DBEditorPreferencePage.OS_DEFAULT_COLOR, false);
        store.setValue(DBEditorPreferencePage.BACKGROUND_COLOR, "10,20,30");
        final TableEditor editor = newTable("COLOURS");
        RGB rgb = ui(new UITestHelper.Call<RGB>() {
            public RGB call() throws Exception {
                // The colour is read from the Columns table itself.
                RGB rgb = columnsTable(editor).getBackground().getRGB();
                editor.getSite().getPage().closeEditor(editor, false);
                return rgb;
            }
        });
        // The OS default flag is reset before the assertion, so a failing comparison does not
        // leave it off.
        store.setToDefault(DBEditorPreferencePage.OS_DEFAULT_COLOR);
        assertEquals(new RGB(10, 20, 30), rgb);
    }
}
