/*
 * Registers default values in the plugin preferences for the data grid and text output settings,
 * plus the default file encoding. These are the keys read by DataGridPreferencePage and
 * TextOutputPreferencePage. Each numeric default lies within the range its page enforces: data
 * grid width 50 within 20 to 1000, text output width 200 within 20 to 5000, and spacing 3 within 1
 * to 20. The default text output font is then chosen from the JVM's default locale.
 */
package com.altevio.ui.preferences;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;

import java.util.Locale;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

    private static final int DATA_GRID_MAX_COLUMN_DEFAULT = 50;

    private static final boolean DATA_GRID_SHOW_ROWNUM_DEFAULT = false;

    private static final boolean DATA_GRID_TRIM_LEADING_CHAR_KEY_DEFAULT = true;

    private static final boolean DATA_GRID_TRIM_TRAILING_CHAR_KEY_DEFAULT = true;

    private static final boolean DATA_GRID_REFRESH_DEFAULT = true;

    private static final int TEXT_OUTPUT_MAX_COLUMN_DEFAULT = 200;

    private static final int TEXT_OUTPUT_COLUMN_SPACING_DEFAULT = 3;

    private static final boolean TEXT_OUTPUT_TRUNCATE__DEFAULT = true;

    private static final boolean TEXT_OUTPUT_WRITE_ERRORS_DEFAULT = true;

    public PreferenceInitializer() {

        super();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    public void initializeDefaultPreferences() {

        // setDefault only sets fallbacks, so values a user has already stored still take effect.
        Preferences prefs = Plugin.getDefault().getPluginPreferences();

        prefs.setDefault("datagrid.maxcolumn", DATA_GRID_MAX_COLUMN_DEFAULT);
        prefs.setDefault("datagrid.rownumbers", DATA_GRID_SHOW_ROWNUM_DEFAULT);
        prefs.setDefault("datagrid.trimleading", DATA_GRID_TRIM_LEADING_CHAR_KEY_DEFAULT);
        prefs.setDefault("datagrid.trimtrailing", DATA_GRID_TRIM_TRAILING_CHAR_KEY_DEFAULT);
        prefs.setDefault("datagrid.refresh", DATA_GRID_REFRESH_DEFAULT);
        prefs.setDefault("textoutput.maxcolumn", TEXT_OUTPUT_MAX_COLUMN_DEFAULT);
        prefs.setDefault("textoutput.columnspacing", TEXT_OUTPUT_COLUMN_SPACING_DEFAULT);
        prefs.setDefault("textoutput.truncate", TEXT_OUTPUT_TRUNCATE__DEFAULT);
        prefs.setDefault("textoutput.write_errors", TEXT_OUTPUT_WRITE_ERRORS_DEFAULT);
        // files without a byte order mark are read and written in it
        prefs.setDefault("fileencoding.default", java.nio.charset.Charset.defaultCharset().name());

        IPreferenceStore store = Plugin.getDefault().getPreferenceStore();

        Locale current = Locale.getDefault();

        // getDisplayLanguage names the language in the default display locale's language, so an
        // English locale yields English and matches here, while a French locale yields français
        // and falls through.
        if (current.getDisplayLanguage().equalsIgnoreCase("ENGLISH")) {

            PreferenceConverter.setDefault(store, "textoutput.font", new FontData("Courier", 10,
                SWT.NORMAL));

        } else if (current.getLanguage().equalsIgnoreCase("JA")) {

            // The message must hold three colon-separated parts: a font name, a height and a
            // style, with the last two as integers. Fewer parts throw
            // ArrayIndexOutOfBoundsException, and non-numeric ones throw NumberFormatException.
            String fontString = Messages.JAPANSE_FONT.get();
            String[] fontInfo = fontString.split(":");

            PreferenceConverter.setDefault(store, "textoutput.font", new FontData(fontInfo[0],
                new Integer(fontInfo[1]).intValue(), new Integer(fontInfo[2]).intValue()));

        } else {

            // Display.getCurrent() is null off the UI thread, so this branch needs to run on that
            // thread. The system font's first FontData becomes the default.
            PreferenceConverter.setDefault(store, "textoutput.font", Display.getCurrent()
                .getSystemFont().getFontData()[0]);
        }
    }
}
