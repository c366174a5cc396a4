package com.welnofen.cpm.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * A utility used to create zip file.
 */
public class ZipUtil
{

    /**
     * Get an entire folder and it's contents zipped into one zip file.
     *
     * @param fileDir
     *            - The folder you want to zip.
     * @param fileName
     *            - The file name of the zip file you want to create.
     */
    public static JarOutputStream createZip(String fileDir, String fileName)
        throws IOException
        {
        // getFiles returns null for an empty folder, which is passed on as an empty file list.
        File[] flist = getFiles(new File(fileDir));
        if (flist == null)
            flist = new File[0];
        return createZip(flist, new File(fileDir).getAbsoluteFile().getParent(), fileName);
        }

    /**
     * Create a zip file.
     *
     * @param flist
     *            - The file list you want to zip.
     * @param baseDir
     *            - The folder the entry names are relative to.
     * @param fileName
     *            - The file name of the zip file you want to create.
     */
    public static JarOutputStream createZip(File[] flist, String baseDir, String fileName)
        throws IOException
        {
        File jarFile = new File(fileName);
        JarOutputStream jos = new JarOutputStream(new FileOutputStream(jarFile));

        for (int i = 0; i < flist.length; i++)
            {
            File f = flist[i];
            if (f.isFile())
                addZipEntry(jos, f.getAbsolutePath(), new File(baseDir).toURI().relativize(f.toURI()).getPath());
            }

        // The stream is returned still open; the caller must close it to finish the archive.
        return jos;
        }

    /**
     * Add a zip entry file to JarOutputStream.
     *
     * @param jos
     *            - The JarOutputStream.
     * @param zipEntryFile
     *            - The path of the file that needs zipping.
     * @param zipEntryName
     *            - The name of the entry in the zip file.
     * @throws IOException
     */
    public static void addZipEntry(JarOutputStream jos, String zipEntryFile, String zipEntryName)
        throws IOException
        {
        // No closeEntry call is made here; the next putNextEntry or the final close ends the
        // entry.
        byte[] buf = new byte[1024];
        ZipEntry ze = new ZipEntry(zipEntryName);
        jos.putNextEntry(ze);

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
            zipEntryFile));

        int len;
        while ((len = bis.read(buf)) != -1)
            {
            jos.write(buf, 0, len);
            }

        bis.close();
        }

    /**
     * Get all the files and sub directories' file inder target directory.
     *
     * @param f
     *            File - The file you want to get file list.
     * @return
     */
    public static File[] getFiles(File f)
        {
        if (f.isFile())
            return new File[]
        { f };

        File[] flist = f.listFiles();

        // An empty directory gives null, not an empty array, and mergeFileArrays skips a null
        // second argument.
        if (flist.length == 0)
            return null;

        File[] newFlist = new File[0];

        for (int i = 0; i < flist.length; i++)
            {
            File fc = flist[i];
            if (fc.isDirectory())
                newFlist = mergeFileArrays(newFlist, getFiles(fc));
            }

        // The listing includes the subdirectories themselves; createZip filters those out with
        // isFile.
        newFlist = mergeFileArrays(newFlist, flist);

        return newFlist;
        }

    /**
     * Merge two file arrays.
     *
     * @param a
     *            - The first array.
     * @param b
     *            - The second array.
     *
     * @return
     */
    public static File[] mergeFileArrays(File[] a, File[] b)
        {
        if (b == null || b.length == 0)
            return a;

        if (a == null)
            a = new File[0];

        int finalSize = (a == null) ? b.length : a.length + b.length;
        File[] flist = new File[finalSize];

        System.arraycopy(a, 0, flist, 0, a.length);
        System.arraycopy(b, 0, flist, a.length, b.length);

        return flist;
        }
}
