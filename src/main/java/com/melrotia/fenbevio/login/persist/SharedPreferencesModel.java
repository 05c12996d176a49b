/*
 * Keeps one process-wide SharedPreferences handle for the private "login" file, plus the key names
 * for stored values. init must run before any subclass uses the handle.
 */
package com.melrotia.fenbevio.login.persist;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesModel {

    /**
     * Null until init runs. UserStore reads and writes through it.
     */
    public static SharedPreferences SHARED_PREFERENCES;

    public static final String NO_OF_CONVO_COUNT_KEY = "number_of_convos_count";
    public static final String DEVICE_HOST_LOCALE_KEY = "device_selected_host_locale";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String IS_RATE_APP_LATER_CLICKED_KEY = "is_rate_app_later_clicked";



    public static void init(Context context){
        SHARED_PREFERENCES = context.getApplicationContext().getSharedPreferences(
                "login", Context.MODE_PRIVATE);
    }


}
