/*
 * Filters a file chooser listing so that directories and files whose extension is csv, in any
 * letter case, are shown.
 */
package DorsaRo;

import java.io.File;

final class CsvFileFilter extends ExtensionFileFilter {
  CsvFileFilter(HelpDialog h) {
  }

  public final boolean accept(File f) {
    if (f.isDirectory())
      return true;

    String extension = getFileExtension(f);
    // A null extension is rejected, the same as any other non-csv extension.
    if (extension != null) {
      if (extension.equalsIgnoreCase("csv"))
        return true;
      else
        return false;
    }
    return false;
  }

  public final String getDescription() {
    return "*.csv (comma-delimited text file)";
  }
}
