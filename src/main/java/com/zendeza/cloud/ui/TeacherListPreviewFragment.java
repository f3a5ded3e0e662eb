/*
 * Lists a class's teachers as plain text rows and reports how many are still unconfirmed (mIsPass
 * == 0) to the host activity, which must implement OnTeacherPreviewListener. setTeachers rebuilds
 * rows, the list that backs the ArrayAdapter made in onCreateView, so it works before or after the
 * view exists.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendeza.cloud.model.Teacher;

import java.util.ArrayList;
import java.util.List;

/**
 * The teachers of a class (second page of the class manager): their names and subjects; the
 * number of teachers not confirmed yet goes to the host's badge.
 */
public class TeacherListPreviewFragment extends CloudFragment {

    public interface OnTeacherPreviewListener {
        void setPendingCount(int count);
    }

    private OnTeacherPreviewListener listener;
    private ListView listView;
    /**
     * rows is shared with the adapter, so it must be changed in place and never reassigned, or the
     * list would keep showing the old rows.
     */
    private final List<String> rows = new ArrayList<String>();

    public static TeacherListPreviewFragment newInstance() {
        return new TeacherListPreviewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to a host without the listener fails at once instead of when the count is
        // first reported.
        if (!(activity instanceof OnTeacherPreviewListener)) {
            throw new IllegalArgumentException("The container activity should implement OnTeacherPreviewListener");
        }
        listener = (OnTeacherPreviewListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivityContext());
        listView.setAdapter(new ArrayAdapter<String>(getActivityContext(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }

    /** Shows the teachers; null shows none. */
    public void setTeachers(List<Teacher> teachers) {
        rows.clear();
        int pending = 0;
        if (teachers != null) {
            for (Teacher t : teachers) {
                // The subject follows the name after two spaces: mName "T1" with mSubject "Math"
                // gives "T1  Math", and a null subject gives just "T1".
                rows.add(t.mName + (t.mSubject == null ? "" : "  " + t.mSubject));
                // Only 0 counts as pending; teachers with mIsPass 0, 1 and 0 give 2.
                if (t.mIsPass == 0) {
                    pending++;
                }
            }
        }
        // Before onCreateView there is no list, but rows is already updated and the adapter
        // created later shows it.
        if (listView != null) {
            ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
        }
        // The count is sent even when it is 0, so the host's badge drops to zero; before onAttach
        // there is no listener and nothing is reported.
        if (listener != null) {
            listener.setPendingCount(pending);
        }
    }
}
