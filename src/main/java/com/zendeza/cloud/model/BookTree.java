/*
 * Serializable response holding a status code, a message and books, each with an id, a name and a
 * list of BookVersion entries under grades.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class BookTree implements Serializable {

	public int code;
	public List<Book> books;
	public String msg;

	public class Book implements Serializable {
		public String id;
		public String name;
		public List<BookVersion> grades;
	}

	public class BookVersion implements Serializable {
		public String ID;
		public String Name;
		public int Seq;
	}
}
