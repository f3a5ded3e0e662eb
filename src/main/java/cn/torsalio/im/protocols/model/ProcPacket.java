/*
 * Carries one message as a flat set of seventeen fields, readable and writable through plain
 * getters and setters. The fields are the sequence, topic, period, status, identifiers, business
 * system and type, endpoints, times, MIME type, payload and two string maps. changeToMessageEntity
 * copies every field into a new IMMessageEntity, and toString renders the object as JSON through
 * fastjson.
 */
package cn.torsalio.im.protocols.model;

import cn.torsalio.im.db.model.IMMessageEntity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

public class ProcPacket implements Serializable {
	/**
	 * Fixed at 1, so a change to the field set does not change the serialized version.
	 */
	private static final long serialVersionUID = 1L;
	private long seq;
	private String topic;
	private int period;
	private int status;
	private String muuid;
	private String localMid;
	private String accountArea;
	private String bizSys;
	private String bizType;
	private long createTime;
	private String from;
	private String to;
	private long localTime;
	/**
	 * String-to-string maps, so richer values must be encoded as text before they are set.
	 */
	private Map<String,String> extInfo;
	private Map<String,String> features;
	private String mimeType;
	private String payload;

	/**
	 * Builds a new entity on each call and copies all seventeen fields one to one. A field added
	 * to this class needs both a getter and a matching entity setter call here, or it is left out
	 * of the entity.
	 */
	public IMMessageEntity changeToMessageEntity(){
		IMMessageEntity messageEntity = new IMMessageEntity();
		messageEntity.setAccountArea(this.getAccountArea());
		messageEntity.setBizSys(this.getBizSys());
		messageEntity.setBizType(this.getBizType());
		messageEntity.setCreateTime(this.getCreateTime());
		messageEntity.setFrom(this.getFrom());
		messageEntity.setLocalMid(this.getLocalMid());
		messageEntity.setLocalTime(this.getLocalTime());
		messageEntity.setMimeType(this.getMimeType());
		messageEntity.setMuuid(this.getMuuid());
		messageEntity.setPayload(this.getPayload());
		messageEntity.setPeriod(this.getPeriod());
		messageEntity.setSeq(this.getSeq());
		messageEntity.setStatus(this.getStatus());
		messageEntity.setTo(this.getTo());
		messageEntity.setTopic(this.getTopic());
		// The two maps go through the entity's map-typed setters, and a null map is passed on as
		// null.
		messageEntity.setExtInfoMap(this.getExtInfo());
		messageEntity.setFeaturesMap(this.getFeatures());
		return messageEntity;
	}

	public String getAccountArea() {
		return accountArea;
	}

	public String getBizSys() {
		return bizSys;
	}

	public String getBizType() {
		return bizType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Map<String, String> getExtInfo() {
		return extInfo;
	}

	public Map<String, String> getFeatures() {
		return features;
	}

	public String getFrom() {
		return from;
	}

	public String getLocalMid() {
		return localMid;
	}

	public long getLocalTime() {
		return localTime;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getMuuid() {
		return muuid;
	}

	public String getPayload() {
		return payload;
	}

	public int getPeriod() {
		return period;
	}

	public long getSeq() {
		return seq;
	}

	public int getStatus() {
		return status;
	}

	public String getTo() {
		return to;
	}

	public String getTopic() {
		return topic;
	}

	public void setAccountArea(String accountArea) {
		this.accountArea = accountArea;
	}

	public void setBizSys(String bizSys) {
		this.bizSys = bizSys;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExtInfo(Map<String, String> extInfo) {
		this.extInfo = extInfo;
	}

	public void setFeatures(Map<String, String> features) {
		this.features = features;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setLocalMid(String localMid) {
		this.localMid = localMid;
	}

	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setMuuid(String muuid) {
		this.muuid = muuid;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	public String toString() {
		// fastjson serializes through the getters, so the output keys follow the getter names, for
		// example "localMid" and "extInfo".
		return JSON.toJSONString(this);
	}

}
