/*
 * Builds in-memory sample data for the attention screens from three static tables: section names,
 * per-section category names and per-section category ids, all addressed by the same section
 * index. Section beans take their id from the array index, so an id returned by the section
 * methods can be passed straight to getCategoryData. The category and article methods walk the
 * tables row by row and fill beans with fixed text and the current time. They choose the article
 * type and image count from loop indices. Nothing is cached; every call builds new lists.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.xxt.bean.attention.AgeSectionBean;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.bean.attention.CategoryArticleBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.attention.RecommendCategoryBean;
import cn.teltaren.xxt.bean.attention.SearchArticleBean;
import cn.teltaren.xxt.bean.attention.VideoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测试数据工具类
 */
public class TestDataUtil {

	/**
	 * Index 0 is the recommended entry and indexes 1 to 4 are the real sections; each index is
	 * also the id those sections are given.
	 */
	private static final String[] ageSectionArray = {"推荐订阅", "幼儿园", "小学", "初中", "高中"};
	/**
	 * Row i holds the category names of section i; the row count must stay equal to the length of
	 * ageSectionArray because several methods index both tables with the same i.
	 */
	private static final String[][] categoryArray = {
			{"家长课堂", "阅读时光", "才艺培养", "假期去哪儿", "营养饮食", "健康宝典", "教育产业动态"},
			{"宝贝读物", "幼儿英语", "幼儿识字", "小画家", "小音乐家", "宝宝体验"},
			{"小学作文", "幼儿英语", "幼儿识字", "小画家", "小音乐家", "小小舞蹈家"},
			{"中考作文", "缤纷英语", "初中文言文", "物理", "未来诺贝尔", "奇妙数学"},
			{"黄冈宝典", "五年真题", "满分作文", "作文常用典故", "英语课程", "实验总结", "模拟高考"}
	};
	/**
	 * Row i supplies the ids for row i of categoryArray, matched by column; loops run over the
	 * name row's length, so only as many ids as there are names are read, and a row with fewer ids
	 * than names would throw.
	 */
	private static final Integer[][] categoryIdArray = {
			{1, 2, 3, 4, 5, 6, 7},
			{8, 9, 10, 11, 12, 13, 14},
			{15, 16, 17, 18, 19, 20, 21},
			{22, 23, 24, 25, 26, 27, 28},
			{29, 30, 31, 32, 33, 34, 35, 36}
	};
	
	/**
	 * 获取学段列表测试数据(不包含推荐)
	 */
	public static List<AgeSectionBean> getAgeSectionNotRecommendData() {
		// Starts at 1 to skip the recommended entry, giving four sections with ids 1 to 4.
		List<AgeSectionBean> list = new ArrayList<AgeSectionBean>();
		for(int i = 1; i < ageSectionArray.length; i++) {
			AgeSectionBean item = new AgeSectionBean();
			item.setId(i);
			item.setName(ageSectionArray[i]);
			list.add(item);
		}
		return list;
	}
	
	/**
	 * 获取学段列表测试数据(包含推荐)
	 */
	public static List<AgeSectionBean> getAgeSectionData() {
		// Starts at 0, so the result holds five sections with ids 0 to 4, including the
		// recommended one.
		List<AgeSectionBean> list = new ArrayList<AgeSectionBean>();
		for(int i = 0; i < ageSectionArray.length; i++) {
			AgeSectionBean item = new AgeSectionBean();
			item.setId(i);
			item.setName(ageSectionArray[i]);
			list.add(item);
		}
		return list;
	}
	
	/**
	 * 获取栏目列表测试数据
	 */
	public static List<CategoryBean> getCategoryData(long ageSectionId) {
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		// The id is cast to an index without a range check; any value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		String[] ary = categoryArray[(int) ageSectionId];
		Integer[] ids = categoryIdArray[(int) ageSectionId];
		for(int i = 0; i < ary.length; i++) {
			CategoryBean item = new CategoryBean();
			item.setCategoryId(ids[i]);
			item.setCategoryName(ary[i]);
			// Counts follow position: 100 for the first category, 101 for the second and so on.
			item.setSubscribeCount(i + 100);
			item.setIsSubscribe(0); //默认为0，没有订阅
			list.add(item);
		}
		return list;
	}
	
	/**
	 * 获取学段栏目列表测试数据(根据选择的学段数据动态筛选)
	 * @param selectedMap 已选择的学段
	 */
	public static List<RecommendCategoryBean> getSectionCategoryData(HashMap<Long, Integer> selectedMap) {
		List<RecommendCategoryBean> list = new ArrayList<RecommendCategoryBean>();
		for(int i = 0; i < ageSectionArray.length; i++) {
			// i=0为推荐学段，默认加入
			if(i == 0 || selectedMap==null || selectedMap.isEmpty() || (selectedMap!=null && selectedMap.containsKey((long)i))) {
				RecommendCategoryBean rItem = new RecommendCategoryBean();
				rItem.setId(i);
				rItem.setName(ageSectionArray[i]);
				// Each kept section gets a fresh category list carrying only id and name;
				// subscribe count and state are not set here.
				List<CategoryBean> categorys = new ArrayList<CategoryBean>();
				String[] categoryAry = categoryArray[i];
				Integer[] categoryIdAry = categoryIdArray[i];
				for (int j = 0; j < categoryAry.length; j++) {
					CategoryBean cItem = new CategoryBean();
					cItem.setCategoryId(categoryIdAry[j]);
					cItem.setCategoryName(categoryAry[j]);
					categorys.add(cItem);
				}
				rItem.setCategorys(categorys);
				
				list.add(rItem);
			}
		}
		return list;
	}
	
	/**
	 * 获取栏目文章测试数据(栏目下有2条文章)
	 */
	public static List<CategoryArticleBean> getCategoryArticleData() {
		List<CategoryArticleBean> list = new ArrayList<CategoryArticleBean>();
		// The result is flat: one CategoryArticleBean per category, each holding two articles
		// numbered 1 and 2. With the current tables that is 1 + 6 + 6 + 6 + 7 = 26 entries.
		for(int i = 0; i < ageSectionArray.length; i++) {
			String[] categoryAry = categoryArray[i];
			Integer[] categoryIdAry = categoryIdArray[i];
			
			for (int j = 0; j < categoryAry.length; j++) {
				CategoryArticleBean cItem = new CategoryArticleBean();
				cItem.setCategoryId(categoryIdAry[j]);
				cItem.setCategoryName(categoryAry[j]);
				List<ArticleBean> articles = new ArrayList<ArticleBean>();
				if(i == 0) { //推荐订阅下面的推荐文章，只取第一个栏目
					// The recommended entry keeps the first category's name, but its id is forced
					// to 0; its articles carry that 0 too, because they read the id back from
					// cItem after this line.
					cItem.setCategoryId(0);
					for (int k = 0; k < 2; k++) {
						ArticleBean aItem = new ArticleBean();
						aItem.setCategoryId(cItem.getCategoryId());
						aItem.setCategoryName(cItem.getCategoryName());
						aItem.setArticleId(k+1);
						aItem.setArticleTitle("文章标题" + k);
						aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + k); //文章内容
						aItem.setArticleUrl("http://www.baidu.com");
						// Publish time is the moment of the call, so all articles from one call
						// share nearly the same timestamp.
						aItem.setPublicDateTime(System.currentTimeMillis());
						aItem.setArticleType(2); //单个图片类文章测试
						List<AttentionImageBean> images = new ArrayList<AttentionImageBean>();
						AttentionImageBean image = new AttentionImageBean();
						image.setOriginal("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
						image.setThumb("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
						images.add(image);
						aItem.setImages(images);
						aItem.setPublishName("南方都市报");
						articles.add(aItem);
					}
					
					cItem.setArticles(articles);
					
					list.add(cItem);
					// Ends the inner loop after the first category, so section 0 contributes
					// exactly one entry.
					break;
				} else {
					// Type depends only on the column j: j of 0 and 6 give video articles of type
					// 3, other even j give one image, and odd j give three. For a six-category
					// row: j0 video, j1 three images, j2 one, j3 three, j4 one, j5 three.
					if(j % 6 == 0) { //每隔6个来1个视频类的
						for (int k = 0; k < 2; k++) {
							ArticleBean aItem = new ArticleBean();
							aItem.setCategoryId(cItem.getCategoryId());
							aItem.setCategoryName(cItem.getCategoryName());
							aItem.setArticleId(k+1);
							aItem.setArticleTitle("文章标题" + k);
							aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + k); //文章内容
							aItem.setArticleUrl("http://www.baidu.com");
							aItem.setPublicDateTime(System.currentTimeMillis());
							aItem.setArticleType(3); //设置视频类文章测试
							
							// Video articles get one VideoBean holding a cover image and a play
							// link; setImages is not called for them.
							List<VideoBean> videos = new ArrayList<VideoBean>();
							VideoBean video = new VideoBean();
							video.setImageOriginal("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
							video.setImageThumb("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
							video.setVideoUrl("http://www.baidu.com");
							videos.add(video);
							aItem.setVideos(videos);
							aItem.setPublishName("南方都市报");
							articles.add(aItem);
						}
					} else {
						for (int k = 0; k < 2; k++) {
							ArticleBean aItem = new ArticleBean();
							aItem.setCategoryId(cItem.getCategoryId());
							aItem.setCategoryName(cItem.getCategoryName());
							aItem.setArticleId(k+1);
							aItem.setArticleTitle("文章标题" + k);
							aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + k); //文章内容
							aItem.setArticleUrl("http://www.baidu.com");
							aItem.setPublicDateTime(System.currentTimeMillis());
							aItem.setArticleType(1); //设置图片类文章测试
							List<AttentionImageBean> images = new ArrayList<AttentionImageBean>();
							if(j % 2 == 0) { //单张测试
								AttentionImageBean image1 = new AttentionImageBean();
								image1.setOriginal("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
								image1.setThumb("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
								images.add(image1);
							} else { //多张图片测试
								AttentionImageBean image1 = new AttentionImageBean();
								image1.setOriginal("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
								image1.setThumb("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
								images.add(image1);
								AttentionImageBean image2 = new AttentionImageBean();
								image2.setOriginal("http://pic9.nipic.com/20100812/3289547_144304019987_2.jpg");
								image2.setThumb("http://pic9.nipic.com/20100812/3289547_144304019987_2.jpg");
								images.add(image2);
								AttentionImageBean image3 = new AttentionImageBean();
								image3.setOriginal("http://a2.att.hudong.com/38/59/300001054794129041591416974.jpg");
								image3.setThumb("http://a2.att.hudong.com/38/59/300001054794129041591416974.jpg");
								images.add(image3);
							}
							aItem.setImages(images);
							aItem.setPublishName("南方都市报");
							articles.add(aItem);
						}
					}
					
					// The list is attached and the category added once per column, after both of
					// its articles are built.
					cItem.setArticles(articles);
					
					list.add(cItem);
				}
			}
		}
		return list;
	}
	
	/**
	 * 获取搜索文章测试数据
	 */
	public static SearchArticleBean getSearchArticleData(String keyword, int size) {
		SearchArticleBean bean = new SearchArticleBean();
		
		// Set to size as passed, even when size is zero or negative and the loop adds nothing.
		bean.setSearchCount(size);
		
		List<ArticleBean> articles = new ArrayList<ArticleBean>();
		
		// One article per j. j 0 is a single-image type 2 under category 1; j divisible by 4 (4,
		// 8, ...) is a video of type 3 under category 2; every other j is type 1 under category 3.
		// For size 5 the types run 2, 1 with three images, 1 with one image, 1 with three images,
		// then 3.
		for (int j = 0; j < size; j++) {
			if(j==0) { //第一条做单个图片
				// Each inner k loop runs once, so k is always 0: every title and content ends with
				// the keyword followed by 0, and every article id is 1.
				for (int k = 0; k < 1; k++) {
					ArticleBean aItem = new ArticleBean();
					aItem.setCategoryId(1);
					aItem.setCategoryName("栏目" + k);
					aItem.setArticleId(k+1);
					// The keyword is joined by string concatenation, so a null keyword appears as
					// the text null in the title and content.
					aItem.setArticleTitle("文章标题：" + keyword + k);
					aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + keyword + k); //文章内容
					aItem.setArticleUrl("http://www.baidu.com");
					aItem.setPublicDateTime(System.currentTimeMillis());
					aItem.setArticleType(2); //单个图片类文章测试
					List<AttentionImageBean> images = new ArrayList<AttentionImageBean>();
					AttentionImageBean image = new AttentionImageBean();
					image.setOriginal("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
					image.setThumb("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
					images.add(image);
					aItem.setImages(images);
					aItem.setPublishName("南方都市报");
					articles.add(aItem);
				}
			} else {
				if(j % 4 == 0) { //视频类
					for (int k = 0; k < 1; k++) {
						ArticleBean aItem = new ArticleBean();
						aItem.setCategoryId(2);
						aItem.setCategoryName("栏目" + k);
						aItem.setArticleId(k+1);
						aItem.setArticleTitle("文章标题：" + keyword + k);
						aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + keyword + k); //文章内容
						aItem.setArticleUrl("http://www.baidu.com");
						aItem.setPublicDateTime(System.currentTimeMillis());
						aItem.setArticleType(3); //设置视频类文章测试
						
						List<VideoBean> videos = new ArrayList<VideoBean>();
						VideoBean video = new VideoBean();
						video.setImageOriginal("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
						video.setImageThumb("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
						video.setVideoUrl("http://www.baidu.com");
						videos.add(video);
						aItem.setVideos(videos);
						aItem.setPublishName("南方都市报");
						articles.add(aItem);
					}
				} else {
					for (int k = 0; k < 1; k++) {
						ArticleBean aItem = new ArticleBean();
						aItem.setCategoryId(3);
						aItem.setCategoryName("栏目" + k);
						aItem.setArticleId(k+1);
						aItem.setArticleTitle("文章标题：" + keyword + k);
						aItem.setArticleContent("内容内容内容内容内容内容内容内容内容内容内容内容" + keyword + k); //文章内容
						aItem.setArticleUrl("http://www.baidu.com");
						aItem.setPublicDateTime(System.currentTimeMillis());
						aItem.setArticleType(1); //设置图片类文章测试
						List<AttentionImageBean> images = new ArrayList<AttentionImageBean>();
						// Here j is never 0 or a multiple of 4, so the even j that reach this
						// branch are 2, 6, 10 and so on and get one image; odd j get three.
						if(j % 2 == 0) { //单张测试
							AttentionImageBean image1 = new AttentionImageBean();
							image1.setOriginal("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
							image1.setThumb("http://www.th7.cn/Article/UploadFiles/200801/2008012120273536.jpg");
							images.add(image1);
						} else { //多张图片测试
							AttentionImageBean image1 = new AttentionImageBean();
							image1.setOriginal("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
							image1.setThumb("http://www.gdsoftga.com/uploads/allimg/120516/2-120516152643a5.jpg");
							images.add(image1);
							AttentionImageBean image2 = new AttentionImageBean();
							image2.setOriginal("http://pic9.nipic.com/20100812/3289547_144304019987_2.jpg");
							image2.setThumb("http://pic9.nipic.com/20100812/3289547_144304019987_2.jpg");
							images.add(image2);
							AttentionImageBean image3 = new AttentionImageBean();
							image3.setOriginal("http://a2.att.hudong.com/38/59/300001054794129041591416974.jpg");
							image3.setThumb("http://a2.att.hudong.com/38/59/300001054794129041591416974.jpg");
							images.add(image3);
						}
						aItem.setImages(images);
						aItem.setPublishName("南方都市报");
						articles.add(aItem);
					}
				}
			}
		}
		
		// Attached once after the loop; for a size of zero or less the bean holds an empty list.
		bean.setArticles(articles);
		
		return bean;
	}
}
