/*
 * Writes a CAP archive that holds a manifest, a Descriptor component and five other components in
 * shuffled order. It then checks that ConvertCapFile returns those five in header, directory,
 * applet, class and method order, without the descriptor, behind a C4 tag. Each component string
 * is a tag, a two-byte size and that many bytes.
 */
package com.mellebex.gp.cap;

import static com.mellebex.Ref.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Reads a small Java Card CAP file, made here, into its load file data (JCVM 2.2 §6). */
public class ConvertCapFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String HEADER = "010011DECAFFED010204000107A0000000620101";
	static final String DIRECTORY = "020004" + "00110000";
	static final String APPLET = "03000C" + "0108A0000000620101FF0010";
	static final String CLASS = "060003" + "AABBCC";
	static final String METHOD = "070002" + "0102";

	@Test
	public void readsComponentsInLoadOrderWithoutTheDescriptor() throws Exception {
		File cap = tmp.newFile("test.cap");
		String[][] entries = { { "META-INF/MANIFEST.MF", "" }, { "Descriptor.cap", "0B0001FF" }, { "Method.cap", METHOD },
				{ "Applet.cap", APPLET }, { "Header.cap", HEADER }, { "Class.cap", CLASS }, { "Directory.cap", DIRECTORY } };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cap))) {
			for (String[] e : entries) {
				// Only the manifest stays at the archive root; the components sit under one
				// package directory.
				zip.putNextEntry(new ZipEntry(e[0].startsWith("META") ? e[0] : "com/ex/javacard/" + e[0]));
				zip.write(e[0].startsWith("META") ? "Manifest-Version: 1.0\n".getBytes("ASCII") : b(e[1]));
				zip.closeEntry();
			}
		}
		CapFileInfo info = new ConvertCapFile(cap.getPath()).readCapFile();
		String body = HEADER + DIRECTORY + APPLET + CLASS + METHOD;
		assertEquals(body.length() / 2, info.getFileSize());
		// The body is 20 + 7 + 15 + 6 + 5 = 53 bytes, written as length 35.
		assertEquals("C4" + "35" + body, info.getFileContent());
		assertEquals("A0000000620101", info.getPackageAid());
		assertEquals("A0000000620101FF", info.getAppletAid());
		// The module AID is expected to equal the applet AID.
		assertEquals("A0000000620101FF", info.getModuleAid());
	}

	@Test
	public void missingFileGivesNull() {
		// A missing file yields null rather than an exception.
		assertNull(new ConvertCapFile(new File(tmp.getRoot(), "none.cap").getPath()).readCapFile());
	}
}
