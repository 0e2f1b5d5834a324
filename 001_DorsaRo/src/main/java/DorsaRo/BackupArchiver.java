package DorsaRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//zips up the main backup and the revision backups
public final class BackupArchiver
{
    private TL50 app;

    public BackupArchiver(TL50 app)
    {
        this.app = app;
    }

    /**
     * Writes dir + file + ".zip" holding the main backup and any of backup001.PC7 to
     * backup004.PC7. Paths are joined directly, so dir must end with a separator. Returns false
     * after printing the trace on any IOException.
     */
    public final boolean zipBackup(String dir, String file)
    {
        byte[] buf = new byte[1024];

        long time = System.currentTimeMillis();

        Date d1 = new Date(time);
        String filename = dir + file + ".zip";
        //Create the new zip file
        try
        {
            //Create the ZIP file
            FileOutputStream fos = new FileOutputStream(filename);
            // The main backup goes first and keeps the default entry time.
            ZipOutputStream out = new ZipOutputStream(fos);
            //Add the main backup file
            out.putNextEntry(new ZipEntry(file));

            //Open the main backup
            FileInputStream fis = new FileInputStream(dir + file);
            //Transfer bytes from the file to the ZIP file
            int len;
            // A read of 0 or -1 ends the copy; the shared 1 KB buffer is reused for every entry.
            while ((len = fis.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            //close current main backup
            fis.close();

            //Add any revision backup files
            for (int r = 0; r < 4; r++)
            {
                // Revision names run backup001.PC7 to backup004.PC7; missing ones are skipped
                // without error.
                String revFile = "backup00" + String.valueOf(r + 1) + ".PC7";

                File revisionFile = new File(dir + revFile);
                if (revisionFile.exists())
                {
                    long revisionFileDate = revisionFile.lastModified();

                    ZipEntry ze = new ZipEntry(revFile);
                    // Revision entries keep the file's own modification time.
                    ze.setTime(revisionFileDate);
                    out.putNextEntry(ze);

                    //Open the revision backup
                    FileInputStream revision = new FileInputStream(dir + revFile);
                    //Transfer bytes from the file to the ZIP file
                    int rlen;
                    while ((rlen = revision.read(buf)) > 0)
                    {
                        out.write(buf, 0, rlen);
                    }
                    //close current revision backup
                    revision.close();
                }
            }

            //complete the ZIP file
            out.closeEntry();
            // Closing the stream writes the zip's central directory; without it the archive is
            // unreadable.
            out.close();
            System.out.println("Done");
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
