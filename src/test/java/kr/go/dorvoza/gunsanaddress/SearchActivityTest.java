/*
 * Runs SearchActivity through the inherited search helper for name, office phone and duty
 * searches. Each result row reads as name followed by the unit path in parentheses. Names show as
 * "***" when masked. It also covers the activity's own search bar and the row and header buttons.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchActivityTest extends WithServer {
    @Test
    public void eachTypeSearchesItsFieldWithPathsShortenedAndNamesMasked() {
        // With "Y", names are shown, yet one office-phone hit is still masked. Masking therefore
        // also depends on each member, not only on this flag.
        SearchActivity search = search("김민수", "이름", "Y");
        assertEquals("김민수 (기획예산실 > 기획팀)\n", rows(search));
        assertEquals("“김민수”", ((TextView) search.findViewById(R.id.searchTitle)).getText().toString());
        search = search("450-51", "행정전화", "Y");
        assertEquals("강지원 (민원과 > 민원봉사팀)\n윤하늘 (민원과 > 민원봉사팀 > 민원실)\n*** (민원과 > 민원봉사팀 > 여권실)\n", rows(search));
        search = search("제증명", "담당업무", "N");
        assertEquals("*** (민원과 > 민원봉사팀 > 민원실)\n*** (읍면동 > 수송동 > 행정민원팀)\n", rows(search));
        // The duty search leaves the type spinner at position 2, and the phone search uses
        // position 1.
        assertEquals(2, ((Spinner) search.findViewById(R.id.searchType)).getSelectedItemPosition());
    }

    @Test
    public void ownBarReplacesTheResultsAndAnEmptyTermOnlyPrompts() {
        SearchActivity search = search("김민수", "이름", "N");
        EditText term = search.findViewById(R.id.searchStr);
        // An empty term only raises the prompt dialog, and the earlier rows stay as they were.
        term.setText("");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("검색어를 입력해주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("*** (기획예산실 > 기획팀)\n", rows(search));

        term.setText("450-41");
        ((Spinner) search.findViewById(R.id.searchType)).setSelection(1);
        // The IME search action replaces the rows and shows the term in curly quotes as the title.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("*** (기획예산실 > 기획팀)\n*** (기획예산실 > 기획팀)\n", rows(search));
        assertEquals("“450-41”", ((TextView) search.findViewById(R.id.searchTitle)).getText().toString());
    }

    @Test
    public void rowsOpenDetailAndCallKeepingAnAreaCodeAndTheHeaderNavigates() {
        SearchActivity search = search("최유진", "이름", "Y");
        ListView list = search.findViewById(R.id.memberList);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.org).performClick();
        assertEquals(Popup.class.getName(), nextStarted(search));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        // The office number "450-4201" is dialled with the "063-" prefix added.
        assertEquals("tel:063-450-4201", shadowOf(search).getNextStartedActivity().getDataString());
        search.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(search));
        search.findViewById(R.id.btnConfig).performClick();
        assertEquals(PopupConfig.class.getName(), nextStarted(search));
    }
}
