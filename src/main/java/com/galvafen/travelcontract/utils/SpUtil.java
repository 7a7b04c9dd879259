/*
 * Stores any serializable object in one private preferences file: the object is Java-serialized,
 * Base64-encoded and saved as text under a key, and reading reverses those steps. Both directions
 * share one cached preferences instance, so after the first call the context passed in only
 * matters for reaching that cache.
 */
package com.galvafen.travelcontract.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * sp保存用户信息
 */

public class SpUtil {
    /**
     * Set on the first getPreference call and reused by every later call, whatever context is
     * passed.
     */
    public static SharedPreferences sPref;

    public static SharedPreferences getPreference(Context context) {
        if (sPref == null) {
            // 获取SharedPreference.可全局共享
            sPref = context.getApplicationContext().getSharedPreferences("User_Info", Context.MODE_PRIVATE);
        }
        return sPref;
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        // 获取编辑器,使其可修改
        return getPreference(context).edit();
    }

    /**
     * 本地存储登录用户信息
     *
     * @param context
     * @param CS_key
     * @param object
     */
    public static void spSetUserInfo(Context context, String CS_key, Object object) {
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写入字节流
            oos.writeObject(object);
            // 将字节流编码成base64的字符窜
            String objectValue = new String(Base64.encode(baos.toByteArray()));
            // commit writes synchronously. The object must be Serializable; otherwise writeObject
            // throws, the error is logged and nothing is stored.
            getEditor(context).putString(CS_key, objectValue).commit();
        } catch (Exception e) {
            Log.e("test", "saveObject error", e);
        }
    }
    /**
     * 取出用户信息方法
     *
     * @param context
     * @param CS_key
     * @return
     */
    public static Object spGetUserInfo(Context context, String CS_key) {
        try {
            // A missing or empty value yields null, and so does any decode or deserialization
            // failure below, so callers cannot tell an absent entry from an unreadable one.
            String objectVal = getPreference(context).getString(CS_key, null);
            if (TextUtils.isEmpty(objectVal)) {
                return null;
            }
            byte[] buffer = Base64.decode(objectVal);
            // 一个字节数组输入流
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            // 一个对象输入流，与输出流关联
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            Log.e("test", "readObject error", e);
            return null;
        }
    }

}
