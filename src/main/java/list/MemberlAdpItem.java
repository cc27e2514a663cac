/*
 * Binds a list of MemberItem objects to rows of a layout chosen by the caller, and reports taps to
 * one registered listener. getView reuses a recycled row or inflates the layout, fills the name
 * and organisation text, and attaches click handlers that pass the row's item to the listener's
 * text or image method. The layout id given to the constructor also decides which organisation
 * value is shown.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.dorvoza.gunsanaddress.R;

public class MemberlAdpItem extends ArrayAdapter<MemberItem> {
    private Context ctx;
    /**
     * This layout resource id is used both to inflate rows and, in getView, to choose between ORG
     * and office_nm.
     */
    private int ly;
    private ArrayList<MemberItem> arrayItem;


    public MemberlAdpItem(Context context, int textViewResourceId, ArrayList<MemberItem> objects) {
        super(context, textViewResourceId, objects);
        this.arrayItem = objects;
        this.ctx = context;
        this.ly = textViewResourceId;
    }

    /**
     * The listener is read when a tap happens, not when the row is bound. So a listener set after
     * rows are shown still gets their taps, and while it is null taps do nothing.
     */
    private onButtonClickListener adptCallback = null;

    public interface onButtonClickListener {
        void onTextClick(MemberItem _item);

        void onImageClick(MemberItem _item);
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        adptCallback = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi =
                    (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(ly, null);
        }

        // Handlers are attached again on every bind, so a recycled row reports the item now at its
        // position. A null entry returns the view without rebinding it.
        final MemberItem item = arrayItem.get(position);
        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView org = (TextView) v.findViewById(R.id.org);
            ImageView call = (ImageView) v.findViewById(R.id.call);

            // For example, USER_NM "Lee" and OFCPS_NM "Lead" show as "Lee Lead". A null value
            // appears as the text null.
            name.setText(item.getUSER_NM() + " " + item.getOFCPS_NM());

            if (ly == R.layout.member_item2) {
                org.setText(item.getORG());
            } else {
                org.setText(item.getOffice_nm());
            }


            org.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adptCallback != null) {
                        adptCallback.onTextClick(item);
                    }
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adptCallback != null) {
                        adptCallback.onTextClick(item);
                    }
                }
            });
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adptCallback != null) {
                        adptCallback.onImageClick(item);
                    }
                }
            });
        }

        return v;
    }
}
