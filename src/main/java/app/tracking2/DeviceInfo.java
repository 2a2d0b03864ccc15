/*
 * Static helpers that gather device and app facts: a secure-settings value, manufacturer and model
 * with whitespace collapsed, network type and connectivity, a root check, screen size and a hash
 * of the app's signing certificate. The methods share no state of their own. Some take a Context,
 * while others read it from AppContext, which must be initialised first. Several lookups catch
 * their failures and return a default (a decoded string, -1, false or an empty string) instead of
 * throwing.
 */
package app.tracking2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import app.core.AppPrefs;
import strings.StringDecoder;

@SuppressWarnings({"deprecation", "unused"})
class DeviceInfo {

    // Reads a secure setting named by a decoded key. An empty value and any exception both yield a
    // decoded default string rather than null or a thrown error.
    public static String getSecureSetting(Context context) {
        try {
            String value = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(value)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return value;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return DeviceUtils.collapseWhitespace(android.os.Build.MANUFACTURER);
    }

    public static String getModel() {
        return DeviceUtils.collapseWhitespace(android.os.Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return DeviceUtils.getNetworkName(context);
    }

    // Returns the type constant of the active network. Returns -1 when the connectivity service or
    // an active network is missing, so callers can tell "no network" apart from a real type such
    // as 0.
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return -1;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    // Runs up to three checks in order and stops at the first hit. First, the build tags contain a
    // decoded marker. Second, any of ten decoded file paths exists. Third, a command prints at
    // least one line.
    public static boolean isDeviceRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        String[] paths = {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };
        // An exception while probing the paths is logged, and the check moves on to the command
        // step instead of failing.
        try {
            for (String path : paths) {
                if ((new File(path)).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> ret = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        // Any output line at all counts as rooted. Empty output, or null from a failed exec,
        // counts as not rooted.
        return ret != null && ret.size() > 0;
    }

    // Runs the command and collects its standard output line by line until end of stream. Returns
    // null only when exec itself throws. If reading fails midway, it returns the lines read so
    // far. The process is destroyed in the finally block once reading stops.
    private static ArrayList<String> runCommand(String[] command) {
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess = null;
        try {
            localProcess = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        try {
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            localProcess.destroy();
        }

        return fullResponse;
    }

    // Requires an available active network. On Lollipop and later, it then looks for any non-VPN
    // network in the CONNECTED state, so a VPN alone does not count. Older versions accept any
    // connected entry from getAllNetworkInfo.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }

        if (!activeNetwork.isAvailable()) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNetworks = cm.getAllNetworks();
            for (Network network : allNetworks) {
                NetworkInfo info = cm.getNetworkInfo(network);
                if (info != null && info.getType() != ConnectivityManager.TYPE_VPN) {
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            @SuppressWarnings("deprecation")
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }
            for (NetworkInfo info : networkInfos) {
                if (info.isConnected()) {
                    return true;
                }
            }

            return false;
        }
    }

    // Uses getRealMetrics, which reports the full display size without subtracting system
    // decorations. It joins width and height with a decoded separator, so a 1080 by 2340 display
    // gives 1080, then the separator, then 2340.
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        return widthPixels + StringDecoder.decode(new byte[]{}, "") + heightPixels;
    }

    // Same pattern as getSecureSetting, but with the Context from AppContext. If that Context is
    // null, the call throws inside the try and the decoded default is returned.
    public static String getSecureSettingFromApp() {
        try {
            String value = Settings.Secure.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(value)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return value;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    // Returns an empty string for debuggable builds or a null context. Otherwise it re-parses the
    // first signing certificate through a CertificateFactory and returns a Base64 digest of its
    // encoding with no line wrapping. The certificate type and digest algorithm come from decoded
    // names.
    public static String getAppSignatureHash() {
        if (AppPrefs.isDebuggable(AppContext.getContext())) {
            return "";
        }

        try {
            Context context = AppContext.getContext();
            if (context == null) {
                return "";
            }

            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only the first signature is hashed. If getPackageInfo threw, packageInfo is still
            // null here, and the resulting exception reaches the outer catch, which returns an
            // empty string.
            byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

            ByteArrayInputStream stream = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            X509Certificate x509Certificate = null;
            try {
                x509Certificate = (X509Certificate) certificateFactory.generateCertificate(stream);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String signatureHash = null;
            try {
                // If an earlier step left certificateFactory or x509Certificate null, this line
                // throws and the outer catch returns an empty string. After the two exceptions
                // caught here, signatureHash stays null and null is returned.
                signatureHash = Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(x509Certificate.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            return signatureHash;
        } catch (Exception e) {
            return "";
        }
    }
}
