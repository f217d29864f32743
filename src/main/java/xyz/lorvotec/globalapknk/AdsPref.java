/*
 * Stores ad settings in the private "ads_pref" preferences file, writing all nine values in one
 * batch each time saveAds is called.
 */
package xyz.lorvotec.globalapknk;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPref {

    private final SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("ads_pref", Context.MODE_PRIVATE);
    }

    /**
     * Each value is stored under its parameter's name, except unity_ads, which goes under
     * "status_unity_ads"; the interval is the only int and is read back with getInt.
     */
    public void saveAds(String status_admob_ads, String ads_type, String admob_app_id, String admob_interstitial_id,
                        int admob_interstitial_interval, String admob_native_id, String admob_banner_id,
                        String unity_game_id, String unity_ads) {
        // apply() updates the in-memory values at once, so a later read in the same process sees
        // them, while the disk write finishes in the background.
        sharedPreferences.edit()
                .putString("status_admob_ads", status_admob_ads)
                .putString("ads_type", ads_type)
                .putString("admob_app_id", admob_app_id)
                .putString("admob_interstitial_id", admob_interstitial_id)
                .putInt("admob_interstitial_interval", admob_interstitial_interval)
                .putString("admob_native_id", admob_native_id)
                .putString("admob_banner_id", admob_banner_id)
                .putString("unity_game_id", unity_game_id)
                .putString("status_unity_ads", unity_ads)
                .apply();
    }

}
