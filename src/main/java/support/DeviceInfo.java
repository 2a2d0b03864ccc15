package support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.bigbangteam.blocks.BigBangApplication;

import java.io.File;
import java.security.MessageDigest;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import app.util.NetworkMonitor;

/** Device facts for the cocos side; what ad.util.DeviceInfo already answers is taken from it. */
public class DeviceInfo {
    /**
     * Any of these files being present counts; whether it runs is not checked.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** 1 when an su binary is present, else 0. */
    public static int getRootState() {
        for (String path : SU_PATHS) {
            // A path the app cannot read reports false, so it counts as absent.
            if (new File(path).exists()) return 1;
        }
        return 0;
    }

    public static String getSystemInfo() {
        return ad.util.DeviceInfo.getOsVersion();
    }

    /** The subscriber id, or "" without the READ_PHONE_STATE grant (always "" from API 29 on). */
    public static String getImsi(Activity activity) {
        try {
            String imsi = telephony(activity).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The network operator as MCC and MNC. */
    public static String getNetworkConfig() {
        Context context = BigBangApplication.getAppContext();
        return ad.util.DeviceInfo.getMcc(context) + ad.util.DeviceInfo.getMnc(context);
    }

    public static String getDeviceId() {
        return ad.util.DeviceInfo.getAndroidId(BigBangApplication.getAppContext());
    }

    /** The SIM's phone number, or "" without the grant. */
    public static String getMsi() {
        try {
            String number = telephony(BigBangApplication.getAppContext()).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** How many SIMs are active; 0 without the READ_PHONE_STATE grant. */
    public static int getSimNumber() {
        try {
            // A null manager or a missing grant throws, and that is caught as 0.
            SubscriptionManager manager = (SubscriptionManager) BigBangApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return manager.getActiveSubscriptionInfoCount();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeZone() {
        return ad.util.DeviceInfo.getTimeZoneId();
    }

    /** The SIM's country, upper case, or "" without a SIM. */
    public static String getCountryCode() {
        String iso = telephony(BigBangApplication.getAppContext()).getSimCountryIso();
        // Locale.ROOT keeps "in" as "IN"; a Turkish default locale would upper-case it to "İN".
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    public static String getModel() {
        return ad.util.DeviceInfo.getModel();
    }

    public static String getNetworkType(Activity activity) {
        int type = NetworkMonitor.getNetworkType(activity);
        switch (type) {
            case NetworkMonitor.NetworkCode.wifi:
                return "wifi";
            case NetworkMonitor.NetworkCode.mobile2g:
            case NetworkMonitor.NetworkCode.mobile3g:
            case NetworkMonitor.NetworkCode.mobile4g:
            case NetworkMonitor.NetworkCode.mobile5g:
                // The code's number plus "g", so each mobile code must equal its generation to
                // read "2g" to "5g".
                return type + "g";
            case NetworkMonitor.NetworkCode.noPhonePermission:
                return "mobile";
            default:
                return "unknown";
        }
    }

    public static String getResolution(Activity activity) {
        return ad.util.DeviceInfo.getScreenSize(activity);
    }

    /** SHA-1 of the signing certificate as lower-case hex, or "" when it cannot be read. */
    public static String getPackageSha(Activity activity) {
        try {
            // Only the first signer is hashed; an empty array throws and returns "".
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            // A 20-byte digest gives 40 hex characters; byte -1 prints as "ff".
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Language and country, such as "en-US". */
    public static String getLangCode() {
        return ad.util.DeviceInfo.getLocale();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The default locale's name, such as "en_US". */
    public static String getLocal() {
        return Locale.getDefault().toString();
    }

    public static String getCurrencySymbol() {
        Currency currency = currency();
        return currency == null ? "" : currency.getSymbol();
    }

    public static String getCurrency() {
        Currency currency = currency();
        return currency == null ? "" : currency.getCurrencyCode();
    }

    /** A random id made on first use and kept for the life of the install. */
    public static String getLocalDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("support_device", Context.MODE_PRIVATE);
        String id = prefs.getString("local_device_id", null);
        if (id == null) {
            // A UUID's 36 characters lose their 4 dashes, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("local_device_id", id).apply();
        }
        return id;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The default locale's currency; null for a locale without a country. */
    private static Currency currency() {
        try {
            return Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
