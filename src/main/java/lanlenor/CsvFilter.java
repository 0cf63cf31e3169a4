package lanlenor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*
 * A file filter to only show .csv files in the dialogs opened from the main application.
 */
public class CsvFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// Directories stay visible so the user can navigate the file tree.
		if (f.isDirectory()) {
			return true;
		}
		// Case-sensitive, so files ending in ".CSV" are hidden.
		if (f.getAbsolutePath().endsWith(".csv")) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "Hyperdebug tool log files (.csv)";
	}

}
