/*
 * Saves and reads back the campus feed in the current user's database through ORMLite DAOs, while
 * the images and audio of each news item go through MediaDB, linked by the news id as a string.
 * getInstance must run first: each call builds a new object and resets the shared static helper
 * and DAOs from the application's current role, so every instance uses the database opened last.
 * insertCampusList replaces the stored list and, item by item, its news rows and media;
 * queryCampusList and queryCampusNews put that tree back together. Most methods print errors and
 * return false, 0, null or an empty list rather than throwing.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.CampusList;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SquareBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作
 */
public class HomeschooleDBHelper {
	
	private static Context mContext;
	/**
	 * Static and shared by every instance; reassigned on each getInstance call, so the DAOs below
	 * always belong to the role that was current at the latest call.
	 */
	private static DatabaseHelper dbHelper;
	private static HomeschooleDBHelper db;
	private static Dao<CampusList, Integer> daoCampus;
	private static Dao<CampusNews, Integer> daoCampusNews;;
	private static Dao<CampusNewsComment, Integer> daoCampusNewsComment;
	private static Dao<SquareBean, Integer> sqDao;
	
	/**
	 * Private, so objects are only made through getInstance.
	 */
	private HomeschooleDBHelper() {
	}
	
	/**
	 * 根据身份打开该用户的数据库(当前用户)
	 * 
	 * @param context
	 * @return
	 * @throws SQLException
	 */
	public static HomeschooleDBHelper getInstance(Context context) throws SQLException {
		// A new object on every call; any older instance sees the DAOs assigned below because all
		// state is static.
		db = new HomeschooleDBHelper();
		mContext = BaseApplication.getAppContext();
		// A null role makes the next line throw out of getInstance after db and mContext are
		// already reassigned.
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoCampus = dbHelper.getClassDao(CampusList.class);
		daoCampusNews = dbHelper.getClassDao(CampusNews.class);
		daoCampusNewsComment = dbHelper.getClassDao(CampusNewsComment.class);
		sqDao = dbHelper.getClassDao(SquareBean.class);
		return db;
	}
	
	/**
	 * 删除校园新闻信息
	 * @param newsid
	 * @return
	 */
	public boolean deleteCampusNews(int newsid){
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			// deleteById returns the number of rows removed, 0 when no news has this id.
			int isSuc = daoCampusNews.deleteById(newsid);
			
			// Media is removed even when no news row matched, using the same id string that
			// insertCampusList stores as foreign_id.
			MediaDB.getInstance(mContext).deleteImage(String.valueOf(newsid));
			MediaDB.getInstance(mContext).deleteAudio(String.valueOf(newsid));
			// True only when exactly one news row was deleted.
			if (isSuc == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 查询所有校园圈动态(本地数据)
	 * @return
	 */
	public List<SquareBean> findAllSquare(){
		try {
			List<SquareBean> sList = sqDao.queryForAll();
			
			return sList;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 插入校园动态，新闻，图片，音频等信息
	 * 
	 * @param mCampusList
	 * @return
	 */
	public long insertCampusList(CampusList mCampusList) {
		// Holds the result of the last createImage or createAudio call, not a total; it stays 0
		// when no news item carries media, so a list whose news have no images or audio returns 0
		// even on success.
		long numLinesChanged = 0;
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			// Read before the delete only so the log line below can show it.
			List<CampusList> cList = daoCampus.queryForAll();
			
			// 只保留一条校园动态记录
			int sr=daoCampus.deleteBuilder().delete();
			// These reads after the delete only feed the log line.
			List<CampusList> sList = daoCampus.queryForAll();
			List<CampusNews> newlList = daoCampusNews.queryForAll();
			List<CampusNewsComment> commentList = daoCampusNewsComment.queryForAll();
			LogUtil.showLog("HomeschooleDBHelper", sr+" "+newlList+"   "+commentList+" "+cList+" "+sList);
			
			daoCampus.create(mCampusList);
			
			Collection<CampusNews> myNews = mCampusList.getItems();
			if (myNews != null && myNews.size() > 0) {
				for (CampusNews campusList : myNews) {
					// Removes any stored news row with this id so the create below does not clash;
					// news with other ids stay in the table.
					dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD)
							.delete(((BaseDaoImpl<?, ?>) daoCampusNews).getTableInfo().getTableName(), "id=?", new String[]{String.valueOf(campusList.getId())});
					
					daoCampusNews.create(campusList);
					Collection<Image> ins = campusList.getImages();
					if (ins != null && ins.size() > 0) {
						// Old images for this news id are cleared only when the new item brings
						// images; if it brings none, earlier images remain.
						MediaDB.getInstance(mContext).deleteImage(String.valueOf(campusList.getId()));
						for (Image in : ins) {
							// The news id as a string is the key that queryImage and queryAudio
							// later match.
							in.setForeign_id(String.valueOf(campusList.getId()));
							numLinesChanged = MediaDB.getInstance(mContext).createImage(in);
						}
					}
					Collection<Audio> auds = campusList.getAudios();
					if (auds != null && auds.size() > 0) {
						MediaDB.getInstance(mContext).deleteAudio(String.valueOf(campusList.getId()));
						for (Audio in : auds) {
							in.setForeign_id(String.valueOf(campusList.getId()));
							numLinesChanged = MediaDB.getInstance(mContext).createAudio(in);
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return numLinesChanged;
	}
	
	/**
	 * 插入校园圈动态
	 * 
	 * @param sb
	 */
	public void insertSquare(SquareBean sb) {
		try {
			// Delete then create acts as a replace by the bean's id; deleting a row that is absent
			// just removes nothing.
			sqDao.delete(sb);
			sqDao.create(sb);
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询校园新闻的图片信息
	 * 
	 * @param mCampus
	 * @return
	 */
	public List<Image> queryCampusImage(CampusNews mCampus) {
		try {
			// Returns null on any error, including a null mCampus.
			List<Image> mCampusListImage = MediaDB.getInstance(mContext).queryImage(String.valueOf(mCampus.getId()));
			return mCampusListImage;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询校园动态，新闻，图片，音频等信息
	 * 
	 * @return
	 */
	public CampusList queryCampusList() {
		// This empty list is replaced when a stored row exists; when none exists the method
		// returns null, not an empty list.
		List<CampusNews> myNews = new ArrayList<CampusNews>();
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			List<CampusList> cList = daoCampus.queryForAll();
			// Only the first row is read; insertCampusList keeps at most one.
			if (cList != null && cList.size() > 0) {// 只保存一条记录
				CampusList campusList = cList.get(0);
				// Items come from every stored news row, not only rows tied to this list.
				myNews = queryCampusNews();
				campusList.setItems(myNews);
				return campusList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查询所有校园新闻信息(本地数据)
	 * 带有音频图片信息
	 * @return
	 */
	public List<CampusNews> queryCampusNews(){
		try {
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			List<CampusNews> sList = daoCampusNews.queryForAll();
			if (sList!=null&&sList.size()>0) {
				// Each news item costs two MediaDB.getInstance calls and two media queries, which
				// also reset MediaDB's shared DAOs each time.
				for (int i = 0; i < sList.size(); i++) {
					String foreign_id=String.valueOf(sList.get(i).getId());//不能用int
					sList.get(i).setImages(MediaDB.getInstance(mContext).queryImage(foreign_id));
					sList.get(i).setAudios(MediaDB.getInstance(mContext).queryAudio(foreign_id));
				}
			}
			
			return sList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询校园动态的评论信息
	 * 
	 * @param mCampus
	 * @return
	 */
	public List<CampusNewsComment> queryCampusNewsComment(CampusNews mCampus) {
		try {
			List<CampusNewsComment> mCampusNewsComment;
			if (daoCampusNewsComment == null) {
				daoCampusNewsComment = dbHelper.getClassDao(CampusNewsComment.class);
			}
			// Matches the campusNews_id column to the news id; a null mCampus or failed query
			// returns null.
			mCampusNewsComment=daoCampusNewsComment.queryForEq("campusNews_id", mCampus.getId());
			LogUtil.showLog("HomeschoolDBHelper", mCampusNewsComment.toString());
			return mCampusNewsComment;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 搜索
	 * @param mSearchText
	 * @return
	 */
	public List<CampusNews> searchCampusNews(String mSearchText) {
		List<CampusNews> mCampusNews = new ArrayList<CampusNews>();
		// An empty string returns an empty list without querying; a null text skips this check and
		// searches for the literal text "null".
		if("".equals(mSearchText)){
			return mCampusNews;
		}
		try {
			if(daoCampusNews==null){
				daoCampusNews=dbHelper.getClassDao(CampusNews.class);
			}
			QueryBuilder<CampusNews, Integer> queryBuilder = daoCampusNews.queryBuilder();
			Where<CampusNews, Integer> where = queryBuilder.where();
			where.or(where.like("content", "%"+mSearchText+"%"), where.like("userName", "%"+mSearchText+"%"));
			mCampusNews = queryBuilder.query();
			if (mCampusNews != null && mCampusNews.size() > 0) {
				for (int i = 0; i < mCampusNews.size(); i++) {
					if (mCampusNews.get(i)!=null) {
						String foreign_id=String.valueOf(mCampusNews.get(i).getId());//不能用int
						mCampusNews.get(i).setImages(MediaDB.getInstance(mContext).queryImage(foreign_id));
						mCampusNews.get(i).setAudios(MediaDB.getInstance(mContext).queryAudio(foreign_id));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If the query throws, the empty list from the start is returned; if a media lookup
		// throws, the found news are returned with only part of their media filled.
		return mCampusNews;
	}
	
	/**
	 * 更新校园信息
	 * 
	 * @param mCampus
	 * @return
	 */
	public boolean updateCampus(CampusList mCampus) {
		try {
			if (daoCampus == null) {
				daoCampus = dbHelper.getClassDao(CampusList.class);
			}
			// Updates the row with the same id; true only when exactly one row changed.
			int numlines = daoCampus.update(mCampus);
			if (numlines == 1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新校园新闻信息及其图片、音频
	 * 
	 * @param mCampusNews
	 * @return
	 */
	public boolean updateCampusNews(CampusNews mCampusNews) {
		try {
			int numlines = 0;
			if (daoCampusNews == null) {
				daoCampusNews = dbHelper.getClassDao(CampusNews.class);
			}
			// Only this count decides the result; the media updates below do not affect it.
			numlines = daoCampusNews.update(mCampusNews);
			List<Image> imgs = mCampusNews.getImages();
			if (imgs != null && imgs.size() > 0) {
				for (Image img : imgs) {
					// updateImage deletes every stored image that shares this image's foreign_id
					// before inserting it.
					MediaDB.getInstance(mContext).updateImage(img);
				}
			}
			List<Audio> audios = mCampusNews.getAudios();
			if (audios != null && audios.size() > 0) {
				for (Audio audio : audios) {
					MediaDB.getInstance(mContext).updateAudio(audio);
				}
			}
			if (numlines == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 查询校园新闻信息
	 * @param mid
	 * @return
	 */
	public CampusNews queryCampusNews(int mid){
		try {
			if(daoCampusNews==null){
				daoCampusNews=dbHelper.getClassDao(CampusNews.class);
			}
			// Equality match on the id column; only the first result is used, and no match returns
			// null.
			Map<String, Object> m=new HashMap<String, Object>();
			m.put("id", mid);
			List<CampusNews> ss=daoCampusNews.queryForFieldValuesArgs(m);
			if (ss!=null&&ss.size()>0) {
				CampusNews sb=ss.get(0);
				String foreign_id=String.valueOf(sb.getId());//不能用int
				sb.setImages(MediaDB.getInstance(mContext).queryImage(foreign_id));
				sb.setAudios(MediaDB.getInstance(mContext).queryAudio(foreign_id));
				return sb;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}



}
