/*
 * Local file helpers for the loader: unpacking a zip into a directory, recursive delete and
 * listing, renaming, and storing objects as JSON text through Gson. writeJson serializes with Gson
 * and hands the text to writeStringTo, and readJson parses such a file back. Each step is logged
 * through LoggingUtils.
 */
package com.elvonex.apploader.utils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {

    private FileUtils() {}

    /**
     * Extracts every entry of zipFile below targetDir and creates directories as needed; an entry
     * whose canonical path falls outside targetDir aborts with IOException, and files extracted
     * before it stay in place.
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        int BUFFER = 8192; //8k buffer
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            ZipEntry ze;
            byte[] buffer = new byte[BUFFER];
            targetDir.mkdirs();
            // The canonical form resolves ".." and links, so the prefix check below compares real
            // locations.
            String targetDirPath = targetDir.getCanonicalPath();
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(is);

            while((ze = zis.getNextEntry()) != null) {
                File entryFile = new File(targetDir, ze.getName());

                // Reject entries that would be written outside the target directory
                String entryPath = entryFile.getCanonicalPath();
                // The separator is appended so a sibling like "/data/app2" does not pass as inside
                // "/data/app"; an entry named "../x" resolves outside the target and throws.
                if (!entryPath.equals(targetDirPath) && !entryPath.startsWith(targetDirPath + File.separator)) {
                    throw new IOException("Zip entry outside target dir: " + ze.getName());
                }

                if(ze.isDirectory()){
                    // This is a single-level mkdir; files still get their parents from the mkdirs
                    // step below, so the order of entries does not matter.
                    entryFile.mkdir();
                    continue;
                }
                File parentFile = entryFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                LoggingUtils.log("unzipping file " + entryFile.getAbsolutePath());

                FileOutputStream fout = new FileOutputStream(entryFile);

                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file receives only its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, len);
                    }
                }
                finally {
                    fout.close();
                }
            }
        } finally {
            if (zis != null) zis.close();
            if (is != null) is.close();
        }
    }

    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory; failed deletions are not reported.
     */
    public static void deleteDirRecursive(File f) {
        LoggingUtils.log("removing file " + f.getAbsolutePath());
        if(f.isDirectory()) for(File child : f.listFiles()) deleteDirRecursive(child);
        f.delete();
    }

    public static void rename(File from, File to) throws Exception {
        LoggingUtils.log("renaming " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
        // renameTo reports failure only through its return value, which is turned into an
        // exception here.
        if (!from.renameTo(to)) {
            throw new Exception("unable to rename " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
        }
    }

    public static void printDirectoryRec(File f) {
        LoggingUtils.log(f.getAbsolutePath() + " width length " + f.length());
        if(f.isDirectory()) for(File child : f.listFiles()) printDirectoryRec(child);
    }

    /**
     * Returns null when the file is missing; only the first line is parsed, which matches the
     * single-line text Gson produces by default in writeJson.
     */
    public static <T> T readJson(String path, Class<T> cls) throws Exception {
        InputStreamReader isr = null;
        BufferedReader br = null;
        File jsonFile = new File(path);
        if (!jsonFile.exists()) {
            return null;
        }
        try {
            isr = new InputStreamReader(new FileInputStream(jsonFile));
            br = new BufferedReader(isr);
            String line = br.readLine();
            return new Gson().fromJson(line, cls);
        } finally {
            if (br != null) br.close();
            if (isr != null) isr.close();
        }
    }

    public static void writeJson(String destFile, Object obj) throws Exception {
        File f = new File(destFile);
        String objStr = new Gson().toJson(obj);
        FileUtils.writeStringTo(f, objStr);
    }

    public static void writeStringTo(File destFile, String str) throws Exception {
        LoggingUtils.log("Writing string " + str + " to file " + destFile.getAbsolutePath());

        // Parent directories are created first so opening the stream does not fail on a fresh
        // path.
        destFile.getParentFile().mkdirs();
        destFile.createNewFile();

        // Opening the stream truncates any existing content, and getBytes encodes with the
        // platform default charset.
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            fos.write(str.getBytes());
        } finally {
            fos.close();
        }

    }

}
