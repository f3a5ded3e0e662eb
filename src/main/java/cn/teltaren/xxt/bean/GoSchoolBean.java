/*
 * Read-only int tallies late, leave and notsign, each 0 unless filled in.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GoSchoolBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int late;
	private int leave;
	private int notsign;

	public int getLate() {
		return late;
	}

	public int getLeave() {
		return leave;
	}

	public int getNotsign() {
		return notsign;
	}
}
