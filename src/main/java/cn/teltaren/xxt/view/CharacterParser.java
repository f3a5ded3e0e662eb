/*
 * Holds one shared instance and hands each string to PingYinUtil.getSpelling.
 */
package cn.teltaren.xxt.view;

import cn.teltaren.ssp.xxtUitl.PingYinUtil;

/**
 * Spells Chinese names in pinyin for sorting contacts; the spelling itself is PingYinUtil's.
 */
public class CharacterParser {

	private static CharacterParser instance;

	/**
	 * Synchronized so that two threads calling first at once cannot each create an instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		return PingYinUtil.getSpelling(chs);
	}
}
