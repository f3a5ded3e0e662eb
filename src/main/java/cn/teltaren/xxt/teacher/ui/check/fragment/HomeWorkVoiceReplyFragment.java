/*
 * Inflates voice_reply_fragment and fills the count line from a string resource format and the
 * list size. The same list is handed to VoiceReplyGridViewAdapter, which draws the grid cells.
 */
package cn.teltaren.xxt.teacher.ui.check.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.teacher.adapter.VoiceReplyGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "已语音回复" tab of the check details: the students whose parents answered the homework by
 * voice, each with the length of the reply and a button that plays it.
 */
public class HomeWorkVoiceReplyFragment extends XXTBaseFragment {

	/**
	 * Starts empty, so the no-argument constructor gives a count of 0 and an empty grid. A
	 * fragment the system recreates comes through that constructor and starts with this empty
	 * list.
	 */
	private List<ContactsInformation> voiceReplyInformation = new ArrayList<ContactsInformation>();

	public HomeWorkVoiceReplyFragment() {
	}

	public HomeWorkVoiceReplyFragment(List<ContactsInformation> voiceReplyInformation) {
		this.voiceReplyInformation = voiceReplyInformation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.voice_reply_fragment, null);
		TextView number = (TextView) view.findViewById(R.id.voice_reply_fragment_number);
		GridView gridview = (GridView) view.findViewById(R.id.voice_reply_fragment_gridview);
		// The resource string is used as a format that takes the list size as its single argument.
		number.setText(String.format(getResources().getString(R.string.voice_reply_fragment_number),
				voiceReplyInformation.size()));
		gridview.setAdapter(new VoiceReplyGridViewAdapter(view.getContext(), R.layout.voice_reply_gridview_item,
				voiceReplyInformation));
		return view;
	}
}
