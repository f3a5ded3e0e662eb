/*
 * Keeps image and audio rows in the current user's database, tied to their owner by a string
 * foreign_id column, which HomeschooleDBHelper fills with news ids. getInstance must be called
 * before any method: each call makes a new object and resets the shared static helper and both
 * DAOs from the current role. Inserts return ORMLite's count of rows created, lookups return the
 * rows for one foreign_id, and replace and delete work on all rows with that foreign_id. Failures
 * are printed and turned into 0 or null.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作
 */
public class MediaDB {

	private static Context mContext;
	private static DatabaseHelper dbHelper;
	/**
	 * 图片表的Dao
	 */
	private static Dao<Image, Integer> daoImage;
	/**
	 * Static like daoImage; reassigned by each getInstance call.
	 */
	private static Dao<Audio, Integer> daoAudio;
	private static MediaDB mediaDB;

	private MediaDB() {
	}

	/**
	 * 根据身份打开该用户的数据库(当前用户)
	 * 
	 * @param context
	 * @return
	 * @throws SQLException
	 */
	public static MediaDB getInstance(Context context) throws SQLException {
		// The context argument is not used; the application context is taken instead.
		mContext = BaseApplication.getAppContext();
		mediaDB = new MediaDB();
		Role role = BaseApplication.getRole();
		// The database is chosen by the role's user id and type, the same way the other helpers
		// choose it.
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoImage = dbHelper.getClassDao(Image.class);
		daoAudio = dbHelper.getClassDao(Audio.class);
		return mediaDB;
	}

	/**
	 * 插入单条语音信息
	 * @param audio
	 * @return
	 */
	public long insertAudio(Audio audio) {
		long numLinesChanged = 0;
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			// create returns the number of rows inserted, 1 on success; on failure the initial 0
			// is returned.
			numLinesChanged = daoAudio.create(audio);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numLinesChanged;
	}
	
	/**
	 * 插入单张图片信息
	 * @param image
	 * @return
	 */
	public long insertImage(Image image) {
		// Same steps as createImage.
		long numLinesChanged = 0;
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			numLinesChanged = daoImage.create(image);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numLinesChanged;
	}

	/**
	 * 插入单条语音信息
	 * @param audio
	 * @return
	 */
	public long createAudio(Audio audio) {
		long numLinesChanged = 0;
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			numLinesChanged = daoAudio.create(audio);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numLinesChanged;
	}
	
	/**
	 * 插入单张图片信息
	 * @param image
	 * @return
	 */
	public long createImage(Image image) {
		// The method insertCampusList uses for each image of a news item.
		long numLinesChanged = 0;
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			numLinesChanged = daoImage.create(image);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numLinesChanged;
	}
	
	/**
	 * 更新语音信息
	 * @param audio
	 * @return 总是0
	 */
	public long updateAudio(Audio audio) {
		long numLinesChanged = 0;
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			// Every audio with this foreign_id is deleted first, so afterwards the owner has only
			// this one audio row.
			DeleteBuilder<Audio, Integer> dei=daoAudio.deleteBuilder();
			dei.where().eq("foreign_id", String.valueOf(audio.getForeign_id()));
			int isOk=dei.delete();
			// This query after the delete only feeds the log line; the new count in
			// numLinesChanged is logged but not returned.
			QueryBuilder<Audio, Integer> dee=daoAudio.queryBuilder();
			dee.where().eq("foreign_id", String.valueOf(audio.getForeign_id()));
			List<Audio> s=dee.query();
			LogUtil.showLog("MediaDB", isOk+"  "+s);
			numLinesChanged = daoAudio.create(audio);
			LogUtil.showLog("MediaDB", numLinesChanged+"");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 更新图片信息
	 * @param image
	 * @return 总是0
	 */
	public long updateImage(Image image) {
		long numLinesChanged = 0;
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			// Every image with this foreign_id is deleted first, so afterwards the owner has only
			// this one image row.
			DeleteBuilder<Image, Integer> dei=daoImage.deleteBuilder();
			dei.where().eq("foreign_id", String.valueOf(image.getForeign_id()));
			int isOk=dei.delete();
			// The re-query is only for logging.
			QueryBuilder<Image, Integer> dee=daoImage.queryBuilder();
			dee.where().eq("foreign_id", String.valueOf(image.getForeign_id()));
			List<Image> s=dee.query();
			LogUtil.showLog("MediaDB", isOk+"  "+s);
			numLinesChanged = daoImage.create(image);
			LogUtil.showLog("MediaDB", numLinesChanged+"");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 删除图片
	 * @param foreign_id
	 */
	public void deleteImage(String foreign_id) {
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			DeleteBuilder<Image, Integer> db= daoImage.deleteBuilder();
			// Removes all images with this foreign_id; when none match, the table is unchanged and
			// nothing signals it.
			db.where().eq("foreign_id", String.valueOf(foreign_id));
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除语音
	 * @param foreign_id
	 */
	public void deleteAudio(String foreign_id) {
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			DeleteBuilder<Audio, Integer> db= daoAudio.deleteBuilder();
			// Removes all audio rows with this foreign_id.
			db.where().eq("foreign_id", String.valueOf(foreign_id));
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 查询多张图片信息
	 * @param foreign_id
	 * @return
	 */
	public List<Image> queryImage(String foreign_id) {
		try {
			if (daoImage == null) {
				daoImage = dbHelper.getClassDao(Image.class);
			}
			// Equality match on foreign_id; no match gives an empty list, an error gives null.
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("foreign_id", foreign_id);
			return daoImage.queryForFieldValuesArgs(m);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 查询多条语音信息
	 * @param foreign_id
	 * @return
	 */
	public List<Audio> queryAudio(String foreign_id) {
		try {
			if (daoAudio == null) {
				daoAudio = dbHelper.getClassDao(Audio.class);
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("foreign_id", foreign_id);
			// Returns audio rows whose foreign_id equals the given string, or null after an error.
			return daoAudio.queryForFieldValuesArgs(m);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
