/*
 * Runs at app launch. It checks a set of runtime permissions and asks for any that are missing,
 * then reads the device's line number and rewrites it into a dashed Korean local form. The plain
 * form goes into MainActivity.phoneNumber, and the encrypted form is posted to a server in the
 * background. The server's "rst" value is saved as a preference under
 * PreferenceController.MANAGER. Most paths end with a 2-second delayed finish of this screen and a
 * start of MainActivity.
 */
package kr.go.dorvoza.gunsanaddress;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirotix.utils.PreferenceController;
import com.mirotix.utils.Utilities;
import com.mirotix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class Splash extends Activity {
    private static final String TAG = "Splash";
    private Context ctx = this;
    /**
     * Built during field initialisation, so it receives this activity as its context before
     * onCreate has run.
     */
    private Utilities ut = new Utilities(ctx);
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores callbacks
     * carrying any other code.
     */
    private final int MY_PERMISSION_REQUEST = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Starts the whole chain: permission check, phone lookup, server check, then navigation.
        checkPermission();
    }

    /**
     * From API 23, all six permissions must already be granted to go straight to getPhoneNum.
     * Otherwise all six are requested together, and the answer arrives in
     * onRequestPermissionsResult. Below API 23 the permissions are granted at install, so the
     * lookup runs directly.
     */
    private void checkPermission(){
        // Android Version 23 버전 이상부터는 권한처리필수
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 권한이 허용되어 있는경우
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                getPhoneNum();
            } // 권한이 없는 경우 권한요청
            else {
                // The last entry uses the same SDK test as the check above, so the phone
                // permission requested is the one that was checked: READ_PHONE_NUMBERS on API 30
                // and up, READ_PHONE_STATE below that.
                requestPermissions(new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_SMS,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE
                }, MY_PERMISSION_REQUEST);
            }
        }
        // 권한처리가 필요없음
        else {
            getPhoneNum();
        }
    }

    /**
     * Example: getLine1Number gives "+821012345678", which becomes "01012345678". If formatting
     * leaves no dash, it is split into "010-1234-5678". The result starts memberChk with either
     * the encrypted number, an empty string, or " - - " after a failure.
     */
    private void getPhoneNum(){
        String phone = "";

        try {
            TelephonyManager tpm;
            String phoneNumber = null;

            tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Returns early only when both SMS and phone-number permissions are missing. In that
            // case no request is sent and no navigation is scheduled.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "권한이 없습니다.");
                return;
            }
            if (tpm != null) {
                phoneNumber = tpm.getLine1Number();
            } else {
                phoneNumber = "";
            }
            // If getLine1Number returned null, this call throws and control moves to the catch
            // block. replace swaps every occurrence of "+82", not only the leading one.
            if(phoneNumber.startsWith("+82")){
                phoneNumber = phoneNumber.replace("+82","0");
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                phone = PhoneNumberUtils.formatNumber(phoneNumber, "KR");
            } else {
                phone = PhoneNumberUtils.formatNumber(phoneNumber);
            }
            Log.e(TAG, phone + " ");

            // Fallback for numbers the formatter left undashed. It takes the first 3 digits, then
            // the middle part, then the last 4. With 8 characters the middle part is the single
            // character at index 3.
            if(phone.indexOf('-') == -1 && phone.length() >= 8) {
                phone = phone.substring(0, 3) + "-" + phone.substring(3, phone.length() - 4) + "-" + phone.substring(phone.length() - 4);
            }
            Toast.makeText(getApplicationContext(), "전화번호: " + phone, Toast.LENGTH_LONG).show();
            // MainActivity gets the readable number. Only the encrypted copy below is sent to the
            // server.
            MainActivity.phoneNumber = phone;
            // An empty number is sent as an empty string without encryption.
            if (!phone.equals("")) {
                phone = ut.seedEncrypt(phone).trim();
            }

        } catch (Exception e){
            Toast.makeText(getApplicationContext(), "전화번호를 가져오는 중 오류가 발생하였습니다.[" + e.getMessage() + "]", Toast.LENGTH_LONG).show();
            Log.e(TAG, "error_Phone");
            Log.d(TAG, e.toString());
            // Placeholder sent to the server when the lookup fails.
            phone = " - - ";
        }

        Log.e(TAG, phone);

        try {
            // doInBackground runs off the main thread, and onPostExecute runs back on it. If
            // execute itself throws, the app falls back to the delayed start of MainActivity.
            memberChk mc = new memberChk();
            mc.execute(phone);
        } catch (Exception e) {
            // 초기화면
            goToMain();
        }
    }

    // 초기화면
    @SuppressLint("HandlerLeak")
    private void goToMain() {
        // The Handler is created on the main thread, so the Runnable runs there after 2000 ms. It
        // sets isMain to "Y" before the new activity starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.isMain = "Y";
                finish();
                startActivity(new Intent(ctx, MainActivity.class));
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST) {

            boolean isGranted = true;

            // Only CALL_PHONE and the phone-number permission decide the outcome. Denials of
            // storage, accounts or SMS are ignored. Both phone permission names are tested because
            // the request used whichever one matched the SDK level.
            for(int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CALL_PHONE) || permissions[i].equals(Manifest.permission.READ_PHONE_NUMBERS) || permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                    }
                }
            }

            if(isGranted){
                getPhoneNum();
            }else{
                // The dialog cannot be dismissed by back or an outside tap. Its button schedules
                // the same delayed navigation as goToMain.
                new AlertDialog.Builder(this)
                        .setMessage("해당 내용을 허용하시지 않으면 앱 이 비정상 종료 될 수 있습니다.")
                        .setCancelable(false)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @SuppressLint("HandlerLeak")
                            public void onClick(DialogInterface dialog, int which) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        MainActivity.isMain = "Y";
                                        finish();
                                        startActivity(new Intent(ctx, MainActivity.class));
                                    }
                                }, 2000);
                            }
                        }).show();
            }
        }
    }

    /**
     * Posts the phone value to the server and hands the raw response body, or null, to
     * onPostExecute.
     */
    private class memberChk extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            OutputStream dos = null;

            String response = null;

            InputStream in = null;

            try {
                url = new URL("https://www.city-portal.example/_cms/app/chkPhone");

                // params[0] is appended to the form body as it is.
                String postData = "contentsSid=8&phone=" + params[0];
                Log.d(TAG, postData);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                dos = urlConnection.getOutputStream();
                // The body is sent as EUC-KR bytes. getResponseCode below completes the request
                // and waits for the reply.
                dos.write( postData.getBytes("euc-kr") );

                int resCode = urlConnection.getResponseCode();
                // Any status other than 200 yields a null response, which makes the JSON parse in
                // onPostExecute fail.
                if (resCode != HttpURLConnection.HTTP_OK) {
                    return response;
                }

                try {
                    in = urlConnection.getInputStream();
                    // Reads the whole response body into one string.
                    response = Utils.convertStreamToString(in);
                    in.close();
                } catch(Exception ex) {
                    Log.e(TAG, "I/O exception");
                } finally {
                    if (in != null) {
                        try {
                            dos.flush();
                            dos.close();
                            in.close();
                        } catch(IOException e) {
                            System.out.println("예외 발생");
                        }
                    }
                }
            }catch(MalformedURLException ex) {
                Log.e(TAG, "MalformedURLException exception");
            }catch (IOException e) {
                Log.e(TAG, "I/O exception");
            } finally {
                // Runs on every path once a connection object exists, including the early return
                // for a non-200 status.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, non-JSON text or a missing "rst" key throws. The exception is
            // swallowed, so the preference keeps its earlier value, and navigation below still
            // happens.
            try {
                JSONObject jj = new JSONObject(result);
                String chk = jj.getString("rst");
                Log.d(TAG, "chk : " + chk);

                PreferenceController.setStringPreference(ctx, PreferenceController.MANAGER, chk);

            } catch (Exception e) {

            }
            // Unlike the other two navigation paths, this one does not set MainActivity.isMain.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                    startActivity(new Intent(ctx, MainActivity.class));
                }
            }, 2000);
        }
    }
}
