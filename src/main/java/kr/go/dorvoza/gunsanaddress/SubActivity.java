/*
 * Shows an organisation tree fetched from a server and lists the members of whichever unit is
 * picked in it. onResume reads the "code" extra and calls setOrg, whose initOrg task posts that
 * code and turns the JSON reply into groups of child items for the expandable list. Clicking a
 * group, or a child with no sub-categories, starts an initMemberList task directly. A child with
 * sub-categories fills the spinner through setPart instead, and choosing a spinner entry starts
 * the task. The clicked unit's path goes into menuPath first and is read when the member reply
 * arrives. That reply refills arrayItem, the list the member adapter displays.
 */
package kr.go.dorvoza.gunsanaddress;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mirotix.utils.MySQLiteOpenHelper;
import com.mirotix.utils.Utilities;
import com.mirotix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import list.MemberItem;
import list.MemberlAdpItem;
import list.OrgAdpItem;
import list.OrgGroup;
import list.OrgItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubActivity extends Activity {
    /**
     * Backing list of memberAdapt; onPostExecute empties and refills this same list so that
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<MemberItem> arrayItem = new ArrayList<MemberItem>();
    private ListView memberList;
    private ExpandableListView orgList;
    private ExpandableListAdapter orgAdapt;
    private MemberlAdpItem memberAdapt;
    /**
     * Groups of the tree in display order; the click listeners index it by group and child
     * position, and setOrg swaps in a fresh list before each tree fetch.
     */
    private ArrayList<OrgGroup> lstModel = new ArrayList<>();
    private Context ctx = this;
    private Utilities ut = new Utilities(ctx);
    private TextView path,subTop;
    private Spinner searchType;
    private EditText searchStr;
    MySQLiteOpenHelper helper;
    SQLiteDatabase db;
    /**
     * Last "code" extra seen by onResume; initOrg sends it as the "cate" field and setOrg picks
     * the header text from it.
     */
    String code = "";
    /**
     * Path of the most recently clicked unit; the member task does not receive it but reads this
     * field when its reply comes back.
     */
    String menuPath = "";
    /**
     * "Y" once a tree fetch has been started; onResume only fetches while it is "N".
     */
    String isInit = "N";
    Spinner sp;
    /**
     * Parallel lists: the same index gives a spinner label and its office code. Index 0 is the
     * clicked child itself and its sub-categories follow.
     */
    private ArrayList<String> arrayPart = new ArrayList<>();
    private ArrayList<String> arrayOrgcd = new ArrayList<>();
    boolean first = false;
    private ImageButton btn_search;

    /**
     * Child whose sub-categories fill the spinner; every spinner choice sends this child's chk
     * value along with the chosen code.
     */
    private OrgItem subDm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the window out of screenshots and out of non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_sub);
        sp = (Spinner) findViewById(R.id.depth3);

        orgList = (ExpandableListView) findViewById(R.id.orgList);
        memberList = (ListView) findViewById(R.id.memberList);
        helper = new MySQLiteOpenHelper(ctx, "address.db", null, 1);


        subTop = (TextView)findViewById(R.id.subTop);
        path = (TextView) findViewById(R.id.subPath);
        path.setText("왼쪽의 부서를 선택해주세요.");

        memberAdapt = new MemberlAdpItem(ctx, R.layout.member_item, arrayItem);
        memberList.setAdapter(memberAdapt);
        // Member rows report two kinds of tap: the text opens Popup with the item, and the image
        // places a phone call.
        memberAdapt.setOnButtonClickListener(new MemberlAdpItem.onButtonClickListener() {
            @Override
            public void onTextClick(MemberItem item) {
                Intent intent = new Intent(ctx, Popup.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }

            @Override
            public void onImageClick(MemberItem item) {
                String num = item.getOFFICE_TEL();
                // Numbers without the prefix get it plus a hyphen, so "123-4567" is dialled as
                // "063-123-4567"; numbers that already start with it are left as they are.
                if (!num.startsWith("063")) {
                    num = "063-" + num;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + num));
                    // Permission is checked only at call time. If it is missing, a toast is shown
                    // and no permission request is made here.
                    int CheckPermission = ActivityCompat.checkSelfPermission(SubActivity.this, Manifest.permission.CALL_PHONE);
                    if (CheckPermission != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ctx, "전화걸기에 실패했습니다.\n전화걸기 권한을 확인해주세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SubActivity.this,"전화걸기에 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton BtnConfig = (ImageButton) findViewById(R.id.btnConfig);
        BtnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PopupConfig.class);
                startActivity(intent);
            }
        });
        // INVISIBLE rather than GONE, so the hidden button still takes its place in the layout.
        if (MainActivity.isManager.equals("N")) {
            BtnConfig.setVisibility(View.INVISIBLE);
        }

        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, MainActivity.class);
                startActivity(intent);
            }
        });

        orgList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups never use the sub-category spinner, so it is hidden and the members are
                // fetched at depth "1" with the group's own chk and code.
                sp.setVisibility(View.GONE);
                OrgGroup go = lstModel.get(groupPosition);
                menuPath = go.getFullpath();
                new initMemberList().execute("1", go.getChk(), go.getCode());
                // Returning false lets the list go on to expand or collapse the group as usual.
                return false;
            }
        });

        orgList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both lists are rebuilt on every child click so that spinner positions line up
                // with the new child's entries.
                arrayPart.clear();
                arrayOrgcd.clear();

                OrgItem dm = lstModel.get(groupPosition).getItems().get(childPosition);
                menuPath = dm.getFullpath();
                arrayPart.add(dm.getName());
                arrayOrgcd.add(dm.getCode());
                // With sub-categories present, no fetch is started here; the member request comes
                // from the spinner's selection listener that setPart installs.
                if (dm.getSubCate().length() > 0) {
                    sp.setVisibility(View.VISIBLE);
                    subDm = dm;
                    setPart();
                    Log.e("sh","1");
                } else {
                    sp.setVisibility(View.GONE);
                    // Depth "2" marks a leaf child that is fetched straight from the tree.
                    new initMemberList().execute("2", dm.getChk(), dm.getCode());
                }
                return false;
            }
        });

        btn_search = (ImageButton)findViewById(R.id.btn_search);
        searchStr = (EditText)findViewById(R.id.searchStr);
        searchType = (Spinner)findViewById(R.id.searchType);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is rejected; a query made only of spaces is passed
                // on to SearchActivity.
                if(searchStr.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder( ctx );
                    builder.setTitle("").setMessage("검색어를 입력해주세요").setCancelable(true).setPositiveButton("확인",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    String sw = searchStr.getText().toString();
                    String st = searchType.getSelectedItem().toString();
                    Intent intent = new Intent(ctx, SearchActivity.class);
                    intent.putExtra("sw", sw);
                    intent.putExtra("st", st);
                    SearchActivity.isSearch = "N";
                    startActivity(intent);
                }
            }
        });
        searchStr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same click handler, so the empty-query dialog
                // applies there too; returning false leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn_search.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Marks the tree as loaded before the fetch so onResume does not start a second one; a failed
     * fetch clears the mark. Codes "1", "2" and "3" choose the header text; any other code leaves
     * it empty.
     */
    protected void setOrg(){
        isInit = "Y";
        lstModel = new ArrayList<>();

        String tt = "";
        if(code.equals("1")){
            tt = "시청";
        } else if(code.equals("2")){
            tt = "의회";
        } else if(code.equals("3")) {
            tt = "읍/면/동";
        }

        subTop.setText(tt);
        // The task reads the code field when it runs, not a copy taken here.
        new initOrg().execute();
    }


    /**
     * The tree is reloaded only when the "code" extra differs from the last loaded one. Returning
     * from Popup, PopupConfig or SearchActivity therefore does not refetch. A missing extra makes
     * the comparison throw, and that falls back to code "1".
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            Intent intent = getIntent();
            if(intent != null){
                if(!intent.getStringExtra("code").equals(code)) {
                    isInit = "N";
                }
                code = intent.getStringExtra("code");
            }
        } catch (Exception e) {
            code = "1";
        }

        if(isInit.equals("N")){
            setOrg();
        }
    }

    /**
     * Appends the sub-categories after the child's own entry, which the click listener has already
     * put at index 0. Example: child A with sub-categories B and C gives the spinner A, B, C, and
     * picking C sends C's office_cd at depth "3". A JSON error is only logged, and entries added
     * before it stay in the lists.
     */
    private void setPart() {
        try {
            JSONArray cate = subDm.getSubCate();
            Log.e("rst", String.valueOf(cate));
            first = false;
            for (int j = 0; j < cate.length(); j++) {
                JSONObject cateJson = cate.getJSONObject(j);
                arrayPart.add(cateJson.getString("office_nm"));
                arrayOrgcd.add(cateJson.getString("office_cd"));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayPart);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(adapter);
            // Replaces any earlier listener, so selections always refer to the current subDm and
            // lists.
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String targetCd = arrayOrgcd.get(position);
                        new initMemberList().execute("3", subDm.getChk(), targetCd);

                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
    }

    /**
     * Fetches a unit's members. The parameters are depth ("1" group, "2" leaf child, "3" spinner
     * entry), chk and code. It returns the response body, or null on a non-200 status or an error.
     */
    private class initMemberList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String html = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.dorvoza.go.kr/_cms/app/members");
                // The form body is built by plain concatenation and written as EUC-KR bytes below.
                String postData = "contentsSid=6&dp="+strings[0]+"&chk="+strings[1]+"&code="+strings[2];
                Log.e("TAG",postData);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("euc-kr"));

                int resultCode;

                // Reading the status code sends the request; any status other than 200 leaves html
                // null.
                resultCode = conn.getResponseCode();

                if(resultCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;

                    try {
                        is = conn.getInputStream();

                        html = Utils.convertStreamToString(is);

                        is.close();

                    } catch (Exception e) {
                        Log.e("Error", "I/O exception");
                    } finally {
                        try {
                            if (is != null) {
                                // The output stream is flushed and closed only when an input
                                // stream was opened.
                                os.flush();
                                os.close();
                                is.close();
                            }
                        } catch (IOException e) {
                            System.out.println("예외 발생");
                        }
                    }
                }
            } catch (MalformedURLException e) {
                Log.e("Error", "MalformedURLException exception");
            } catch (IOException e) {
                Log.e("Error", "I/O exception");
            } finally {
                if (conn != null) conn.disconnect();
            }
            // A null result makes the JSON parsing in onPostExecute throw, and its catch takes it.
            return html;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                // Clearing comes first so that a failed reply still empties the list of the
                // previously shown unit.
                arrayItem.clear();
            }catch (Exception e){
                arrayItem = new ArrayList<MemberItem>();

            }

            try {
                path.setText(menuPath);
                // The last segment of the path is the clicked unit, e.g. "City > Dept > Team"
                // gives "Team".
                String[] pathArr = menuPath.split(">");
                String myPos = "";
                if(pathArr.length > 0){
                    myPos = pathArr[pathArr.length - 1].trim();
                }

                JSONObject reply = new JSONObject(result);
                JSONArray rst = reply.getJSONArray("rst");
                if(rst.length() > 0) {
                    for (int i = 0; i < rst.length(); i++) {
                        JSONObject menuObj = rst.getJSONObject(i);

                        // Each key is read with getString, which throws when a key is missing.
                        // That ends the loop, but rows already added stay in the list.
                        String OFFICE_PT_MEMO = menuObj.getString("OFFICE_PT_MEMO");
                        String USER_NM = menuObj.getString("USER_NM");
                        String OFFICE_TEL = menuObj.getString("OFFICE_TEL");
                        String OFFICE_FAX = menuObj.getString("OFFICE_FAX");
                        String OFFICE_PT_IX = menuObj.getString("OFFICE_PT_IX");
                        String MOBILE = menuObj.getString("MOBILE");
                        String OFFICE_CD = menuObj.getString("OFFICE_CD");
                        String OFCPS_NM = menuObj.getString("OFCPS_NM");
                        String OFFICE_NM = menuObj.getString("OFFICE_NM");
                        String PHOTO = menuObj.getString("PHOTO");
                        String CERT_FLAG = menuObj.getString("CERT_FLAG");
                        String ALLPATH = "";
                        // A member of the clicked unit itself keeps menuPath; a member of a
                        // sub-unit gets its office appended, e.g. "City > Dept > Team > Desk".
                        if (myPos.equals(OFFICE_NM)) {
                            ALLPATH = menuPath;
                        } else {
                            ALLPATH = menuPath +" > "+ OFFICE_NM;
                        }

                        String EMAIL = menuObj.getString("EMAIL");

                        // Names are masked unless the viewer is a manager and the entry is certified
                        if(MainActivity.isManager.equals("N") || !"1".equals(CERT_FLAG)) {
                            USER_NM = "***";
                        }
                        MemberItem ptItem = new MemberItem(OFFICE_PT_MEMO, OFFICE_CD, OFFICE_NM, USER_NM, OFFICE_TEL, OFFICE_FAX, OFFICE_PT_IX, ALLPATH, MOBILE,OFCPS_NM,EMAIL,PHOTO, CERT_FLAG);
                        arrayItem.add(ptItem);
                    }
                }
            } catch (Exception e) {
            }
            // Also after an empty or failed reply, so the list drops the last unit's rows.
            memberAdapt.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fetches the tree for the current code. Top-level entries become OrgGroup objects and their
     * "subcate" entries become OrgItem children. Each child's own "subcate" is kept as raw JSON
     * for setPart.
     */
    private class initOrg extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String html = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL("https://www.dorvoza.go.kr/_cms/app/org");
                String postData = "contentsSid=5&cate="+code;
                Log.e("TAG",postData);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                OutputStream os = conn.getOutputStream();
                os.write(postData.getBytes("euc-kr"));

                int resultCode;

                resultCode = conn.getResponseCode();

                if(resultCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;

                    try {
                        is = conn.getInputStream();

                        html = Utils.convertStreamToString(is);

                        is.close();

                    } catch (Exception e) {
                        Log.e("Error", "I/O exception");
                    } finally {
                        try {
                            if (is != null) {
                                os.flush();
                                os.close();
                                is.close();
                            }
                        } catch (IOException e) {
                            System.out.println("예외 발생");
                        }
                    }
                }
            } catch (MalformedURLException e) {
                Log.e("Error", "MalformedURLException exception");
            } catch (IOException e) {
                Log.e("Error", "I/O exception");
            } finally {
                if (conn != null) conn.disconnect();
            }
            return html;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                JSONObject reply = new JSONObject(result);
                JSONArray rst = reply.getJSONArray("rst");
                // An empty "rst" array sets no new adapter, so the old tree stays on screen while
                // isInit stays "Y".
                if(rst.length() > 0) {
                    for (int i = 0; i < rst.length(); i++) {
                        JSONObject menuObj = rst.getJSONObject(i);

                        String chk = menuObj.getString("chk");
                        String office_cd = menuObj.getString("office_cd");
                        String office_nm = menuObj.getString("office_nm");
                        String fullname = menuObj.getString("fullname");
                        // Every entry must carry a "subcate" array; if one lacks it, the catch
                        // below runs and resets isInit.
                        JSONArray subcate = menuObj.getJSONArray("subcate");

                        OrgGroup paritem = new OrgGroup();
                        paritem.setChk(chk);
                        paritem.setCode(office_cd);
                        paritem.setName(office_nm);
                        paritem.setFullpath(fullname);

                        ArrayList<OrgItem> arrays = new ArrayList<>();
                        if(subcate.length() > 0) {
                            for (int j = 0; j < subcate.length(); j++) {
                                JSONObject subJson = subcate.getJSONObject(j);
                                String chk2 = subJson.getString("chk");
                                String office_cd2 = subJson.getString("office_cd");
                                String office_nm2 = subJson.getString("office_nm");
                                String fullname2 = subJson.getString("fullname");
                                JSONArray subcate2 = subJson.getJSONArray("subcate");

                                OrgItem subItem = new OrgItem();
                                subItem.setChk(chk2);
                                subItem.setName(office_nm2);
                                subItem.setCode(office_cd2);
                                subItem.setFullpath(fullname2);
                                // Kept unparsed; setPart later reads "office_nm" and "office_cd"
                                // from each element.
                                subItem.setSubCate(subcate2);
                                arrays.add(subItem);
                            }
                        }
                        paritem.setItems(arrays);
                        lstModel.add(paritem);

                    }
                    // Each successful load gets a new adapter built on the freshly filled
                    // lstModel.
                    orgAdapt = new OrgAdpItem(ctx, lstModel);
                    orgList.setAdapter(orgAdapt);
                }
            } catch (Exception e) {
                // A failed or unreadable reply lets the next onResume fetch the tree again.
                isInit = "N";
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
