/*
 * Stores per-account IM settings in SharedPreferences, chiefly two JSON lists of Topic watermarks
 * (topic name, period, seq): topicPackets for received messages and DBtopicPackets for stored
 * ones. Each getter parses a fresh list from JSON, and each setter reads, merges and rewrites the
 * whole list, so edits to a returned list persist only when passed back to a setter. The merge
 * rules keep a topic's period from moving backwards. It also keeps a server-minus-local clock
 * offset used to stamp the create time.
 */
package cn.torsalio.im.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.torsalio.im.protocols.model.Topic;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class IMAccountPreferences extends IMSharedPreferencesImpl implements IMAccountPreferencesConstants {

	/**
	 * Lazily created singleton; the context from the first call is the one kept.
	 */
	private static IMAccountPreferences instance;
	private SharedPreferences preferences  = null;
	
	private static Context mContext = null;
	
	private IMAccountPreferences(Context context) {
		mContext = context;
	}
	
	public static IMAccountPreferences getInstance(Context context) {
		if(instance == null) {
			synchronized (IMAccountPreferences.class) {
				if(instance == null) {
					instance = new IMAccountPreferences(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * The file name is built from the current account id on every call, so switching accounts
	 * switches storage without a new instance.
	 */
	@Override
	SharedPreferences getPreferences() {
		// 每次按当前账号取
		preferences = mContext.getSharedPreferences("account_" + IMAppPreferences.getInstance(mContext).getAccountId() , Context.MODE_PRIVATE);
		return preferences;
	}


	/**
	 * Replaces the whole stored list with the given one, so cached topics absent from it are
	 * dropped. For a matching name whose cached period is at least as high, the given Topic is
	 * changed to the cached period and the larger seq. Example: cached 5-20 and given 4-30 store
	 * 5-30, while given 6-3 is stored unchanged.
	 */
	public void setTopics(List<Topic> topics) {
		if(topics == null){
			setStringConfig("topicPackets",JSON.toJSONString(new ArrayList<Topic>()));
			return;
		}
		List<Topic> cacheTopics = getTopics();
		for (Topic topic : topics) {
			for (Topic cacheTopic : cacheTopics) {
				if(cacheTopic.getTopic().equals(topic.getTopic())){
					if(cacheTopic.getPeriod() >= topic.getPeriod()){
						topic.setPeriod(cacheTopic.getPeriod());
						if (cacheTopic.getSeq()>topic.getSeq()){
							topic.setSeq(cacheTopic.getSeq());
						}
					}
					break;
				}
			}
		}
		setStringConfig("topicPackets", JSON.toJSONString(topics));
	}

	/**
	 * Same merge and replace as setTopics, applied to the DB list.
	 */
	public void setDBTopics(List<Topic> topics) {
		if(topics == null){
			setStringConfig("DBtopicPackets",JSON.toJSONString(new ArrayList<Topic>()));
			return;
		}
		List<Topic> cacheTopics = getDBTopics();
		for (Topic topic : topics) {
			for (Topic cacheTopic : cacheTopics) {
				if(cacheTopic.getTopic().equals(topic.getTopic())){
					if(cacheTopic.getPeriod() >= topic.getPeriod()){
						topic.setPeriod(cacheTopic.getPeriod());
						if (cacheTopic.getSeq()>topic.getSeq()){
							topic.setSeq(cacheTopic.getSeq());
						}

					}
					break;
				}
			}
		}

		setStringConfig("DBtopicPackets", JSON.toJSONString(topics));
	}


	public List<Topic> getTopics() {
		try {
			// An absent key reads as "[]"; an empty stored string returns null, while unparseable
			// JSON resets the key to an empty list and returns an empty list.
			String topics = getStringConfig("topicPackets", "[]");

			if (TextUtils.isEmpty(topics))
				return null;

			return JSON.parseArray(topics, Topic.class);
		} catch (Exception e) {
			e.printStackTrace();
			ArrayList<Topic> tmp_topics = new ArrayList<>();
			setTopics(null);
			return tmp_topics;
		}
	}

	public List<Topic> getDBTopics() {
		try {
			String topics = getStringConfig("DBtopicPackets", "[]");

			if (TextUtils.isEmpty(topics))
				return null;

			return JSON.parseArray(topics, Topic.class);
		} catch (Exception e) {
			e.printStackTrace();
			ArrayList<Topic> tmp_topics = new ArrayList<>();
			setDBTopics(null);
			return tmp_topics;
		}
	}

	/**
	 * Returns -1 when the topic has no entry; the first entry with a matching name wins.
	 */
	public int getTopicPeriod(String topic) {
		List<Topic> cacheTopics = getTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				return cacheTopic.getPeriod();
			}
		}
		return -1;
	}

	public long getTopicSeq(String topic) {
		List<Topic> cacheTopics = getTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				return cacheTopic.getSeq();
			}
		}
		return -1;
	}

	public int getDBTopicPeriod(String topic) {
		List<Topic> cacheTopics = getDBTopics();
		for (Topic cacheTopic : cacheTopics) {
			if(cacheTopic.getTopic().equals(topic)){
				return cacheTopic.getPeriod();
			}
		}
		return -1;
	}

	public long getDBTopicSeq(String topic) {
		List<Topic> cacheTopics = getDBTopics();
		for (Topic cacheTopic : cacheTopics) {
			if(cacheTopic.getTopic().equals(topic)){
				return cacheTopic.getSeq();
			}
		}
		return -1;
	}

	/**
	 * Only raises the period: a lower or equal value for a known topic writes nothing. An unknown
	 * topic is appended with only its period set.
	 */
	public void setTopicPeriod(String topic, int period) {
		List<Topic> cacheTopics = getTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				if(period > cacheTopic.getPeriod()) {
					cacheTopic.setPeriod(period);
					setTopics(cacheTopics);
				}
				return;
			}
		}
		Topic topicPacket = new Topic();
		topicPacket.setTopic(topic);
		topicPacket.setPeriod(period);
		cacheTopics.add(topicPacket);
		setTopics(cacheTopics);
	}

	/**
	 * Same rule for seq: a known topic is written only when the value is larger, e.g. cached 10
	 * and given 9 leaves 10.
	 */
	public void setTopicSeq(String topic, long seq) {
		List<Topic> cacheTopics = getTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				if (seq > cacheTopic.getSeq()) {
					cacheTopic.setSeq(seq);
					setTopics(cacheTopics);
				}
				return;
			}
		}
		Topic topicPacket = new Topic();
		topicPacket.setTopic(topic);
		topicPacket.setSeq(seq);
		cacheTopics.add(topicPacket);
		setTopics(cacheTopics);
	}

	/**
	 * DB-list counterparts of setTopicPeriod and setTopicSeq, with the same raise-only rule.
	 */
	public void setDBTopicPeriod(String topic, int period) {
		List<Topic> cacheTopics = getDBTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				if (period > cacheTopic.getPeriod()) {
					cacheTopic.setPeriod(period);
					setDBTopics(cacheTopics);
				}
				return;
			}
		}
		Topic topicPacket = new Topic();
		topicPacket.setTopic(topic);
		topicPacket.setPeriod(period);
		cacheTopics.add(topicPacket);
		setDBTopics(cacheTopics);
	}

	public void setDBTopicSeq(String topic, long seq) {
		List<Topic> cacheTopics = getDBTopics();
		for (Topic cacheTopic : cacheTopics) {
			if (cacheTopic.getTopic().equals(topic)) {
				if (seq > cacheTopic.getSeq()) {
					cacheTopic.setSeq(seq);
					setDBTopics(cacheTopics);
				}
				return;
			}
		}
		Topic topicPacket = new Topic();
		topicPacket.setTopic(topic);
		topicPacket.setSeq(seq);
		cacheTopics.add(topicPacket);
		setDBTopics(cacheTopics);
	}

	
	/**
	 * Merges the given topics into the cache. For a known name, an equal or higher period is
	 * adopted and seq rises only if larger, e.g. cached 2-10 with 2-15 becomes 2-15, but 1-99
	 * leaves it unchanged. New names are appended, and cached topics not in the input are kept.
	 */
	public void addTopics(List<Topic> topics) {
		List<Topic> toAddList = new ArrayList<>();
		List<Topic> cacheTopics = getTopics();
		for (Topic topic : topics) {
			boolean isExist = false;
			for (Topic cacheTopic : cacheTopics) {
				if(cacheTopic.getTopic().equals(topic.getTopic())){
					isExist = true;
					if(topic.getPeriod()>=cacheTopic.getPeriod()){
						cacheTopic.setPeriod(topic.getPeriod());
						if(topic.getSeq() > cacheTopic.getSeq()){
							cacheTopic.setSeq(topic.getSeq());
						}
					}
					break;
				}
			}
			if(!isExist){// 该topic不存在缓存中,直接添加，更新缓存
				toAddList.add(topic);
			}
		}
		cacheTopics.addAll(toAddList);
		setStringConfig("topicPackets", JSON.toJSONString(cacheTopics));
	}

	/**
	 * Same merge as addTopics, applied to the DB list.
	 */
	public void addDBTopics(List<Topic> topics) {
		List<Topic> toAddList = new ArrayList<>();
		List<Topic> cacheTopics = getDBTopics();
		for (Topic topic : topics) {
			boolean isExist = false;
			for (Topic cacheTopic : cacheTopics) {
				if(cacheTopic.getTopic().equals(topic.getTopic())){
					isExist = true;
					if(topic.getPeriod()>=cacheTopic.getPeriod()){
						cacheTopic.setPeriod(topic.getPeriod());
						if(topic.getSeq() > cacheTopic.getSeq()){
							cacheTopic.setSeq(topic.getSeq());
						}
					}
					break;
				}
			}
			if(!isExist){// 该topic不存在缓存中,直接添加，更新缓存
				toAddList.add(topic);
			}
		}
		cacheTopics.addAll(toAddList);
		setStringConfig("DBtopicPackets", JSON.toJSONString(cacheTopics));
	}


	/**
	 * A non-positive time is replaced by the current time corrected by the stored offset,
	 * approximating the server clock.
	 */
	public void setCreateTime(long time) {
		if(time>0){
			setLongConfig("createTime", time);
		}else {
			setLongConfig("createTime", System.currentTimeMillis() + getDiffTime());
		}
	}

	public long getCreateTime() {
		return getLongConfig("createTime", 0L);
	}

	/**
	 * The offset is server minus local: server 1000 and local 900 store 100, so local time plus
	 * the offset gives server time.
	 */
	public void setDiffTime(Long serverTime) {
		Long localTime = System.currentTimeMillis();
		setLongConfig("diff_time", serverTime - localTime);
	}

	public Long getDiffTime() {
		return getLongConfig("diff_time", 0L);
	}
}
