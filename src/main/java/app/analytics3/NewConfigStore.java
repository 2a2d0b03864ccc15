/*
 * Keeps one shared, app-wide record of the current session item and a separate file-info value,
 * and answers id and token lookups from that session. setSession stores the item and, only when
 * nothing is saved yet under a decoded key, also saves the item's title there in encrypted form.
 * That saved value is what getDeviceId returns when no session is held, so a device id stays
 * available across restarts before any session arrives.
 */
package app.analytics3;

import android.text.TextUtils;

import com.appsflyer.AppHolder;

import util.AppUtils;

import strings.StringDecoder;

import app.remote.model.ResourceListResponse;

public class NewConfigStore {
    private ResourceListResponse.ResourceItem session;
    private ResourceListResponse.FileInfo extra = null;

    private static NewConfigStore instance = new NewConfigStore();

    public static NewConfigStore getInstance() {
        return instance;
    }

    public void setSession(ResourceListResponse.ResourceItem appInfo) {
        session = appInfo;
        // The title is written only when the stored value is empty. A later session with a
        // different title does not overwrite it.
        if (TextUtils.isEmpty(AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
            AppUtils.saveEncryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), appInfo.title);
        }
    }

    public ResourceListResponse.ResourceItem getSession() {
        return session;
    }

    /**
     * Returns the session's zone, or "" before any session is set.
     */
    public String getUid() {
        if (session != null) {
            return getSession().zone;
        }
        return "";
    }

    public String getDeviceId() {
        if (session != null) {
            return session.title;
        } else {
            return AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
        }
    }

    public void setExtra(ResourceListResponse.FileInfo extra) {
        this.extra = extra;
    }

    public ResourceListResponse.FileInfo getExtra() {
        return extra;
    }

    /**
     * With a session whose attributes map is present, returns that map serialised to JSON.
     * Otherwise it returns a decoded constant.
     */
    public String getUserToken() {
        if (session == null || session.attributes == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return com.appsflyer.JsonMapper.get().toJson(session.attributes);
    }
}
