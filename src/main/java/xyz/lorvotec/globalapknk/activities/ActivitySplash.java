package xyz.lorvotec.globalapknk.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.lorvotec.globalapknk.API;
import xyz.lorvotec.globalapknk.AdsPref;
import xyz.lorvotec.globalapknk.Constant;
import xyz.lorvotec.globalapknk.R;
import xyz.lorvotec.globalapknk.SharedPref;

public class ActivitySplash extends AppCompatActivity {


    AdsPref adsPref;
    SharedPref sharedPref;

    private static String calcSHA1(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance("SHA1");
        instance.update(bytes);
        return bytesToHex(instance.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[(bytes.length * 2)];
        for (int index = 0; index < bytes.length; index++) {
            int value = bytes[index] & 255;
            int pos = index * 2;
            hexChars[pos] = hexDigits[value >>> 4];
            hexChars[pos + 1] = hexDigits[value & 15];
        }
        return new String(hexChars);
    }

    public static boolean validateAppSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures.length > 0) {
                String sha1 = calcSHA1(signatures[0].toByteArray());
                Log.i("ValidateSigningCertificate", "Signature is " + sha1 + " (" + Constant.CHANNEL + ")");
                return Constant.CHANNEL.equalsIgnoreCase(sha1);
            }
        } catch (Exception unused) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        adsPref = new AdsPref(this);
        sharedPref = new SharedPref(this);
        validateAppSignature(getApplicationContext());

        startApi();
    }

    private void startApi() {
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        /**
         Build a json request from API, add the method name and send it Base64 encoded.
         The response is Base64 encoded json; its values are kept in Constant
         and saved in the preferences.*/
        API api = new API();
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(api);
        JsonObject jsonObject = element.getAsJsonObject();
        jsonObject.addProperty("method_name", "get_globalplay");
        String data = jsonObject.toString();

        params.put("data", API.toBase64(data));
        asyncHttpClient.post(Constant.API_URL, params, new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                JSONArray jsonArray;
                try {
                    byte[] data = Base64.decode(new String(responseBody), Base64.DEFAULT);
                    String text = new String(data, StandardCharsets.UTF_8);
                    jsonArray = new JSONArray(text);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseBody, e);
                    return;
                }



                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        // set_status_app request or direct play
                        Constant.status_app = jsonObject.getString("status_app");
                        //set url link for video activation
                        String url_video_activate = jsonObject.getString("url_video_activate");
                        //set text for activator dialog
                        String dialog_activator = jsonObject.getString("dialog_activator");
                        //set text for activator dialog on tv
                        String dialog_activator_tv = jsonObject.getString("dialog_activator_tv");
                        //set name string for activator
                        String name_activator = jsonObject.getString("name_activator");
                        //set url link for apk activator
                        String url_apk_activator = jsonObject.getString("url_apk_activator");
                        //set url link for new version app update
                        Constant.url_new_app = jsonObject.getString("url_new_app");
                        //set version for new version app update
                        Constant.version_new_app = (float) jsonObject.getDouble("version_new_app");
                        //set  if force update for new app
                        Constant.force_new_app = jsonObject.getBoolean("force_new_app");
                        //set title for dialog update for new version app
                        Constant.title_new_app = jsonObject.getString("title_new_app");
                        //set text update for new version app details
                        Constant.text_description = jsonObject.getString("text_description");
                        //set ads status for admob ads
                        String status_admob_ads = jsonObject.getString("status_admob_ads");
                        //set admob ads type
                        String ads_type = jsonObject.getString("ads_type");
                        //set admob app id for ads
                        String admob_app_id = jsonObject.getString("admob_app_id");
                        //set admob interstitial id for ads
                        String admob_interstitial_id = jsonObject.getString("admob_interstitial_id");
                        //set admob interstitial interval for ads
                        int admob_interstitial_interval = jsonObject.getInt("admob_interstitial_interval");
                        //set admob native id for ads
                        String admob_native_id = jsonObject.getString("admob_native_id");
                        //set admob banner id for ads
                        String admob_banner_id = jsonObject.getString("admob_banner_id");
                        //set unity game id for ads
                        String unity_game_id = jsonObject.getString("unity_game_id");
                        //set ads status for unity ads
                        String unity_ads = jsonObject.getString("status_unity_ads");

                        //set dialog status menu to show in dialog
                        Constant.dialog_status_main = jsonObject.getString("dialog_status_main");
                        //set dialog menu message to show in dialog
                        Constant.dialog_message_main = jsonObject.getString("dialog_message_main");
                        //set login dialog
                        Constant.login_dialog = jsonObject.getString("dialog_login");

                        //set link for activator
                        Constant.url_activate1 = jsonObject.getString("url_activate1");
                        //set user agent for activator
                        Constant.user_agent_activate1 = jsonObject.getString("user_agent_activate1");
                        //set link for activator
                        Constant.url_activate2 = jsonObject.getString("url_activate2");
                        //set user agent for activator
                        Constant.user_agent_activate2 = jsonObject.getString("user_agent_activate2");
                        //set header one for the api
                        String header_api_one = jsonObject.getString("header_api_one");
                        //set header two for the api
                        String header_api_two = jsonObject.getString("header_api_two");
                        //set header three for the api
                        String header_api_three = jsonObject.getString("header_api_three");
                        //set header four for the api
                        String header_api_four = jsonObject.getString("header_api_four");
                        //set payway token
                        String payway_token = jsonObject.getString("payway_token");
                        //set api url
                        String api_url = jsonObject.getString("api_url");
                        //set channel url
                        String channel_url = jsonObject.getString("channel_url");
                        //set app text for share app
                        String app_share = jsonObject.getString("app_share");
                        //set status for buttons
                        String status_buttons = jsonObject.getString("status_buttons");

                        adsPref.saveAds(status_admob_ads, ads_type, admob_app_id, admob_interstitial_id, admob_interstitial_interval, admob_native_id,
                                admob_banner_id, unity_game_id, unity_ads);
                        sharedPref.saveCredentials(header_api_one, header_api_two, header_api_three, header_api_four,
                                dialog_activator, name_activator, payway_token, api_url, channel_url, app_share,
                                url_video_activate, status_buttons, url_apk_activator, dialog_activator_tv);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                startApp();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(ActivitySplash.this, "Error comprueba tu conexion a internet, si el problema persiste puede ser un " +
                        "fallo en nuestro servidor, ya lo estamos solucionando!!",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startApp() {
        new Handler().postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
                if (isDestroyed()) return;
                if (Constant.force_new_app && Constant.version_new_app > Float.parseFloat("1.0")){

                    new MaterialAlertDialogBuilder(ActivitySplash.this, R.style.MaterialAlertDialog_rounded)
                            .setTitle(Constant.title_new_app)
                            .setMessage(Constant.text_description)
                            .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Constant.url_new_app));
                                    startActivity(intent);
                                }
                            }).setCancelable(false).show();
            }else if (Constant.status_app.equals("DIRECT_APP") && Constant.version_new_app == Float.parseFloat("1.0")){

                    Intent i = new Intent().setClass(ActivitySplash.this, MainActivity.class);
                    startActivity(i);
                    finish();

                }else {

                    Toast.makeText(ActivitySplash.this, "Error comprueba tu conexion a internet",Toast.LENGTH_LONG).show();
                }
            }
        }, 3000); // Time in millisecond
    }

}
