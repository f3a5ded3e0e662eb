/*
 * Plain serializable holder of one question's fields with no logic; every field keeps its Java
 * default until a caller sets it.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class PreviewHomeworkInfo implements Serializable {
    public String mId;
    public String mType;
    public String mContent;
    public String mTitle;
    public String mOptions;
    public String mParent;
    public String mThumbnail;
    public int mDifficulty;
    public String mVideo;
    public String mHtml;
    public boolean mIsCheck;
    public int mFrom;
    public int mSite;
}
