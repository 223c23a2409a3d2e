/*
 * Keeps phone and password pairs in the app-private file userinfo.txt, each stored as
 * "phone:password" followed by a separator read from a string resource. loadUserInfo parses the
 * file into a map keyed by phone. saveUserInfo merges one pair into that map, replacing the
 * password of a matching phone or appending a new entry, and writeUserInfo then rewrites the whole
 * file from the list.
 */
package com.galtator.pro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galtator.ggp.R;
import com.galtator.pro.bean.LoginCredential;
import com.galtator.utillibrary.LogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoStore {

    public static boolean saveUserInfo(Context context, String userPhone, String pwd) {
        try {
            // A null map means the read failed, for example because the file does not exist yet,
            // and the list then holds only the new pair.
            Map<String, String> map = loadUserInfo(context);
            List<LoginCredential> userList = new ArrayList<>();
            if (map != null) {
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                for (Map.Entry<String, String> mapObject : entrySet) {
                    String mapKey = mapObject.getKey();
                    String mapValue = mapObject.getValue();
                    LoginCredential info = new LoginCredential(mapKey, mapValue);
                    LogUtils.error("maplog", "mapKey=" + mapKey);
                    if (!userList.contains(info)) {
                        userList.add(info);
                    }
                }
                if (userList.size() > 0) {
                    boolean isChange = false;
                    for (LoginCredential credential : userList) {
                        // Every entry whose phone matches gets the new password; if none matches,
                        // the pair is appended as a new entry.
                        if (credential != null && !TextUtils.isEmpty(credential.getPhone()) && credential.getPhone().equals(userPhone)) {
                            credential.setPwd(pwd);
                            isChange = true;
                        }
                    }
                    if (!isChange) {
                        LoginCredential info = new LoginCredential(userPhone, pwd);
                        userList.add(info);
                    }
                } else {
                    userList.add(new LoginCredential(userPhone, pwd));
                }
            } else {
                userList.clear();
                LoginCredential info = new LoginCredential(userPhone, pwd);
                userList.add(info);
            }
            // The whole list replaces the file contents, so entries loaded earlier must all be in
            // the list.
            writeUserInfo(context, userList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static Map<String, String> loadUserInfo(Context context) {
        try (FileInputStream fis = context.openFileInput("userinfo.txt")) {
            // The buffer is sized from available() and filled by one read, then decoded with the
            // platform default charset.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            String saveInfo = new String(buffer);
            Map<String, String> userMap = new HashMap<>();
            // split treats the separator as a regular expression and drops trailing empty strings;
            // "a:b<sep>c:d:e<sep>" yields a→b and c→"d:e", because the limit of 2 keeps later
            // colons in the password.
            String[] userInfos = saveInfo.split(context.getString(R.string.user_info_save_1));
            if (userInfos != null) {
                for (String pInfo : userInfos) {
                    if (pInfo != null && pInfo.indexOf(":") != -1) {
                        String[] user = pInfo.split(":", 2);
                        // If a phone appears twice, the later entry overwrites the earlier one.
                        userMap.put(user[0], user[1]);
                        LogUtils.error("maplog", " user[0]=" + user[0]);
                    }
                }
            }
            fis.close();
            return userMap;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("maplog", " e=" + e.getLocalizedMessage());
            return null;
        }
    }

    public static boolean writeUserInfo(Context context, List<LoginCredential> infoList) {
        try {
            if (infoList != null && infoList.size() > 0) {
                // MODE_PRIVATE replaces any existing file and leaves it readable only by this app.
                FileOutputStream fos = context.openFileOutput("userinfo.txt", context.MODE_PRIVATE);
                StringBuilder stringBuilder = new StringBuilder();
                for (LoginCredential info : infoList) {
                    // The builder is cleared for each entry, so every write holds exactly one
                    // "phone:password" plus separator.
                    stringBuilder.setLength(0);
                    stringBuilder.append(info.getPhone());
                    stringBuilder.append(":");
                    stringBuilder.append(info.getPwd());
                    // This must be the same resource that loadUserInfo splits on, or the entries
                    // will not be parsed back.
                    String pwd = context.getString(R.string.user_info_save_1);
                    stringBuilder.append(pwd);
                    fos.write(stringBuilder.toString().getBytes());
                }
                fos.close();
                return true;
            }
            // A null or empty list truncates the file to zero bytes, which loads back as an empty
            // map.
            FileOutputStream fos = context.openFileOutput("userinfo.txt", context.MODE_PRIVATE);
            StringBuilder stringBuilder = new StringBuilder();
            fos.write(stringBuilder.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
