/*
 * Persists one chat message as a row of table im_message through xUtils column annotations, and
 * turns it into a ProcPacket for the network. The two maps are not stored. Their setters also
 * write the map as a JSON string into the persisted features and extInfo columns, so a saved row
 * keeps the map content as text. changeToProcPacket copies every column into the packet,
 * preferring an in-memory map and otherwise parsing the stored JSON string back into one.
 */
package cn.torsalio.im.db.model;

import cn.torsalio.im.protocols.model.ProcPacket;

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
    @Column(column = "m_to")
    private String to;

    @Column(column = "m_message")
    private String payload;

    @Column(column = "m_from")
    private String from;

    @Column(column = "m_bizType")
    private String bizType;

    @Column(column = "m_features")
    private String features;

    /**
     * Not a column, so an entity loaded from the table has no featuresMap until setFeaturesMap is
     * called; the data is then only in features.
     */
    @Transient
    private Map<String, String> featuresMap;

    @Column(column = "m_bizSys")
    private String bizSys;

    @Column(column = "m_topic")
    private String topic;

    @Column(column = "m_extinfo")
    private String extInfo;

    /**
     * Like featuresMap, only filled by setExtInfoMap; rows read back carry just the extInfo
     * string.
     */
    @Transient
    private Map<String, String> extInfoMap;

    @Column(column = "m_localTime")
    private long localTime;

    @Column(column = "m_muuid")
    private String muuid;

    @Column(column = "m_seq")
    private long seq;

    @Column(column = "m_period")
    private int period;

    @Column(column = "m_mimeType")
    private String mimeType;

    @Column(column = "m_status")
    private int status;


    /**
     * Unique per row, so saving a message with a stored localMid replaces that row.
     */
    @Unique
    @Column(column = "m_localMid")
    private String localMid;


    @Column(column = "m_accountArea")
    private String accountArea;

    @Column(column = "m_createTime")
    private long createTime;

    /**
     * 转换成网络请求包
     */
    public ProcPacket changeToProcPacket() {
        // Copies every persisted field into a network packet; extInfo and features go over as
        // maps, rebuilt from the stored JSON strings when a row read back has no maps set.
        ProcPacket procPacket = new ProcPacket();
        procPacket.setAccountArea(getAccountArea());
        procPacket.setBizSys(getBizSys());
        procPacket.setBizType(getBizType());
        procPacket.setCreateTime(getCreateTime());
        procPacket.setFrom(getFrom());
        procPacket.setLocalMid(getLocalMid());
        procPacket.setLocalTime(getLocalTime());
        procPacket.setMimeType(getMimeType());
        procPacket.setMuuid(getMuuid());
        procPacket.setPayload(getPayload());
        procPacket.setPeriod(getPeriod());
        procPacket.setSeq(getSeq());
        procPacket.setStatus(getStatus());
        procPacket.setTo(getTo());
        procPacket.setTopic(getTopic());
        // Uses extInfoMap when set, else parses extInfo, so both fresh entities and ones read from
        // the table send the same map.
        procPacket.setExtInfo(toMap(getExtInfoMap(), getExtInfo()));
        procPacket.setFeatures(toMap(getFeaturesMap(), getFeatures()));
        return procPacket;
    }

    /**
     * Returns the given map when it is non-null, and also when json is null (the map is null
     * then). Otherwise it parses json, and on a parse failure it returns the null map. Example:
     * map null and json {"a":"1"} gives a map with a=1. Map null and json "not json" gives null.
     */
    private Map<String, String> toMap(Map<String, String> map, String json) {
        if (map != null || json == null) {
            return map;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic type at runtime, so fastjson
            // builds a Map<String, String> rather than a plain JSON object.
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {});
        } catch (Exception e) {
            return map;
        }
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

    public String getExtInfo() {
        return extInfo;
    }

    public Map<String, String> getExtInfoMap() {
        return extInfoMap;
    }

    public String getFeatures() {
        return features;
    }

    public Map<String, String> getFeaturesMap() {
        return featuresMap;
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

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setExtInfoMap(Map<String, String> extInfoMap) {
        // The map is assigned before serializing. If toJSONString throws, the exception is
        // swallowed, and extInfoMap holds the new map while extInfo keeps its previous string.
        this.extInfoMap = extInfoMap;
        try {
            setExtInfo(JSON.toJSONString(extInfoMap));
        } catch (Exception e) {

        }
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFeaturesMap(Map<String, String> featuresMap) {
        // Same order as setExtInfoMap. The map is stored first, and a serialization exception is
        // swallowed, leaving features with its previous value.
        this.featuresMap = featuresMap;
        try {
            setFeatures(JSON.toJSONString(featuresMap));
        } catch (Exception e) {

        }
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
        // fastjson serializes through the getters, so the output includes both the JSON string
        // fields and the maps. Neither map is marked with Java's own transient keyword.
        return JSON.toJSONString(this);
    }
}
