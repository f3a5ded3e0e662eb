/*
 * Image record that ORMLite maps to the table attentionimagebean, holding original and thumb paths
 * plus an articleId column that ties each row to an article.
 */
package cn.teltaren.xxt.bean.attention;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "attentionimagebean")
public class AttentionImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * generatedId lets the database assign id on insert, so a new bean is saved with id 0 and
	 * ORMLite writes the assigned id back into it after create.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long articleId;
	@DatabaseField
	private String original;
	@DatabaseField
	private String thumb;

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
