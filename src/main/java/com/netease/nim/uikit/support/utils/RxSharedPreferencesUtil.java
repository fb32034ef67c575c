/*
 * Wraps one SharedPreferences file as a process-wide singleton that stores primitives, string
 * sets, Java-serialized objects and several SDK connection settings. init builds the single
 * instance from the application context and keeps one Editor, which every put, remove and
 * removeAll reuses and commits synchronously before returning this for chaining. Readers go
 * straight to the SharedPreferences object and fall back to a default when a key is missing.
 * Objects are serialized with ObjectOutputStream, Base64-encoded and stored as strings, then
 * decoded the same way by getObject. The static save/get helpers store SDK enum types as int codes
 * under fixed keys and need init to have run first.
 */
package com.netease.nim.uikit.support.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.netease.nimlib.push.net.lbs.IPVersion;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;
import com.netease.nimlib.sdk.NimHandshakeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences保存处理类,存取基本数据类型
 * 使用方法:RxSharedPreferencesUtil.getInstance().putXXX("XX", XX);
 * RxSharedPreferencesUtil.getInstance().getXXX("XX");
 */

public class RxSharedPreferencesUtil {

    // -----------------
    // Shared preferences
    // -----------------
    // 存储键名
    private final static String KEY_USER_ACCOUNT = "account";
    /**
     * These private keys are used only by the static helpers at the end of the class, so a caller
     * of the generic get/put methods passing the same key string reads or overwrites those
     * settings.
     */
    private final static String KEY_USER_TOKEN = "token";
    private final static String KEY_HANDSHAKE = "handshake";
    private final static String KEY_ASYMMETRIC = "asymmetric";
    private final static String KEY_SYMMETRY = "symmetry";
    private final static String KEY_IPV = "ipv";

    /**
     * 静态实例
     */
    private static RxSharedPreferencesUtil prefsUtil;

    /**
     * 获取单例SharedPreferencesUtil
     *
     * @return
     */
    public static synchronized RxSharedPreferencesUtil getInstance() {
        // Returns null until init has run, and every static helper below dereferences this result,
        // so calling them earlier throws NullPointerException.
        return prefsUtil;
    }

    /**
     * 初始化SharedPreferences 运用范例
     * <p>
     * if (RxSharedPreferencesUtil.getInstance() == null) {
     * RxSharedPreferencesUtil.init(getApplicationContext(),
     * getPackageName(), Context.MODE_PRIVATE);
     * }
     *
     * @param context --上下文参数
     * @param spName  --sharedpreferences的名字
     * @param mode    --操作模式--MODE_PRIVATE-默认操作模式,代表该文件是私有数据,只能被应用本身访问,在该模式下,写入
     *                的内容会覆盖原文件的内容.MODE_APPEND--模式会检查文件是否存在,存在就往文件追加内容,否则就创建新文件
     *                MODE_WORLD_READABLE(失效)--表示当前文件可以被其他应用读取;MODE_WORLD_WRITEABLE(失效)--表示当前文件可以
     *                被其他应用写入.
     */
    public static void init(Context context, String spName, int mode) {
        // Each call replaces the previous instance, so init can switch the file name or mode, but
        // references obtained earlier from getInstance keep their own prefs and editor.
        prefsUtil = new RxSharedPreferencesUtil();
        // Holding the application context rather than the passed one keeps the singleton from
        // keeping an Activity alive.
        prefsUtil.context = context.getApplicationContext();
        prefsUtil.prefs = prefsUtil.context.getSharedPreferences(spName, mode);
        // This one Editor is shared by all write methods, and each commit writes whatever changes
        // are pending on it.
        prefsUtil.editor = prefsUtil.prefs.edit();
    }

    /**
     * 私有化默认构造器.
     */
    private RxSharedPreferencesUtil() {

    }

    // ------------------------------------//
    // 获取保存的数据
    // ------------------------------------//

    /**
     * 取出一个布尔值
     *
     * @param key        -- key值
     * @param defaultVal --默认选项
     * @return
     */
    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * The one-argument getters fall back to false, null, 0, 0f and 0L, so a stored false or zero
     * cannot be told apart from a missing key without calling exists.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * 取出保存的字符串
     *
     * @param key        --键名
     * @param defaultVal --默认值
     * @return
     */
    public String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * 取出保存的整数
     *
     * @param key        --键名
     * @param defaultVal --默认值
     * @return
     */
    public int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * 取出保存的小数
     *
     * @param key       --键名
     * @param defaulVal --默认值
     * @return
     */
    public float getFloat(String key, float defaulVal) {
        return prefs.getFloat(key, defaulVal);
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0);
    }

    /**
     * 取出保存的长整型
     *
     * @param key       --键名
     * @param defaulVal --默认值
     * @return
     */
    public long getLong(String key, long defaulVal) {
        return prefs.getLong(key, defaulVal);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /***
     * Caution : You must not modify the set returned by this call. The
     * consistency of the stored data is not guaranteed if you do, nor is your
     * ability to modify the instance at all. <p/>
     */

    /**
     * 取出保存的集合
     *
     * @param key        --键名
     * @param defaultVal --默认值
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(String key, Set<String> defaultVal) {
        return prefs.getStringSet(key, defaultVal);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }

    /**
     * 取出保存的所有值
     *
     * @return
     */
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * 查询key在sharedpreferences中是否存在
     *
     * @param key
     * @return
     */
    public boolean exists(String key) {
        return prefs.contains(key);
    }

    // ------------------------------------//
    // 保存数据
    // ------------------------------------//

    /**
     * 存入字符
     *
     * @param key   --键
     * @param Value --值
     * @return
     */
    public RxSharedPreferencesUtil putString(String key, String Value) {
        // commit blocks the calling thread until the write to disk finishes, and its boolean
        // result is not passed on to the caller.
        editor.putString(key, Value);
        editor.commit();
        // Returning this allows chained calls such as putString(a, x).putInt(b, y), each of which
        // commits separately.
        return this;
    }

    /**
     * 存入整型
     *
     * @param key   --键
     * @param Value --值
     * @return
     */
    public RxSharedPreferencesUtil putInt(String key, int Value) {
        editor.putInt(key, Value);
        editor.commit();
        return this;
    }

    /**
     * 存入小数
     *
     * @param key   --键
     * @param Value --值
     * @return
     */
    public RxSharedPreferencesUtil putFloat(String key, float Value) {
        editor.putFloat(key, Value);
        editor.commit();
        return this;
    }

    /**
     * 存入长整型
     *
     * @param key   --键
     * @param Value --值
     * @return
     */
    public RxSharedPreferencesUtil putLong(String key, long Value) {
        editor.putLong(key, Value);
        editor.commit();
        return this;
    }

    /**
     * 存入布尔型
     *
     * @param key   --键
     * @param Value --值
     * @return
     */
    public RxSharedPreferencesUtil putBoolean(String key, boolean Value) {
        editor.putBoolean(key, Value);
        // Goes through the public commit method, which commits the same shared editor as the other
        // put methods.
        commit();
        return this;
    }

    /**
     * Can also be called after staging changes directly on the public editor field, to write them
     * out.
     */
    public void commit() {
        editor.commit();
    }

    /**
     * 存入字符串集合
     *
     * @param key
     * @param Value
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RxSharedPreferencesUtil putStringSet(String key, Set<String> Value) {
        editor.putStringSet(key, Value);
        editor.commit();
        return this;
    }

    /**
     * 存入对象
     *
     * @param key
     * @param Value
     */
    public void putObject(String key, Object Value) {
        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Declared outside the try so the finally block can close it.
        ObjectOutputStream out = null;
        try {
            // 创建对象输出流，并封装字节流
            out = new ObjectOutputStream(baos);
            // 将对象写入字节流
            out.writeObject(Value);
            // 讲baos转换成String
            String str = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));
            // Stored as an ordinary string, so getString on this key returns the Base64 text, and
            // getObject reverses the encoding.
            editor.putString(key, str);
            editor.commit();
        } catch (IOException e) {
            // A value that is not Serializable makes writeObject throw NotSerializableException,
            // an IOException, so it ends here and nothing is stored for the key.
            e.printStackTrace();
            RxLogTool.e("putObject:" + e.toString());
        } finally {
            try {
                // out stays null if its constructor threw, hence the null check before closing it.
                baos.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        // A missing key returns null without opening any stream; an existing key whose decoded
        // bytes do not form a readable object stream ends in one of the catch blocks and also
        // yields null.
        if (prefs.contains(key)) {
            String result = prefs.getString(key, null);
            ObjectInputStream ois = null;
            T value = null;
            // Decodes with the same Base64.DEFAULT flag that putObject used to encode.
            byte[] objectByte = Base64.decode(result, Base64.DEFAULT);
            // 创建字节输入流
            ByteArrayInputStream bis = new ByteArrayInputStream(objectByte);
            // The cast to T is unchecked because of erasure, so a stored object of another type is
            // returned without error here: after putObject("u", "abc"), getObject("u",
            // Integer.class) returns the String, and the ClassCastException appears only where the
            // caller assigns it to an Integer.
            try {
                // 创建对象输入流，并封装字节流
                ois = new ObjectInputStream(bis);
                // 将字节流中的对象取出
                value = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                // StreamCorruptedException is a subclass of IOException, so this catch must come
                // before the IOException one or the code does not compile.
                e.printStackTrace();
                RxLogTool.e(e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                RxLogTool.e(e.toString());
            } catch (ClassNotFoundException e) {
                // Raised when the class of the serialized object cannot be found when reading it
                // back.
                e.printStackTrace();
                RxLogTool.e(e.toString());
            } finally {
                // 关闭输入输出流
                try {
                    bis.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Null after any caught failure, since value keeps its initial null.
            return value;
        } else {
            return null;
        }

    }

    /**
     * 从SharedPreferences中删除指定key（键）的键值
     *
     * @param key
     * @return
     */
    public RxSharedPreferencesUtil remove(String key) {
        editor.remove(key);
        editor.commit();
        return this;
    }

    /**
     * 清空所有内容
     *
     * @return
     */
    public RxSharedPreferencesUtil removeAll() {
        // clear removes every key in this file, including the account, token and connection
        // settings saved by the static helpers.
        editor.clear();
        editor.commit();
        return this;
    }

    /**
     * 上下文
     */
    public Context context;

    /**
     * SharedPreferences
     */
    public SharedPreferences prefs;

    /**
     * SharedPreferences编辑器
     */
    public SharedPreferences.Editor editor;

    public static void saveUserAccount(String account) {
        RxSharedPreferencesUtil.getInstance().putString(KEY_USER_ACCOUNT, account);
    }

    /**
     * Null when no account has been saved, since the one-argument getString defaults to null.
     */
    public static String getUserAccount() {
        return RxSharedPreferencesUtil.getInstance().getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        RxSharedPreferencesUtil.getInstance().putString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return RxSharedPreferencesUtil.getInstance().getString(KEY_USER_TOKEN);
    }

    public static void saveHandshakeType(NimHandshakeType handshakeType) {
        // Stores the enum's int code rather than the enum itself, so getHandshakeType has to map
        // it back with NimHandshakeType.value.
        RxSharedPreferencesUtil.getInstance().putInt(KEY_HANDSHAKE, handshakeType.getValue());
    }

    public static NimHandshakeType getHandshakeType() {
        // Unlike the other settings, a missing handshake key falls back to V1's code instead of 0.
        int value = RxSharedPreferencesUtil.getInstance().getInt(KEY_HANDSHAKE, NimHandshakeType.V1.getValue());
        return NimHandshakeType.value(value);
    }

    public static void saveAsymmetric(AsymmetricType asymmetricType) {
        RxSharedPreferencesUtil.getInstance().putInt(KEY_ASYMMETRIC, asymmetricType.getValue());
    }

    public static AsymmetricType getAsymmetric() {
        // A missing key reads as 0, which is passed to AsymmetricType.value unchanged; getSymmetry
        // and getIpv behave the same way with their own types.
        return AsymmetricType.value(RxSharedPreferencesUtil.getInstance().getInt(KEY_ASYMMETRIC));
    }

    public static void saveSymmetry(SymmetryType symmetryType) {
        RxSharedPreferencesUtil.getInstance().putInt(KEY_SYMMETRY, symmetryType.getValue());
    }

    public static SymmetryType getSymmetry() {
        return SymmetryType.value(RxSharedPreferencesUtil.getInstance().getInt(KEY_SYMMETRY));
    }

    public static void saveIpv(IPVersion ipVersion) {
        RxSharedPreferencesUtil.getInstance().putInt(KEY_IPV, ipVersion.getValue());
    }

    public static IPVersion getIpv() {
        return IPVersion.value(RxSharedPreferencesUtil.getInstance().getInt(KEY_IPV));
    }
}
