/*
 * Opens SubActivity for a directory code and manager flag, taps groups and units in its tree, and
 * checks the header, member rows, sub-unit spinner and navigation. Each open replaces the shared
 * controller and activity fields, so later calls act on the latest screen. Member rows read as
 * name followed by the unit path, with "***" for masked names.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import list.MemberItem;
import list.OrgGroup;
import list.OrgAdpItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SubActivityTest extends WithServer {
    private ActivityController<SubActivity> controller;
    private SubActivity sub;

    private void open(String code, String manager) {
        // Static flag, set before building because SubActivity reads it on creation.
        MainActivity.isManager = manager;
        controller = Robolectric.buildActivity(SubActivity.class, new Intent(app, SubActivity.class).putExtra("code", code)).setup();
        sub = controller.get();
        idle();
    }

    private ExpandableListView tree() {
        return sub.findViewById(R.id.orgList);
    }

    /**
     * A child ≥ 0 expands its group first, because collapsed children have no flat list position.
     * After the click and idle(), the screen is laid out at 480×800 so the member list creates its
     * row views.
     */
    private void tap(int group, int child) {
        ExpandableListView tree = tree();
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            tree.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        tree.performItemClick(null, tree.getFlatListPosition(packed), 0);
        idle();
        View screen = sub.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    @Test
    public void eachCodeShowsItsHeaderAndTreeFetchedOnce() {
        // For each code: the header text, then group and unit names in tree order.
        String[][] expected = {{"1", "시청", "기획예산실 기획팀 예산팀 민원과 민원봉사팀 토지정보팀 "},
                {"2", "의회", "의회사무국 의정팀 의사팀 "}, {"3", "읍/면/동", "옥구읍 총무팀 수송동 행정민원팀 맞춤형복지팀 "}};
        for (String[] e : expected) {
            open(e[0], "N");
            assertEquals(e[1], ((TextView) sub.findViewById(R.id.subTop)).getText().toString());
            OrgAdpItem adapter = (OrgAdpItem) tree().getExpandableListAdapter();
            StringBuilder names = new StringBuilder();
            for (OrgGroup g : adapter.mModel) {
                names.append(g.getName()).append(' ');
                for (int c = 0; c < g.getItems().size(); c++) {
                    names.append(g.getItems().get(c).getName()).append(' ');
                }
            }
            assertEquals(e[2], names.toString());
            // After a full pause, stop, restart, start and resume cycle, the same adapter instance
            // must remain. So the tree is fetched only once.
            controller.pause().stop().restart().start().resume();
            idle();
            assertSame(adapter, tree().getExpandableListAdapter());
        }
    }

    @Test
    public void groupUnitAndSubUnitTapsListTheirMembers() {
        open("1", "Y");
        // A group tap lists the group head and the members of all its units, each under its full
        // path. The sub-unit spinner stays GONE.
        tap(0, -1);
        assertEquals("군산시청 > 기획예산실", ((TextView) sub.findViewById(R.id.subPath)).getText().toString());
        assertEquals("이정훈 (군산시청 > 기획예산실)\n김민수 (군산시청 > 기획예산실 > 기획팀)\n***"
                + " (군산시청 > 기획예산실 > 기획팀)\n*** (군산시청 > 기획예산실 > 예산팀)\n", rows(sub));
        Spinner spinner = sub.findViewById(R.id.depth3);
        assertEquals(View.GONE, spinner.getVisibility());

        tap(0, 0);
        assertEquals("김민수 (군산시청 > 기획예산실 > 기획팀)\n*** (군산시청 > 기획예산실 > 기획팀)\n", rows(sub));

        // This unit has sub-units, so the spinner appears with 3 entries. At first only members
        // attached directly to the unit are listed, and choosing position 1 lists that sub-unit's
        // members.
        tap(1, 0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(3, spinner.getCount());
        assertEquals("여권실", spinner.getItemAtPosition(2));
        assertEquals("강지원 (군산시청 > 민원과 > 민원봉사팀)\n", rows(sub));
        spinner.setSelection(1);
        idle();
        assertEquals("윤하늘 (군산시청 > 민원과 > 민원봉사팀 > 민원실)\n", rows(sub));
    }

    @Test
    public void aUnitWithoutMembersLeavesAnEmptyList() {
        open("3", "N");
        tap(1, 0);
        assertEquals("*** (읍면동 > 수송동 > 행정민원팀)\n", rows(sub));
        // A unit with no members leaves the list empty, with no row views even after layout.
        tap(1, 1);
        assertEquals("", rows(sub));
        assertEquals(0, ((ListView) sub.findViewById(R.id.memberList)).getChildCount());
    }

    @Test
    public void rowNameOrUnitOpensDetailAndCallIconCallsWithTheAreaCode() {
        open("1", "N");
        tap(0, 0);
        ListView list = sub.findViewById(R.id.memberList);
        View row = list.getAdapter().getView(0, null, list);
        // Both the name and the unit text open Popup, carrying the member as "item".
        row.findViewById(R.id.name).performClick();
        Intent detail = shadowOf(sub).getNextStartedActivity();
        assertEquals(Popup.class.getName(), detail.getComponent().getClassName());
        assertEquals("450-4101", ((MemberItem) detail.getSerializableExtra("item")).getOFFICE_TEL());
        row.findViewById(R.id.org).performClick();
        assertEquals(Popup.class.getName(), nextStarted(sub));

        // Without CALL_PHONE nothing starts and a failure toast shows. Once granted, ACTION_CALL
        // dials the office number with the "063-" prefix.
        row.findViewById(R.id.call).performClick();
        assertNull(shadowOf(sub).getNextStartedActivity());
        assertEquals("전화걸기에 실패했습니다.\n전화걸기 권한을 확인해주세요.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        Intent call = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:063-450-4101", call.getDataString());
    }

    @Test
    public void logoGoesHomeAndSettingsShowForManagersOnly() {
        open("1", "N");
        // For non-managers the settings button is INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, sub.findViewById(R.id.btnConfig).getVisibility());
        sub.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(sub));
        open("1", "Y");
        View config = sub.findViewById(R.id.btnConfig);
        assertEquals(View.VISIBLE, config.getVisibility());
        config.performClick();
        assertEquals(PopupConfig.class.getName(), nextStarted(sub));
    }

    @Test
    public void searchBarOpensSearchActivityAndAnEmptyTermOnlyPrompts() {
        open("1", "N");
        // An empty term only prompts, and no activity is started.
        sub.findViewById(R.id.btn_search).performClick();
        assertEquals("검색어를 입력해주세요", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(sub).getNextStartedActivity());

        EditText term = sub.findViewById(R.id.searchStr);
        term.setText("제증명");
        ((Spinner) sub.findViewById(R.id.searchType)).setSelection(2);
        SearchActivity.isSearch = "Y";
        // Sends the term as "sw" and the spinner label as "st". Launching resets
        // SearchActivity.isSearch from "Y" to "N".
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(sub).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("제증명", search.getStringExtra("sw"));
        assertEquals("담당업무", search.getStringExtra("st"));
        assertEquals("N", SearchActivity.isSearch);
    }
}
