/*
 * Drives Splash with a SIM number and a permission grant or refusal. Checks the number's
 * formatting toast, MainActivity.phoneNumber, the saved manager flag, and that MainActivity starts
 * only after two seconds.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mirotix.utils.Utilities;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends WithServer {
    /**
     * The six permissions Splash is expected to request together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_NUMBERS};

    private Splash start(String number, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // Must be set before the activity is built, since Splash reads the number during setup.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        idle();
        return splash;
    }

    private static void twoSecondsPass() {
        // Advances the main looper clock by 2 s, running work posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void managerNumberIsShownSavedAndMainOpensAfterTwoSeconds() {
        // "+8210…" becomes "010-1234-5678": the country code turns into a leading 0, and dashes
        // split the digits 3-4-4. This number saves manager "Y".
        Splash splash = start("+821012345678", true);
        assertEquals("전화번호: 010-1234-5678", ShadowToast.getTextOfLatestToast());
        assertEquals("010-1234-5678", MainActivity.phoneNumber);
        assertEquals("Y", new Utilities(app).getManager());
        assertNull(shadowOf(splash).getNextStartedActivity());
        twoSecondsPass();
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void numberOfNoManagerSavesN() {
        // An 11-digit local number gets the same 3-4-4 split and saves "N".
        start("01055556666", true);
        assertEquals("010-5555-6666", MainActivity.phoneNumber);
        assertEquals("N", new Utilities(app).getManager());
    }

    @Test
    public void refusedPermissionsShowTheWarningThenMain() {
        Splash splash = start("+821012345678", false);
        assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Consumes the intent for the system's permission screen, so nextStarted later sees
        // MainActivity.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        int[] refused = new int[PERMISSIONS.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Request code 200 with every permission denied brings up the warning. Main starts only
        // after OK and the 2 s delay.
        splash.onRequestPermissionsResult(200, PERMISSIONS, refused);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        twoSecondsPass();
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void noSimNumberShowsTheErrorToastAndGoesOn() {
        // A null number gives the error toast and saves "N", and Main still opens after 2 s.
        Splash splash = start(null, true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("전화번호를 가져오는 중 오류가 발생하였습니다."));
        assertEquals("N", new Utilities(app).getManager());
        twoSecondsPass();
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }
}
