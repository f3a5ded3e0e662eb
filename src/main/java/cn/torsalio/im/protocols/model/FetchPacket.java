/*
 * A serializable holder that pairs a list of ProcPacket entries with a fetchOver flag. toString
 * renders both as JSON through fastjson, and the list stays null until setProcPackets is called.
 */
package cn.torsalio.im.protocols.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class FetchPacket implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean fetchOver;
	private List<ProcPacket> procPackets;

	public FetchPacket() {
		super();
	}

	public List<ProcPacket> getProcPackets() {
		return procPackets;
	}

	public boolean isFetchOver() {
		return fetchOver;
	}

	public void setFetchOver(boolean fetchOver) {
		this.fetchOver = fetchOver;
	}

	public void setProcPackets(List<ProcPacket> procPackets) {
		this.procPackets = procPackets;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}

}
