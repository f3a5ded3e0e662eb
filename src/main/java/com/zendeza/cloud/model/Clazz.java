/*
 * Models a school class built from constructor values, a JSON object or a Parcel. It derives the
 * year, class number and teacher list from its name and teacher JSON. initTeacherList parses the
 * teacher list lazily from the mTeachers string; the JSON and Parcel constructors call it, and
 * getUnCheckTeacherSize calls it again when the list is empty. Only constructor-level fields
 * travel through a Parcel, so the checked and read flags reset to their defaults and the list is
 * rebuilt after unparcelling.
 */
package com.zendeza.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zendeza.cloud.util.AppConstants;
import com.zendeza.common.util.ListUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Clazz implements Parcelable {

    /**
     * These UI flags live only in memory; writeToParcel skips them, so a parcelled copy comes back
     * unchecked and marked read.
     */
    private boolean isChecked = false; // 是否选中
    private boolean isChangesRead = true; // 是否已阅
    public final String mId; // id
    public String mName; // 班级名
    public final String mClassNumber; // 班级号
    public final String mBoss; // 班主任名字
    public final int mStudentSize; // 学生数量
    public final String mSchoolId; // 学校id
    public String mTeachers; // 班级老师(JSON)
    public int mStage; // 学段
    public int mGrade; // 年级
    public int mStatus; // 班级状态
    public int mType; // 班级类型
    /**
     * Assigned before any constructor body runs, so it is non-null unless setTeacherList passes
     * null.
     */
    public List<Teacher> mTeacherList = ListUtils.newArrayList();

    public Clazz(String id, String name, String classNumber, String boss, String schoolId, int stage, int grade,
                 int studentSize) {
        mId = id;
        mName = name;
        mClassNumber = classNumber;
        mBoss = boss;
        mStudentSize = studentSize;
        mSchoolId = schoolId;
        mStage = stage;
        mGrade = grade;
    }

    /**
     * Leaves mTeachers null and stage, grade, status and type at 0. As a result, the teacher list
     * stays empty and getClassNo uses the 7-character offset.
     */
    public Clazz(String id, String name, String classNumber, String boss, int studentSize, String schoolId) {
        mId = id;
        mName = name;
        mClassNumber = classNumber;
        mBoss = boss;
        mStudentSize = studentSize;
        mSchoolId = schoolId;
    }

    public Clazz(JSONObject jsonObject) {
        mId = jsonObject.optString("id");
        mName = jsonObject.optString("name");
        mClassNumber = jsonObject.optString("classNumber");
        mBoss = jsonObject.optString("boss");
        mStudentSize = jsonObject.optInt("studentSize");
        mSchoolId = jsonObject.optString("schoolId");
        mTeachers = jsonObject.optString("teachers");
        mStage = jsonObject.optInt("stage");
        mGrade = jsonObject.optInt("grade");
        mStatus = jsonObject.optInt("status");
        mType = jsonObject.optInt("type");
        initTeacherList();
    }

    /**
     * Reads the label after a fixed prefix (7 characters, or 8 when mStage is 1) and returns its
     * 1-based position in CLASS_LABEL_LIST. Example: with mStage 1 and a 10-character name, the
     * last two characters are looked up, and a match at index 2 returns 3. An unknown label gives
     * -1 + 1 = 0; a short or null name throws inside the try and also yields 0.
     */
    public int getClassNo() {
        int classNo = 0;
        try {
            int start = 7;
            if (mStage == 1) {
                start = 8;
            }
            String labelName = mName.substring(start, mName.length());
            classNo = AppConstants.CLASS_LABEL_LIST.indexOf(labelName) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classNo;
    }

    public int getStuSize() {

        int size = 0;
        try {

            if (mStudentSize != 0) {
                size = mStudentSize;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public int getUnCheckTeacherSize() {
        int count = 0;
        if (mTeacherList == null || mTeacherList.size() == 0) {
            initTeacherList();
        }
        for (Teacher teacher : mTeacherList) {
            if (!teacher.mIsBoss && teacher.mIsPass == 0) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Parses the first four characters, so a name starting 2015 gives 2015; a shorter, null or
     * non-numeric name gives 0.
     */
    public int getYear() {
        int year = 0;
        try {
            year = Integer.valueOf(mName.substring(0, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    /**
     * A non-empty list counts as cached; an empty one is parsed again on each call. Invalid JSON
     * in mTeachers leaves a new, empty list.
     */
    public List<Teacher> initTeacherList() {
        if (mTeacherList != null && mTeacherList.size() != 0) {
            return mTeacherList;
        }
        mTeacherList = ListUtils.newArrayList();
        if (!TextUtils.isEmpty(mTeachers)) {
            try {
                JSONArray jsonArray = new JSONArray(mTeachers);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Teacher teacher = new Teacher(jsonArray.optJSONObject(i));
                    mTeacherList.add(teacher);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTeacherList;
    }

    public boolean isChangesRead() {
        return isChangesRead;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void removeStageInClassName() {
        if (!TextUtils.isEmpty(mName)) {
            // Anchored at the start, so only a leading four-digit year followed by 级 is removed
            // and the rest of the name is kept.
            final Pattern p = Pattern.compile("^[0-9]{4}级");
            final Matcher m = p.matcher(mName);
            if (m != null) {
                mName = m.replaceAll("");
            }
        }
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsChangesRead(boolean isChangesRead) {
        this.isChangesRead = isChangesRead;
    }

    public void setTeacherList(List<Teacher> teacherList) {
        this.mTeacherList = teacherList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Clazz(Parcel), so a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mClassNumber);
        dest.writeString(mBoss);
        dest.writeInt(mStudentSize);
        dest.writeString(mSchoolId);
        dest.writeString(mTeachers);
        dest.writeInt(mStage);
        dest.writeInt(mGrade);
        dest.writeInt(mStatus);
        dest.writeInt(mType);
    }

    protected Clazz(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mClassNumber = in.readString();
        mBoss = in.readString();
        mStudentSize = in.readInt();
        mSchoolId = in.readString();
        mTeachers = in.readString();
        mStage = in.readInt();
        mGrade = in.readInt();
        mStatus = in.readInt();
        mType = in.readInt();
        initTeacherList();
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel source) {
            return new Clazz(source);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
