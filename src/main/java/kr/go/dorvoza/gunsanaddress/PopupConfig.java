/*
 * Shows a settings popup whose toggle mirrors a server-side flag for the current phone number. On
 * creation the activity starts certCheck, which posts the encrypted phone number and sets the
 * toggle from the reply's rst field, and any later change of the toggle starts certUpdate, which
 * posts the new state as "1" or "0". Both tasks build the same form body from values passed
 * through ut.seedEncrypt, send it by POST, and read the reply only on HTTP 200. Network work runs
 * in doInBackground and UI work in onPostExecute, which AsyncTask runs on the main thread.
 */
package kr.go.dorvoza.gunsanaddress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirotix.utils.MySQLiteOpenHelper;
import com.mirotix.utils.Utilities;
import com.mirotix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupConfig extends Activity {

	/**
	 * ctx is assigned from this during field initialisation, so ut on the line below receives the
	 * activity before onCreate has run.
	 */
	private Context ctx =this;
	private SQLiteDatabase db;
	private MySQLiteOpenHelper helper;
	private ProgressBar pb;
	private ImageButton btnClose, btnSync;
	private ToggleButton btnAuth;
	private volatile Thread pbThread;
	private Utilities ut = new Utilities(ctx);
	
	public int CurrentPosition = 0;
	
	private JSONArray jsonarray;
	private String syncType = "";
	private ProgressDialog progressDialog;
	private TextView syncDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_config);
		// getAuth is called before any view is looked up, and its result is not kept here.
		ut.getAuth();
		
		/* 	Popup Close		button		*/
		btnClose = (ImageButton) findViewById(R.id.btnClose);
		btnAuth = (ToggleButton) findViewById(R.id.btnAuthChk);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupConfig.this.finish();
			}
		});
		
		// The check is started before the toggle's listener is registered below.
		new certCheck().execute();
		
		btnAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new state is not passed in, so certUpdate reads it from btnAuth when its
				// background work runs.
				new certUpdate().execute();	
			}
		});
		
		
	}// end onCreate

	private class certCheck extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			InputStream is = null;
			OutputStream os = null;
			String res = null;
			String enc_t = "", enc_phone = "";
			URL url;
			HttpURLConnection conn = null;

			try {
				// URL 설정하고 접속하기
				enc_t = ut.seedEncrypt("phone").trim();
				enc_phone = ut.seedEncrypt(MainActivity.phoneNumber).trim();
				
				url = new URL("https://www.dorvoza.go.kr/_cms/app/certCheck");
				/* Android에서는 defalt로 get방식이고 post 방식을 사용하기 위해서는 body에 내용을 써주면 된다.*/
				String param = "t=" + enc_t + "&phone=" + enc_phone;

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				// some headers
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// write post data
				os = conn.getOutputStream();
				os.write(param.getBytes("utf-8"));

				// Any status other than 200 skips reading, so res stays null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					// 수신
					try {
						is = conn.getInputStream();
						res = Utils.convertStreamToString(is);
						is.close();
					} catch (Exception e) {
						Log.e("Error", "I/O exception");
					} finally {

						// os and is are closed here only when an input stream was obtained.
						if (is != null) {
							try {
								os.flush();
								os.close();
								is.close();
							} catch (IOException e) {
								System.out.println("예외 발생");
							}
						}
					}
				}

			} catch (MalformedURLException e) {
				Log.e("Error", "MalformedURLException exception");
			} catch (IOException e) {
				Log.e("Error", "I/O exception");
			} finally {
				// disconnect runs on every path, including after an exception.
				if (conn != null) conn.disconnect();
			}

			return res;

		}

		@Override
		protected void onPostExecute(String result) {

			String rst = "";
			try {
				// A null or non-JSON result throws here, and the empty catch leaves the toggle as
				// it was.
				JSONObject json = new JSONObject(result);
				rst = json.getString("rst");
				
				// Only an rst of exactly "1" checks the toggle, and any other string unchecks it.
				btnAuth.setChecked("1".equals(rst));
				
			} catch (Exception ex) {
				
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class certUpdate extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			InputStream is = null;
			OutputStream os = null;
			String res = null;
			String enc_t = "", enc_phone = "", enc_v = "";
			URL url;
			String chk_v = "";
			HttpURLConnection conn = null;

			try {
				// URL 설정하고 접속하기
				chk_v = btnAuth.isChecked() ? "1" : "0";
				
				enc_t = ut.seedEncrypt("phone").trim();
				enc_phone = ut.seedEncrypt(MainActivity.phoneNumber).trim();
				enc_v = ut.seedEncrypt(chk_v).trim();
				
				url = new URL("https://www.dorvoza.go.kr/_cms/app/certUpdate");
				/* Android에서는 defalt로 get방식이고 post 방식을 사용하기 위해서는 body에 내용을 써주면 된다.*/
				String param = "t=" + enc_t + "&phone=" + enc_phone +"&v="+enc_v ;

				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				os = conn.getOutputStream();
				os.write(param.getBytes("utf-8"));

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					// 수신
					try {
						is = conn.getInputStream();
						res = Utils.convertStreamToString(is);
						is.close();
					} catch (Exception e) {
						Log.e("Error", "I/O exception");
					} finally {

						if (is != null) {
							try {
								os.flush();
								os.close();
								is.close();
							} catch (IOException e) {
								System.out.println("예외 발생");
							}
						}
					}
				}

			} catch (MalformedURLException e) {
				Log.e("Error", "MalformedURLException exception");
			} catch (IOException e) {
				Log.e("Error", "I/O exception");
			} finally {
				if (conn != null) conn.disconnect();
			}

			return res;

		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
