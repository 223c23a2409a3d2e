/*
 * Static file helpers: a locked pair that writes and reads a file as a string, a readable size
 * formatter, a symlink test, whole-stream reads, several copy routines, recursive delete and regex
 * replacement of file text. The locked pair holds both the in-process FILE_LOCK monitor and an
 * exclusive OS file lock, so threads in this process never interleave a locked write with a locked
 * read, and neither do other processes that also lock the file. Most helpers swallow IOException
 * and report failure by returning false or null, and the stream-based helpers close the streams
 * they are given.
 */
package com.galtator.core.utils;

import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;

public class FileUtilCore {

    /**
     * Serialises the locked helpers within this process; the OS lock alone would not do this,
     * because FileChannel.lock throws OverlappingFileLockException when another thread of the same
     * JVM already holds the lock.
     */
    public static final Object FILE_LOCK = new Object();

    /**
     * Replaces the file's content with the UTF-8 bytes of value and forces them to storage. It
     * returns false for a null file or any IOException, and true after the write.
     */
    public static boolean stringToFileLocked(String value, File file){
        FileChannel fc = null;
        FileLock flout = null;
        FileOutputStream fos = null;

        if (file == null) {
            return false;
        }

        synchronized (FILE_LOCK) {
            try {
                // The parent directories and the file are created first so that the output stream
                // can be opened on a new path.
                file.getParentFile().mkdirs();
                if (!file.exists()) {
                    file.createNewFile();
                }

                // The stream is opened in append mode so that nothing is truncated before the lock
                // is taken; the content is cleared once the lock is held.
                fos = new FileOutputStream(file, true);
                fc = fos.getChannel();

                // retry until the exclusive lock is acquired
                int tries = 0;
                while (flout == null) {
                    try {
                        // lock() blocks until it gets the lock; an IOException on a channel that is
                        // still open leads to a retry every 50 ms, at most 100 times (a file system
                        // that rejects locks).
                        flout = fc.lock();
                    } catch (IOException e) {
                        if (!fc.isOpen() || ++tries >= 100) {
                            throw e;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                fc.truncate(0);
                ByteBuffer buffer = ByteBuffer.wrap(value.getBytes(StandardCharsets.UTF_8));
                fc.write(buffer);
                // force(true) flushes both content and metadata to the device before success is
                // returned.
                fc.force(true);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }finally{
                // The lock is released before the stream closes; errors while closing are ignored
                // because the data has already been written.
                if(null != flout){
                    try {
                        flout.release();
                    } catch (IOException e) {
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the whole file decoded as UTF-8 under the same two locks, or null on IOException.
     * Mode "rw" is needed because FileChannel.lock takes an exclusive lock, which requires a
     * writable channel; this mode also creates the file when it is missing.
     */
    public static String fileToStringLocked(File file){
        String resultConten = null;
        FileChannel fileChannel = null;
        RandomAccessFile mRandomAccessFile = null;
        FileLock flout = null;

        synchronized (FILE_LOCK) {
            try {
                mRandomAccessFile = new RandomAccessFile(file, "rw");
                fileChannel = mRandomAccessFile.getChannel();
                // retry until the exclusive lock is acquired, at most 100 times
                int tries = 0;
                while (true) {
                    try {
                        flout = fileChannel.lock();
                    }catch (IOException e) {
                        if (!fileChannel.isOpen() || ++tries >= 100) {
                            throw e;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (flout != null) {
                        break;
                    }
                }
                // The buffer is sized to the current file length, so one read fills it. An empty
                // file gives a zero-length buffer, read returns 0 rather than -1, and the result
                // is the empty string.
                ByteBuffer buffer = ByteBuffer.allocate((int)fileChannel.size());
                if(fileChannel.read(buffer)!=-1) {
                    byte[] data = buffer.array();
                    resultConten = new String(data, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if (mRandomAccessFile != null) {
                    try {
                        mRandomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(null != flout){
                    try {
                        flout.release();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return resultConten ;
    }


    /**
     * Formats a byte count with one decimal place, dividing by 1024 per unit and truncating with
     * ROUND_DOWN at each step, up to GB. Examples: 500 gives "500.0 B", 1536 gives "1.5 KB", 2047
     * gives 1.999 truncated to "1.9 KB", and 1572864 gives 1536.0 KB and then "1.5 MB".
     */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return (double) size + " B";
        }

        BigDecimal total = new BigDecimal((double) size / 1024).setScale(1, BigDecimal.ROUND_DOWN);
        if (total.doubleValue() < 1024) {
            return total.doubleValue() + " KB";
        }
        // Each larger unit divides the already truncated value, so the truncation carries into MB
        // and GB.
        total = new BigDecimal(total.doubleValue() / 1024).setScale(1,
                BigDecimal.ROUND_DOWN);

        if (total.doubleValue() < 1024) {
            return total.doubleValue() + " MB";
        }

        total = new BigDecimal(total.doubleValue() / 1024).setScale(1,
                BigDecimal.ROUND_DOWN);
        return total.doubleValue() + " GB";
    }

    /**
     * lstat examines the link itself rather than its target, so a link to a missing file still
     * reports true; any error, such as a missing path, yields false.
     */
    public static boolean isSymbolicLink(File file) {
        try {
            StructStat stat = Os.lstat(file.getAbsolutePath());
            return OsConstants.S_ISLNK(stat.st_mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null when the file cannot be opened or read; toString closes the stream.
     */
    public static String readFileString(File file) {
        String result = null;
        try {
            InputStream is = new FileInputStream(file);
            result = toString(is);
        } catch (IOException ignore) {
        }
        return result;
    }

    /**
     * Reads available() bytes in a single read call; for a FileInputStream this is the remaining
     * file length. It returns null on IOException and always closes the stream.
     */
    public static String toString(InputStream is) {
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ignore) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Copies in 8096-byte chunks until read returns -1, then flushes. Both streams are closed
     * whether or not the copy succeeds, and false is returned on IOException.
     */
    public static boolean copyFile(InputStream in, FileOutputStream os) {
        try {
            int length = 0;
            byte[] bytes = new byte[8096];
            while ((length = in.read(bytes, 0, bytes.length)) >= 0) {
                os.write(bytes, 0, length);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the input channel's full size into the output, starting at position 0, and closes
     * both streams afterwards; returns false on IOException.
     */
    public static boolean copyFileWithFileChannel(FileInputStream in, FileOutputStream out) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());

        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean copyFileWithFileChannel(File sourceFile, File targetFile) {
        // Creates the target's parent folders first; returns false if the source is missing or the
        // target cannot be opened.
        targetFile.getParentFile().mkdirs();
        try {
            FileInputStream in = new FileInputStream(sourceFile);
            FileOutputStream out;
            try {
                out = new FileOutputStream(targetFile);
            } catch (FileNotFoundException e) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                return false;
            }
            return copyFileWithFileChannel(in, out);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public static boolean copyFileWithFileChannel(String sourceFile, String targetFile) {
        return copyFileWithFileChannel(new File(sourceFile), new File(targetFile));
    }

    /**
     * Recursively copies every file and subfolder of oldPath into newPath, creating newPath first.
     * Files are copied with a 5 KB buffer; any exception ends the whole copy at that point and is
     * only printed, so a partial copy can remain.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            new File(newPath).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File child;
            for (int i = 0; i < file.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    child = new File(oldPath + file[i]);
                } else {
                    child = new File(oldPath + File.separator + file[i]);
                }

                if (child.isFile()) {
                    FileInputStream input = new FileInputStream(child);
                    FileOutputStream output = null;
                    try {
                        // The output path is joined with "/" while the source path uses
                        // File.separator; on Android both are "/".
                        output = new FileOutputStream(newPath + "/" + child.getName());
                        byte[] b = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ignored) {
                            }
                        }
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (child.isDirectory()) {//如果是子文件夹
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void delete(String dir) {
        File d = new File(dir);
        delete(d);
    }

    /**
     * Works depth-first, deleting children before the directory itself, because File.delete fails
     * on a non-empty directory. If listFiles returns null the children are skipped, and the delete
     * results are not checked.
     */
    public static void delete(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File item : files) {
                    delete(item);
                }
            }
        }
        dir.delete();
    }

    /**
     * pattern is a regular expression, and replacement may use $ group references, as in
     * String.replaceAll. A missing, unreadable or empty file is left untouched; otherwise the
     * whole content is rewritten in UTF-8.
     */
    public static void replaceFileContent(File file, String pattern, String replacement) {
        String source = readFileString(file);
        if (!TextUtils.isEmpty(source)) {
            source = source.replaceAll(pattern, replacement);
            try {
                writeString(new FileOutputStream(file), source);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes value as UTF-8 and always closes the stream; write errors are ignored.
     */
    public static void writeString(OutputStream os, String value) {
        try {
            os.write(value.getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (IOException ignore) {

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

}
