/*
 * Feeds an expandable list with OrgGroup headers and their OrgItem children, all held in the
 * shared mModel list. addItem appends a child under its group and adds the group first if it is
 * missing. The count and getter methods read straight from that list, and the two view methods
 * inflate or reuse a row and show the group or child name. addItem does not notify observers, so
 * callers refresh the list themselves afterwards.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.dorvoza.gunsanaddress.R;

public class OrgAdpItem extends BaseExpandableListAdapter {
    private Context mContext;
    public ArrayList<OrgGroup> mModel;
    /**
     * Counts group rows that were newly inflated, not recycled ones. Nothing in this class resets
     * it.
     */
    public int viewCnt=0;
public OrgAdpItem(Context c, ArrayList<OrgGroup> model){
    mContext=c;
   mModel=model;
}
    /**
     * contains and indexOf use equals, which OrgGroup does not override, so a group matches only
     * when it is the same instance. The group's item list must already be set, because the child
     * is appended to it directly.
     */
    public void addItem(OrgItem item,OrgGroup parent){
        if(!mModel.contains(parent)){
            mModel.add(parent);
        }
        int pos=mModel.indexOf(parent);
        ArrayList<OrgItem> child=mModel.get(pos).getItems();
        child.add(item);
        mModel.get(pos).setItems(child);
    }
    @Override
    public int getGroupCount() {
        return mModel.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mModel.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mModel.get(groupPosition);
    }

    @Override
    public OrgItem getChild(int groupPosition, int childPosition) {

        return mModel.get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are plain positions, so child ids repeat across groups. For example, the second child of
     * every group has id 1.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrgGroup group = (OrgGroup) getGroup(groupPosition);
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
            viewCnt++;
        }
        TextView txtParent=(TextView)convertView.findViewById(R.id.name);
        txtParent.setText(group.getName());
        return convertView;
    }

    @Override

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
     // The child row uses list_item2 while group rows use list_item, but both read the same name
     // view id.
     OrgItem child=getChild(groupPosition,childPosition);
     if(convertView==null){
         LayoutInflater inflater= (LayoutInflater)
                 mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView=inflater.inflate(R.layout.list_item2,null);
     }
     TextView txtChild=(TextView)convertView.findViewById(R.id.name);
     txtChild.setText(child.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every child returns true, so child click events are delivered for all rows.
        return true;
    }
}
