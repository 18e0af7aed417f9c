/*
 * Builds the property page for one server configuration category: a DTISettingsForm holding the
 * category's settings, with a read-only text area below it that shows help for whichever setting
 * is entered. The form reports focus and validation through formListener, which updates that help
 * text and the page's error message and valid state. The page id is derived from the category name
 * once, in the constructor, and DynamicCategories uses it as its lookup key. createContents must
 * run before performDefaults, performOk or performApply, because they all use the form it creates.
 */
package com.altevio.psql.utilities.ui.config.server;

import com.altevio.core.util.OSUtils;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.SettingTypeEnum;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.properties.DTISettingsForm;
import com.altevio.psql.utilities.ui.config.properties.DTISettingsFormListener;
import com.altevio.psql.utilities.ui.config.properties.FieldEditorPropertyPage;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Provide a programmatic way to create a new server categorized page.
 */
public class SettingPropertyPage extends FieldEditorPropertyPage
{
    private static final String SPACE = " ";
    private static final String UNDERSCORE = "_";
    private static final String PLUGIN_PREFIX = "com.altevio.psql.utilities.config.";
    private String pageId;
    private IConfigurationCategory category;
    private IServer server;
    private Text helpLabel;
    private DTISettingsForm dtiForm;
    private Set parentSet;
    /**
     * Help text shown when no setting is entered; it is computed once when the class loads and
     * names Shift-F1 as the help key on Linux and F1 elsewhere.
     */
    private static final String HELP_DEFAULT;
    static
    {
        // Get the correct platform hot-key name.
        String helpKeyName = "F1";
        if (OSUtils.isLinux())
        {
            // Eclipse uses shift-f1.
            helpKeyName = "Shift-F1";
        }
        HELP_DEFAULT = Messages.HOVERHELP_DEFAULT_TEXT.get(helpKeyName);
    }

    /**
     * Receives callbacks from the form built in createContents and writes into the helpLabel
     * created by that same method.
     */
    private DTISettingsFormListener formListener = new DTISettingsFormListener()
    {
        public void settingEntered(IConfigurationSetting setting)
        {
            if (setting != null)
            {
                String help = setting.getHelp();
                // Only LONG settings that have a default get it folded into the text through
                // SETTINGS_DEFAULT_EQUALS, with the default as the first argument and the
                // setting's help as the second.
                if (setting.getType() == SettingTypeEnum.LONG && setting.getDefaultValue() != null)
                {
                    help = Messages.SETTINGS_DEFAULT_EQUALS.get(new String[] { setting.getDefaultValue().toString(), help });
                }
                helpLabel.setText(help);
            }
            else
            {
                // A null setting means nothing is entered, so the generic hint comes back.
                helpLabel.setText(HELP_DEFAULT);
            }
        }

        public void settingInvalid(IConfigurationSetting setting, String message)
        {
            // A null message both clears the error line and marks the page valid; any non-null
            // message marks the page invalid.
            setErrorMessage(message);
            setValid(message == null);
        }
    };

    public SettingPropertyPage(IServer server, IConfigurationCategory category, Set parentSet)
    {
        this.category = category;
        this.server = server;
        // Kept only to be passed to the form in createContents; DynamicCategories gives every page
        // it builds in one call the same set.
        this.parentSet = parentSet;
        this.pageId = createPageId(category);
        setTitle(category.getName());
    }

    static String createPageId(IConfigurationCategory category)
    {
        StringBuffer pageIdBuf = new StringBuffer(100);
        pageIdBuf.append(PLUGIN_PREFIX);
        // For example, "Performance Tuning" becomes
        // "com.altevio.psql.utilities.config.performance_tuning". Only spaces are replaced, and
        // lower-casing uses the default locale.
        pageIdBuf.append(category.getName().toLowerCase().replaceAll(SPACE, UNDERSCORE));
        return pageIdBuf.toString();
    }

    /**
     * Get the page identifier of this resource based on the category name.
     *
     * @return The identifier of the page.
     */
    public String getPageId()
    {
        return pageId;
    }

    public String getPageName()
    {
        return category.getName();
    }

    /**
     * Create the contents of this page.
     *
     * @param parent The parent composite.
     * @return The parent composite.
     */
    protected Control createContents(Composite parent)
    {
        // The help context id ends with the category id, so each category page opens its own help
        // topic.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.altevio.psql.utilities.ui.config_" + category.getId());
        Composite cmp = getComposite(parent);
        dtiForm = new DTISettingsForm(server, cmp, category, parentSet);
        dtiForm.setFormListener(formListener);
        GridData lyDataDti = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        lyDataDti.grabExcessVerticalSpace = true;
        dtiForm.setLayoutData(lyDataDti);

        helpLabel = new Text(cmp, SWT.WRAP | SWT.READ_ONLY);
        GridData lyDataHelp = new GridData(GridData.VERTICAL_ALIGN_END | GridData.FILL_BOTH);
        // The width hint comes from measuring the text at a width of 200, and the height is fixed
        // at 150 pixels.
        Point help = helpLabel.computeSize(200, SWT.DEFAULT);
        lyDataHelp.heightHint = 150;
        lyDataHelp.widthHint = help.x;
        // The widget background colour makes the read-only text look like a label rather than an
        // input field.
        helpLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        helpLabel.setLayoutData(lyDataHelp);
        // Set the initial help text.
        helpLabel.setText(HELP_DEFAULT);

        return parent;
    }

    public void performDefaults()
    {
        // Delegates to the form; dtiForm stays null until createContents has run.
        dtiForm.loadDefaults();
    }

    /**
     * Commit the values to the configuration object.
     */
    public boolean performOk()
    {
        // Commit the "Ok" changes.
        dtiForm.store(false);
        // OK passes false to store while Apply passes true, and neither calls the base class, so
        // the inherited field-editor list is not stored.
        return true;
    }

    protected void performApply()
    {
        dtiForm.store(true);
    }
}
