/*
 * Holds thirteen string values for one member, set once through the constructor and read back
 * through getters, with no setters. It is Serializable, so instances can travel wherever Java
 * serialization is used. MemberlAdpItem reads the name, position, ORG and office_nm values from it
 * when it binds a list row.
 */
package list;

import java.io.Serializable;

public class MemberItem implements Serializable {
    /**
     * These fields are package-private, so other classes in the list package can read or change
     * them without going through the getters.
     */
    String
            OFFICE_PT_MEMO
            , OFFICE_CD
            , USER_NM
            , OFFICE_TEL
            , OFFICE_FAX
            , OFFICE_PT_IX
            , ORG
            , MOBILE
            , OFCPS_NM
            , office_nm
            , EMAIL
            , PHOTO
            , CERT_FLAG;

    /**
     * office_nm is the third parameter even though it is declared tenth among the fields. All
     * thirteen parameters are Strings, so passing them in field order still compiles but fills the
     * wrong fields.
     */
    public MemberItem(String OFFICE_PT_MEMO, String OFFICE_CD, String office_nm, String USER_NM, String OFFICE_TEL, String OFFICE_FAX, String OFFICE_PT_IX, String ORG,
                      String MOBILE, String OFCPS_NM, String EMAIL, String PHOTO, String CERT_FLAG) {
        this.OFFICE_PT_MEMO = OFFICE_PT_MEMO;
        this.OFFICE_CD = OFFICE_CD;
        this.USER_NM = USER_NM;
        this.OFFICE_TEL = OFFICE_TEL;
        this.OFFICE_FAX = OFFICE_FAX;
        this.OFFICE_PT_IX = OFFICE_PT_IX;
        this.ORG = ORG;
        this.MOBILE = MOBILE;
        this.OFCPS_NM = OFCPS_NM;
        this.office_nm = office_nm;
        this.EMAIL = EMAIL;
        this.PHOTO = PHOTO;
        this.CERT_FLAG = CERT_FLAG;
    }

    public String getCERT_FLAG() {
        return CERT_FLAG;
    }

    public String getOffice_nm() {
        return office_nm;
    }

    public String getOFFICE_PT_MEMO() {
        return OFFICE_PT_MEMO;
    }

    public String getOFFICE_CD() {
        return OFFICE_CD;
    }

    public String getUSER_NM() {
        return USER_NM;
    }

    public String getOFFICE_TEL() {
        return OFFICE_TEL;
    }

    public String getOFFICE_FAX() {
        return OFFICE_FAX;
    }

    public String getOFFICE_PT_IX() {
        return OFFICE_PT_IX;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public String getORG() {
        return ORG;
    }

    public String getOFCPS_NM() {
        return OFCPS_NM;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getPHOTO() {
        return PHOTO;
    }
}
