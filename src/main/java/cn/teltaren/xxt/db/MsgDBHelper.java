package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.IMqttApiCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of the current role: one row per conversation (SendGroupsMsgBean, keyed by
 * id), newest first. Class group chats have sendMsgsType 2, CP (partner app) messages sendType 26;
 * the rest make the home-school list.
 */
public class MsgDBHelper {

	/** sendMsgsType of a class group chat row. */
	public static final int SEND_MSGS_TYPE_CLASS_GROUP = 2;
	/** sendType of a CP (partner app) message row. */
	public static final int SEND_TYPE_CP = 26;

	private static MsgDBHelper db;
	private static Dao<SendGroupsMsgBean, Integer> msgDao;
	private static Dao<ExtendHuoDongBean, Integer> extendHuoDongDao;
	private static Dao<ChatMessage, Integer> chatDao;
	private static Dao<ContactsGroups, Integer> groupsDao;

	private MsgDBHelper() {
	}

	/** Binds to the database of the role logged in now. */
	public static synchronized MsgDBHelper getInstance() {
		if (db == null) {
			db = new MsgDBHelper();
		}
		try {
			Context context = BaseApplication.getAppContext();
			Role role = BaseApplication.getRole();
			DatabaseHelper dbHelper = DatabaseHelper.getHelper(context, role.getUserId(), role.getUserType());
			msgDao = dbHelper.getClassDao(SendGroupsMsgBean.class);
			extendHuoDongDao = dbHelper.getClassDao(ExtendHuoDongBean.class);
			chatDao = dbHelper.getClassDao(ChatMessage.class);
			groupsDao = dbHelper.getClassDao(ContactsGroups.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForTeacher() {
		return queryHomeSchoolList();
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForParent() {
		return queryHomeSchoolList();
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongCPMsgList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().eq("sendType", SEND_TYPE_CP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForClassGroup() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().eq("sendMsgsType", SEND_MSGS_TYPE_CLASS_GROUP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Stores the row (new or changed, e.g. marked read). */
	public void UpdateGuangdongMsgList(SendGroupsMsgBean bean) {
		save(bean);
	}

	public void UpdateGuangdongMsgListForClassGroup(SendGroupsMsgBean bean) {
		save(bean);
	}

	public void insertExtendHuoDong(ExtendHuoDongBean bean) {
		try {
			ExtendHuoDongBean old = queryExtendHuoDong(bean.getUserId(), Integer.parseInt(bean.getId()));
			if (old != null) {
				extendHuoDongDao.delete(old);
			}
			extendHuoDongDao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The stored activity of this user with this id, or null. */
	public ExtendHuoDongBean queryExtendHuoDong(int userId, int id) {
		try {
			QueryBuilder<ExtendHuoDongBean, Integer> qb = extendHuoDongDao.queryBuilder();
			qb.where().eq("userId", userId).and().eq("id", String.valueOf(id));
			List<ExtendHuoDongBean> list = qb.query();
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The rows with unread messages, whose sendType marks the tool that has news. */
	public ArrayList<SendGroupsMsgBean> QueryGuangdongUnreadForToolsList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			list.addAll(msgDao.queryBuilder().where().eq("read", 0).query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Marks the rows of this sendType (a tool's messages) read. */
	public void updateUnRead(int sendType) {
		try {
			for (SendGroupsMsgBean bean : msgDao.queryForEq("sendType", sendType)) {
				bean.setRead(1);
				bean.setUnreadcount("0");
				msgDao.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Sets the status of the group (0 normal, 3 and 4 as the group notices of sub types 300001/300002 set). */
	public void updateGroupStatus(String groupId, int status) throws Exception {
		for (ContactsGroups group : groupsDao.queryForEq("id", groupId)) {
			group.setStatus(status);
			groupsDao.update(group);
		}
	}

	/**
	 * Stores a pushed batch: each message, and its conversation row in the message list (new or
	 * moved up, one more unread); then tells the callback the batch.
	 */
	public void insertMqttList(ArrayList<ChatMessage> messages, IMqttApiCallBack callBack, String followId,
			String methodName, int status) throws Exception {
		for (ChatMessage message : messages) {
			chatDao.create(message);
			String rowId = conversationId(message);
			List<SendGroupsMsgBean> rows = msgDao.queryForEq("id", rowId);
			SendGroupsMsgBean row = rows.isEmpty() ? null : rows.get(0);
			int unread = 0;
			if (row == null) {
				row = new SendGroupsMsgBean();
				row.setId(rowId);
			} else {
				try {
					unread = Integer.parseInt(row.getUnreadcount());
				} catch (NumberFormatException e) {
					unread = 0;
				}
			}
			row.setSendType(message.getSendType());
			row.setSubSendType(message.getSubSendType());
			row.setSendMsgsType(message.getSendType() == 3 ? SEND_MSGS_TYPE_CLASS_GROUP : 1);
			row.setMessageType(message.getMessageType());
			row.setGroupId(message.getGroupId());
			row.setGroupName(message.getGroupName());
			row.setGroupType(message.getGroupType());
			row.setMsgId(message.getMsgId());
			row.setTitle(message.getTitle());
			row.setContent(message.getContent());
			row.setDt(message.getDt());
			row.setSenderId(message.getSenderId());
			row.setSenderName(message.getSenderName());
			row.setSenderThumb(message.getSenderThumb());
			row.setSenderType(message.getSenderType());
			row.setTid(message.getTid());
			row.setUrl(message.getUrl());
			row.setRead(0);
			row.setUnreadcount(String.valueOf(unread + 1));
			msgDao.createOrUpdate(row);
		}
		callBack.onGetResult(followId, methodName, messages, status);
	}

	/** A group's messages share a row; others share the row of their type and sender. */
	private static String conversationId(ChatMessage message) {
		String groupId = message.getGroupId();
		if (groupId != null && groupId.length() > 0 && !"0".equals(groupId)) {
			return "group_" + groupId;
		}
		return "type_" + message.getSendType() + "_" + message.getSenderId();
	}

	/** The newest stored message of this sendType, or null. */
	public ChatMessage queryDialogMsgNew(int sendType) throws Exception {
		List<ChatMessage> list = chatDao.queryBuilder().orderBy("dt", false).where().eq("sendType", sendType).query();
		return list.isEmpty() ? null : list.get(0);
	}

	/** Whether a message with this id (the push's muuid) is stored already. */
	public boolean queryMsgList(String msgId) throws Exception {
		return !chatDao.queryForEq("msgId", msgId).isEmpty();
	}

	/** The messages of a public account, oldest first. */
	public List<ChatMessage> queryPublicAccountDetailsList(String groupId) throws Exception {
		return chatDao.queryBuilder().orderBy("dt", true).where().eq("groupId", groupId).query();
	}

	/** The stored homework message with this id (its tid is the homework's id), or null. */
	public ChatMessage getHomeworkMsg(String msgId) throws Exception {
		List<ChatMessage> list = chatDao.queryForEq("msgId", msgId);
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<SendGroupsMsgBean> queryHomeSchoolList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().ne("sendMsgsType", SEND_MSGS_TYPE_CLASS_GROUP).and().ne("sendType", SEND_TYPE_CP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void save(SendGroupsMsgBean bean) {
		try {
			msgDao.createOrUpdate(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
