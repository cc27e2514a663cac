/*
 * Static stream and HTTP helpers: copy bytes between streams, fetch a page over HTTP as EUC-KR
 * text, and read a stream fully as UTF-8 text. Each one logs or prints its errors instead of
 * throwing, so a caller gets partial, empty or null results and must check them.
 */
package com.mirotix.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {

    /**
     * Copies 1024 bytes at a time until read returns -1; neither stream is flushed or closed, and
     * an error stops the copy, leaving what was already written.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(IOException ex){
            Log.e("Error", "I/O exception");
        }
        catch(Throwable ex){
            Log.e("Error", "Throwable exception");
        }

    }

    /**
     * Returns "" for a malformed URL, any non-200 status or an I/O error; each line read gets '\n'
     * added, so the result always ends with a newline and CRLF line ends become LF.
     */
    public static String DownloadHtml(String addr)
    {
        StringBuilder html=new StringBuilder();
        HttpURLConnection conn=null;
        try
        {
            //주소로 URL과 Connection 객체 생성
            URL url=new URL(addr);
            conn=(HttpURLConnection)url.openConnection();

            if(conn!=null)
            {
                conn.setConnectTimeout(10000);
                conn.setUseCaches(false);
                if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Stream을 처리해줌
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream(), "euc-kr"));
                    for(;;)
                    {
                        String line=br.readLine();
                        if(line==null)
                            break;
                        //읽은 텍스트 라인을 줄바꿈과 함께 누적
                        html.append(line+'\n');
                    }
                    br.close();
                }
            }
        }
        catch(MalformedURLException ex){
            Log.e("Error", "MalformedURLException exception");
        }
        catch(IOException ex){
            Log.e("Error", "I/O exception");
            //중간에 끊긴 내용은 돌려주지 않음
            html.setLength(0);
        }
        finally {
            // Runs on every path, including errors, so the connection is always released.
            if(conn!=null) conn.disconnect();
        }
        return html.toString();
    }

    /**
     * Returns null for null input or any read or decoding failure; the stream is read to its end
     * but not closed.
     */
    public static String convertStreamToString(InputStream is) {
        if(is != null)
        {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try
            {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1)
                {
                    writer.write(buffer, 0, n);
                }
            }
            catch(UnsupportedEncodingException ue)
            {
                System.out.println("예외 발생");
                return null;
            }
            catch(IOException ue)
            {
                System.out.println("예외 발생");
                return null;
            }
            return writer.toString();
        } else {
            return null;
        }

    }
}
