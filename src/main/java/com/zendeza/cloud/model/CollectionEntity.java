/*
 * Serializable response listing favourites with a count; each Favorite records its owner, subject
 * code, type, target id and creation time.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class CollectionEntity implements Serializable {
	
	public int code;
	
	public String msg;
	
	public int count;
	
	public List<Favorite> favorites;
	
	public class Favorite implements Serializable {
		
		public String id;
		
		public String userID;
		
		public String subjectCode;
		
		public int type;
		
		public String targetId;
		
		public long createTime;
		
	}

}
