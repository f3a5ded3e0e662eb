/*
 * Holds the circles under the name myCircleList, which is null until filled and returned uncopied.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CircleItem> myCircleList;

	public List<CircleItem> getMyCircleList() {
		return myCircleList;
	}
}
