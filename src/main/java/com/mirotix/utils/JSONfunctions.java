/*
 * Fetches the body of a URL as a string on a background thread through a private AsyncTask.
 * doInBackground takes the URL as its first parameter, opens a connection and reads the body only
 * for an HTTP 200 response. It returns null for any other status or failure, and the connection is
 * disconnected on every path.
 */
package com.mirotix.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONfunctions {

	private class loginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
	        String result = null;
	        InputStream stream = null;
	        HttpURLConnection conn = null;
	        try {
	            
	            // A malformed URL throws here and is caught below, so the result stays null.
	            final URL url = new URL(params[0]);
	            conn = (HttpURLConnection) url.openConnection();

	            // Any status other than 200 skips reading, so the result stays null.
	            final int response = conn.getResponseCode();

	            if (response == HttpURLConnection.HTTP_OK) {
	                // 정상적인 응답 데이터
	                stream = conn.getInputStream();
	                result = Utils.convertStreamToString(stream);
	                stream.close();
	            }
	        } catch (Exception e) {
	           // Every exception type gets the same log line; if only the close after reading
	           // fails, the body already read is still returned.
	           Log.e("error", "I/O exception");
	        } finally {
	            // Closes the stream if an exception stopped reading before the close above, and
	            // releases the connection on every path.
	            try {
	                if (null != stream )
	                {
	                    stream.close();
	                }
	            } catch (IOException e) {
	                System.out.println("예외 발생");
	            }
	            if (conn != null) conn.disconnect();
	        }
	 
			return result;
		}

		@Override
	    protected void onProgressUpdate(Void... progress) {
	    }

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
