/*
 * Static helpers for a connectivity check, Korean alert dialogs for a network error, an update
 * prompt and an exit choice, and a launcher badge counter kept in SharedPreferences. The dialog
 * handlers cast the given Context to Activity and end the process with killProcess. The public
 * static location fields are shared process-wide, but no method here reads or writes them.
 */
package com.mirotix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import kr.go.dorvoza.gunsanaddress.R;

public class i77_lib {
    public static  double lon = 0, lat = 0;
    public static LocationListener locListenD;
    public static String cur_adsress_string;
    public static Location mLocation = null;
    static Geocoder mGeocoder = null;

    /**
     * Returns 1 when either the mobile or the Wi-Fi network is connected, otherwise -1; no IP
     * address is read. For example, mobile down and Wi-Fi up gives 1.
     */
    public static int getWifiIpAsInt(Context context) {



        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either NetworkInfo can be null on a device without that network type, which the null
        // checks below treat as not connected.
        NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo activeNetwork2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);



        // connection 3G

        int nReturnCode = -1;



        if (activeNetwork != null) {

            if (activeNetwork.isConnected()) {

                // So connected via 3G

                nReturnCode = 1;

            } else {

                nReturnCode = -1;

            }

        } else {

            nReturnCode = -1;

        }

        // A Wi-Fi connection counts as connected regardless of mobile state

        if (activeNetwork2 != null && activeNetwork2.isConnected()) {

            // So connected via Wi-Fi

            nReturnCode = 1;

        }



        return nReturnCode;

    }
    /**
     * The OK handler needs ctx to be an Activity, or the cast throws when tapped; it sends the
     * task to the back, finishes it, and kills the process.
     */
    public static void net_error(final Context ctx){

        AlertDialog.Builder oDialog = new AlertDialog.Builder(ctx);

        oDialog.setIcon(R.drawable.icon);

        oDialog.setTitle("네트워크 설정");

        oDialog.setMessage("네트워크 연결 상태를 확인하세요!");

        oDialog.setPositiveButton("OK",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        ((Activity)ctx).moveTaskToBack(true);

                        ((Activity)ctx).finish();

                        android.os.Process.killProcess(android.os.Process.myPid());

                    }

                }).show();

    }
    public static void update_check(final Context ctx, final String packagename){

        AlertDialog.Builder oDialog = new AlertDialog.Builder(ctx);

        oDialog.setIcon(R.drawable.s_icon);

        oDialog.setTitle("업데이트");

        oDialog.setMessage("새로운 버전 업데이트가 있습니다.");

        oDialog.setPositiveButton("업데이트",

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        String url = "market://details?id=" + packagename;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ctx.startActivity(intent);



                    }

                })
                .setNegativeButton("취소",

                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }

                        }
                )
                .show();

    }


    /**
     * For example, a stored count of 4 becomes 5, which is saved and then broadcast; reset stores
     * and sends 0.
     */
    public static void update_badge(Context context, boolean reset){
        /* Get Last Count Value */
        int count = 0;
        SharedPreferences prefs = context.getSharedPreferences("badgecheck", Context.MODE_PRIVATE);
        count = prefs.getInt("badgenum", 0);

        if (reset) count=0;
        else count++;

        /*save new value*/
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("badgenum", count);
        // commit writes synchronously, so the stored count matches the broadcast one before the
        // intent is sent.
        editor.commit();

        /* Send badge count broadcast to the launcher */
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The target class name is the app package plus ".MainActivity".
        intent.putExtra("badge_count_class_name", context.getPackageName() + ".MainActivity");
        context.sendBroadcast(intent);

    }


    /**
     * Yes opens the system settings screen and then kills the process; No sends the task to the
     * back, finishes it, and kills the process, which needs ctx to be an Activity.
     */
    public static void showExitDialog(String Message, String Rember, Context ctx) {
        AlertDialog.Builder gsDialog = new AlertDialog.Builder(ctx);
        gsDialog.setIcon(R.drawable.icon);
        gsDialog.setTitle(Message);
        gsDialog.setMessage(Rember);
        gsDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                ctx.startActivity(intent);
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        gsDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) ctx).moveTaskToBack(true);
                        ((Activity) ctx).finish();
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                }).create().show();
    }
}
