/*
 * Byte and text I/O helpers for files and streams: UTF-8 reads and writes, text replacement,
 * copying, recursive deletion, size formatting, and a read/write pair guarded by a file lock. The
 * stream helpers close the streams they are given, and most methods return null or false instead
 * of throwing. replaceInFile is built on readFile and writeString, and copyFile is built on
 * copyChannel. The locked pair shares one static monitor, so threads in this process take turns,
 * while each method's FileLock keeps other processes out.
 */
package com.galtator.utillibrary;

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

/**
 * description: FileUtils  <br/>
 */
public class FileIoUtils {

    /**
     * A FileLock guards against other processes, not against other threads of this JVM, so this
     * monitor serializes the two locked methods within the process.
     */
    private static final Object LOCK = new Object();

    public static String readStream(InputStream in) {
        try {
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8. An IOException gives null, and the stream is closed in every case.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    public static void writeString(OutputStream out, String content) {
        try {
            // Failures while writing or closing are swallowed and the method returns normally.
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // Ignore
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    public static String readFile(File file) {
        try {
            // A missing or unreadable file gives null, as does a failure inside readStream.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            // Ignore
            return null;
        }
    }

    public static void replaceInFile(File file, String target, String replaceWith) {
        String content = readFile(file);
        // Null or empty content leaves the file untouched. target is a regular expression and
        // replaceWith treats $ and backslash specially, as in String.replaceAll; for example, a
        // target of "a.c" also matches "abc".
        if (!TextUtils.isEmpty(content)) {

            String updated = content.replaceAll(target, replaceWith);
            try {
                // Opening the FileOutputStream empties the file before writeString writes the
                // updated text.
                writeString(new FileOutputStream(file), updated);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    public static boolean copyFile(File src, File dst) {
        // Creates the destination's parent directories first. If the source cannot be opened, the
        // method returns false and copies nothing.
        dst.getParentFile().mkdirs();
        try {
            FileInputStream fis = new FileInputStream(src);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(dst);
            } catch (FileNotFoundException e) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    // Ignore
                }
                return false;
            }
            return copyChannel(fis, fos);

        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public static boolean copyChannel(FileInputStream fis, FileOutputStream fos) {
        try {
            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();
            // Copies from position 0 up to the source size in one call. Only an IOException during
            // the copy makes the result false, and the finally block closes both streams.
            outChannel.transferFrom(inChannel, 0, inChannel.size());

        } catch (IOException e) {
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static boolean copyStream(InputStream in, FileOutputStream out) {
        try {
            // Copies in 8096-byte chunks until read returns -1. Both streams are closed whatever
            // the outcome, and false means an IOException while copying.
            byte buffer[] = new byte[8096];

            int znRead = 0;
            while ((znRead = in.read(buffer, 0, buffer.length)) >= 0)
                out.write(buffer, 0, znRead);
            out.flush();


        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public static String readFileWithLock(File file) {


        synchronized (LOCK) {
            // A missing file gives null without being created. The check runs under LOCK, so
            // writeFileWithLock from this process cannot run in between.
            if (!file.exists()) {
                return null;
            }

            String result = null;

            RandomAccessFile raf = null;
            FileChannel fc = null;
            FileLock lock = null;
            try {
                // Opened read-write because FileChannel.lock() takes an exclusive lock, which
                // needs a writable channel.
                raf = new RandomAccessFile(file, "rw");
                fc = raf.getChannel();
                // Retries every 50 ms until the lock is held, with no time limit, so a lock held
                // for good blocks this thread for good; a channel that was closed ends the read.
                while (true) {
                    try {
                        // 尝试获取独占锁。若该文件已被其它应用锁定，则间隔50毫秒后重试。
                        lock = fc.lock();// 锁住文件，读取内容
                    } catch (IOException ex) {
                        // a closed channel (its thread was interrupted) never locks: give up
                        if (!fc.isOpen()) throw ex;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (lock != null) {
                        break;
                    }
                }
                // 读文件内容到ByteBuffer
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());// ByteBuffer缓冲，大小为文件大小
                int length = fc.read(byteBuffer);// 读文件内容到ByteBuffer
                if (length == -1) {
                    return null;
                }
                result = new String(byteBuffer.array(), StandardCharsets.UTF_8);

            } catch (IOException e) {
                // Any IOException, including one from a channel closed while waiting for the lock,
                // is printed and leaves result null.
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();// 关闭流，释放锁
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (lock != null) {
                    try {
                        lock.release();// 释放锁
                    } catch (IOException e) {
                        // ignore
                    }
                }

            }
            return result;
        }
    }


    /**
     * A null file gives false at once. Otherwise the parent directories and the file are created
     * if missing before the stream opens.
     */
    public static boolean writeFileWithLock(String content, File file) {
        if (file == null) {
            return false;
        }
        synchronized (LOCK) {

            FileOutputStream fos = null;
            FileLock lock = null;
            try {
                file.getParentFile().mkdirs();

                if (!file.exists()) {
                    file.createNewFile();
                }

                // Without append mode the stream starts the file at zero length, so the bytes
                // written replace the old content.
                fos = new FileOutputStream(file);

                FileChannel fc = fos.getChannel();
                while (true) {
                    try {
                        // 尝试获取独占锁。若该文件已被其它应用锁定，则间隔50毫秒后重试。
                        lock = fc.lock();// 锁住文件，
                    } catch (IOException ex) {
                        // a closed channel (its thread was interrupted) never locks: give up
                        if (!fc.isOpen()) throw ex;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (lock != null) {
                        break;
                    }
                }
                // 通过字节流写文件
                fc.write(ByteBuffer.wrap(content.getBytes(StandardCharsets.UTF_8)));


                // force(true) pushes both the bytes and the file metadata to storage before the
                // lock is released.
                fc.force(true);

            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, including one from a channel closed while waiting for the lock,
                // gives false. The lock and the stream are still released in finally.
                return false;
            } finally {
                if (lock != null) {
                    try {
                        lock.release();// 释放锁
                    } catch (IOException e) {
                        // ignore
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();// 关闭流，释放锁
                    } catch (IOException e) {
                        // ignore
                    }

                }
            }
            return true;

        }
    }


    public static void deletePath(String path) {

        File file = new File(path);
        // Deletes the file or whole directory tree at path, and reports no failures.
        deleteRecursively(file);
    }

    public static void deleteRecursively(File file) {

        if (file == null)
            return;

        // Children go first because File.delete removes a directory only when it is empty.
        // listFiles returns null on an I/O error, and then only the directory's own delete is
        // tried.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        file.delete();
    }

    public static String formatSize(long sizeBytes) {
        // Each unit step divides by 1024 and truncates to one decimal with ROUND_DOWN. So 500
        // gives "500.0 B", 1536 gives "1.5 KB", and 1048575 gives 1023.999… truncated to "1023.9
        // KB".
        if (sizeBytes < 1024) {
            return (double) sizeBytes + " B";
        } else {
            double f = new BigDecimal(
                    sizeBytes / 1024.0).setScale(1,
                    BigDecimal.ROUND_DOWN).doubleValue();

            if (f < 1024.0) {
                return f + " KB";
            } else {
                // MB is computed from the already truncated KB value, and GB from the truncated MB
                // value, so the truncations add up.
                f = new BigDecimal(f / 1024.0).setScale(1,
                        BigDecimal.ROUND_DOWN).doubleValue();

                if (f < 1024.0) {
                    return f + " MB";
                } else {
                    return new BigDecimal(f / 1024.0).setScale(1,
                            BigDecimal.ROUND_DOWN).doubleValue()+ " GB";
                }
            }
        }
    }
}
