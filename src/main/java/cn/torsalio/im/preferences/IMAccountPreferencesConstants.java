/*
 * String keys for entries in a per-account preferences file, including the topic list.
 */
package cn.torsalio.im.preferences;

public interface IMAccountPreferencesConstants {
	 String ACCESS_TOKEN = "access_token";

	String TOPICPACKETS = "topicPackets";

	String TOPICPERIOD = "topicPeriod";

	String TOPICSEQ = "topicSeq";

}
