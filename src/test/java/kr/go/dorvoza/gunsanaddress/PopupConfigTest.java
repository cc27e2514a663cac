/*
 * Opens PopupConfig for a phone number put in MainActivity.phoneNumber, then checks the auth
 * toggle against the test server. It also checks how toggling changes search results, and the
 * close button.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopupConfigTest extends WithServer {

    private PopupConfig open(String phone) {
        // Set before the activity is built, because the toggle state fetched on setup depends on
        // this number.
        MainActivity.phoneNumber = phone;
        PopupConfig config = Robolectric.buildActivity(PopupConfig.class).setup().get();
        idle();
        return config;
    }

    private static ToggleButton toggle(PopupConfig config) {
        return config.findViewById(R.id.btnAuthChk);
    }

    @Test
    public void toggleShowsTheServersStateForThisPhone() {
        // Only the first number comes back checked. The other two both show unchecked.
        assertTrue(toggle(open("010-1234-5678")).isChecked());
        assertFalse(toggle(open("010-9876-5432")).isChecked());
        assertFalse(toggle(open("010-0000-0000")).isChecked());
    }

    @Test
    public void tappingTheTogglePostsTheNewState() {
        PopupConfig config = open("010-9876-5432");
        // Switching on makes this member's name show in search results. Switching off masks it
        // again as "***".
        toggle(config).performClick();
        idle();
        assertEquals("최유진 (기획예산실 > 예산팀)\n", rows(search("최유진", "이름", "Y")));
        toggle(config).performClick();
        idle();
        assertEquals("*** (기획예산실 > 예산팀)\n", rows(search("최유진", "이름", "Y")));
    }

    @Test
    public void closeButtonFinishes() {
        PopupConfig config = open("010-1234-5678");
        config.findViewById(R.id.btnClose).performClick();
        assertTrue(config.isFinishing());
    }
}
