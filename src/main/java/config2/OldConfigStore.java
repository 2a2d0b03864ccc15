/*
 * Process-wide holder of the last launch data, with getters that read its fields or fall back when
 * none is set. setConfig also saves the tracking id in encrypted app storage under a decoded key,
 * but only while that stored value is empty. getConfigId reads that stored value when no config is
 * loaded. Exceptions in setConfig are printed and swallowed, and the field is assigned first, so
 * the config is kept even if saving fails.
 */
package config2;

import android.text.TextUtils;

import app.api.model.LaunchResponse;

import strings.StringDecoder;

import com.appsflyer.JsonMapper;
import com.appsflyer.AppHolder;

import util.AppUtils;

public class OldConfigStore {
    private static OldConfigStore INSTANCE = new OldConfigStore();
    private LaunchResponse.LaunchData config;

    public static OldConfigStore getInstance(){
        return INSTANCE;
    }

    public void setConfig(LaunchResponse.LaunchData config){
        try{
            this.config = config;
            // Writing only when the stored value is empty keeps the first tracking id seen across
            // later configs.
            if(TextUtils.isEmpty(AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
                AppUtils.saveEncryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), config.tracking.id);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public LaunchResponse.LaunchData getConfig(){
        return config;
    }

    public long getConfigTimestamp(){
        if(config != null){
            // The data's id field serves as the timestamp. Zero means no config.
            return getConfig().id;
        }
        return 0;
    }
    public String getToken(){
        if(config != null){
            return getConfig().title;
        }
        return "";
    }

    public String getConfigId(){
        if(config != null){
            return config.tracking.id;
        }
        // Lets callers get an id saved from an earlier config before a new one is set.
        return AppUtils.loadDecryptedString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public LaunchResponse.Action getConfigSettings(){
        if(config == null ){
            return null;
        } else if (config.action == null){
            return null;
        }
        return config.action;
    }

    public String getConfigParams(){
        if(config == null ){
            // With no config or no extras, a decoded fallback string is returned instead of
            // serialised JSON.
            return StringDecoder.decode(new byte[]{}, "");
        } else if (config.extras == null){
            return StringDecoder.decode(new byte[]{}, "");
        }
        return JsonMapper.get().toJson(config.extras);
    }

}
