/*
 * Maps one chat message to a row of the im_message table through xUtils column annotations and
 * turns it into a ProcPacket for the protocol layer. Scalar fields pass straight through plain
 * getters and setters. Features and extInfo are held twice: as a stored JSON string column and as
 * a transient map. The map setters keep the two in step by writing the JSON string, but the string
 * setters leave the map untouched. changeToProcPacket therefore prefers the map and parses the
 * string only when the map is null.
 */
package cn.torsalio.imclient.db.model;

import cn.torsalio.im.protocols.ProcPacket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;
import java.util.Map;

@Table(name = "im_message")
public class IMMessageEntity extends IMEntityBase implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Declared UNIQUE in the table schema, so no two stored messages share a localMid.
     */
    @Column(column = "m_localMid")
    @Unique
    private String localMid;

    @Column(column = "m_muuid")
    private String muuid;

    @Column(column = "m_createTime")
    private long createTime;

    @Column(column = "m_status")
    private int status;

    @Column(column = "m_localTime")
    private long localTime;

    @Column(column = "m_topic")
    private String topic;

    @Column(column = "m_period")
    private int period;

    @Column(column = "m_seq")
    private long seq;

    @Column(column = "m_from")
    private String from;

    @Column(column = "m_to")
    private String to;

    @Column(column = "m_accountArea")
    private String accountArea;

    @Column(column = "m_bizSys")
    private String bizSys;

    @Column(column = "m_bizType")
    private String bizType;

    /**
     * The payload lives in the column m_message, not in a column named after the field, so raw SQL
     * must use m_message.
     */
    @Column(column = "m_message")
    private String payload;

    @Column(column = "m_mimeType")
    private String mimeType;

    @Column(column = "m_features")
    private String features;

    /**
     * Never written to or read from the database, so after a load it stays null until
     * setFeaturesMap is called, and the features string is the only copy.
     */
    @Transient
    private Map<String, String> featuresMap;

    @Column(column = "m_extinfo")
    private String extInfo;

    /**
     * Not persisted, like featuresMap; the stored copy is the extInfo JSON string.
     */
    @Transient
    private Map<String, String> extInfoMap;

    /**
     * Builds a protocol packet field by field. Features and extInfo are taken from the transient
     * maps, falling back to parsing the stored strings when a map is unset, as on an entity read
     * back from the database.
     */
    public ProcPacket changeToProcPacket() {
        ProcPacket obj = new ProcPacket();
        obj.setAccountArea(getAccountArea());
        obj.setBizSys(getBizSys());
        obj.setBizType(getBizType());
        obj.setCreateTime(getCreateTime());
        obj.setFrom(getFrom());
        obj.setLocalMid(getLocalMid());
        obj.setLocalTime(getLocalTime());
        obj.setMimeType(getMimeType());
        obj.setMuuid(getMuuid());
        obj.setPayload(getPayload());
        obj.setPeriod(getPeriod());
        obj.setSeq(getSeq());
        obj.setStatus(getStatus());
        obj.setTo(getTo());
        obj.setTopic(getTopic());
        // An unparsable or absent string gives the packet a null map rather than an exception.
        obj.setExtInfo(toMap(getExtInfoMap(), getExtInfo()));
        obj.setFeatures(toMap(getFeaturesMap(), getFeatures()));
        return obj;
    }

    /**
     * Returns map unchanged when it is non-null, and returns it (null) when json is null; only
     * with map null and json present does it parse, so {"a":"1"} yields a one-entry map while
     * malformed text is swallowed and yields null.
     */
    private static Map<String, String> toMap(Map<String, String> map, String json) {
        if (map != null || json == null) {
            return map;
        }
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // fastjson serializes through the public getters, so a non-null transient map appears next
        // to its JSON string copy.
        return JSON.toJSONString(this);
    }

    public String getLocalMid() {
        return localMid;
    }

    public void setLocalMid(String localMid) {
        this.localMid = localMid;
    }

    public String getMuuid() {
        return muuid;
    }

    public void setMuuid(String muuid) {
        this.muuid = muuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAccountArea() {
        return accountArea;
    }

    public void setAccountArea(String accountArea) {
        this.accountArea = accountArea;
    }

    public String getBizSys() {
        return bizSys;
    }

    public void setBizSys(String bizSys) {
        this.bizSys = bizSys;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFeatures() {
        return features;
    }

    /**
     * featuresMap is not updated here, and changeToProcPacket keeps using the map whenever it is
     * non-null.
     */
    public void setFeatures(String features) {
        this.features = features;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Map<String, String> getFeaturesMap() {
        return featuresMap;
    }

    public void setFeaturesMap(Map<String, String> featuresMap) {
        // Stores the map and its JSON form together so the persisted column follows the map; a
        // serialization failure is ignored and leaves features at its previous value.
        this.featuresMap = featuresMap;
        try {
            setFeatures(JSON.toJSONString(featuresMap));
        } catch (Exception e) {
        }
    }

    public Map<String, String> getExtInfoMap() {
        return extInfoMap;
    }

    /**
     * Same pairing as setFeaturesMap: extInfo receives the JSON of the map, or keeps its old value
     * if serialization throws.
     */
    public void setExtInfoMap(Map<String, String> extInfoMap) {
        this.extInfoMap = extInfoMap;
        try {
            setExtInfo(JSON.toJSONString(extInfoMap));
        } catch (Exception e) {
        }
    }

}
