/*
 * Exercises the i77_lib helpers, UpdateChk and WaitDlg against a MainActivity built under
 * Robolectric. Results are read back through shadows: connectivity, alert dialogs, badge
 * broadcasts and started intents. Dialog assertions always read the latest dialog, so the order of
 * calls within a test decides what is checked.
 */
package com.mirotix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import kr.go.dorvoza.gunsanaddress.MainActivity;
import kr.go.dorvoza.gunsanaddress.R;
import kr.go.dorvoza.gunsanaddress.WithServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DialogsTest extends WithServer {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Both the detailed state and the simple state follow `connected`, with subtype 0 and
     * availability true, so each case differs only in type and connection.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void connectionCheckCountsMobileOrWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is {mobile connected, wifi connected}. Mobile alone and wifi alone both expect
        // 1, and neither expects -1. Both types are set on every pass, so one case cannot leak
        // into the next.
        boolean[][] cases = {{true, false}, {false, true}, {false, false}};
        int[] expected = {1, 1, -1};
        for (int i = 0; i < cases.length; i++) {
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, cases[i][0]));
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, cases[i][1]));
            assertEquals(expected[i], i77_lib.getWifiIpAsInt(activity));
        }
    }

    @Test
    public void networkErrorAndExitDialogsShowWithTheAppIcon() {
        // The second pair of assertions reads the exit dialog only because it is shown after the
        // network error dialog.
        i77_lib.net_error(activity);
        assertEquals("네트워크 연결 상태를 확인하세요!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
        i77_lib.showExitDialog("종료", "설정으로 이동할까요?", activity);
        assertEquals("설정으로 이동할까요?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.drawable.icon, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
    }

    @Test
    public void badgeCountsUpResetsAndBroadcasts() {
        // Two calls without reset must broadcast a count of 2, so the count persists between
        // calls. Passing true then broadcasts 0.
        i77_lib.update_badge(activity, false);
        i77_lib.update_badge(activity, false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The shadow keeps every broadcast in order, so the last entry belongs to the most recent
        // call.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(2, last.getIntExtra("badge_count", -1));
        assertEquals(MainActivity.class.getName(), last.getStringExtra("badge_count_class_name"));
        i77_lib.update_badge(activity, true);
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
    }

    /**
     * Resetting first makes getLatestAlertDialog null unless this check shows a dialog. The 10000
     * ms join bound keeps a stuck check thread from hanging the test.
     */
    private void checkStore() throws InterruptedException {
        ShadowAlertDialog.reset();
        UpdateChk check = new UpdateChk(activity);
        check.start();
        check.join(10000);
        idle();
    }

    @Test
    public void storeVersionThatDiffersOffersTheUpdate() throws Exception {
        checkStore();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.s_icon, shadowOf(offer).getIconId());
        // The positive button starts a market view for this app's own package.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=kr.go.dorvoza.gunsanaddress", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the installed version name set to "1.2", no dialog appears. So "1.2" is the version
        // the check treats as equal in this setup.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2";
        checkStore();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void waitDialogShowsFromItsOwnThreadTakesMessagesAndStops() throws Exception {
        WaitDlg wait = new WaitDlg(activity, "잠시만요", "불러오는 중");
        wait.start();
        wait.setMessage("거의 다 됐어요");
        // setMessage can run before the dialog thread is ready. The test therefore polls up to 100
        // times at 50 ms, about 5 s, until the message appears.
        for (int i = 0; i < 100 && !message(wait).equals("거의 다 됐어요"); i++) {
            Thread.sleep(50);
        }
        assertTrue(wait.progress.isShowing());
        assertEquals("거의 다 됐어요", message(wait));
        WaitDlg.stop(wait);
        wait.join(5000);
        assertFalse(wait.isAlive());
        assertFalse(wait.progress.isShowing());

        // stop is called straight after start, possibly before the dialog exists. The thread must
        // still end with no dialog left showing.
        WaitDlg early = new WaitDlg(activity, "잠시만요", "불러오는 중");
        early.start();
        WaitDlg.stop(early);
        early.join(5000);
        assertFalse(early.isAlive());
        assertFalse(early.progress.isShowing());
    }

    private static String message(WaitDlg wait) {
        // A null looper means the dialog thread has not got going yet. Returning "" keeps the poll
        // waiting instead of reading the progress dialog too early.
        return wait.looper == null ? "" : shadowOf(wait.progress).getMessage().toString();
    }
}
