/*
 * File and stream helpers: UTF-8 text read and write, copying by channel transfer or buffered
 * loop, recursive delete, size formatting, and text read/write under locks. The locked read and
 * write synchronize on one shared monitor, so inside the process they never overlap; both also
 * take an OS lock on the file. Most helpers close the streams passed to them. Most report failure
 * by returning null or false instead of throwing.
 */
package com.galtator.utillibrary;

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
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtil {
  /**
   * Monitor shared by fileToStringLocked and stringToFileLocked, so a locked read and a locked
   * write in this process never run at once.
   */
  private static final Object mFileLock = new Object();
  private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
  /**
   * lstat inspects the link itself rather than its target. Any error, such as a missing path,
   * gives false.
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
   * Sizes the buffer from available(), reads once, decodes as UTF-8 and always closes the stream;
   * an IOException yields null.
   */
  public static String toString(InputStream in) {
    byte[] buffer;
    try {
      buffer = new byte[in.available()];
      in.read(buffer);
      return new String(buffer, StandardCharsets.UTF_8);
    } catch (IOException e) {
    } finally {
      if (in != null)
        try {
          in.close();
        } catch (IOException ee) {
        }
    }
    return null;
  }

  /**
   * Always closes out, even on failure. A write error returns false, so callers can tell that the
   * content was not written.
   */
  public static boolean writeString(OutputStream out, String content) {
    try {
      out.write(content.getBytes(StandardCharsets.UTF_8));
      out.flush();
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static String readFileString(File file) {
    FileInputStream input = null;
    try {
      input = new FileInputStream(file);
      // toString closes the stream; a file that can't be opened gives null.
      return toString(input);
    } catch (IOException e) {

    }
    return null;
  }

  /**
   * Returns false when the file was not rewritten because opening or writing it failed.
   */
  public static boolean replaceFileContent(File file, String oldContent, String newContent) {
    String content = readFileString(file);
    if (!TextUtils.isEmpty(content)) {
      // replaceAll treats oldContent as a regular expression and newContent as a replacement
      // pattern, so '.', '$' or '\' carry special meaning. Empty or unreadable files are left
      // untouched.
      content = content.replaceAll(oldContent, newContent);
      try {
        // Opening the stream truncates the file before the new content is written; writeString
        // closes it.
        FileOutputStream fos = new FileOutputStream(file);
        return writeString(fos, content);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }

  public static boolean copyFileWithFileChannel(String src, String des) {
    return copyFileWithFileChannel(new File(src), new File(des));
  }

  public static boolean copyFileWithFileChannel(File src, File des) {
    // Creates the destination's parent folders first; a missing source returns false.
    des.getParentFile().mkdirs();
    try {
      FileInputStream in = new FileInputStream(src);
      FileOutputStream out;
      try {
        out = new FileOutputStream(des);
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

  public static boolean copyFileWithFileChannel(FileInputStream inStream, FileOutputStream outStream) {
    try {
      FileChannel fileInputChannel = inStream.getChannel();
      FileChannel fileOutputChannel = outStream.getChannel();
      // Transfers the source's full size into the destination starting at offset 0. Both streams
      // are closed whatever happens, and only an IOException returns false.
      fileOutputChannel.transferFrom(fileInputChannel, 0, fileInputChannel.size());
    } catch (IOException e) {
      return false;
    } finally {
      if (inStream != null) {
        try {
          inStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (outStream != null) {
        try {
          outStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  public static boolean copyFile(InputStream src, FileOutputStream des) {

    try {
      // Copies in 8096-byte chunks until read returns -1, then flushes. Both streams are closed on
      // success and on failure.
      final byte[] buffer = new byte[8096];
      int len = 0;
      while ((len = src.read(buffer, 0, buffer.length)) >= 0) {
        des.write(buffer, 0, len);
      }
      des.flush();
    } catch (IOException e) {
      return false;
    } finally {
      if (src != null) {
        try {
          src.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (des != null) {
        try {
          des.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return true;
  }

  public static String fileToStringLocked(File file) {
    synchronized (mFileLock) {
      RandomAccessFile raf = null;
      FileLock lock = null;
      String str;
      if (file.exists()) {
        try {
          // The file is opened read-write because an exclusive FileChannel lock needs a writable
          // channel. lock() blocks until granted; if it throws on a channel still open, the loop
          // sleeps 50 ms and tries again, at most 100 times (a file system that rejects locks).
          raf = new RandomAccessFile(file, "rw");
          FileChannel mFc = raf.getChannel();
          ByteBuffer buffer;
          int tries = 0;
          while (true) {
            try {
              lock = mFc.lock();
              if (lock != null) {
                break;
              }
            } catch (IOException e) {
              // a closed channel (e.g. after an interrupt) can never be locked
              if (!mFc.isOpen() || ++tries >= 100) {
                throw e;
              }
            }
            try {
              Thread.sleep(50);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          // The buffer holds the whole file and is filled from position 0. An empty file gives ""
          // because read returns 0, not -1. A missing file or an IOException gives null.
          buffer = ByteBuffer.allocate((int) mFc.size());
          if (mFc.read(buffer) != -1) {
            return str = new String(buffer.array(), StandardCharsets.UTF_8);
          }
        } catch (IOException e) {
          e.printStackTrace();
          return str = null;
        } finally {
          if (null != raf) {
            try {
              raf.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          if (null != lock) {
            try {
              lock.release();
            } catch (IOException e) {
            }
          }
        }
      }
    }
    return null;
  }


  public static boolean stringToFileLocked(String content, File file) {
    return stringToFileLocked(content, file, false);
  }

  /**
   * Creates parent folders and the file if missing. It then writes the content as UTF-8, replacing
   * or appending as isAppending says. An IOException returns false.
   */
  public static boolean stringToFileLocked(String content, File file, boolean isAppending) {
    if (file == null) {
      return false;
    }
    synchronized (mFileLock) {
      FileOutputStream output = null;
      boolean locked = false;
      try {
        file.getParentFile().mkdirs();
        if (!file.exists()) {
          file.createNewFile();
        }
        // Append mode truncates nothing before the OS lock is held; closing the stream releases it.
        output = new FileOutputStream(file, true);
        FileChannel foc = output.getChannel();
        foc.lock();
        if (!isAppending) {
          foc.truncate(0);
        }
        // If tryLock fails, lock() waits for it, so past this point the read lock is always held.
        if (!rwLock.readLock().tryLock()) {
          rwLock.readLock().lock();
        }
        locked = true;
        foc.write(ByteBuffer.wrap(content.getBytes(StandardCharsets.UTF_8)));
        // Pushes both the content and the file metadata to the storage device before true is
        // returned.
        foc.force(true);
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      } finally {
        // only release the read lock when it was actually taken
        if (locked) {
          rwLock.readLock().unlock();
        }
        if (output != null) {
          try {
            output.close();
          } catch (IOException e) {
          }
        }
      }
      return true;
    }
  }

  public static void delete(String file) {
    delete(new File(file));
  }

  /**
   * Deletes depth-first, children before their folder, because a non-empty directory can't be
   * removed. Individual failures are ignored, and null does nothing.
   */
  public static void delete(File folder) {
    if (folder == null) return;
    if (folder.isDirectory()) {
      File[] subFiles = folder.listFiles();
      if (subFiles != null) {
        for (File f : subFiles) {
          delete(f);
        }
      }
    }
    folder.delete();
  }

  public static String getFileSize(long size) {
    int KB = 1024; // 定义KB的计算常量

    String resultSize = "";

    if (size < 1024) {
      resultSize = (double) size + " B";

    } else {
      // Each step divides the previous rounded value by 1024 and cuts it to one decimal with
      // ROUND_DOWN. For example, 1500 bytes give 1.4648, shown as "1.4 KB". 5,000,000 bytes give
      // 4882.8 KB, then 4.7 MB. Values under 1024 bytes print like "500.0 B".
      double value = new BigDecimal(size / (double) KB).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
      if (value < 1024) {
        resultSize = value + " KB";
      } else {
        double value_mb = new BigDecimal(value / KB).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
        if (value_mb < 1024) {
          resultSize = value_mb + " MB";
        } else {
          double value_gb = new BigDecimal(value_mb / KB).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
          resultSize = value_gb + " GB";
        }
      }
    }
    return resultSize;
  }
}
