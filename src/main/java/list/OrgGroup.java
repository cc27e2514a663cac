/*
 * A mutable holder for one group's name, code and related strings, plus the OrgItem children that
 * OrgAdpItem shows under it.
 */
package list;

import java.util.ArrayList;

public class OrgGroup {
    String
            name,
            code,
            chk,
            fullpath,
            dep,
            parentCode;


    /**
     * This list is null until setItems is called. getItems returns this same list, so adding to
     * the returned list changes the group directly, and OrgAdpItem.addItem relies on that.
     */
    ArrayList<OrgItem> Items;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getChk() {
        return chk;
    }

    public String getFullpath() {
        return fullpath;
    }

    public String getDep() {
        return dep;
    }

    public String getParentCode() {
        return parentCode;
    }

    public ArrayList<OrgItem> getItems() {
        return Items;
    }

    public void setItems(ArrayList<OrgItem> items) {
        Items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
