/*
 * Lists classes that the user can tick for joining. Each row shows the class name, number, student
 * count, the head teacher with an icon, and the other teachers. Teacher data is parsed from each
 * class's JSON string at bind time. The checked state lives on the Clazz objects themselves, and
 * getCheckedNames and getCheckedClasses read it back. A tap toggles that state, with two guards: a
 * subject that clashes with the listener's subject is refused, and checking is refused once
 * maxClasses classes are ticked. After any change the listener receives the checked names.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.widgets.DrawableSpan;
import com.zendeza.common.util.ListUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassJoinAdapter extends BaseAdapter {

    /**
     * The cap on how many classes can be checked at once. The constructor overwrites the default
     * of 5.
     */
    public int maxClasses = 5;
    private List<Clazz> classes = ListUtils.newArrayList();
    private Context context;
    private OnClassCheckListener listener;

    public ClassJoinAdapter(Context ctx, List<Clazz> classes, int maxClasses) {
        this.context = ctx;
        // The list is kept by reference, and its Clazz objects hold the checked flags, so checks
        // made here are visible to whoever owns the list.
        this.classes = classes;
        this.maxClasses = maxClasses;
    }

    @Override
    public int getCount() {
        return this.classes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        ClassViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.item_join_class, parent, false);
            holder = new ClassViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.class_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.class_number);
            holder.bossView = (TextView) convertView.findViewById(R.id.class_boss);
            holder.teachersView = (TextView) convertView.findViewById(R.id.class_teachers);
            holder.studentCountView = (TextView) convertView.findViewById(R.id.joined_student);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }
        final Clazz clazz = classes.get(position);
        StringBuilder teachers = new StringBuilder();
        String boss = "";
        final StringBuilder subjects = new StringBuilder();
        // Each teacher with mIsBoss becomes the boss name; if several have it, the last one wins.
        // All other teachers are appended to the teachers line, each followed by a space. Every
        // teacher's subject is appended to subjects whether or not they are the boss. A malformed
        // array leaves the strings as far as they were built.
        try {
            if (!TextUtils.isEmpty(clazz.mTeachers)) {
                JSONArray a = new JSONArray(clazz.mTeachers);
                for (int i = 0; i < a.length(); i++) {
                    Teacher teacher = new Teacher(a.optJSONObject(i));
                    if (teacher.mIsBoss) {
                        boss = teacher.mNickName;
                    } else {
                        teachers.append(teacher.mNickName).append(" ");
                    }
                    String subject = teacher.mSubject;
                    subjects.append(subject).append(" ");
                }
            }
        } catch (JSONException e) {
        }
        // The subjects string is frozen here so the click listener tests against the subjects of
        // this row's class.
        final String newSubjects = String.valueOf(subjects);
        holder.bossView.setText(buildTeacherHeader(
                context.getString(R.string.class_joined_headerteacher),
                R.drawable.ic_class_creator_new,
                boss));
        // Extra spacing is 34 times density/72 pixels, with multiplier 1. At density 2.0 that is
        // about 0.94 px.
        holder.teachersView.setLineSpacing(
                34 * (context.getResources().getDisplayMetrics().density / 72f),
                1);
        holder.teachersView.setText(buildTeacherLine(
                context.getString(R.string.class_joined_teacher),
                R.drawable.ic_class_creator_new,
                teachers.toString()));
        // The same scaling with 56 instead of 34; at density 2.0 that is about 1.56 px.
        holder.nameView.setLineSpacing(
                56 * (context.getResources().getDisplayMetrics().density / 72f),
                1);
        holder.nameView.setText(clazz.mName);
        holder.numberView.setText(context.getString(R.string.class_number_2, " " + clazz.mClassNumber));
        holder.studentCountView.setText(context.getString(R.string.class_joined_student, " " + clazz.mStudentSize));

        try {
            // Removes the name's compound drawables when the class already has students. A class
            // with zero students keeps whatever drawables the layout gave it.
            if (clazz.mStudentSize != 0) {
                holder.nameView.setCompoundDrawables(null, null, null, null);
            }
        } catch (NumberFormatException e) {
        }

        // Making the box non-clickable lets taps reach the row's click listener, and the box only
        // mirrors clazz.isChecked().
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(clazz.isChecked());

        final ClassViewHolder holder1 = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                String subjectId = listener.getSubject();
                // Each comma-separated piece is stripped of brackets and quotes. For example,
                // ["3","5"] splits into ["3" and "5"]. The first piece does not end with "]", so
                // only the quote cut applies, which gives 3. The second gives 5 the same way.
                String[] subjectlist = subjectId.split(",");
                if (!clazz.isChecked()) {
                    for (String id : subjectlist) {
                        try {
                            if (!TextUtils.isEmpty(newSubjects) && !TextUtils.isEmpty(id)) {
                                if (id.length() > 1 && id.startsWith("[") && id.endsWith("]")) {
                                    id = id.substring(1, id.length() - 1);
                                }
                                if (id.length() > 1 && id.contains("\"")) {
                                    id = id.substring(id.indexOf("\"") + 1, id.lastIndexOf("\"")).trim();
                                }
                                // The text searched for is getSubjectId() followed directly by the
                                // id. For example, 1 and "3" give "13", and a match shows the
                                // same-subject toast and leaves the class unchecked. If the id is
                                // not numeric, parseInt throws and the loop moves on to the next
                                // id.
                                if (newSubjects.contains(String.valueOf(listener.getSubjectId()) + id)) {
                                    String text = context.getString(
                                            R.string.class_same_subject_exist,
                                            CloudUtils.getSubjectName(Integer.parseInt(id)));
                                    CloudToast.makeText(context, text, 3500).show();
                                    return;
                                }
                            }
                        } catch (NumberFormatException e) {

                        }
                    }
                    // The limit applies only when checking, so a checked class can always be
                    // unchecked. For example, with maxClasses 5 and five already checked, a sixth
                    // tap shows the limit toast.
                    int size = getCheckedClasses().size();
                    if (size == maxClasses) {
                        String text = context.getString(R.string.class_create_max_tips, maxClasses);
                        CloudToast.makeText(context, text, 3500).show();
                        return;
                    }
                    clazz.setChecked(true);
                } else {
                    clazz.setChecked(false);
                }
                // The box is updated directly without notifyDataSetChanged, and the listener then
                // receives the names of all checked classes in list order.
                holder1.checkBox.setChecked(clazz.isChecked());
                listener.onCheckedClassesChanged(getCheckedNames());
            }
        });

        return convertView;
    }

    public List<String> getCheckedNames() {
        List<String> names = ListUtils.newArrayList();
        for (Clazz clazz : classes) {
            if (clazz.isChecked()) {
                names.add(clazz.mName);
            }
        }
        return names;
    }

    public List<Clazz> getCheckedClasses() {
        List<Clazz> classez = ListUtils.newArrayList();
        for (Clazz clazz : classes) {
            if (clazz.isChecked()) {
                classez.add(clazz);
            }
        }
        return classez;
    }

    /**
     * Builds the text header, two spaces, boss, two spaces, then the digit 1. The DrawableSpan
     * covers only that final character. For example, "Head:" and "Li" give "Head:  Li  1", and the
     * span runs from 11 to 12.
     */
    private SpannableString buildTeacherHeader(String header, int iconRes, String bossName) {
        String format = "  " + bossName + "  ";
        String source = header + format + 1;
        SpannableString result = new SpannableString(source);
        Drawable icon = context.getResources().getDrawable(iconRes);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        DrawableSpan drawableSpan = new DrawableSpan(icon);
        int position = header.length() + format.length();
        result.setSpan(drawableSpan, position, position + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Returns header, two spaces, then the teachers string, with no span set on the result.
     */
    private SpannableString buildTeacherLine(String header, int iconRes, String teachers) {
        String source = "  " + teachers;
        SpannableString result = new SpannableString(header + source);
        Drawable icon = context.getResources().getDrawable(iconRes);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return result;
    }

    public void setOnClassCheckListener(OnClassCheckListener l) {
        listener = l;
    }

    /**
     * getSubject supplies the comma-separated subject list that the click parses, and getSubjectId
     * supplies the prefix used in the clash test.
     */
    public interface OnClassCheckListener {
        void onCheckedClassesChanged(List<String> checkedNames);

        String getSubject();

        int getSubjectId();
    }

    static class ClassViewHolder {
        private TextView nameView;
        private TextView numberView;
        private TextView bossView;
        private TextView teachersView;
        private TextView studentCountView;
        private CheckBox checkBox;
    }
}
