/*
 * Holds one account's profile: fixed identity and region fields, editable profile fields and a
 * School. A User is built from a server JSON object, a database Cursor row, a Parcel, another User
 * or explicit values. It is written back out as ContentValues or a Parcel. The column names in
 * contentValues, queryProjections and the Cursor constructor must stay the same, and writeToParcel
 * must write fields in exactly the order the Parcel constructor reads them. Identity is the
 * numeric id alone: equals and hashCode ignore every other field.
 */
package com.zendeza.cloud.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendeza.cloud.R;
import com.zendeza.common.BaseApplication;
import com.zendeza.common.util.ObjectUtils;

import org.json.JSONObject;

public class User implements Parcelable {

    public static final String TAG = "User";

    /**
     * Role ids as carried in the roleID field; getRoleNameResource maps them to display string
     * resources.
     */
    public static final int ROLE_ID_NONE = 0;
    public static final int ROLE_ID_ADM = 1;
    public static final int ROLE_ID_STU = 2;
    public static final int ROLE_ID_TEA = 3;
    public static final int ROLE_ID_SUP = 4;
    public static final int ROLE_ID_PAR = 5;
    public static final int ROLE_ID_TEP = 6;
    public static final int ROLE_ID_FIND_PWD = 7;

    /**
     * Values for mStatus, matching the levels listed on that field.
     */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_LEVEL_1 = 1;
    public static final int STATUS_LEVEL_2 = 2;
    public static final int STATUS_LEVEL_3 = 3;

    /**
     * Gender codes; mGender itself is held as a String, so these int codes are not compared with
     * it directly in this class.
     */
    public static final int GENDER_SECRECY = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * The final fields are set once by each constructor, while the rest may be changed later;
     * mSchool must be non-null before contentValues or writeToParcel is called, since both read
     * from it directly.
     */
    public final long mId;
    public final int mRole;
    public final String mProvince;
    public final String mCity;
    public final String mDistrict;
    public final String mAreaCode;
    public School mSchool;

    public String mClazz;
    public String mAvatar;
    public String mGender;
    public String mMobile;
    public String mUserName;
    public String mNickName;
    public String mChildren;
    public String mSubject;
    public String mStage;
    //昵称修改时间
    public int mNickNameUpdTime;
    //键盘商
    public String mKeypadId;
    //渠道注册
    public long mFromUid;
    //年级
    public int mGrade;
    //用户所属字段，0：默认；1：级别1；2：级别2；3：级别3；
    public int mStatus;

    /**
     * Rebuilds a User through the protected Parcel constructor, which reads the layout
     * writeToParcel produces.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Looks up the label through the application-wide Context from BaseApplication, so callers
     * need not pass one.
     */
    public static String getRoleName(int roleId) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        return context.getString(getRoleNameResource(roleId));
    }

    /**
     * Maps a role id to a string resource; any id without a case here, including ROLE_ID_NONE,
     * falls to user_role_unknown. For example, 5 returns user_role_par and 0 returns
     * user_role_unknown.
     */
    public static int getRoleNameResource(int roleId) {
        switch (roleId) {
            case ROLE_ID_STU:
                return R.string.user_role_stu;
            case ROLE_ID_TEA:
                return R.string.user_role_tea;
            case ROLE_ID_SUP:
                return R.string.user_role_tep;
            case ROLE_ID_ADM:
                return R.string.user_role_adm;
            case ROLE_ID_PAR:
                return R.string.user_role_par;
            case ROLE_ID_FIND_PWD:
                return R.string.user_role_find_pwd;
            default:
                return R.string.user_role_unknown;
        }
    }

    /**
     * Builds a row for the user table, keyed by the same column names that queryProjections lists
     * and the Cursor constructor reads; the School is flattened into three columns (schoolID,
     * schoolName, schoolPinyin).
     */
    public ContentValues contentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", mId);
        cv.put("roleID", mRole);
        cv.put("province", mProvince);
        cv.put("city", mCity);
        cv.put("district", mDistrict);
        cv.put("AREA_CODE", mAreaCode);
        cv.put("schoolID", mSchool.mId);
        cv.put("schoolName", mSchool.mName);
        cv.put("schoolPinyin", mSchool.mPinyin);
        cv.put("classID", mClazz);
        cv.put("avatar", mAvatar);
        cv.put("gender", mGender);
        cv.put("phoneNumber", mMobile);
        cv.put("userName", mUserName);
        cv.put("userNickName", mNickName);
        cv.put("children", mChildren);
        cv.put("subject", mSubject);
        cv.put("stage", mStage);
        cv.put("nickNameUpdTime", mNickNameUpdTime);
        cv.put("keypadId", mKeypadId);
        cv.put("fromUid", mFromUid);
        cv.put("grade", mGrade);
        cv.put("status", mStatus);
        return cv;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The School is read from the same
     * Parcel in the middle, after mGrade and before mFromUid, so moving a read on either side
     * shifts every later value.
     */
    protected User(Parcel in) {
        mId = in.readLong();
        mRole = in.readInt();
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
        mAreaCode = in.readString();
        mClazz = in.readString();
        mAvatar = in.readString();
        mGender = in.readString();
        mMobile = in.readString();
        mUserName = in.readString();
        mNickName = in.readString();
        mChildren = in.readString();
        mSubject = in.readString();
        mStage = in.readString();
        mNickNameUpdTime = in.readInt();
        mKeypadId = in.readString();
        mGrade = in.readInt();
        mSchool = School.CREATOR.createFromParcel(in);
        mFromUid = in.readLong();
        mStatus = in.readInt();
    }

    /**
     * Copies each field value; mSchool is assigned by reference, so the copy and the source share
     * one School object and a change to it shows in both.
     */
    public User(User user) {
        mId = user.mId;
        mRole = user.mRole;
        mProvince = user.mProvince;
        mCity = user.mCity;
        mDistrict = user.mDistrict;
        mAreaCode = user.mAreaCode;
        mSchool = user.mSchool;
        mClazz = user.mClazz;
        mAvatar = user.mAvatar;
        mGender = user.mGender;
        mMobile = user.mMobile;
        mUserName = user.mUserName;
        mNickName = user.mNickName;
        mChildren = user.mChildren;
        mSubject = user.mSubject;
        mStage = user.mStage;
        mNickNameUpdTime = user.mNickNameUpdTime;
        mKeypadId = user.mKeypadId;
        mFromUid = user.mFromUid;
        mGrade = user.mGrade;
        mStatus = user.mStatus;
    }

    /**
     * Parses a server record; missing keys fall back to the org.json defaults, 0 for numbers and
     * an empty string for strings. The School gets an empty pinyin because no pinyin is read from
     * the JSON.
     */
    public User(JSONObject jo) {
        mId = jo.optLong("id");
        mRole = jo.optInt("roleID");
        mProvince = jo.optString("province");
        mCity = jo.optString("city");
        mDistrict = jo.optString("district");
        mAreaCode = jo.optString("AREA_CODE");
        mAvatar = jo.optString("avatar");
        mGender = jo.optString("gender");
        mMobile = jo.optString("phoneNumber");
        mUserName = jo.optString("userName");
        mNickName = jo.optString("userNickName");
        mChildren = jo.optString("children");
        mClazz = jo.optString("classID");
        mSubject = jo.optString("subject");
        mStage = jo.optString("stage");
        mNickNameUpdTime = jo.optInt("nickNameUpdTime");
        mKeypadId = jo.optString("keypadId");
        String schoolID = jo.optString("schoolID");
        String schoolName = jo.optString("schoolName");
        mSchool = new School(schoolID, schoolName, "");
        // default value = 0
        mFromUid = jo.optLong("fromUid", 0);
        mGrade = jo.optInt("grade");
        mStatus = jo.optInt("status");
    }

    /**
     * Builds a user from explicit values; mFromUid, mGrade and mStatus are not parameters and stay
     * at 0.
     */
    public User(long id, int role, String province, String city, String district,
                String areaCode, School school, String clazz, String avatar, String gender,
                String mobile, String username, String nickName, String children, String subject,
                String stage, int nickNameUpdTime, String keypadid) {
        mId = id;
        mRole = role;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mAreaCode = areaCode;
        mSchool = school;
        mClazz = clazz;
        mAvatar = avatar;
        mGender = gender;
        mMobile = mobile;
        mUserName = username;
        mNickName = nickName;
        mChildren = children;
        mSubject = subject;
        mStage = stage;
        mNickNameUpdTime = nickNameUpdTime;
        mKeypadId = keypadid;
    }

    /**
     * Column list for queries. Its names must stay in step with contentValues and with the Cursor
     * constructor, which looks each column up by name.
     */
    public static String[] queryProjections() {
        return new String[]{
                "id",
                "roleID",
                "province",
                "city",
                "district",
                "AREA_CODE",
                "schoolID",
                "schoolName",
                "schoolPinyin",
                "classID",
                "avatar",
                "gender",
                "phoneNumber",
                "userName",
                "userNickName",
                "children",
                "subject",
                "stage",
                "nickNameUpdTime",
                "keypadId",
                "fromUid",
                "grade",
                "status",
        };
    }

    /**
     * Two users are equal when their ids match, even if every other field differs, so two
     * snapshots of one account count as the same entry in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return mId == user.mId;
    }

    /**
     * Hashes mId only, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(mId);
    }

    @Override
    public String toString() {
        return "User{" +
                "mId=" + mId +
                ", mRole=" + mRole +
                ", mProvince='" + mProvince + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mDistrict='" + mDistrict + '\'' +
                ", mAreaCode='" + mAreaCode + '\'' +
                ", mSchool='" + mSchool + '\'' +
                ", mClazz='" + mClazz + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mGender='" + mGender + '\'' +
                ", mMobile='" + mMobile + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mNickName='" + mNickName + '\'' +
                ", mChildren=" + mChildren + '\'' +
                ", mSubject=" + mSubject + '\'' +
                ", mStage=" + mStage + '\'' +
                ", mNickNameUpdTime=" + mNickNameUpdTime + '\'' +
                ", mKeypadId=" + mKeypadId + '\'' +
                ", mFromUid=" + mFromUid +
                ", mGrade=" + mGrade + '\'' +
                ", mStatus=" + mStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor; mSchool writes itself inline with flags 0
     * between mGrade and mFromUid.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mRole);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
        dest.writeString(mAreaCode);
        dest.writeString(mClazz);
        dest.writeString(mAvatar);
        dest.writeString(mGender);
        dest.writeString(mMobile);
        dest.writeString(mUserName);
        dest.writeString(mNickName);
        dest.writeString(mChildren);
        dest.writeString(mSubject);
        dest.writeString(mStage);
        dest.writeInt(mNickNameUpdTime);
        dest.writeString(mKeypadId);
        dest.writeInt(mGrade);
        mSchool.writeToParcel(dest, 0);
        dest.writeLong(mFromUid);
        dest.writeInt(mStatus);
    }

    /**
     * Reads the row at the Cursor's current position. Each column is found by name, and a column
     * absent from the query gives index -1, which the getters do not accept, so the projection
     * should be queryProjections.
     */
    public User(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("id"));
        mRole = cursor.getInt(cursor.getColumnIndex("roleID"));
        mProvince = cursor.getString(cursor.getColumnIndex("province"));
        mCity = cursor.getString(cursor.getColumnIndex("city"));
        mDistrict = cursor.getString(cursor.getColumnIndex("district"));
        mAreaCode = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
        mClazz = cursor.getString(cursor.getColumnIndex("classID"));
        mAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
        mGender = cursor.getString(cursor.getColumnIndex("gender"));
        mMobile = cursor.getString(cursor.getColumnIndex("phoneNumber"));
        mUserName = cursor.getString(cursor.getColumnIndex("userName"));
        mNickName = cursor.getString(cursor.getColumnIndex("userNickName"));
        mChildren = cursor.getString(cursor.getColumnIndex("children"));
        mSubject = cursor.getString(cursor.getColumnIndex("subject"));
        mStage = cursor.getString(cursor.getColumnIndex("stage"));
        mNickNameUpdTime = cursor.getInt(cursor.getColumnIndex("nickNameUpdTime"));
        mKeypadId = cursor.getString(cursor.getColumnIndex("keypadId"));
        String schoolID = cursor.getString(cursor.getColumnIndex("schoolID"));
        String schoolName = cursor.getString(cursor.getColumnIndex("schoolName"));
        String schoolPinyin = cursor.getString(cursor.getColumnIndex("schoolPinyin"));
        // Unlike the JSON constructor, this keeps the School's stored pinyin.
        mSchool = new School(schoolID, schoolName, schoolPinyin);
        mFromUid = cursor.getLong(cursor.getColumnIndex("fromUid"));
        mGrade = cursor.getInt(cursor.getColumnIndex("grade"));
        mStatus = cursor.getInt(cursor.getColumnIndex("status"));
    }
}
