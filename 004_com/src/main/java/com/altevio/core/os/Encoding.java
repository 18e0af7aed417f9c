/*
 * Turns a fixed code-page table into the code pages this runtime can use. Each call checks every
 * row's Java charset name and builds a new map from display text to code page number. The static
 * table is only read, so results differ between machines only through which charsets their
 * runtimes support.
 */
package com.altevio.core.os;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * The code pages a database can be created with: those of the table below that this machine's
 * Java runtime can encode.
 */
public class Encoding {
    /**
     * Each row holds the code page number, the Java charset name, and the text shown to the user.
     * Only the charset name (index 1) is tested, and rows are in ascending code page order.
     */
    private static final Object[][] CODE_PAGES = {
        { Integer.valueOf(437), "IBM437", "437 - OEM United States" },
        { Integer.valueOf(850), "IBM850", "850 - OEM Multilingual Latin 1" },
        { Integer.valueOf(852), "IBM852", "852 - OEM Latin 2" },
        { Integer.valueOf(858), "IBM00858", "858 - OEM Multilingual Latin 1 + Euro" },
        { Integer.valueOf(866), "IBM866", "866 - OEM Russian" },
        { Integer.valueOf(932), "windows-31j", "932 - Japanese (Shift-JIS)" },
        { Integer.valueOf(936), "GBK", "936 - Chinese Simplified (GBK)" },
        { Integer.valueOf(949), "x-windows-949", "949 - Korean" },
        { Integer.valueOf(950), "x-windows-950", "950 - Chinese Traditional (Big5)" },
        { Integer.valueOf(1250), "windows-1250", "1250 - Central European (Windows)" },
        { Integer.valueOf(1251), "windows-1251", "1251 - Cyrillic (Windows)" },
        { Integer.valueOf(1252), "windows-1252", "1252 - Western European (Windows)" },
        { Integer.valueOf(1253), "windows-1253", "1253 - Greek (Windows)" },
        { Integer.valueOf(1254), "windows-1254", "1254 - Turkish (Windows)" },
        { Integer.valueOf(1255), "windows-1255", "1255 - Hebrew (Windows)" },
        { Integer.valueOf(1256), "windows-1256", "1256 - Arabic (Windows)" },
        { Integer.valueOf(1257), "windows-1257", "1257 - Baltic (Windows)" },
        { Integer.valueOf(1258), "windows-1258", "1258 - Vietnamese (Windows)" },
        { Integer.valueOf(20932), "EUC-JP", "20932 - Japanese (EUC)" },
        { Integer.valueOf(28591), "ISO-8859-1", "28591 - Western European (ISO)" },
        { Integer.valueOf(65001), "UTF-8", "65001 - Unicode (UTF-8)" },
    };

    /**
     * @return display name to code page, in code page order; the caller may add entries
     * @throws OSException when the runtime supports none of the code pages
     */
    public static Map<String,Integer> getEncodings() throws OSException {
        // LinkedHashMap keeps the table's row order, so callers see the code pages in ascending
        // order even though the display text is the key.
        Map<String,Integer> encodings = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < CODE_PAGES.length; i++) {
            try {
                // Charset.isSupported throws IllegalArgumentException (including
                // IllegalCharsetNameException) for a name it cannot accept. The empty catch then
                // skips just that row instead of ending the scan.
                if (Charset.isSupported((String) CODE_PAGES[i][1]))
                    encodings.put((String) CODE_PAGES[i][2], (Integer) CODE_PAGES[i][0]);
            } catch (IllegalArgumentException e) {
            }
        }
        // For example, a runtime that supports only UTF-8 yields one entry, "65001 - Unicode
        // (UTF-8)" mapped to 65001. An exception comes only when no row passes.
        if (encodings.isEmpty())
            throw new OSException("No code page is available");
        // The map is new on each call, so entries a caller adds do not reach later calls.
        return encodings;
    }
}
