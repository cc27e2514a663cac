/*
 * Checks the shared helpers: preferences, the favourites table, the local SQLite helper, strCut,
 * dp and pixel conversion, date text, applink, and the HTTP and stream functions. JUnit builds a
 * fresh test instance per test, so each test gets its own activity and Utilities.
 */
package com.mirotix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Random;

import kr.go.dorvoza.gunsanaddress.MainActivity;
import kr.go.dorvoza.gunsanaddress.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Utilities ut = new Utilities(activity);

    @Test
    public void preferencesStoreReadAndClear() {
        // With nothing stored, manager and auth read "N". UUID, sync and date concatenate to "",
        // so each is empty.
        assertEquals("N", ut.getManager());
        assertEquals("N", ut.getAuth());
        assertEquals("", ut.getUUID() + ut.getSync() + ut.getDate());
        assertTrue(PreferenceController.setStringPreference(activity, PreferenceController.AUTH, "Y"));
        PreferenceController.setBoolPreference(activity, "flag", true);
        PreferenceController.setIntPreference(activity, "count", 7);
        assertEquals("Y", ut.getAuth());
        assertTrue(PreferenceController.getBoolPreference(activity, "flag"));
        assertEquals(7, PreferenceController.getIntPreference(activity, "count"));
        // After preferenceInit, the raw auth string is null while getAuth falls back to "N". The
        // stored bool also reads back false.
        PreferenceController.preferenceInit(activity);
        assertEquals("N", ut.getAuth());
        assertNull(PreferenceController.getStringPreference(activity, PreferenceController.AUTH));
        assertFalse(PreferenceController.getBoolPreference(activity, "flag"));
    }

    @Test
    public void favouritesComeBackInInsertOrder() {
        DBManagerHandler favourites = new DBManagerHandler(activity);
        // Rows come back from select in insertion order, read from the "datasid" column.
        favourites.insert("1110");
        favourites.insert("1211");
        Cursor cursor = favourites.select();
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(cursor.getColumnIndexOrThrow("datasid"))).append(' ');
        }
        cursor.close();
        favourites.close();
        assertEquals("1110 1211 ", rows.toString());
    }

    @Test
    public void localTablesAreCreatedAndAnUpgradeEmptiesThem() {
        // Opening the same file at version 2 after version 1 runs the upgrade. Rows written at
        // version 1 are gone afterwards, so both tables count 0.
        SQLiteDatabase db = new MySQLiteOpenHelper(activity, "address.db", null, 1).getWritableDatabase();
        db.execSQL("insert into orgList (office_cd, office_nm) values (?, ?)", new Object[] {"1110", "기획팀"});
        db.execSQL("insert into memberList (USER_NM) values (?)", new Object[] {"김민수"});
        db.close();
        db = new MySQLiteOpenHelper(activity, "address.db", null, 2).getWritableDatabase();
        for (String table : new String[] {"orgList", "memberList"}) {
            Cursor c = db.rawQuery("select count(*) from " + table, null);
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            c.close();
        }
        db.close();
    }

    @Test
    public void strCutCutsByDisplayWidthWithoutBreakingACharacter() {
        // Width is counted per character, with Hangul at 2 and ASCII at 1. For a limit of 5, "가나a"
        // is 2+2+1=5. For a limit of 3, adding the second Hangul would give 4, so only "가"
        // remains.
        assertEquals("가나a", ut.strCut("가나abc", 5));
        assertEquals("가", ut.strCut("가나abc", 3));
        assertEquals("ab가", ut.strCut("ab가나", 4));
        assertEquals("가나abc", ut.strCut("가나abc", 20));
        // The emoji, a surrogate pair, is kept whole and only the trailing "!" is dropped.
        assertEquals("café😀", ut.strCut("café😀!", 7));
    }

    @Test
    public void dpAndPixelsFollowTheDensityAndDatesReadInKorean() {
        // xhdpi is density 2. So 10 dp gives 20 px, 1.5 dp gives 3 px, and 30 px gives 15 dp.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(20, ut.getDpToPixel(10));
        assertEquals(3, ut.getDpToPixel(1.5f));
        assertEquals(15, ut.getPxToDp(30));
        Calendar date = Calendar.getInstance();
        date.set(2026, Calendar.DECEMBER, 17, 15, 5);
        // The expected text has no space between day and hour, and the minute is not zero-padded.
        assertEquals("2026년 12월 17일15시5분", ut.toString(date));
    }

    @Test
    public void applinkViewsTheUrlOrLaunchesAnInstalledPackage() {
        ut.applink("https://www.dorvoza.go.kr/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.dorvoza.go.kr/", view.getDataString());
        // Launching our own installed package resolves to its launcher, Splash. A package that is
        // not installed falls back to viewing the market URI.
        ut.applink("market://details?id=kr.go.dorvoza.gunsanaddress", activity.getPackageName());
        assertEquals(Splash.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ut.applink("market://details?id=missing.app", "missing.app");
        assertEquals("market://details?id=missing.app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void httpHelpersReadAndCopyStreams() throws Exception {
        // Port 0 lets the system pick a free loopback port. The page is sent EUC-KR encoded and
        // has no trailing newline.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] page = "<p>군산시청</p>\n<p>전화번호부</p>".getBytes(Charset.forName("EUC-KR"));
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        try {
            // DownloadHtml decodes EUC-KR and ends every line with "\n", including the last.
            assertEquals("<p>군산시청</p>\n<p>전화번호부</p>\n", Utils.DownloadHtml("http://localhost:" + server.getAddress().getPort() + "/"));
        } finally {
            server.stop(0);
        }
        assertEquals("한글 text", Utils.convertStreamToString(new ByteArrayInputStream("한글 text".getBytes(StandardCharsets.UTF_8))));
        // Unlike DownloadHtml, this read adds no trailing newline, and a null stream gives null.
        assertNull(Utils.convertStreamToString(null));
        byte[] data = new byte[3000];
        // A fixed seed makes the 3000 bytes repeatable, and the copy must match them byte for
        // byte.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), copy);
        assertArrayEquals(data, copy.toByteArray());
    }
}
