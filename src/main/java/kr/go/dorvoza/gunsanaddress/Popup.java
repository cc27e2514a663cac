/*
 * Shows one member's details from the Serializable MemberItem passed as the extra "item". Name and
 * position share one line, joined by a space. The close button ends the screen.
 */
package kr.go.dorvoza.gunsanaddress;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import list.MemberItem;

/**
 * Member detail, opened with the extra "item": name and position, unit path, duty, office phone,
 * fax and e-mail.
 */
public class Popup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);

        // Every view below is filled from this one item, so the extra must have been put by the
        // caller under exactly the key "item".
        MemberItem item = (MemberItem) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.name)).setText(item.getUSER_NM() + " " + item.getOFCPS_NM());
        ((TextView) findViewById(R.id.org)).setText(item.getORG());
        ((TextView) findViewById(R.id.memo)).setText(item.getOFFICE_PT_MEMO());
        ((TextView) findViewById(R.id.tel)).setText(item.getOFFICE_TEL());
        ((TextView) findViewById(R.id.fax)).setText(item.getOFFICE_FAX());
        ((TextView) findViewById(R.id.email)).setText(item.getEMAIL());

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this activity, without setting any result for the caller.
                Popup.this.finish();
            }
        });
    }
}
