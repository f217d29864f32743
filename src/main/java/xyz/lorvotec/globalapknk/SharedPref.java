/*
 * Keeps fourteen string settings in the private "shared_pref" preferences file; one
 * saveCredentials call writes them all as a batch, overwriting earlier values under the same keys.
 */
package xyz.lorvotec.globalapknk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
    }

    /**
     * Each value goes under a key equal to its parameter name; a null argument removes that key,
     * so a later getString returns its default.
     */
    public void saveCredentials(String header_api_one, String header_api_two, String header_api_three, String header_api_four,
                                String dialog_activator, String name_activator, String payway_token, String api_url,
                                String channel_url, String app_share, String url_video_activate, String status_buttons,
                                String url_apk_activator, String dialog_activator_tv) {
        // Nothing is written until apply(), which makes the new values visible in memory at once
        // and persists them without waiting for the disk.
        sharedPreferences.edit()
                .putString("header_api_one", header_api_one)
                .putString("header_api_two", header_api_two)
                .putString("header_api_three", header_api_three)
                .putString("header_api_four", header_api_four)
                .putString("dialog_activator", dialog_activator)
                .putString("name_activator", name_activator)
                .putString("payway_token", payway_token)
                .putString("api_url", api_url)
                .putString("channel_url", channel_url)
                .putString("app_share", app_share)
                .putString("url_video_activate", url_video_activate)
                .putString("status_buttons", status_buttons)
                .putString("url_apk_activator", url_apk_activator)
                .putString("dialog_activator_tv", dialog_activator_tv)
                .apply();
    }

}
