/*
 * Stores and queries one role's messages through static ORMLite DAOs, which getInstance rebinds on
 * every call. Each public method therefore works on the database of the role that was current at
 * the last getInstance. Home-school rows go through msgDao and chat messages through chatDao, a
 * second table built from the same class; their images and audios go through MediaDB, keyed by
 * msgId. Pushed batches enter through insertMqttList, which sends sendType 1 and 3 to the chat
 * table. QueryGuangdongMsgList then rebuilds the chat list from that table by grouping rows into
 * conversations. Read marks and unread counts live on the rows themselves: the mark-read methods
 * rewrite isReaded, read and unreadcount, and the list queries count unread rows as they go.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.HuoDongBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.IMqttApiCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list of the current role: one row per conversation (SendGroupsMsgBean, keyed by
 * id), newest first. Class group chats have sendMsgsType 2, CP (partner app) messages sendType 26;
 * the rest make the home-school list.
 * <p>
 * The messages of the chats are kept in a table of their own ("chatmessage", the same columns),
 * keyed by the message id: a group chat's messages carry its groupId, a single chat's the other
 * person as senderId (and groupId "0"); their images and audios are stored by MediaDB under the
 * message id.
 */
public class MsgDBHelper {

	/** sendMsgsType of a class group chat row. */
	public static final int SEND_MSGS_TYPE_CLASS_GROUP = 2;
	/** sendType of a CP (partner app) message row. */
	public static final int SEND_TYPE_CP = 26;
	/** sendType of a system notice row. */
	private static final int SEND_TYPE_SYSTEM_NOTICE = 28;
	/** sendType of a shared-document row. */
	private static final int SEND_TYPE_SHARE_DOC = 14;
	/** sendType of a public account's message row. */
	private static final int SEND_TYPE_PUBLIC_ACCOUNT = 6;

	/**
	 * The one instance; its real state is the static DAOs below, which every caller shares and
	 * each getInstance call replaces.
	 */
	private static MsgDBHelper db;
	private static Dao<SendGroupsMsgBean, Integer> msgDao;
	private static Dao<ExtendHuoDongBean, Integer> extendHuoDongDao;
	/**
	 * Same entity class as msgDao but over the chatmessage table, keyed by the text message id,
	 * which insertSendGroupsMsg copies into id.
	 */
	private static Dao<SendGroupsMsgBean, String> chatDao;
	/** Messages a page of a chat. */
	private static final int CHAT_PAGE_SIZE = 20;
	private static Dao<ContactsGroups, Integer> groupsDao;
	private static Dao<HuoDongBean, Integer> huoDongDao;

	private MsgDBHelper() {
	}

	/** Binds to the database of the role logged in now. */
	public static synchronized MsgDBHelper getInstance() {
		if (db == null) {
			db = new MsgDBHelper();
		}
		// The DAOs are fetched again on every call, not only the first. After a change of role,
		// the next getInstance points every method at that role's database. A failure is only
		// printed, and the instance is returned with whatever DAOs were set before it.
		try {
			Context context = BaseApplication.getAppContext();
			Role role = BaseApplication.getRole();
			DatabaseHelper dbHelper = DatabaseHelper.getHelper(context, role.getUserId(), role.getUserType());
			msgDao = dbHelper.getClassDao(SendGroupsMsgBean.class);
			extendHuoDongDao = dbHelper.getClassDao(ExtendHuoDongBean.class);
			ConnectionSource cs = dbHelper.getConnectionSource();
			// The chat table's config comes from the class's own annotations and is only renamed,
			// which is why both tables share their columns.
			DatabaseTableConfig<SendGroupsMsgBean> chatTable = DatabaseTableConfig.fromClass(cs, SendGroupsMsgBean.class);
			chatTable.setTableName("chatmessage");
			DaoManager.unregisterDao(cs, msgDao);	// else chatTable's lookups fall back to the class's DAO, msgDao
			chatDao = DaoManager.createDao(cs, chatTable);
			DaoManager.registerDao(cs, msgDao);	// the chats' DAO made above registered itself for the class
			// Created only when absent, so existing chat rows survive each rebind.
			TableUtils.createTableIfNotExists(cs, chatTable);
			groupsDao = dbHelper.getClassDao(ContactsGroups.class);
			// The table is ensured before its DAO is made, so the first query on a fresh database
			// finds it.
			TableUtils.createTableIfNotExists(cs, HuoDongBean.class);
			huoDongDao = DaoManager.createDao(cs, HuoDongBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/**
	 * Teacher and parent get the same list; the role matters only through the database getInstance
	 * bound.
	 */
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
			// Every CP row, read or not, newest first by dt.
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
		// Goes through save, which routes by sendType; chat rows are only updated there, never
		// created.
		save(bean);
	}

	public void UpdateGuangdongMsgListForClassGroup(SendGroupsMsgBean bean) {
		save(bean);
	}

	public void insertExtendHuoDong(ExtendHuoDongBean bean) {
		try {
			// Replaces rather than updates: the old row with the same user and id is deleted, then
			// the bean is created. A non-numeric id throws NumberFormatException, which the catch
			// prints, and nothing is stored.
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
			// id is a text column, so the int is turned back into a string for the match.
			qb.where().eq("userId", userId).and().eq("id", String.valueOf(id));
			List<ExtendHuoDongBean> list = qb.query();
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The unread home-school rows, whose sendType marks the tool that has news. */
	public ArrayList<SendGroupsMsgBean> QueryGuangdongUnreadForToolsList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			// Every unread row of the home-school table, of any kind and in no set order; callers
			// read each row's sendType to tell the tools apart.
			list.addAll(msgDao.queryBuilder().where().eq("isReaded", 0).query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Marks the rows of this sendType (a tool's messages) read. */
	public void updateUnRead(int sendType) {
		try {
			// Failures are printed, not thrown.
			updateUnReadSumMsg3(sendType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a pushed batch: chat messages (sendType 1 single, 3 group) with the chats, the others
	 * as rows of the home-school list, unread; then tells the callback the batch.
	 */
	public void insertMqttList(ArrayList<ChatMessage> messages, IMqttApiCallBack callBack, String followId,
			String methodName, int status) throws Exception {
		// Each message is stored before the next. An exception stops the loop and propagates, so
		// the callback is never reached and the messages already stored stay stored.
		for (ChatMessage message : messages) {
			// field by field: the list's kind (sendMsgsType), a vote's classes (unreadList) and a
			// homework's end (endTime) with the rest
			SendGroupsMsgBean bean = JsonUtil.parseObject(JsonUtil.toJSONString(message), SendGroupsMsgBean.class);
			// The server's message id becomes the row key, so a repeated push of the same message
			// rewrites its row through createOrUpdate instead of adding one.
			bean.setId(message.getMsgId());
			// Both read flags are cleared: the list queries count isReaded, and the mark-read
			// methods set read alongside it.
			bean.setIsReaded(0);
			bean.setRead(0);
			bean.setMsgType("1");       // received (the chat lists what it sent as "0")
			if (message.getSendType() == 1 || message.getSendType() == 3) {
				insertSendGroupsMsg(bean);
			} else {
				msgDao.createOrUpdate(bean);
			}
		}
		// The callback gets the original ChatMessage list, not the stored beans.
		callBack.onGetResult(followId, methodName, messages, status);
	}

	/** The newest stored home-school message of this sendType, or null. */
	public ChatMessage queryDialogMsgNew(int sendType) throws Exception {
		// Descending dt makes queryForFirst the newest row; the result is null when no row of this
		// kind exists.
		SendGroupsMsgBean bean = msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", sendType).queryForFirst();
		return bean == null ? null : toChatMessage(bean);
	}

	/** Whether a message with this id (the push's muuid) is stored already. */
	public boolean queryMsgList(String msgId) throws Exception {
		// The chat table's key is the msgId itself, so a key lookup is enough there; home-school
		// rows are matched on their msgId column. True when either table holds it.
		return chatDao.idExists(msgId) || !msgDao.queryForEq("msgId", msgId).isEmpty();
	}

	/** The messages of a public account, oldest first. */
	public List<ChatMessage> queryPublicAccountDetailsList(String groupId) throws Exception {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		// Ascending dt gives oldest first. Every home-school row with this groupId is included,
		// whatever its sendType.
		for (SendGroupsMsgBean bean : msgDao.queryBuilder().orderBy("dt", true).where().eq("groupId", groupId).query()) {
			list.add(toChatMessage(bean));
		}
		return list;
	}

	/** The stored homework message with this id (its tid is the homework's id), or null. */
	public ChatMessage getHomeworkMsg(String msgId) throws Exception {
		SendGroupsMsgBean bean = msgDao.queryBuilder().where().eq("msgId", msgId).queryForFirst();
		return bean == null ? null : toChatMessage(bean);
	}

	/**
	 * A stored row as the message it was made from (the same fields under the same names), but for
	 * the row's key "id" (the message id, text), which is no message's numeric id.
	 */
	private static ChatMessage toChatMessage(SendGroupsMsgBean bean) {
		// A Gson round trip: the bean is written as a JSON tree and read back as ChatMessage by
		// matching field names, so fields that ChatMessage lacks are dropped.
		com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(bean).getAsJsonObject();
		json.remove("id");
		return new com.google.gson.Gson().fromJson(json, ChatMessage.class);
	}

	private ArrayList<SendGroupsMsgBean> queryHomeSchoolList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			// Both conditions must hold, so a row belongs here only when it is in neither the
			// class-group list nor the CP list.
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
			// sendType 1 and 3 are the chat kinds; every other kind lives in the home-school table
			// and may be created here.
			if (bean.getSendType() == 1 || bean.getSendType() == 3) {
				chatDao.update(bean);	// a chat's row, as the chats' lists read it: back onto it, none added (one read before updateMsgStatus re-keyed it finds none)
			} else {
				msgDao.createOrUpdate(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ chats

	/** True when groupId names a group chat ("0" or empty is a single chat). */
	private static boolean isGroupId(String groupId) {
		// Example: "12" is a group, while null, "" and "0" all mean a single chat.
		return groupId != null && groupId.length() > 0 && !"0".equals(groupId);
	}

	/** The messages of one chat: a group's by its id, else a single chat's by the other person. */
	private Where<SendGroupsMsgBean, String> chat(QueryBuilder<SendGroupsMsgBean, String> qb, int senderId,
			String groupId, int messageType, int senderType) throws java.sql.SQLException {
		// A group's messages are found by groupId alone. A single chat's are found by senderId,
		// minus every row whose groupId is a group in the table, so a group message from the same
		// person never shows in the single chat. Example: senderId 5 matches 5's rows with groupId
		// "0" but not those with groupId "12".
		Where<SendGroupsMsgBean, String> where = qb.where();
		if (isGroupId(groupId)) {
			where.eq("groupId", groupId);
		} else {
			where.eq("senderId", senderId).and().not().in("groupId", (Object[]) groupIdsOfGroups());
		}
		// 0 for messageType or senderType means no filter on that column; each condition is joined
		// with and onto the chat's own.
		if (messageType != 0) {
			where.and().eq("messageType", messageType);
		}
		if (senderType != 0) {
			where.and().eq("senderType", senderType);
		}
		return where;
	}

	/** The group ids in the chat table, so a single chat's query leaves every group out. */
	private String[] groupIdsOfGroups() throws java.sql.SQLException {
		List<String> ids = new ArrayList<String>();
		// A distinct query over one column; the returned beans carry only groupId, which is all
		// this reads.
		for (SendGroupsMsgBean bean : chatDao.queryBuilder().distinct().selectColumns("groupId").query()) {
			if (isGroupId(bean.getGroupId())) {
				ids.add(bean.getGroupId());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	/** Adds the images and audios stored with each message. */
	private ArrayList<SendGroupsMsgBean> withMedia(List<SendGroupsMsgBean> list) throws java.sql.SQLException {
		ArrayList<SendGroupsMsgBean> result = new ArrayList<SendGroupsMsgBean>();
		MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
		for (SendGroupsMsgBean bean : list) {
			List<Image> images = media.queryImage(bean.getMsgId());
			List<Audio> audios = media.queryAudio(bean.getMsgId());
			bean.setImages(images != null ? images : new ArrayList<Image>());
			bean.setAudios(audios != null ? audios : new ArrayList<Audio>());
			result.add(bean);
		}
		return result;
	}

	/**
	 * Stores a message of a chat (sendType 1 or 3), with its images and audios; another kind (a
	 * sent SMS, sendType 4) is a home-school row.
	 */
	public void insertSendGroupsMsg(SendGroupsMsgBean bean) throws java.sql.SQLException {
		if (bean.getSendType() != 1 && bean.getSendType() != 3) {
			msgDao.create(bean);
			return;
		}
		// The msgId is copied into the key before storing, which lets updateMsgStatus,
		// updateUnReadForAudio and queryMsgList find the row by its msgId.
		bean.setId(bean.getMsgId());
		// createOrUpdate reports whether a row was inserted. When the msgId existed already, the
		// row is overwritten with the new fields but its media is not written again, so repeated
		// pushes don't duplicate images or audios.
		if (!chatDao.createOrUpdate(bean).isCreated()) {
			return;	// stored before, with its images and audios
		}
		MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
		if (bean.getImages() != null) {
			for (Image image : bean.getImages()) {
				// The foreign id ties each image to its message; withMedia and deleteMessage look
				// media up by that same msgId.
				image.setForeign_id(bean.getMsgId());
				media.createImage(image);
			}
		}
		if (bean.getAudios() != null) {
			for (Audio audio : bean.getAudios()) {
				audio.setForeign_id(bean.getMsgId());
				media.createAudio(audio);
			}
		}
	}

	/**
	 * A notice of the group (a member muted, the group renamed or left) shown among its messages;
	 * made here, it has no server id, so it gets one of its own, and its group's name if it lacks it.
	 */
	public void insertForbidChatMsg(SendGroupsMsgBean bean) throws java.sql.SQLException {
		// A fresh random id on each call, so the createOrUpdate in insertSendGroupsMsg always
		// inserts. The bean must carry sendType 1 or 3 to land in the chat table.
		bean.setMsgId(java.util.UUID.randomUUID().toString());
		// A name that is already set is kept; when the contacts don't know the group, the name
		// stays null.
		if (bean.getGroupName() == null) {
			ContactsGroups group = queryGroupStatus(bean.getGroupId());
			if (group != null) {
				bean.setGroupName(group.getName());
			}
		}
		insertSendGroupsMsg(bean);
	}

	/** The outcome of sending: the server's id for the message, its state (1 sent, 0 failed) and time. */
	public void updateMsgStatus(String msgId, String newMsgId, int isSending, long dt) throws java.sql.SQLException {
		// msgId is the local id the message was stored under. With no such row nothing changes,
		// media included.
		SendGroupsMsgBean bean = chatDao.queryForId(msgId);
		if (bean == null) {
			return;
		}
		bean.setIsSending(isSending);
		bean.setDt(dt);
		// Status and time are written first, under the old key.
		chatDao.update(bean);
		// Runs only when the server gave a different id. The row is rewritten with the new msgId,
		// then its key is changed with updateId; that must come after the update, because update
		// still finds the row by the old key. Afterwards the old id finds nothing, so later calls
		// must use newMsgId.
		if (newMsgId != null && !newMsgId.equals(msgId)) {
			bean.setMsgId(newMsgId);
			chatDao.update(bean);
			chatDao.updateId(bean, newMsgId);
			MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
			// Media rows move from the old id to the new one; otherwise withMedia, which looks
			// them up by msgId, would lose them.
			for (Image image : nonNull(media.queryImage(msgId))) {
				image.setForeign_id(newMsgId);
				media.updateImage(image);
			}
			for (Audio audio : nonNull(media.queryAudio(msgId))) {
				audio.setForeign_id(newMsgId);
				media.updateAudio(audio);
			}
		}
	}

	/**
	 * Lets the loops treat a missing result like an empty one.
	 */
	private static <T> List<T> nonNull(List<T> list) {
		return list != null ? list : new ArrayList<T>();
	}

	/** The uploaded picture of a message. */
	public void updateMsgImage(String msgId, String original, String thumb) throws java.sql.SQLException {
		MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
		// Every image of the message gets the same URLs; a message with no images changes nothing.
		for (Image image : nonNull(media.queryImage(msgId))) {
			image.setOriginal(original);
			image.setThumb(thumb);
			media.updateImage(image);
		}
	}

	/** The uploaded recording of a message. */
	public void updateMsgAudio(String msgId, String url) throws java.sql.SQLException {
		MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
		for (Audio audio : nonNull(media.queryAudio(msgId))) {
			audio.setUrl(url);
			media.updateAudio(audio);
		}
	}

	/** The recording of a message was played. */
	public void updateUnReadForAudio(String msgId) throws java.sql.SQLException {
		// Looked up by key, so this needs the id the message is stored under now.
		SendGroupsMsgBean bean = chatDao.queryForId(msgId);
		if (bean != null) {
			bean.setIsreadaudio(1);
			chatDao.update(bean);
		}
	}

	/** The last page of a chat, oldest first. */
	public ArrayList<SendGroupsMsgBean> QueryLastPageMsg(int sendType, int senderId, String groupId, int groupType,
			int messageType) throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		chat(qb, senderId, groupId, messageType, 0);
		// Newest first with a limit takes the last CHAT_PAGE_SIZE messages, and reversing puts
		// them oldest first. Example: a chat of 45 messages gives messages 26 to 45, in order.
		qb.orderBy("dt", false).limit((long) CHAT_PAGE_SIZE);
		List<SendGroupsMsgBean> list = qb.query();
		Collections.reverse(list);
		return withMedia(list);
	}

	/** The newest message of a chat, or null. */
	public SendGroupsMsgBean QueryLastMsg(int sendType, int senderId, String groupId, int groupType, int messageType)
			throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		chat(qb, senderId, groupId, messageType, 0);
		// Descending dt makes queryForFirst the newest; the result is null for a chat with no
		// messages.
		qb.orderBy("dt", false);
		return qb.queryForFirst();
	}

	/**
	 * Messages of a chat of one kind (messageType, 0 all) from one kind of sender (senderType, 0
	 * all), oldest first: with pullType 1 the page before dt, 2 those after dt, else all of them.
	 */
	public ArrayList<SendGroupsMsgBean> QueryMsgListFromMessageType(int sendType, int senderId, String groupId,
			int groupType, int messageType, int senderType, long dt, int pullType, int x) throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		Where<SendGroupsMsgBean, String> where = chat(qb, senderId, groupId, messageType, senderType);
		// pullType 1 pages backwards, strictly before dt, so the message at dt itself is not
		// repeated. It takes the newest CHAT_PAGE_SIZE of those, reversed to oldest first.
		// Example: the dt of message 26 in a chat of 45 returns messages 6 to 25.
		if (pullType == 1) {
			where.and().lt("dt", dt);
			qb.orderBy("dt", false).limit((long) CHAT_PAGE_SIZE);
			List<SendGroupsMsgBean> list = qb.query();
			Collections.reverse(list);
			return withMedia(list);
		}
		// pullType 2 takes every message strictly after dt, with no limit; any other value adds no
		// time bound and returns the whole chat.
		if (pullType == 2) {
			where.and().gt("dt", dt);
		}
		qb.orderBy("dt", true);
		return withMedia(qb.query());
	}

	/** The unread messages of a group from one kind of sender (senderType, 0 all). */
	public ArrayList<SendGroupsMsgBean> QueryUnRead(int sendType, String groupId, int groupType, int senderType, int x)
			throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		// The unread test is joined with and onto the chat's conditions, so only this group's
		// unread rows match.
		chat(qb, 0, groupId, 0, senderType).and().eq("isReaded", 0);
		qb.orderBy("dt", true);
		return withMedia(qb.query());
	}

	/** The unread messages of a chat: a group's (isGroup 1) by its id, else the other person's. */
	public ArrayList<SendGroupsMsgBean> queryUnReadMsg(String receiverId, int senderType, int isGroup)
			throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		// isGroup 1 passes the id as the groupId. Any other value needs the id to parse as an int
		// (the other person), or NumberFormatException is thrown.
		if (isGroup == 1) {
			chat(qb, 0, receiverId, 0, 0).and().eq("isReaded", 0);
		} else {
			chat(qb, Integer.parseInt(receiverId), "0", 0, 0).and().eq("isReaded", 0);
		}
		qb.orderBy("dt", true);
		return withMedia(qb.query());
	}

	/** Marks a chat read: a group's (sendType 3) by groupId, a single chat's (1) by the other person. */
	public void updateUnReadSumMsg2(String userId, String receiverId, String groupId, String x, int sendType)
			throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		// sendType 3 marks a group's chat, found by groupId; any other value parses receiverId as
		// the other person and throws NumberFormatException on non-digits.
		if (sendType == 3) {
			chat(qb, 0, groupId, 0, 0).and().eq("isReaded", 0);
		} else {
			chat(qb, Integer.parseInt(receiverId), "0", 0, 0).and().eq("isReaded", 0);
		}
		// Each unread row is loaded and written back one by one, so the cost grows with the unread
		// count.
		for (SendGroupsMsgBean bean : qb.query()) {
			bean.setIsReaded(1);
			chatDao.update(bean);
		}
	}

	/** Deletes the messages of a group chat; the number deleted. */
	public int deleteChatMessagelist(String groupId) throws java.sql.SQLException {
		// Rows are deleted one at a time through deleteMessage so that their media goes too; the
		// count is the number of rows found.
		List<SendGroupsMsgBean> messages = chatDao.queryForEq("groupId", groupId);
		for (SendGroupsMsgBean bean : messages) {
			deleteMessage(bean);
		}
		return messages.size();
	}

	/** Deletes the messages of the single chat with senderId. */
	public void deletePersonChatMessagelist(String receiverId, String senderId) throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		// senderId must parse as an int, else NumberFormatException before anything is deleted.
		chat(qb, Integer.parseInt(senderId), "0", 0, 0);
		for (SendGroupsMsgBean bean : qb.query()) {
			deleteMessage(bean);
		}
	}

	/**
	 * The media goes first, by the row's msgId, then the row itself.
	 */
	private void deleteMessage(SendGroupsMsgBean bean) throws java.sql.SQLException {
		MediaDB media = MediaDB.getInstance(BaseApplication.getAppContext());
		media.deleteImage(bean.getMsgId());
		media.deleteAudio(bean.getMsgId());
		chatDao.delete(bean);
	}

	/**
	 * The chats, newest first: the last message of each (sendType 3 for a group, 1 for a single
	 * chat) with the number of its unread messages.
	 */
	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgList() {
		// LinkedHashMap keeps the order of first insertion, and rows come newest first, so the
		// chats come out ordered by their newest message.
		Map<String, SendGroupsMsgBean> chats = new LinkedHashMap<String, SendGroupsMsgBean>();
		Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
		List<SendGroupsMsgBean> rows;
		try {
			// A failed query gives an empty chat list rather than an exception.
			rows = chatDao.queryBuilder().orderBy("dt", false).query();
		} catch (java.sql.SQLException e) {
			rows = new ArrayList<SendGroupsMsgBean>();
		}
		for (SendGroupsMsgBean bean : rows) {
			boolean group = isGroupId(bean.getGroupId());
			// The prefix keeps a group and a person with the same number apart: group "5" becomes
			// g5, person 5 becomes p5.
			String key = group ? "g" + bean.getGroupId() : "p" + bean.getSenderId();
			// Only the first, newest row of each chat is kept; its sendType is set to 3 or 1 in
			// memory only, for the list.
			if (!chats.containsKey(key)) {
				bean.setSendType(group ? 3 : 1);
				chats.put(key, bean);
				unread.put(key, 0);
			}
			// Every unread row counts, the kept one included. Example: rows newest first g12
			// unread, p5 read, g12 unread give g12 with unreadcount 2 and p5 with 0, with g12
			// listed first.
			if (bean.getIsReaded() == 0) {
				unread.put(key, unread.get(key) + 1);
			}
		}
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		for (Map.Entry<String, SendGroupsMsgBean> e : chats.entrySet()) {
			// Set on the in-memory beans only; nothing is written back.
			e.getValue().setUnreadcount(String.valueOf(unread.get(e.getKey())));
			list.add(e.getValue());
		}
		return list;
	}

	/** The activity with this id as the current user has it stored, or null. */
	public HuoDongBean QueryHuoDongDetail(String id) {
		ExtendHuoDongBean extend;
		try {
			// Looks under the current role's user id; a non-numeric id gives null.
			extend = queryExtendHuoDong(BaseApplication.getRole().getUserId(), Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
		if (extend == null) {
			return null;
		}
		// the same fields (id, title, url, image, needLogin) under the same names
		return JsonUtil.parseObject(JsonUtil.toJSONString(extend), HuoDongBean.class);
	}

	/** The group chats (sendType 3) of this kind of group (groupType, 0 all), newest first. */
	public ArrayList<SendGroupsMsgBean> queryNewMessageClassGroupList(int groupType) throws java.sql.SQLException {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		// Relies on QueryGuangdongMsgList having set sendType 3 on group chats; groupType is read
		// from each chat's newest message.
		for (SendGroupsMsgBean bean : QueryGuangdongMsgList()) {
			if (bean.getSendType() == 3 && (groupType == 0 || bean.getGroupType() == groupType)) {
				list.add(bean);
			}
		}
		return list;
	}

	/** The messages of the chats whose text holds the keyword, newest first. */
	public ArrayList<SendGroupsMsgBean> searchMsgByContent(String keyword) throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, String> qb = chatDao.queryBuilder();
		// SelectArg binds the pattern as a parameter, so quotes in the keyword can't break the
		// statement. % and _ in it still act as LIKE wildcards, and an empty keyword matches all
		// non-null content.
		qb.where().like("content", new com.j256.ormlite.stmt.SelectArg("%" + keyword + "%"));
		qb.orderBy("dt", false);
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		for (SendGroupsMsgBean bean : qb.query()) {
			// sendType is set in memory so callers can tell group results from single ones, as in
			// the chat list.
			bean.setSendType(isGroupId(bean.getGroupId()) ? 3 : 1);
			list.add(bean);
		}
		return list;
	}

	/** A new name of a group, shown with its messages. */
	public void updateGroupName(String groupId, String name) throws java.sql.SQLException {
		// Every message of the group is rewritten, since each row carries its own groupName.
		for (SendGroupsMsgBean bean : chatDao.queryForEq("groupId", groupId)) {
			bean.setGroupName(name);
			chatDao.update(bean);
		}
	}

	/** A chat's time (its newest message's), so that it sorts to the top of the chats. */
	public void updateContactsDt(String groupId, long dt) throws java.sql.SQLException {
		// Moves the time of the group's newest message, and the chat list orders chats by that
		// time.
		setLastDt(QueryLastMsg(3, 0, groupId, 0, 0), dt);
	}

	/** The same for the single chat with the person receiverId. */
	public void updateContactsDtByReceiverId(String receiverId, long dt) throws java.sql.SQLException {
		// receiverId must parse as an int, else NumberFormatException.
		setLastDt(QueryLastMsg(1, Integer.parseInt(receiverId), "0", 0, 0), dt);
	}

	private void setLastDt(SendGroupsMsgBean last, long dt) throws java.sql.SQLException {
		// The time only ever moves forward. With a last dt of 1000, a dt of 900 leaves it and a dt
		// of 1200 sets 1200. A chat with no messages is left alone.
		if (last != null && dt > last.getDt()) {
			last.setDt(dt);
			chatDao.update(last);
		}
	}

	/** The group as the contacts hold it, with its status, or null. */
	public ContactsGroups queryGroupStatus(String groupId) throws java.sql.SQLException {
		return ContactsDBHelper.getInstance(BaseApplication.getAppContext()).queryContactsGroupsById(groupId);
	}

	/** Sets the status of the group in the contacts. */
	public void updateGroupStatus(String groupId, int status) throws java.sql.SQLException {
		Role role = BaseApplication.getRole();
		// One UPDATE statement on the status column of the row whose id is groupId, through a DAO
		// taken from the current role's helper.
		Dao<ContactsGroups, Integer> groups = DatabaseHelper.getHelper(BaseApplication.getAppContext(),
				role.getUserId(), role.getUserType()).getClassDao(ContactsGroups.class);
		UpdateBuilder<ContactsGroups, Integer> update = groups.updateBuilder();
		update.updateColumnValue("status", status);
		update.where().eq("id", groupId);
		update.update();
	}

	// ------------------------------------------------------------------ home-school list rows

	/** The row of this kind (sendType) for the message msgId, or null. */
	public SendGroupsMsgBean QueryOnceMsg(int sendType, String msgId) throws java.sql.SQLException {
		QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
		// Both kind and msgId must match; with duplicates, queryForFirst returns whichever row the
		// database gives first.
		qb.where().eq("sendType", sendType).and().eq("msgId", msgId);
		return qb.queryForFirst();
	}

	/** Marks the row of this kind for the message msgId read. */
	public void UpdateOnceMsg(int sendType, String msgId) throws java.sql.SQLException {
		// Sets all three read markers, so lists that count isReaded, show read or show unreadcount
		// agree.
		SendGroupsMsgBean bean = QueryOnceMsg(sendType, msgId);
		if (bean != null) {
			bean.setIsReaded(1);
			bean.setRead(1);
			bean.setUnreadcount("0");
			msgDao.update(bean);
		}
	}

	/** The newest row of this kind, with the number of unread rows of the kind, or null. */
	public SendGroupsMsgBean queryNewShouYe(int sendType) {
		List<SendGroupsMsgBean> rows;
		try {
			// A failed query gives null, the same as no rows.
			rows = msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", sendType).query();
		} catch (java.sql.SQLException e) {
			return null;
		}
		return newestWithUnreadCount(rows);
	}

	/** The first (newest) of these rows, with the number of unread ones among them; null for none. */
	private static SendGroupsMsgBean newestWithUnreadCount(List<SendGroupsMsgBean> rows) {
		// The rows must come newest first; the count includes the newest row itself. Example:
		// three rows, two unread, give the first with unreadcount "2", set in memory only.
		if (rows.isEmpty()) {
			return null;
		}
		int unread = 0;
		for (SendGroupsMsgBean bean : rows) {
			if (bean.getIsReaded() == 0) {
				unread++;
			}
		}
		SendGroupsMsgBean newest = rows.get(0);
		newest.setUnreadcount(String.valueOf(unread));
		return newest;
	}

	/** Marks every row of this kind read. */
	public void updateUnReadSumMsg3(int sendType) throws java.sql.SQLException {
		// Loads and writes back every row of the kind one at a time; updateClassMsgStatus, by
		// contrast, changes only isReaded in one statement.
		for (SendGroupsMsgBean bean : msgDao.queryForEq("sendType", sendType)) {
			bean.setIsReaded(1);
			bean.setRead(1);
			bean.setUnreadcount("0");
			msgDao.update(bean);
		}
	}

	/** The home-school rows of a teacher (everything but the chats, which have a table of their own). */
	public ArrayList<SendGroupsMsgBean> queryOtherMsgForTeacher() {
		return queryHomeSchoolList();
	}

	/** The unread system notices (sendType 28), newest first. */
	public ArrayList<SendGroupsMsgBean> queryUnReadSystemNoticeForTeacher() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			// Both conditions must hold: system notices that are still unread.
			qb.where().eq("sendType", SEND_TYPE_SYSTEM_NOTICE).and().eq("isReaded", 0);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Marks the system notice read. */
	public void UpdateSystemNotice(int sendType, String msgId) {
		try {
			// A SQLException is printed, not thrown.
			UpdateOnceMsg(sendType, msgId);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/** Marks the shared-document rows (sendType 14) read. */
	public void updateShareDocMsgUnreadCount() throws java.sql.SQLException {
		updateUnReadSumMsg3(SEND_TYPE_SHARE_DOC);
	}

	/** sendType of an activity-centre message row. */
	private static final int SEND_TYPE_ACTIVITY = 27;

	/** The newest activity-centre row (sendType 27) with the number of unread ones as its unread count; empty when none. */
	public ArrayList<SendGroupsMsgBean> queryActivityMsgForTeacher() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		// An empty list rather than null when there are no rows or the query fails, since
		// queryNewShouYe gives null for both.
		SendGroupsMsgBean newest = queryNewShouYe(SEND_TYPE_ACTIVITY);
		if (newest != null) {
			list.add(newest);
		}
		return list;
	}

	/** Marks the activity-centre rows (sendType 27) read. */
	public void updateActivityMsgUnreadCount() throws java.sql.SQLException {
		updateUnReadSumMsg3(SEND_TYPE_ACTIVITY);
	}

	/** The newest row of this kind and sub-kind, with the number of unread ones, or null. */
	public SendGroupsMsgBean queryNewShouYe2(int sendType, int subSendType) throws java.sql.SQLException {
		// Like queryNewShouYe but narrowed by subSendType; a failed query throws here instead of
		// giving null.
		List<SendGroupsMsgBean> rows = msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", sendType)
				.and().eq("subSendType", subSendType).query();
		return newestWithUnreadCount(rows);
	}

	/** Marks the rows of this kind and sub-kind read. */
	public void updateUnReadCount(int sendType, int subSendType) throws java.sql.SQLException {
		for (SendGroupsMsgBean bean : msgDao.queryBuilder().where().eq("sendType", sendType).and()
				.eq("subSendType", subSendType).query()) {
			bean.setIsReaded(1);
			bean.setRead(1);
			bean.setUnreadcount("0");
			msgDao.update(bean);
		}
	}

	/** The messages of a public account (sendType 6) from its sender, newest first. */
	public List<SendGroupsMsgBean> queryGroupsMsgBean(String senderId) throws java.sql.SQLException {
		// senderId must parse as a long, else NumberFormatException.
		return msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", SEND_TYPE_PUBLIC_ACCOUNT).and()
				.eq("senderId", Long.parseLong(senderId)).query();
	}

	// ------------------------------------------------------------------ homework notices (sendType 5, tid = homework id)

	/** The homework notices, newest first. */
	public List<SendGroupsMsgBean> queryzuoyelist() {
		try {
			// A failed query gives an empty list.
			return msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", 5).query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			return new ArrayList<SendGroupsMsgBean>();
		}
	}

	/** Marks the homework notice msgId (every homework notice when it is empty) read, its unread count set to unread. */
	public void updateUnReadzuoye(String msgId, String unread) {
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			// A null or empty msgId widens the update to every homework notice. The unread value
			// is written as given, not cleared to "0".
			if (msgId == null || msgId.length() == 0) {
				qb.where().eq("sendType", 5);
			} else {
				qb.where().eq("sendType", 5).and().eq("msgId", msgId);
			}
			for (SendGroupsMsgBean bean : qb.query()) {
				bean.setIsReaded(1);
				bean.setRead(1);
				bean.setUnreadcount(unread);
				msgDao.update(bean);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/** Deletes the rows of this kind ("5": the homework notices). */
	public void deleteoneList(String sendType) throws java.sql.SQLException {
		com.j256.ormlite.stmt.DeleteBuilder<SendGroupsMsgBean, Integer> db = msgDao.deleteBuilder();
		// The sendType comes as text and must parse as an int; the rows go in one DELETE
		// statement.
		db.where().eq("sendType", Integer.parseInt(sendType));
		db.delete();
	}

	/** The newest notice of this kind about the homework, with the number of its unread ones, or null. */
	public SendGroupsMsgBean queryHomWorkNews(int sendType, long homeworkId) {
		try {
			// homeworkId is matched against the rows' tid.
			List<SendGroupsMsgBean> rows = msgDao.queryBuilder().orderBy("dt", false).where().eq("sendType", sendType)
					.and().eq("tid", homeworkId).query();
			return newestWithUnreadCount(rows);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Marks the homework notices about this homework read. */
	public void updateHomeworkUnRead(long homeworkId) {
		try {
			for (SendGroupsMsgBean bean : msgDao.queryBuilder().where().eq("sendType", 5).and().eq("tid", homeworkId)
					.query()) {
				bean.setIsReaded(1);
				bean.setRead(1);
				bean.setUnreadcount("0");
				msgDao.update(bean);
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ class circle

	/** sendType of a class circle message (a comment or praise on a post). */
	private static final int SEND_TYPE_CLASS_CIRCLE = 33;

	/** The class circle messages, newest first; onlyUnread 1: just those not read yet. */
	public ArrayList<SendGroupsMsgBean> queryClassCircleMsgNew1(int onlyUnread) {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			// Any value other than 1 lists every class circle message.
			Where<SendGroupsMsgBean, Integer> where = qb.where().eq("sendType", SEND_TYPE_CLASS_CIRCLE);
			if (onlyUnread == 1) {
				where.and().eq("isReaded", 0);
			}
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** All the class circle messages, newest first. */
	public ArrayList<SendGroupsMsgBean> queryClassCircleMsgNew2() {
		return queryClassCircleMsgNew1(0);
	}

	/** Marks every class circle message read. */
	public void updateClassMsgStatus() {
		try {
			UpdateBuilder<SendGroupsMsgBean, Integer> ub = msgDao.updateBuilder();
			// One UPDATE statement on isReaded only; read and unreadcount keep their values.
			ub.updateColumnValue("isReaded", 1);
			ub.where().eq("sendType", SEND_TYPE_CLASS_CIRCLE);
			ub.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes every class circle message. */
	public void deleteAllCircleMsg() {
		try {
			com.j256.ormlite.stmt.DeleteBuilder<SendGroupsMsgBean, Integer> db = msgDao.deleteBuilder();
			db.where().eq("sendType", SEND_TYPE_CLASS_CIRCLE);
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes the stored message with this id and sendType; the number of rows deleted. */
	public int deletePublicMsgByMsgId(String msgId, int sendType) {
		try {
			com.j256.ormlite.stmt.DeleteBuilder<SendGroupsMsgBean, Integer> db = msgDao.deleteBuilder();
			db.where().eq("msgId", msgId).and().eq("sendType", sendType);
			// 0 when nothing matched or the delete failed.
			return db.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// ------------------------------------------------------------------ activities (活动)

	/** Stores the activity for its user; one already stored keeps whether it was read. */
	public void insertHuoDong(HuoDongBean bean) throws java.sql.SQLException {
		// isRead is carried over before the old row is deleted. The new row is then created, not
		// updated, so every other field comes from the bean.
		HuoDongBean old = queryHuoDongById(bean.getUserId(), bean.getId());
		if (old != null) {
			bean.setIsRead(old.getIsRead());
			huoDongDao.delete(old);
		}
		huoDongDao.create(bean);
	}

	/** The stored activity of this user with this id, or null. */
	public HuoDongBean queryHuoDongById(int userId, String id) throws java.sql.SQLException {
		return huoDongDao.queryBuilder().where().eq("userId", userId).and().eq("id", id).queryForFirst();
	}

	/** The stored activities of this user, newest first; with dt (not 0) those updated before it. */
	public List<HuoDongBean> queryHuoDong(int userId, int dt) throws java.sql.SQLException {
		// A dt of 0 means no bound. Otherwise only activities with updateTime strictly before dt
		// are returned, which lets a list load older pages.
		QueryBuilder<HuoDongBean, Integer> qb = huoDongDao.queryBuilder().orderBy("updateTime", false);
		Where<HuoDongBean, Integer> where = qb.where().eq("userId", userId);
		if (dt != 0) {
			where.and().lt("updateTime", dt);
		}
		return qb.query();
	}

	/** Keeps the stored activity's changes (whether it was read). */
	public void updateHuoDong(HuoDongBean bean) throws java.sql.SQLException {
		huoDongDao.update(bean);
	}

	// ------------------------------------------------------------------ the CP messages' centre

	/** The CP (partner app) messages, newest first. */
	public ArrayList<SendGroupsMsgBean> queryMsgHForParent() {
		return QueryGuangdongCPMsgList();
	}

	/** The CP messages of one app (its id as the message's ext names it, cpId), newest first. */
	public ArrayList<SendGroupsMsgBean> queryCPMsgForMyAppList(String cpId) {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		for (SendGroupsMsgBean bean : QueryGuangdongCPMsgList()) {
			// Filtered in memory: each CP row's ext is parsed for cpId. A null cpId, or a row
			// without ext, never matches.
			if (cpId != null && bean.getExt() != null && cpId.equals(JsonUtil.getElementFromJson(bean.getExt(), "cpId"))) {
				list.add(bean);
			}
		}
		return list;
	}

	/** The message ids of the CP messages of one app (cpId). */
	public List<String> getMsgIdByCpId(String cpId) {
		List<String> ids = new ArrayList<String>();
		for (SendGroupsMsgBean bean : queryCPMsgForMyAppList(cpId)) {
			ids.add(bean.getMsgId());
		}
		return ids;
	}

	/** Marks the CP message msgId read. */
	public void updateCpUnRead(String msgId) throws java.sql.SQLException {
		UpdateOnceMsg(SEND_TYPE_CP, msgId);
	}

	/** Marks every CP message read (the study tab's red dot goes). */
	public void updateTabNewsRed() {
		// Errors are printed, not thrown.
		updateUnRead(SEND_TYPE_CP);
	}

	/** Deletes the CP messages of this kind (subSendType). */
	public void deleteAllAppMsg(int subSendType) {
		try {
			com.j256.ormlite.stmt.DeleteBuilder<SendGroupsMsgBean, Integer> db = msgDao.deleteBuilder();
			// Narrower than deleteAllPublicMsg: both sendType 26 and the given subSendType must
			// match.
			db.where().eq("sendType", SEND_TYPE_CP).and().eq("subSendType", subSendType);
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes the stored messages of this sendType. */
	public void deleteAllPublicMsg(int sendType) {
		try {
			com.j256.ormlite.stmt.DeleteBuilder<SendGroupsMsgBean, Integer> db = msgDao.deleteBuilder();
			db.where().eq("sendType", sendType);
			db.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Deletes the CP message with this id; the number of rows deleted. */
	public int deleteMsgApp(String msgId) {
		return deletePublicMsgByMsgId(msgId, SEND_TYPE_CP);
	}

	/**
	 * Clears the unread count kept on the rows of this kind (the notice lists of other versions
	 * call it as they open); each row's read mark, which those lists show per notice, stays.
	 */
	public void UpdateNotifyMsg(int sendType) throws java.sql.SQLException {
		UpdateBuilder<SendGroupsMsgBean, Integer> update = msgDao.updateBuilder();
		// One statement on unreadcount only; isReaded and read are untouched.
		update.updateColumnValue("unreadcount", "0");
		update.where().eq("sendType", sendType);
		update.update();
	}

	/** Keeps a parent's received notices (list type 1) as the notices' cache, in place of the old ones. */
	public void insertNotifyListBeans(Context context, List<cn.teltaren.xxt.bean.NotifyListBean> list) {
		try {
			MsgNoticeDBHelper noticeDB = MsgNoticeDBHelper.getInstance();
			// The old list-type-1 notices are removed before the new ones go in. A failure in the
			// delete skips the insert, since both share one try.
			noticeDB.delAllData(1);
			noticeDB.insertMsgNoticeListBean(list, 1);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/** Deletes the stored row of this sent message (the sent list's delete, ShowMsgAdapter). */
	public void getMsmList(SendGroupsMsgBean bean) throws java.sql.SQLException {
		// Deletes by the bean's id, so the bean must carry the id it was stored under.
		msgDao.delete(bean);
	}
}
