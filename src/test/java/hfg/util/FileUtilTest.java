/*
 * Checks FileUtil's folder helpers against a JUnit temporary folder. mkdirs makes a nested path in
 * one call, isFileExist looks only in the named folder, rmdirs removes a folder with its content
 * but not its parent, and getFolderPath keeps the trailing slash.
 */
package hfg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void foldersAreMadeFoundAndRemovedWithTheirContent() throws Exception {
		FileUtil files = FileUtil.getInstance();
		String db = tmp.getRoot() + "/data/databases";
		files.mkdirs(db + "/nested");
		assertTrue(new File(db, "nested/core.db").createNewFile());
		assertTrue(files.isFileExist(db + "/nested", "core.db"));
		// The lookup does not search subfolders.
		assertFalse(files.isFileExist(db, "core.db"));

		files.rmdirs(db);
		assertFalse(new File(db).exists());
		// Only the named folder goes; its parent stays.
		assertTrue(new File(tmp.getRoot(), "data").exists());
		// Removing a folder that no longer exists must not throw.
		files.rmdirs(db);
	}

	@Test
	public void folderPathKeepsTheTrailingSlash() {
		assertEquals("sprite/", FileUtil.getFolderPath("sprite/ui.json"));
		// A path with no slash gives an empty string.
		assertEquals("", FileUtil.getFolderPath("db.zip"));
	}
}
