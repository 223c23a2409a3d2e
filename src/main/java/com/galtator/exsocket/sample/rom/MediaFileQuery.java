package com.galtator.exsocket.sample.rom;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galtator.exsocket.Flags;
import com.galtator.exsocket.protocol.ExFileParcel;
import com.galtator.exsocket.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that query MediaStore through the caller's ContentResolver and return matches as
 * ExFileParcel lists; a null cursor gives an empty list.
 */
public class MediaFileQuery {

  /**
   * Writes every image path to sdcard/imgs.json as a JSON array of {"filePath": ...} and returns
   * one parcel for that file, not one per image.
   */
  public static List<ExFileParcel> queryImages(Context context) {
    List<ExFileParcel> res = new ArrayList<>();
    final String[] columns =
        new String[] {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
    // Sorts by DATE_ADDED, newest first.
    String order = columns[2] + " DESC";
    Cursor cursor =
        context.getContentResolver()
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                "mime_type=? or mime_type=? or mime_type=?",
                new String[] {"image/jpeg", "image/png", "image/gif"},
                order);
    if (cursor != null) {
      JSONArray array = new JSONArray();
      if (cursor.moveToFirst()) {
        do {
          // getColumnIndexOrThrow fails loudly if DATA is missing from the result, unlike
          // getColumnIndex in the other queries.
          String filePath = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
          if (!TextUtils.isEmpty(filePath)) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("filePath", filePath);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            array.put(jsonObject);
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
      // The path is relative, so it resolves against the process working directory. Write errors
      // are only printed, so the parcel is still returned when the file was not written.
      writeTextFile("sdcard/imgs.json", array.toString());
      res.add(new ExFileParcel("sdcard/imgs.json"));
    }
    return res;
  }

  /**
   * Matches rows whose DATA path ends in "." plus the extension; "%" or "_" inside the extension
   * still act as LIKE wildcards.
   */
  public static List<ExFileParcel> queryFilesByExtension(Context context, String fileExtension) {
    if (Flags.enabled) {
      LogUtils.logDebug("exvmosR", "======queryFiles=====" + fileExtension);
    }
    List<ExFileParcel> res = new ArrayList<>();
    final String[] projection = new String[] {MediaStore.Files.FileColumns.DATA};
    String selection = MediaStore.Files.FileColumns.DATA + " like ?";
    // For example, "pdf" becomes "%.pdf".
    String[] selectionArgs = new String[] {"%." + fileExtension};
    Cursor cursor =
        context.getContentResolver()
            .query(
                Uri.parse("content://media/external/file"),
                projection,
                selection,
                selectionArgs,
                null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "===========");
        }
        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        do {
          String filePath = cursor.getString(index);
          if (!TextUtils.isEmpty(filePath)) {
            res.add(new ExFileParcel(filePath));
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return res;
  }

  /**
   * The extension argument is only logged; the query always selects paths ending in .mp3 or .mp4.
   */
  public static List<ExFileParcel> queryAudioVideoFiles(Context context, String fileExtension) {
    if (Flags.enabled) {
      LogUtils.logDebug("exvmosR", "======queryFiles=====" + fileExtension);
    }
    List<ExFileParcel> res = new ArrayList<>();
    final String[] projection = new String[] {MediaStore.Files.FileColumns.DATA};
    String selection = MediaStore.Files.FileColumns.DATA + " like ? or " + MediaStore.Files.FileColumns.DATA + " like ? ";
    String[] selectionArgs = new String[] {"%.mp3", "%.mp4"};
    Cursor cursor =
        context.getContentResolver()
            .query(
                Uri.parse("content://media/external/file"),
                projection,
                selection,
                selectionArgs,
                null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        if (Flags.enabled) {
          LogUtils.logDebug("exvmosR", "===========");
        }
        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        do {
          String filePath = cursor.getString(index);
          if (!TextUtils.isEmpty(filePath)) {
            res.add(new ExFileParcel(filePath));
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return res;
  }

  /**
   * Substring match on DISPLAY_NAME; returns the DATA path of each match.
   */
  public static List<ExFileParcel> queryFilesByName(Context context, String fileName) {
    List<ExFileParcel> res = new ArrayList<>();
    final String[] projection =
        new String[] {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME};
    String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + " like ?";
    String[] selectionArgs = new String[] {"%" + fileName + "%"};
    Cursor cursor =
        context.getContentResolver()
            .query(
                Uri.parse("content://media/external/file"),
                projection,
                selection,
                selectionArgs,
                null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int nameIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
        do {
          String filePath = cursor.getString(index);
          if (!TextUtils.isEmpty(filePath)) {
            // The display name is read but not put into the result.
            String realName = cursor.getString(nameIdx);
            res.add(new ExFileParcel(filePath));
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return res;
  }

  /**
   * Asks the media scanner to index one path, so later MediaStore queries can see it; no
   * completion callback is given.
   */
  public static void scanFile(Context context, String path) {
    MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
  }

  public static void writeTextFile(final String filePath, final String text) {
    final File file = new File(filePath);
    try {
      File target = file;
      // The file is overwritten, not appended, and written as UTF-8.
      Charset utf8 = Charset.forName("UTF-8");
      writeFile(target, text, utf8, false);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * A null data string still creates or truncates the file, leaving it empty.
   */
  public static void writeFile(File file, String data, Charset encoding, boolean append)
      throws IOException {
    OutputStream out = null;

    try {
      out = openOutputStream(file, append);
      if (data != null) {
        out.write(data.getBytes(encoding));
      }

      out.close();
    } finally {
      if (out != null) {
        try {
          // A second close after the one above has no further effect; failures here are swallowed
          // so they do not hide an error from the write.
          out.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
    if (file.exists()) {
      if (file.isDirectory()) {
        throw new IOException("File '" + file + "' exists but is a directory");
      }

      if (!file.canWrite()) {
        throw new IOException("File '" + file + "' cannot be written to");
      }
    } else {
      File parent = file.getParentFile();
      // mkdirs returns false when the directory already exists, so isDirectory is checked before
      // treating this as a failure.
      if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
        throw new IOException("Directory '" + parent + "' could not be created");
      }
    }

    return new FileOutputStream(file, append);
  }
}
