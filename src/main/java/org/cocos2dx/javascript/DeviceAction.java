/*
 * Static calls that the game script layer makes into Android. They gather device, locale and
 * network details into an encoded JSON string, rebuild that record from locally stored encrypted
 * data, hash the bundled script asset, and toast, vibrate or exit. getDevice includes getJSCMD5's
 * hash of the script asset in its record.
 */
package org.cocos2dx.javascript;

import android.os.Vibrator;

import com.appsflyer.AppHolder;
import support.Crypto;
import support.DeviceInfo;
import support.Encoder;
import support.Log2;
import support.Toaster;

import com.bigbangteam.blocks.BigBangApplication;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DeviceAction {

    /**
     * Reads each value from DeviceInfo, several of them with the current activity, and puts them
     * into a map together with fixed flags, a timestamp and the asset hash. It returns the JSON
     * text passed through Encoder.encode.
     */
    public static String getDevice() throws Exception {
        Map<String, Object> data = new HashMap<>();
        String lang = DeviceInfo.getLanguage();
        int rooted = DeviceInfo.getRootState();
        String it = DeviceInfo.getSystemInfo();
        String it2 = DeviceInfo.getImsi(AppHolder.getCurrentActivity());
        String cn = DeviceInfo.getNetworkConfig();
        String did = DeviceInfo.getDeviceId();
        DeviceInfo.getMsi();
        int simNumber = DeviceInfo.getSimNumber();
        String tz = DeviceInfo.getTimeZone();
        String conturyCode = DeviceInfo.getCountryCode();
        String model = DeviceInfo.getModel();
        String netType = DeviceInfo.getNetworkType(AppHolder.getCurrentActivity());
        String re = DeviceInfo.getResolution(AppHolder.getCurrentActivity());
        String uid = "";
        data.put("", simNumber);
        data.put("", lang);
        data.put("lang", tz);
        data.put("" , conturyCode);
        data.put("model", model);
        data.put("network", netType);
        data.put("resolution", re);
        data.put("root", rooted);
        data.put("", it);
        data.put("imsi", it2);
        data.put("network_config", cn);
        data.put("", did);
        data.put("", "1.1.2");
        data.put("uid", uid);
        // Current time in milliseconds since the epoch, as a string.
        data.put("", String.valueOf(new Date().getTime()));
        data.put("pg_sha", DeviceInfo.getPackageSha(AppHolder.getCurrentActivity()));
        data.put("" ,getJSCMD5());
        data.put("private",  false);
        data.put("isWawa", 1);
        data.put("channel", "wawa");
        data.put("langCode", DeviceInfo.getLangCode());
        data.put("country" , DeviceInfo.getCountry());
        data.put("local" , DeviceInfo.getLocal());
        data.put("currencySymbol" , DeviceInfo.getCurrencySymbol());
        data.put("currency" , DeviceInfo.getCurrency());
        JSONObject jsonObject = new JSONObject(data);

        return Encoder.encode(jsonObject.toString());
    }

    public static void saveData(String key, String value, String uid, String accessToken) {
    }

    /**
     * Decrypts stored data keyed by the first eight characters of the local device id, or by an
     * empty key when the id is shorter. It copies every JSON field as a string, adds device and
     * channel fields, and returns the encoded JSON. If the decrypted text is not valid JSON, the
     * error is logged and an empty string is returned.
     */
    public static String loadData() {
        String deviceId = DeviceInfo.getLocalDeviceId(BigBangApplication.getAppContext());
        String keyPrefix = deviceId.length() >= 8 ? deviceId.substring(0,8) :"";
        String cnt = Crypto.decrypt(keyPrefix.getBytes() , "");
        try {
            JSONObject jsonObject = new JSONObject(cnt);
            Map<String, Object> data = new HashMap<>();
            for(Iterator iter = jsonObject.keys(); iter.hasNext();) {
                String key = String.valueOf(iter.next().toString());
                // Values are stored as their toString text, so numbers and nested objects come
                // back as strings.
                String value = jsonObject.get(key).toString();
                data.put(key, value);
            }

            // Put after the copied fields, so they replace stored values that have the same keys.
            data.put("deviceID" , DeviceInfo.getDeviceId());
            data.put("" , deviceId);
            data.put("" , "1.1.2");
            data.put("isWawa" , 1);
            data.put("private",  false);
            data.put("channel", "wawa");

            JSONObject jsonData = new JSONObject(data);
            return Encoder.encode(jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log2.e("SystemUtil", "");
        }

        return "";
    }

    /**
     * Ends the whole process with status 0.
     */
    public static void exit() {
        System.exit(0);
    }

    public static void toast(String message) {
        Toaster.show(message);
    }

    /**
     * The pattern {0, milliseconds} with repeat -1 starts at once, vibrates for the given time,
     * then stops without repeating.
     */
    public static void vibrator(int milliseconds, int amplitude){
        Vibrator vibrator = (Vibrator) AppHolder.getCurrentActivity().getSystemService(AppHolder.getCurrentActivity().VIBRATOR_SERVICE);
        // amplitude 震动强度
        vibrator.vibrate(new long[]{0, milliseconds}, -1);
    }

    /**
     * 获取js的md5
     * @return md5
     */
    public static String getJSCMD5() {
        // Feeds the script asset through the digest 1024 bytes at a time, so the whole file is not
        // held in memory. Any failure returns null.
        MessageDigest md5Digest;
        try {
            md5Digest = MessageDigest.getInstance("");
            byte[] buffer = new byte[1024];
            InputStream inputStream = AppHolder.getCurrentActivity().getResources().getAssets().open("src/project.jsc");
            int numberRead = 0;
            while ((numberRead = inputStream.read(buffer, 0, buffer.length))
                    != -1) {
                md5Digest.update(buffer, 0, numberRead);
            }
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 treats the digest as positive; base-16 output drops leading zeros, so the
        // string may be shorter than twice the digest length.
        return new BigInteger(1, md5Digest.digest()).toString(16);
    }
}
