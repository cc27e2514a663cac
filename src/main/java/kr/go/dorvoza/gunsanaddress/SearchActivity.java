/*
 * Runs a staff-directory search and lists the results: a category and search words, taken from the
 * launching intent on resume or from the spinner and text box, are posted as a form to a remote
 * search service on a background thread, and the JSON reply fills the list. The static isSearch
 * flag ties onResume and getMemberList together, so the intent's search runs only while the flag
 * is still "N". Tapping a row's text opens a detail popup with that item, and tapping its image
 * places a call. Non-managers see the settings button hidden and every name masked.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mirotix.utils.MySQLiteOpenHelper;
import com.mirotix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import list.MemberItem;
import list.MemberlAdpItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {

    /**
     * Static, so its value is shared by every instance and survives this activity. "N" tells
     * onResume to run the search from the intent extras, and getMemberList sets it to "Y" as soon
     * as any search starts.
     */
    public static String isSearch = "N";
    private ArrayList<MemberItem> arrayItem = new ArrayList<MemberItem>(); // 데이터가 저장될 ArrayList
    private MemberlAdpItem memberAdapt = null;
    private ListView memberList = null;
    private ImageButton btn_search = null;
    private Context ctx = this;
    private EditText searchStr = null;
    private Spinner searchType = null;
    private TextView path;
    private TextView subTop;
    private TextView searchTitle = null;

    /**
     * st holds the category label as shown in the spinner and sw holds the search words. Both are
     * set from intent extras in onResume or from the widgets when the search button is tapped.
     */
    String st = "";
    String sw = "";

    MySQLiteOpenHelper helper;
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of the result list, and blanks the
        // window in the recent-apps preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_search);

        ImageButton confopen = (ImageButton)findViewById(R.id.btnConfig);
        confopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, PopupConfig.class);
                startActivity(i);
            }
        });

        ImageView logo = (ImageView)findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, MainActivity.class);
                startActivity(i);
            }
        });

        // isManager is read with equals, so MainActivity must have set it to a non-null value
        // before this screen opens.
        if(MainActivity.isManager.equals("N")){
            confopen.setVisibility(View.INVISIBLE);
        }

        helper = new MySQLiteOpenHelper(ctx, "address.db", null, 1); //데이터베이스 생성!

        memberList = (ListView)findViewById(R.id.memberList); //직원 리스트

        btn_search = (ImageButton) findViewById(R.id.btn_search);
        searchStr = (EditText) findViewById(R.id.searchStr);
        searchType = (Spinner) findViewById(R.id.searchType);
        searchTitle = (TextView) findViewById(R.id.searchTitle);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty box is refused; a term of spaces passes and is sent as it is.
                if(searchStr.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("").setMessage("검색어를 입력해주세요").setCancelable(true).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    // The flag is set to "N" only for a moment, because getMemberList sets it back
                    // to "Y" straight away.
                    isSearch = "N";
                    sw = searchStr.getText().toString();
                    st = searchType.getSelectedItem().toString();
                    getMemberList();
                }
            }
        });

        memberAdapt = new MemberlAdpItem(ctx, R.layout.member_item2, arrayItem);
        memberList.setAdapter(memberAdapt);
        memberAdapt.setOnButtonClickListener(new MemberlAdpItem.onButtonClickListener() {
            @Override
            public void onTextClick(MemberItem item) {
                Intent i = new Intent(ctx, Popup.class);
                i.putExtra("item",item);
                startActivity(i);
            }
            @Override
            public void onImageClick(MemberItem item) {
                String tel = item.getOFFICE_TEL();
                // Numbers that lack the prefix get it added, so "450-1234" is dialled as
                // "063-450-1234". A number already starting with "063" is left unchanged.
                if(!tel.startsWith("063")){
                    tel = "063-"+tel;
                }
                try{
                    Intent i = new Intent(Intent.ACTION_CALL);
                    i.setData(Uri.parse("tel:"+tel));
                    // Permission is only checked, not requested; without CALL_PHONE the user just
                    // sees a toast and no call is made.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ctx, "전화걸기에 실패했습니다.\n전화걸기 권한을 확인해주세요.", Toast.LENGTH_SHORT).show();
                    }else{
                        startActivity(i);
                    }
                }catch (ActivityNotFoundException e){
                    Toast.makeText(ctx, "전화걸기에 실패했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        searchStr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key goes through the button's click handler, so it gets
                // the same empty-term check. Returning false lets the IME also handle the action
                // as usual.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    btn_search.performClick();
                }
                return false;
            }
        });
    }

    protected void getMemberList(){
        isSearch = "Y";
        hideSoftKeyboard();
        // Clearing and invalidating before the request removes the old results from view while the
        // new search runs. This matters because onPostExecute refreshes the adapter only when the
        // reply has rows.
        arrayItem.clear();
        memberAdapt.notifyDataSetInvalidated();
        String cat = "";
        // Maps the spinner label to the request code and re-selects the matching position, so
        // intent-driven searches show the right category. For example, "담당업무" selects position 2
        // and sends cate2. A label that matches none of the three leaves cat empty and the spinner
        // unchanged.
        if(st.equals("이름")){
            searchType.setSelection(0);
            cat="cate0";
        }
        if(st.equals("행정전화")){
            searchType.setSelection(1);
            cat="cate1";
        }
        if(st.equals("담당업무")){
            searchType.setSelection(2);
            cat="cate2";
        }
        searchTitle.setText("“"+sw+"”");
        // Writes the words back into the box so a search that came from intent extras is visible
        // and can be edited.
        searchStr.setText(sw);

        // params[0] carries the category code and params[1] the words, matching what
        // doInBackground reads.
        new searchMemberList().execute(cat,sw);
    }
    //검색목록 api
    private class searchMemberList extends AsyncTask<String, Void, String> {
        @Override
        protected void onProgressUpdate(Void... progress) {
        }
        @Override
        protected String doInBackground(String... params) {
            final String requestURL = "https://www.dorvoza.go.kr/_cms/app/search";
            HttpURLConnection urlConnection = null;
            String response = null;
            OutputStream out = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(requestURL);
                // Only the search words are URL-encoded. For example, category cate1 with words "a
                // b" gives the body "contentsSid=7&searchType=cate1&searchStr=a+b".
                String param = "contentsSid=7&";
                String p1 = "searchType="+params[0];
                String p2 = "&searchStr="+URLEncoder.encode(String.valueOf(params[1]), "utf-8");

                param += p1+p2;

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true); //post방식으로 데이터 전달시 true
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                out = urlConnection.getOutputStream();
                out.write(param.getBytes("utf-8"));
                // The body is read only for HTTP 200. Any other status, or any exception, makes
                // this method return null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        inputStream = urlConnection.getInputStream();
                        try {
                            response = Utils.convertStreamToString(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        return response;
                    }catch(Exception e){
                        Log.e("Error", "I/O exception");
                    }finally {
                        // 응답 스트림을 얻은 경우에만 정리
                        if (inputStream != null) {
                            try {
                                out.flush();
                                out.close();
                                inputStream.close();
                            } catch (IOException e) {
                                System.out.println("예외 발생");
                            }
                        }
                    }
                }
            }
            catch (MalformedURLException e){
                Log.e("Error", "MalformedURLException exception");
            }
            catch (IOException e){
                Log.e("Error", "I/O exception");
            }
            finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            // Reached with null unless the read above already returned the body.
            return response;
        }
        @Override
        protected void onPostExecute(String result) {


            try{
                arrayItem.clear();
            }catch (Exception e){
                arrayItem = new ArrayList<MemberItem>();
            }

            try {
                // A null or malformed result throws here and is caught at the end with nothing
                // done, so the list stays empty from the clearing in getMemberList.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("rst");

                MemberItem item = null;

                if(jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        jsonObject = jsonArray.getJSONObject(i);
                        // getString throws when a key is missing. That stops the loop: rows added
                        // before it stay in arrayItem, but notifyDataSetChanged is skipped.
                        String OFFICE_PT_MEMO = jsonObject.getString("OFFICE_PT_MEMO");
                        String USER_NM = jsonObject.getString("USER_NM");
                        String OFFICE_TEL = jsonObject.getString("OFFICE_TEL");
                        String OFFICE_FAX = jsonObject.getString("OFFICE_FAX");
                        String OFFICE_PT_IX = jsonObject.getString("OFFICE_PT_IX");
                        String MOBILE = jsonObject.getString("MOBILE");
                        String OFFICE_CD = jsonObject.getString("OFFICE_CD");
                        String OFCPS_NM = jsonObject.getString("OFCPS_NM");
                        String OFFICE_NM = jsonObject.getString("OFFICE_NM");
                        String FULLPATH = jsonObject.getString("FULLPATH");
                        String EMAIL = jsonObject.getString("EMAIL");
                        String PHOTO = jsonObject.getString("PHOTO");
                        String CERT_FLAG = jsonObject.getString("CERT_FLAG");

                        // Removes the fixed leading segment of the department path so only the
                        // inner part is shown.
                        FULLPATH = FULLPATH.replace("군산시청 > ","");

                        // Names are shown only when the viewer is a manager and the entry's
                        // CERT_FLAG is "1". Every other combination shows "***".
                        if(!(MainActivity.isManager.equals("N"))){
                            if(!"1".equals(CERT_FLAG)){
                                USER_NM = "***";
                            }
                        }else{
                            USER_NM = "***";
                        }

                        item = new MemberItem(OFFICE_PT_MEMO,OFFICE_CD,OFFICE_NM,USER_NM,OFFICE_TEL,OFFICE_FAX,OFFICE_PT_IX,FULLPATH,MOBILE,OFCPS_NM,EMAIL,PHOTO,CERT_FLAG);
                        arrayItem.add(item);
                    }
                    // Called only when the reply has at least one row. An empty reply relies on
                    // the earlier invalidation.
                    memberAdapt.notifyDataSetChanged();
                }
            }catch(Exception e){

            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        try{
            // Runs on every resume, so the intent's extras overwrite st and sw, including after a
            // manual search. The search itself runs only while isSearch is "N".
            Intent intent = getIntent();
            if(intent != null){
                st = intent.getStringExtra("st");
                sw = intent.getStringExtra("sw");
            }
        }catch (Exception e){
            st = "";
            sw = "";
        }
        // Because isSearch is static and getMemberList sets it to "Y", a later instance of this
        // activity does not search automatically until the button resets the flag.
        if(isSearch.equals("N")){
            getMemberList();
        }
    }


    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if(getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
