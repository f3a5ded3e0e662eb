/*
 * A subject can be built two ways. From a code, stage and name, the id is the code as text. From
 * JSON, opt calls give empty strings and 0 for missing keys.
 */
package com.zendeza.cloud.model;

import org.json.JSONObject;

/** A subject the user teaches or learns: its id, code (within the stage), stage and name. */
public class Subject {

    public final String mId;
    public final int mCode;
    public final String mStage;
    public final String mName;

    public Subject(int code, String stage, String name) {
        // For example, code 3 gives the id "3".
        mId = String.valueOf(code);
        mCode = code;
        mStage = stage;
        mName = name;
    }

    public Subject(JSONObject json) {
        mId = json.optString("id");
        mCode = json.optInt("code");
        mStage = json.optString("stage");
        mName = json.optString("name");
    }
}
