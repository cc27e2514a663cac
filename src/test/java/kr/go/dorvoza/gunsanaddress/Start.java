/*
 * Resolves the launcher activity and builds it with the launch intent. It answers its permission
 * request and waits out the splash delay. It then builds MainActivity from the intent the splash
 * started, prints the phone number, manager flag and visible texts, and renders the decor view to
 * a PNG.
 */
package kr.go.dorvoza.gunsanaddress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its host does: the launcher activity from the manifest, the user granting what
 * it asks for, the SIM number from -Dsim; then prints what MainActivity shows and saves
 * target/start.png. Run alone: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends WithServer {

    @Test
    public void start() throws Exception {
        // The SIM number comes from the "sim" system property, defaulting to a manager number in
        // international form.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("sim", "+821012345678"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // A null request means nothing was asked. Otherwise the pending permission intent is
        // consumed, all permissions are granted, and the result is reported with the same request
        // code.
        if (asked != null) {
            shadowOf(splash).getNextStartedActivity();
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        idle();
        // Lets the 2 s splash delay elapse so the next activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("Phone " + MainActivity.phoneNumber + ", manager " + MainActivity.isManager);
        print(main.getWindow().getDecorView());

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels. The bitmap matches the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream needs the target directory to exist already.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        }
        // The loop runs only for ViewGroups, so the walk visits views depth-first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
