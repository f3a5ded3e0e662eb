/*
 * An ArrayAdapter over ContactsInformation that inflates whichever layout id it is given. Each
 * cell only sets the report_person_name TextView, which every layout passed in must contain.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;

import hw.cn.teltaren.xxt.R;

import java.util.List;

/**
 * The people of a homework report or check list (finished, not finished, signed...), one cell each
 * in the given layout: the student's name, or the person's name when there is no student.
 */
public class ReportGridViewAdapter extends ArrayAdapter<ContactsInformation> {

	/**
	 * Kept here because getView inflates the layout itself instead of using ArrayAdapter's default
	 * binding.
	 */
	private final int resource;

	public ReportGridViewAdapter(Context context, int resource, List<ContactsInformation> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ContactsInformation person = getItem(position);
		// Only a null student name falls back to the person's name; an empty student name is shown
		// as it is, blank.
		String name = person.getStuName() != null ? person.getStuName() : person.getName();
		((TextView) convertView.findViewById(R.id.report_person_name)).setText(name);
		return convertView;
	}
}
