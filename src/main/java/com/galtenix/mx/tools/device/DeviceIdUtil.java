/*
 * Provides a device identifier that stays the same across launches, plus simple device and
 * telephony lookups. getDeviceId checks the in-memory mUuid first, then the copy in
 * SharedPreferences, and only when both are empty generates a new one and stores it. On Android 10
 * and above the new id is ANDROID_ID, or a random UUID when that is empty. On Android 9 and below
 * it is an upper-case MD5 hex digest of the IMEI, build-field lengths, ANDROID_ID and the Wi-Fi
 * MAC. getImei keeps its own result in sImei for later calls.
 */
package com.galtenix.mx.tools.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galtenix.mx.MXApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdUtil {

    private static final String SP_NAME_MAIN = "mxiang.store.main";
    private static final String KEY_UUID = "key.uuid";
    // IMEI
    public static String sImei = "";
    /**
     * In-memory copy of the stored id; null until getDeviceId first runs in this process.
     */
    private static String mUuid;

    /**
     * 获取设备唯一id
     * 优先使用存储的，如果存储的为空则生成并存储
     */
    public static String getDeviceId() {
        // After the first call in a process the id comes from memory, with no SharedPreferences
        // read.
        if (!TextUtils.isEmpty(mUuid)) {
            return mUuid;
        }

        Context context = MXApplication.instance();
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_UUID, "");
        // A generated id that is empty (the MD5 failure case) is stored too, but since empty
        // counts as missing, the next call generates again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            Log.i("", "deviceId:" + deviceId);
            // apply() writes in the background; mUuid already holds the value, so this process
            // never needs to read it back.
            sp.edit().putString(KEY_UUID, deviceId).apply();
        }

        mUuid = deviceId;
        return mUuid;
    }

    /**
     * 生成设备唯一id
     */
    private static String generateDeviceId(Context context) {
        // Android Q
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // SDK_INT above P means API 29 (Android 10) or newer.
            return androidQGenerateDeviceId(context);
        }
        return ancientGenerateDeviceId(context);
    }

    /**
     * Android Q生成设备唯一id
     * 获取不到Android_ID时使用随机UUID
     */
    private static String androidQGenerateDeviceId(Context context) {
        // 方法1：Android_ID
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A random UUID stays fixed only because getDeviceId stores it; once the app's data is
        // cleared, a new one is made.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // 方法2：UUID
        return UUID.randomUUID().toString();
    }

    /**
     * Android P及以下生成设备唯一id
     * 生成失败返回空字符串
     */
    private static String ancientGenerateDeviceId(Context context) {
        // Stays empty if the MD5 algorithm is unavailable, which is the only exception caught
        // here.
        String deviceId = "";
        // 方法1：imei设备id+android_id硬件安装id+mac无线mac地址
        try {
            String imei = getImei(context);

            // Android设备硬件信息
            String serial = "35" +
                    (TextUtils.isEmpty(Build.BOARD) ? "" : Build.BOARD.length() % 10) +
                    (TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND.length() % 10) +
                    (TextUtils.isEmpty(Build.CPU_ABI) ? "" : Build.CPU_ABI.length() % 10) +
                    (TextUtils.isEmpty(Build.DEVICE) ? "" : Build.DEVICE.length() % 10) +
                    (TextUtils.isEmpty(Build.DISPLAY) ? "" : Build.DISPLAY.length() % 10) +
                    (TextUtils.isEmpty(Build.HOST) ? "" : Build.HOST.length() % 10) +
                    (TextUtils.isEmpty(Build.ID) ? "" : Build.ID.length() % 10) +
                    (TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER.length() % 10) +
                    (TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.length() % 10) +
                    (TextUtils.isEmpty(Build.PRODUCT) ? "" : Build.PRODUCT.length() % 10) +
                    (TextUtils.isEmpty(Build.TAGS) ? "" : Build.TAGS.length() % 10) +
                    (TextUtils.isEmpty(Build.TYPE) ? "" : Build.TYPE.length() % 10) +
                    (TextUtils.isEmpty(Build.USER) ? "" : Build.USER.length() % 10);

            // Android设备软件信息
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // 设备mac地址
            String wlanMac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

            // serial is "35" plus the last digit of each non-empty Build field's length, e.g. a
            // 12-character MODEL adds "2" and an empty field adds nothing. The four parts are
            // always joined in this order, so equal inputs give the same seed and the same id.
            String seed = imei + serial + androidId + wlanMac;
            // MD5 yields 16 bytes, which become a 32-character id below.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = seed.getBytes();
            digest.update(bytes, 0, seed.length());
            byte[] digestBytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two hex digits: values up to 0x0f get a leading "0", so 0x0a gives
            // "0a" rather than "a", and after toUpperCase it reads "0A".
            for (byte digestByte : digestBytes) {
                if ((digestByte & 0xff) <= 0x0f) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(digestByte & 0xff));
            }
            deviceId = hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getImei(Context context) {
        // Only a non-empty IMEI is reused; an empty one is looked up again on the next call.
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service or the READ_PHONE_STATE grant, sImei keeps its old value, ""
        // at first.
        if (tm != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            sImei = tm.getDeviceId();
        }
        return sImei;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The API level as a number, e.g. 28 on Android 9.
     */
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }
}
