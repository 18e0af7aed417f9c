/*
 * The same temporary file is rewritten for each of three encodings: "été" is written through
 * EncodingUtils, the detected encoding is compared, and the bytes are read back with the plain
 * charset. The two BOM cases must yield U+FEFF ahead of the text; plain UTF-8 gives no leading
 * mark and is detected as "".
 */
package com.altevio.ui.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.Test;

/**
 * Export files written "with BOM" carry the byte order mark that the import reads back; a file
 * without one reports no encoding.
 */
public class EncodingUtilsTest {

	@Test
	public void byteOrderMarkRoundTrip() throws Exception {
		File file = File.createTempFile("enc", ".sql");
		file.deleteOnExit();
		String[] encodings = { "UTF-16LE with BOM", "UTF-8 with BOM", "UTF-8" };
		String[] detected = { "UTF-16LE", "UTF-8", "" };
		for (int i = 0; i < encodings.length; i++) {
			BufferedWriter writer = EncodingUtils.createWriterForEncodedFile(encodings[i], file);
			writer.write("\u00e9t\u00e9");
			writer.close();
			assertEquals(detected[i], EncodingUtils.determineFileEncoding(file));
			// Dropping " with BOM" leaves a Java charset name; the JDK's UTF-8 and UTF-16LE
			// decoders keep a leading U+FEFF as a character, which the last assertion relies on.
			Reader reader = new InputStreamReader(new FileInputStream(file), encodings[i].replace(" with BOM", ""));
			char[] buf = new char[8];
			int n = reader.read(buf);
			reader.close();
			String text = new String(buf, 0, n);
			assertEquals(detected[i].length() > 0 ? "\ufeff\u00e9t\u00e9" : "\u00e9t\u00e9", text);
		}
	}
}
