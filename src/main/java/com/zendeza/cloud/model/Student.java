/*
 * Builds a student from a JSONObject read with optString, so a missing key gives an empty string
 * rather than an exception. checked and editing are flags that start false.
 */
package com.zendeza.cloud.model;

import org.json.JSONObject;

/** A student of a class, as the class manager lists, checks and renames them. */
public class Student {

    public final String mId;
    public final String mUserName;
    /**
     * The only field that is not final.
     */
    public String mNickName;
    public final String mParentPhone;
    private boolean checked;
    private boolean editing;

    public Student(JSONObject json) {
        mId = json.optString("id");
        mUserName = json.optString("userName");
        mNickName = json.optString("userNickName");
        mParentPhone = json.optString("parentPhone");
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
