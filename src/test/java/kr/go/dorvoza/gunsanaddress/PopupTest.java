/*
 * Builds a MemberItem, opens Popup with it as "item", and checks all six text fields and the close
 * button.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import list.MemberItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    @Test
    public void showsTheItemsFieldsAndCloses() {
        // By argument position: memo is 1st, name 4th, office phone 5th, fax 6th, unit path 8th,
        // position 10th and e-mail 11th. The name line joins the 4th and 10th with a space.
        MemberItem item = new MemberItem("민원 안내", "3100", "민원팀", "홍길동", "450-1234", "450-9999", "1",
                "군산시청 > 민원과 > 민원팀", "010-0000-0000", "주무관", "hong@example.kr", "", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Popup.class).putExtra("item", item);
        Popup popup = Robolectric.buildActivity(Popup.class, intent).setup().get();
        int[] ids = {R.id.name, R.id.org, R.id.memo, R.id.tel, R.id.fax, R.id.email};
        String[] shown = {"홍길동 주무관", "군산시청 > 민원과 > 민원팀", "민원 안내", "450-1234", "450-9999", "hong@example.kr"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) popup.findViewById(ids[i])).getText().toString());
        }
        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(popup.isFinishing());
    }
}
