/*
 * Keeps each account's subscribed topics as one JSON array in a SharedPreferences file named from
 * the account id that IMAppPreferences holds. getPreferences rebuilds that file name from the
 * current account id every time it runs, so changing the account id in IMAppPreferences moves
 * reads and writes to another file. The period and sequence accessors all go through getTopics and
 * setTopics. A setter loads the whole list, changes the first topic whose name matches, and writes
 * the whole list back. A getter returns -1 when no topic matches.
 */
package cn.torsalio.imclient.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.torsalio.im.protocols.Topic;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号相关
 * 
 */
public class IMAccountPreferences extends IMSharedPreferencesImpl implements
		IMAccountPreferencesConstants {
	private static IMAccountPreferences instance = null;

	/**
	 * Static and set only by the constructor, which runs once, so the context from the first
	 * getInstance call is kept and later contexts are ignored.
	 */
	private static Context mContext = null;

	private SharedPreferences preferences = null;

	private IMAccountPreferences(Context context) {
		mContext = context;
	}

	public static IMAccountPreferences getInstance(Context context) {
		if (instance == null) {
			synchronized (IMAccountPreferences.class) {
				if (instance == null) {
					instance = new IMAccountPreferences(context);
				}
			}
		}
		return instance;
	}

	@Override
	SharedPreferences getPreferences() {
		// For example, account id "42" gives the file "account_42".
		preferences = mContext.getApplicationContext().getSharedPreferences(
				"account_" + IMAppPreferences.getInstance(mContext).getAccountId(), Context.MODE_PRIVATE);
		return preferences;
	}

	/**
	 * 设置订阅topic列表 
	 * */
	public void setTopics(List<Topic> topicList) {
		// A null list is saved as "[]", so getTopics later parses it as an empty list.
		if(topicList == null) {
			topicList = new ArrayList<Topic>();
		}
		String topicsStr = JSON.toJSONString(topicList);
		setStringConfig(TOPICPACKETS, topicsStr);
	}

	/**
	 * 获取订阅topic列表
	 */
	public  List<Topic> getTopics() {
		try {
			// The "[]" default gives an account with no saved topics an empty list; the null
			// branch below is reached only if an empty string was stored.
			String topicsStr = getStringConfig(TOPICPACKETS, "[]");
			List<Topic> topicList;
			if(TextUtils.isEmpty(topicsStr)) {
				topicList = null;
			}
			else {
				topicList = JSON.parseArray(topicsStr, Topic.class);
			}
			return topicList;
		}
		catch (Exception e) {
			// When the stored text can't be parsed, it is replaced with "[]" so that later reads
			// get an empty list again.
			e.printStackTrace();
			ArrayList<Topic> topicList = new ArrayList<Topic>();
			setTopics(topicList);
			return topicList;
		}
	}

	public void setTopicPeriod(String topicStr, int period){
		// Only the first topic with this name is updated, and the full list is serialised and
		// saved again on each call.
		List<Topic> topics = getTopics();
		for (Topic topic : topics){
			if (topic.getTopic().equals(topicStr)){
				topic.setPeriod(period);
				setTopics(topics);
				break ;
			}
		}
	}
	public int getTopicPeriod(String topicStr){
		// Stays -1 when no stored topic has this name.
		int prd=-1;
		List<Topic> topics = getTopics();
		for (Topic topic : topics){
			if (topic.getTopic().equals(topicStr)){
				prd = topic.getPeriod();
				break ;
			}
		}
		return  prd;
	}
	public void setTopicSeq(String topicStr, long seq){
		List<Topic> topics = getTopics();
		for (Topic topic : topics){
			if (topic.getTopic().equals(topicStr)){
				topic.setSeq(seq);
				setTopics(topics);
				break ;
			}
		}
	}
	public long getTopicSeq(String topicStr){
		// As in getTopicPeriod, -1 means no topic matched.
		long prd=-1;
		List<Topic> topics = getTopics();
		for (Topic topic : topics){
			if (topic.getTopic().equals(topicStr)){
				prd = topic.getSeq();
				break ;
			}
		}
		return  prd;
	}
}
