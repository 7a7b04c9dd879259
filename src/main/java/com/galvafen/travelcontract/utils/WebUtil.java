/*
 * Holds shared path names, preference keys, broadcast action names and payment settings as mutable
 * static fields, plus file helpers. setDb makes sure the app's files directory and a km/data
 * directory on external storage exist. If that fails, it copies the database file to an error file
 * under external storage. checkDir creates the directories and copyFile copies the bytes.
 */
package com.galvafen.travelcontract.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WebUtil {
    public static String DIR_BASE = "/xycms";
    public static String DIR_DATA = "/data";
    public static String DIR_IMG = "/img";
    public static String DIR_UPDATE = "/update";

    public static String ALI_WEB_APPID = "";
    public static String ALI_WEB_PUBLICKEY = "";
    public static String ALI_WEB_PRIVATEKEY = "";
    public static String ALI_WEB_PRIVATEKEY2 = "";
    public static String ALI_WEB_AESKEY = "";

    public static String WX_WEB_URLBACK = "https://index.php/openapi/weixin/feedback";
    public static String WX_WEB_PARTNERID = "";
    public static String WX_WEB_APPID = "";
    public static String WX_WEB_APIKEY = "";


    public static String FILE_UPDATE = "cmsupdate.apk";

    public static String PREFERENCE_FILE_MAIN = "com.wenuts.preference";
    public static String PREFERENCE_KEY_LOGINNAME = "loginname";
    public static String PREFERENCE_KEY_LOGINPWD = "loginpwd";
    public static String PREFERENCE_KEY_LOCK = "lock";
    public static String PREFERENCE_KEY_LOCKPWD = "lockpwd";
    public static String PREFERENCE_KEY_SET_LOCK = "setlock";
    public static String PREFERENCE_KEY_ONCE = "once";


    public static String NOTIFY_LOCATIONADDR = "com.wenuts.broadcast.locationaddr";

    public static String NOTIFY_WEIXINPAYRESULT = "com.wenuts.broadcast.weixinpayresult";


    public static String URL_WX = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    public boolean setDb(Context mActivity) {
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        String dbPath = "";
        String fileLoc = "";
        try {
            fileLoc = mActivity.getApplicationContext().getFilesDir().getAbsolutePath();

            String sKm = sdPath + "/km/data";
            dbPath = fileLoc + "/km.db";

            checkDir(fileLoc);
            checkDir(sKm);

            File dbf = new File(dbPath);

            // Returns true whether or not km.db exists; false comes only from an exception in the
            // steps above.
            if (dbf.exists()) {
                return true;
            }

            return true;
        } catch (Exception e) {
            try {
                // On failure the database file, if present, is copied to kmerror.db in the
                // external km directory before the error is printed.
                copyFile(dbPath, sdPath + "/km/kmerror.db");
            } catch (Exception err) {
                err.printStackTrace();
            }

            e.printStackTrace();
        }
        return false;
    }

    public static void checkDir(String s1) {
        File f = new File(s1);

        // mkdirs also creates any missing parent directories, and its boolean result is ignored
        // here.
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static void copyFile(String s1, String s2) {
        try {
            File f = new File(s1);

            // The external km directory is created first because setDb's error copy writes into
            // it. mkdir creates only that one level.
            File d = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/km");

            if (!d.exists()) {
                d.mkdir();
            }

            // If the source file is missing, nothing is copied and nothing is reported. I/O errors
            // are printed and swallowed, so callers cannot tell whether the copy happened.
            if (f.exists()) {
                try (InputStream inStream = new FileInputStream(s1);
                     FileOutputStream fs = new FileOutputStream(s2)) {
                    // Copies in 1024-byte chunks and writes only the count read each time, so the
                    // last partial chunk adds no stale bytes.
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the caller's stream as well, even when the copy fails, so the stream cannot be reused
     * after this call.
     */
    public static void copyFile(InputStream inStream, String s2) {
        try (InputStream in = inStream; FileOutputStream fs = new FileOutputStream(s2)) {
            byte[] buffer = new byte[1024];
            int length;

            // Uses the same chunked copy as the path-based overload; errors opening the target or
            // reading the source are printed, not thrown.
            while ((length = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
