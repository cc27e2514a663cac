/*
 * Wraps one Android Context to read stored preference strings with fallback defaults, convert
 * between dp and pixels, open a link or launch another installed app, trim text to a display
 * width, SEED-CBC encrypt and decrypt with a Base64 text form, and format a Calendar as Korean
 * text. Each method uses only the context given at construction and keeps no other state between
 * calls.
 */
package com.mirotix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class Utilities {
    private Context mContext;

    /**
     * Both seedEncrypt and seedDecrypt pass this iv and key to SeedCBC.setConfig, so text only
     * round-trips while the two arrays stay unchanged.
     */
    public static final byte[] iv  = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
    public static final byte[] key = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_' };

    public Utilities(Context context){
        this.mContext = context;
    }

    /**
     * A missing manager or auth preference reads as "N", while the UUID, sync and date getters
     * below return an empty string instead.
     */
    public String getManager(){
        String r = PreferenceController.getStringPreference(mContext, PreferenceController.MANAGER);
        return (r == null)?"N":r;
    }

    public String getAuth(){
        String r = PreferenceController.getStringPreference(mContext, PreferenceController.AUTH);
        return (r == null)?"N":r;
    }

    public String getUUID(){
        String r = PreferenceController.getStringPreference(mContext, PreferenceController.UUID);
        return (r == null)?"":r;
    }

    public String getSync(){
        String r = PreferenceController.getStringPreference(mContext, PreferenceController.SYNC);
        return (r == null)?"":r;
    }

    public String getDate(){
        String r = PreferenceController.getStringPreference(mContext, PreferenceController.DATE);
        return (r == null)?"":r;
    }

    /**
     * Any exception leaves the result at 0, and the float is cut toward zero, so 10 dp at density
     * 1.5 gives 15 but 1 dp at density 0.75 gives 0.
     */
    public int getDpToPixel(int dp){
        float px = 0;
        try{
            px = android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        } catch ( Exception e ){
        }
        return (int)px;
    }

    public int getDpToPixel(float dp){
        float px = 0;
        try{
            px = android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        } catch ( Exception e ){
        }
        return (int)px;
    }

    /**
     * Truncates rather than rounds, so 5 px at density 2 gives 2.
     */
    public int getPxToDp(int px){
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float dp = px / metrics.density;
        return (int)dp;
    }


    /**
     * If no app can handle the URL, startActivity throws and the call quietly does nothing.
     */
    public void applink(String url) {
        try {
            Intent m = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(m);
        } catch (Exception e) {

        }
    }

    /**
     * Launches the installed package when it has a launcher entry, otherwise opens the URL; only
     * NameNotFoundException leads to the URL fallback.
     */
    public void applink(String url, String pkg) {
        try {
            PackageManager pm = mContext.getPackageManager();

            PackageInfo pkinfo = pm.getPackageInfo(pkg.trim(), PackageManager.GET_META_DATA);
            String name = pkinfo.packageName;

            Intent launchIntent = pm.getLaunchIntentForPackage(name);
            // A package with no launcher intent is routed through the same fallback as one that is
            // not installed.
            if (launchIntent == null) throw new PackageManager.NameNotFoundException(name);
            // Clears whatever flags the launch intent arrived with before starting it.
            launchIntent.setFlags(0);
            mContext.startActivity(launchIntent);

        } catch (PackageManager.NameNotFoundException e) {
            try {
                Intent m = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(m);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Width counts 1 per ASCII byte and 2 per multibyte character, e.g. "가a" with maxWidth 2 gives
     * "가", because adding "a" would make width 3; maxWidth 0 or below gives "", and on encoding
     * failure the input comes back unchanged.
     */
    public String strCut(String str, int maxWidth)
    {
        //표시 폭 기준 문자열 자르기 (멀티바이트 문자는 폭 2, 바이트 수는 첫 바이트로 계산)
        try {
            //UTF-8 인코딩 바이트단위 문자열
            byte[] strByte = str.getBytes("UTF-8");

            int strIdx = 0;     //문자열 인덱스
            int width = 0;      //누적 표시 폭
            int copySize = 0;   //자르기 사이즈

            while(strIdx < strByte.length)
            {
                //멀티바이트 문자
                if((strByte[strIdx] & 0x80) != 0)
                {
                    // Reads the UTF-8 lead byte: 110xxxxx means 2 bytes, 1110xxxx means 3,
                    // anything else 4.
                    int len = ((strByte[strIdx] & 0xE0) == 0xC0) ? 2 : ((strByte[strIdx] & 0xF0) == 0xE0) ? 3 : 4;
                    width += 2;
                    // Stops before copying the character, so copySize always ends on a character
                    // boundary and the cut never splits a multibyte sequence.
                    if(width > maxWidth) break;
                    copySize += len;
                    strIdx += len;
                }
                //단일바이트 문자
                else
                {
                    width++;
                    if(width > maxWidth) break;
                    copySize++;
                    strIdx++;
                }
            }

            //copySize로 배열을 복사하여 자른 문자열을 생성
            str = new String(strByte, 0, copySize, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Empty input returns "" without encrypting; other text is trimmed, encoded with the default
     * charset, Base64 encoded on one line, and every '+' becomes '|'.
     */
    public String seedEncrypt(String plaintext){
        SeedCBC seed = new SeedCBC();
        seed.setConfig(iv, key);
        if(!plaintext.equals("")){
            String temp = Base64.encodeToString(seed.Encryption(plaintext.trim().getBytes()), Base64.NO_WRAP);
            temp = temp .replace("+", "|");
            return temp;
        }
        else{
            return "";
        }
    }

    public String seedDecrypt(String ciphertext){
        SeedCBC seed = new SeedCBC();
        seed.setConfig(iv, key);
        // Turns '|' back into '+' before decoding, undoing seedEncrypt, and rebuilds the string
        // with the same default charset.
        byte[] plain = seed.Decryption(Base64.decode(ciphertext .replace("|", "+"), Base64.NO_WRAP));
        return new String(plain);
    }

    public String toString(Calendar date){
        // MONTH is zero-based, hence the +1; nothing separates day from hour and minutes are not
        // zero-padded, so month index 2, day 5 at 9:05 ends "3월 5일9시5분".
        return date.get(Calendar.YEAR)+"년 "+(date.get(Calendar.MONTH)+1)+"월 "+date.get(Calendar.DAY_OF_MONTH)+"일"+date.get(Calendar.HOUR_OF_DAY)+"시"+date.get(Calendar.MINUTE)+"분";
    }

}
