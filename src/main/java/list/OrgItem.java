/*
 * A mutable holder for one entry's name, code and related strings, which OrgAdpItem shows as a
 * child row, plus a JSONArray kept in subCate.
 */
package list;

import org.json.JSONArray;

public class OrgItem {
    String
            name,
            code,
            chk,
            fullpath,
            dep,
            parentCode;

    /**
     * Null until set. The setter and getter store and return the same reference, so any change to
     * that array is seen through this item.
     */
    JSONArray subCate;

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

    public JSONArray getSubCate() {
        return subCate;
    }

    public void setSubCate(JSONArray subCate) {
        this.subCate = subCate;
    }
}
