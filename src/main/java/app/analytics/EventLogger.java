/*
 * Records analytics events and delivers them to a stat endpoint, keeping undelivered ones in a
 * local file with one event per line. An event goes to postEvent, which hands it to EventSender on
 * a worker thread. If that post fails or the reply is not "ok", writeEvent appends it to the live
 * log file under a write lock. After each append, rotateIfNeeded renames the file to an "_unsend_"
 * file and uploads it once 20 events have piled up or 10 minutes have passed since the last send,
 * and uploadLogFile deletes a file only when the server answers "ok". init must run first: it sets
 * the context and paths, creates the log file, and may rotate and resend leftover files.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ad.request.AdRequestParams;
import ad.request.SharedLongPrefs;
import ad.util.PrefsUtils;
import com.alrebex.config.SdkConfig;
import http.HttpClient;
import callback.HttpCallback;
import response.HttpResponse;
import app.util.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    /**
     * Set by init: true only when the stored first-run flag was still 0.
     */
    private static boolean newUser = false;
    /**
     * Names of files under the log directory: the live append file and the base name for rotated
     * files.
     */
    private static String tempLogFileName = "temp_log_file";
    private static String currLogFileName = "curr_log_file";
    /**
     * Set by init to the files directory plus log and a trailing separator.
     */
    private static String logDir = "";

    /**
     * Copies valueMap into a JSONObject and posts it. If a put throws, the finally block still
     * posts the entries copied so far, and a null valueMap posts an empty object. Of objects, only
     * the first map is used, by EventSender, as extra request parameters.
     */
    public static void recordEvent(final String key, Map<String, Object> valueMap, Map<String, Object>... objects) {
        JSONObject mValue = new JSONObject();
        if (valueMap != null) {
            try {
                if (valueMap.size() > 0) {
                    for (String jKey : valueMap.keySet()) {
                            mValue.put(jKey, valueMap.get(jKey));
                    }
                }
            } catch (JSONException e) {
                if (SdkConfig.debug) {
                    e.printStackTrace();
                }
            } finally {
                postEvent(key, mValue, objects);
            }
        } else {
            postEvent(key, mValue, objects);
        }
    }

    /**
     * Builds an object with "key" and "value"; value holds the event JSON serialized as text, not
     * as a nested object, and is left out when jsonValue is null.
     */
    static JSONObject buildEventJson(String key, JSONObject jsonValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            if (jsonValue != null) {
                // Adds the time in whole seconds to the caller's object itself, e.g. 12345678 ms
                // gives "12345", so a stored retry gets a fresh timestamp when it is rebuilt.
                jsonValue.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                JSONObject json = new JSONObject(jsonValue.toString());
                jsonObject.put("value", json.toString());
            }
        } catch (JSONException e) {
            if (SdkConfig.debug) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Does nothing until init has created logFile, so an event whose post fails before init is not
     * stored.
     */
    static void writeEvent(String key, JSONObject jsonValue) {
        if (logFile != null) {
            appendEventAsync(key, jsonValue);
        }

    }

    private static void appendEventAsync(final String key, final JSONObject jsonValue) {
        // The line is built on the calling thread, before the worker runs.
        final JSONObject eventObj = buildEventJson(key, jsonValue);
        if (logFile == null) {
            try {
                logFile = new File(logFilePath);
                logFile.createNewFile();
            } catch (IOException e) {
                if (SdkConfig.debug) {
                    e.printStackTrace();
                }
                // If the file cannot be created, the event is posted again instead of stored.
                postEvent(key, jsonValue);
                return;
            }
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The write lock keeps appends from interleaving with each other and with uploads,
                // which read under the read lock.
                writeLock.lock();
                try {
                    // Opens in append mode for each event, so after rotation renames the file
                    // away, the next write recreates it at logFilePath.
                    FileWriter fw = new FileWriter(logFile, true);
                    fw.append(eventObj.toString());
                    fw.append("\n");
                    fw.flush();
                    fw.close();
                    // Counted only after a successful write; this count drives the size trigger in
                    // rotateIfNeeded.
                    writeCount.incrementAndGet();
                } catch (Exception e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError e) {
                    // Errors are swallowed so the worker thread survives; memory errors only
                    // request a collection.
                    System.gc();
                } catch (StackOverflowError e) {
                    System.gc();
                } catch (Error e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                } finally {
                    writeLock.unlock();
                }
                // Runs outside the write lock; rotateIfNeeded is synchronized, so one writer
                // thread at a time checks and rotates.
                rotateIfNeeded();
            }
        });
    }
    /**
     * The live append file: null until init, and replaced by a fresh File object at each rotation.
     */
    static File logFile = null;

    private static void rotateLogFile() {
        // A millisecond suffix gives each rotated file its own name, e.g.
        // curr_log_file_unsend_12345 in the log directory.
        String fileSuffix = System.currentTimeMillis() + "";
        String tempFileName = unsendBasePath + "_unsend_" + fileSuffix;
        // Locks on the class, not on logFile, which is replaced here.
        synchronized (EventLogger.class) {
            File rotatedFile = new File(tempFileName);
            logFile.renameTo(rotatedFile);
            // The new File is not created here; the next append creates it.
            logFile = new File(logFilePath);
            if (writeCount != null) {
                // Resets the batch count so the next 20 appends start a new batch.
                writeCount.getAndSet(0);
            }
            // The upload runs on a worker thread; the renamed file stays on disk until the server
            // accepts it.
            uploadLogFile(rotatedFile);
        }
    }

    /**
     * Rotates when the live file holds at least MAX_BATCH_COUNT events, or when SEND_INTERVAL_MS
     * has passed since the stored last send time; either way it stores now as the new last send
     * time.
     */
    private static synchronized void rotateIfNeeded() {
        Long now = System.currentTimeMillis();
        if (writeCount != null && writeCount.get() >= MAX_BATCH_COUNT) {
            rotateLogFile();
            SharedLongPrefs.putLongPref(appContext, PREFS_NAME, KEY_LAST_SEND_TIME, now);
        } else {
            Long lastSendTime = SharedLongPrefs.getLongPref(appContext, PREFS_NAME, KEY_LAST_SEND_TIME, 0l);
            if (lastSendTime == 0l) {
                if (writeCount != null && writeCount.get() >= MAX_BATCH_COUNT) {
                    rotateLogFile();
                    SharedLongPrefs.putLongPref(appContext, PREFS_NAME, KEY_LAST_SEND_TIME, now);
                    return;
                }
            }
            // With no stored time, the default 0 makes now - 0 exceed 600000, so the first check
            // after install rotates.
            if (now - lastSendTime >= SEND_INTERVAL_MS) {
                rotateLogFile();
                SharedLongPrefs.putLongPref(appContext, PREFS_NAME, KEY_LAST_SEND_TIME, now);
            }
        }
    }

    /**
     * At most once per MIN_INIT_INTERVAL_MS across inits, rotates the live file and then uploads
     * every rotated file found in logDir.
     */
    private static void scanUnsentFiles() {
        Long now = System.currentTimeMillis();
        // Defaults to 0, so the first init scans and stores the time.
        Long lastInitSendTime = SharedLongPrefs.getLongPref(appContext, PREFS_NAME, KEY_LAST_INIT_SEND_TIME, 0l);
        if (now - lastInitSendTime >= MIN_INIT_INTERVAL_MS) {
            rotateLogFile();
            SharedLongPrefs.putLongPref(appContext, PREFS_NAME, KEY_LAST_INIT_SEND_TIME, now);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // listFiles returns null when the directory is missing or cannot be read.
                    File[] files = new File(logDir).listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File f : files) {
                        // Matches rotated files, whose names start with currLogFileName so the
                        // marker never sits at index 0; temp_log_file does not match.
                        if (f.getName().indexOf("_unsend_") > 0) {
                            uploadLogFile(f);
                        }
                    }
                }
            });

        }
    }

    /**
     * Sends all events in one file as a single JSON array in one post. Each line must parse as a
     * JSON object; a bad line or read error stops the upload and leaves the file on disk.
     */
    private static void uploadLogFile(final File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream is = null;
                BufferedReader reader = null;
                // With the read lock held, no append can run while the file is read, though
                // several uploads can read at once.
                readLock.lock();
                try {
                    is = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(is));
                    JSONArray eventsArray = new JSONArray();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        eventsArray.put(new JSONObject(line));
                    }
                    // The same request shape as a single-event send in EventSender, but with many
                    // array entries.
                    Map mValue = AdRequestParams.INSTANCE.messageParams(eventsArray.toString());
                    HttpClient.post(baseURL, mValue, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(int code, HttpResponse<String> response) {
                            if ("ok".equalsIgnoreCase(response.get())) {
                                // An accepted file is removed; any other reply keeps it for the next scan.
                                file.delete();
                            }
                        }

                        @Override
                        public void onFailure(int code, HttpResponse<String> response) {
                        }

                        @Override
                        public void onException(int code, HttpResponse<String> response) {
                        }
                    });
                } catch (IOException e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        if (SdkConfig.debug) {
                            e.printStackTrace();
                        }
                    }
                    // Unlocked in finally so a failed read does not leave writers blocked.
                    readLock.unlock();
                }
            }
        });
    }

    /**
     * Call with a context whose application context has a files directory. Paths are recomputed on
     * every call, but logFile and writeCount are created only when null.
     */
    public static void init(Context context, final String appKey) {
        EventLogger.appKey = appKey;
        appContext = context;
        String pathPrefix = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "log" + File.separator;
        logDir = pathPrefix;
        logFilePath = pathPrefix + tempLogFileName;
        unsendBasePath = pathPrefix + currLogFileName;
        if (writeCount == null) {
            writeCount = new AtomicInteger(0);
        }
        if (logFile == null) {
            logFile = new File(logFilePath);
            // Creates the log directory on first run so createNewFile can succeed.
            if (!logFile.getParentFile().exists()) {
                logFile.getParentFile().mkdirs();
            }
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    if (SdkConfig.debug) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Must come after logFile is set, because rotateLogFile renames logFile.
        scanUnsentFiles();
        // When the stored flag is still 0, this process is marked a new user and 1 is stored, so
        // later launches report 0.
        newUser = PrefsUtils.getInt(context, USER_PREFS_NAME, NEW_USER_KEY, 0) == 0;
        if (newUser) {
            PrefsUtils.putIntAsync(context, USER_PREFS_NAME, NEW_USER_KEY, 1);
        }
    }

    /**
     * Adds new_user, 1 or 0 as set by init, to the given map, changing it in place, then records
     * as usual; a null map is replaced by a new one.
     */
    public static void recordEventWithNewUser(String key, Map<String, Object> value, Map<String, Object>... objs) {

        int newUserFlag = 0;
        if (value == null) {
            value = new HashMap<String, Object>();
        }
        if (EventLogger.newUser) {
            newUserFlag = 1;
        }
        value.put("new_user", newUserFlag);
        EventLogger.recordEvent(key, value, objs);
    }

    /**
     * unit_id is always set; offer, request and template ids only when non-empty. unit_id is also
     * sent as an extra request parameter through objValue.
     */
    public static void logAdEvent(String key, String unitId, String temId,
                                     String offerId, String requestId, Map<String, Object> value) {
        if (value == null) {
            value = new HashMap<String, Object>();
        }
        value.put("unit_id", unitId);
        if (!TextUtils.isEmpty(offerId)) {
            value.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(requestId)) {
            value.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(temId)) {
            value.put("tem_id", temId);
        }
        Map<String, Object> objValue = new HashMap<String, Object>();
        objValue.put("unit_id", unitId);
        EventLogger.recordEventWithNewUser(key, value, objValue);
    }

    /**
     * Like logAdEvent but always builds a new map, adds a non-empty reason, and passes no extra
     * request parameters.
     */
    public static void logAdFailure(String key, String unitId, String temId, String offerId, String requestId, String reason) {
        HashMap<String, Object> value = new HashMap<String, Object>();
        value.put("unit_id", unitId);
        if (!TextUtils.isEmpty(offerId)) {
            value.put("offer_id", offerId);
        }
        if (!TextUtils.isEmpty(requestId)) {
            value.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(reason)) {
            value.put("reason", reason);
        }
        if (!TextUtils.isEmpty(temId)) {
            value.put("tem_id", temId);
        }
        EventLogger.recordEventWithNewUser(key, value);
    }

    private static final String USER_PREFS_NAME = "rx_user";
    private static final String NEW_USER_KEY = "newuser-1";

    /**
     * 发送事件内容
     */
    public static void postEvent(String eventKey, JSONObject eventValue, Map<String, Object>... objs) {
        // Posting runs off the calling thread; on failure EventSender falls back to writeEvent.
        ThreadUtils.execute(new EventSender(eventKey, eventValue, objs));
    }

    static final String baseURL = "https://sdk-stat.example/sdk_analytics";
    /**
     * 5 minutes between init-time scans.
     */
    private static final long MIN_INIT_INTERVAL_MS = 300000;
    /**
     * 10 minutes between time-triggered rotations.
     */
    private static final long SEND_INTERVAL_MS = 600000;
    /**
     * Appends per file before a size-triggered rotation.
     */
    private static final long MAX_BATCH_COUNT = 20;
    /**
     * Shared by appends, which take the write lock, and uploads, which take the read lock.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static Lock readLock = rwLock.readLock();
    private static Lock writeLock = rwLock.writeLock();
    /**
     * Null until init; until then SharedLongPrefs reads 0 and writes nothing.
     */
    static Context appContext = null;
    static String appKey = "";
    static String logFilePath = "";
    static String unsendBasePath = "";
    private static AtomicInteger writeCount = new AtomicInteger();
    /**
     * Preference keys holding the last rotation time and the last init-time scan time, in
     * milliseconds.
     */
    static String KEY_LAST_SEND_TIME = "SPU_MAX_SEND_INTERNAL_LASTTIME";
    static String KEY_LAST_INIT_SEND_TIME = "SPU_MIN_SDKINIT_SEND_INTERVAL_LASTTIME";
    static String PREFS_NAME = "REvent_SPU_NAME";
}
