package kr.go.dorvoza.gunsanaddress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import list.MemberItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.CityServer;

/** Runs a test class against the city server's stand-in, with AsyncTasks run inline. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        CityServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SearchActivity opened from a search bar with term sw of type st, for a viewer who is or isn't a manager. */
    protected SearchActivity search(String sw, String st, String manager) {
        MainActivity.isManager = manager;
        SearchActivity.isSearch = "N";
        Intent intent = new Intent(app, SearchActivity.class).putExtra("sw", sw).putExtra("st", st);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    /** The member list's rows, "name (path)" a line. */
    protected static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.memberList);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MemberItem m = (MemberItem) list.getAdapter().getItem(i);
            s.append(m.getUSER_NM()).append(" (").append(m.getORG()).append(")\n");
        }
        return s.toString();
    }

    protected static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
