/*
 * Checks that each home button starts SubActivity with the codes "1" to "3" in button order. Also
 * checks that a manager preference saved before creation is copied into the static
 * MainActivity.isManager.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirotix.utils.PreferenceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachDirectoryOpensSubActivityWithItsCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved preference, the flag reads "N".
        assertEquals("N", MainActivity.isManager);
        int[] buttons = {R.id.btnCity, R.id.btnCouncil, R.id.btnTown};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), next.getStringExtra("code"));
        }
    }

    @Test
    public void savedManagerFlagBecomesIsManager() {
        // Must be saved before the activity is built, since creation is when the flag is read.
        PreferenceController.setStringPreference(RuntimeEnvironment.getApplication(), PreferenceController.MANAGER, "Y");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Y", MainActivity.isManager);
    }
}
