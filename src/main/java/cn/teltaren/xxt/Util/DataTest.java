/*
 * Builds five sample campus news items, each with nine images pointing at one picture URL and a
 * list of comments, and returns them in a new list; it reads the current role's avatar, so a role
 * must already be set in BaseApplication.
 */
package cn.teltaren.xxt.Util;

import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.CampusNewsComment;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds sample campus news data for testing.
 */
public class DataTest {
	
	public static List<CampusNews> getCampusList(){
		List<CampusNews> campus=new ArrayList<CampusNews>();
		campus.clear();
		// One comments list is shared by every item, so after the loop all five items reference
		// the same list holding five comments.
		List<CampusNewsComment> comments=new ArrayList<CampusNewsComment>();
		for(int i = 0;i<5;i++){
			CampusNews cus=new CampusNews();
			cus.setUserName("李四"+i);
			cus.setCircleId(1000);
			cus.setDt("1456995894525");
			cus.setContent("这是用来测试动态的呢");
			// Ids come from the clock, so items built within the same millisecond get equal ids.
			cus.setHomeworkId(System.currentTimeMillis());
			cus.setLikeCount(1000);
			cus.setLikeDesc("这是用来描述内容的");
			cus.setHomeworkId(System.currentTimeMillis());
			cus.setCommentCount(1000);
			List<Image> images=new ArrayList<Image>();
			for(int k = 0;k<9;k++){
				Image im=new Image();
				im.setThumb("http://pic51.nipic.com/file/20141027/11284670_094822707000_2.jpg");
				im.setOriginal("http://pic51.nipic.com/file/20141027/11284670_094822707000_2.jpg");
				images.add(im);
			}
			cus.setImages(images);
			CampusNewsComment comment=new CampusNewsComment();
			for(int j=0;j<1;j++){
				comment.setContent("简述Andriod如何处理UI与耗时操作的通信，有哪些方式及各自的优缺点");
				// BaseApplication.getRole() must return a role here, otherwise this call throws.
				comment.setAvatarThumb(BaseApplication.getRole().getAvatarThumb());
				comment.setCommentId(100);
				comment.setResponder("张三家长");
				comment.setUserName("王五家长");
				comments.add(comment);
			}
			cus.setComments(comments);
			campus.add(cus);
		}
		
		return campus;
		
	}
}
