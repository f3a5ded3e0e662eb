/*
 * An empty serializable bean with a fixed serialVersionUID and no fields.
 */
package cn.teltaren.xxt.db.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
