/*
 * File-chooser filter that shows every directory and any file whose extension is pc6, in any
 * letter case.
 */
package DorsaRo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
    //Accept all directories and all pc6 files.
    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;

        String extension = getFileExtension(f);
        if (extension != null)
        {
            if (extension.equalsIgnoreCase("pc6"))
                return true;
            else
                return false;
        }

        return false;
    }
  
    //The description of this filter
    public String getDescription()
    {
        return "DorsaRo Version 6 Files";
    }

    /**
     * Returns the lowercased text after the last dot, so "prog.PC6" gives "pc6". It returns null
     * when there is no dot, when the dot is first (".pc6"), or when the dot is last, so accept
     * rejects such names.
     */
    static public String getFileExtension(File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1)
            ext = s.substring(i + 1).toLowerCase();

        return ext;
    }
}
