package kr.go.dorvoza.gunsanaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirotix.utils.Utilities;

/**
 * Home screen: the three directories (1 city hall, 2 council, 3 towns), each opening SubActivity
 * with its code. Holds the phone number and flags that the other screens read.
 */
public class MainActivity extends Activity {
    public static String phoneNumber = "";
    public static String isMain = "N";
    public static String isManager = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isManager = new Utilities(this).getManager();

        int[] buttons = {R.id.btnCity, R.id.btnCouncil, R.id.btnTown};
        for (int i = 0; i < buttons.length; i++) {
            final String code = String.valueOf(i + 1);
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SubActivity.class);
                    intent.putExtra("code", code);
                    startActivity(intent);
                }
            });
        }
    }
}
