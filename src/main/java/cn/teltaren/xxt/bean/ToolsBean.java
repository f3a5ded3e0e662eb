/*
 * Mutable serializable record of one tool entry: a drawable id, an icon string, an id, a name, a
 * type, a url and check and unread state. Each setter stores its argument as given, with no
 * checks, so null strings and any int value are kept. isunread and unreadCount are set
 * independently, and no setter keeps them in step.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ToolsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int drawableid;
	private String icon;
	private String id;
	private int ischeck;
	private boolean isunread;
	private String name;
	private int type;
	private int unreadCount;
	/**
	 * Typed as Object, so it holds whatever value is set; a reader must check its type or cast it.
	 */
	private Object url;

	public int getDrawableid() {
		return drawableid;
	}

	public void setDrawableid(int drawableid) {
		this.drawableid = drawableid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isIsunread() {
		return isunread;
	}

	public void setIsunread(boolean isunread) {
		this.isunread = isunread;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setUrl(Object url) {
		this.url = url;
	}
}
