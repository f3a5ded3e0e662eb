/*
 * Builds one request per attention-module call and hands it to the inherited httpRequest, always
 * against URLHelper.ATTENTION_URL. Each method makes a fresh HashMap, puts a fixed "cmd" string
 * first, merges in the map that ShareData returns for that cmd string, adds its own arguments, and
 * passes the map and the caller's IApiCallBack to requestData. Results reach the caller only
 * through that callback. One shared instance comes from getInstance, and CancelRequest forwards a
 * context to httpRequest. Some methods merge before adding their arguments and others after, which
 * decides which value stays if the app info holds a key with the same name.
 */
package cn.teltaren.xxt.http.attention;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryOrderBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;

/**
 * 关注模块接口
 */
public class AttentionRequestApi extends BaseNetworkRequestApi {

	/**
	 * Holds the one instance that getInstance hands out; it stays null until the first call.
	 */
	private static AttentionRequestApi api;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private AttentionRequestApi() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AttentionRequestApi getInstance() {
		if (api == null) {
			api = new AttentionRequestApi();
		}
		return api;
	}

	/**
	 * Passes the context straight to httpRequest.CancelRequest, which decides what is cancelled.
	 */
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}
	
	 /**
     *  标记/取消收藏
     */
    public void addOrDeleteCollect(Context context,long articleId,int favoriteType,String tempUserId,final IApiCallBack iapicallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","200115");
        // The merge comes before articleId, favoriteType and tempUserId are put, so these three
        // arguments replace any same-named key from the app info.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("articleId",articleId);
        params.put("favoriteType",favoriteType);
        params.put("tempUserId",tempUserId);
        httpRequest.requestData(context, URLHelper.ATTENTION_URL, params, iapicallback);
    }
    /**
     * 话题评论列表
     * @param context
     * @param commentid
     * @param pullType
     * @param dt
     * @param size
     * @param iapicallback
     */
    public void attentionCommentDetail (Context context,long commentid,int pullType,long dt,int size,final IApiCallBack iapicallback)
    {
           HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200122");
        // HashMap keys are case-sensitive, so "commentid" here and a key such as "commentId" would
        // be two separate entries; the spelling must stay exactly as it is.
        params.put("commentid",commentid);
        params.put("pullType",pullType);
        params.put("dt",dt);
        params.put("size",size);
        // Here the merge comes after the four arguments, so a same-named app info key would
        // replace them; getArticleCommentList and similar methods use the opposite order.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 回复话题评论
     */
    public void attentionCommentReply(Context context,long commentid,String replycontent,final IApiCallBack iapicallback)
    {
        HashMap<String,Object>params = new HashMap<>();
        params.put("cmd","200123");
        params.put("commentid",commentid);
        params.put("replycontent",replycontent);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 点赞话题评论（一级评论）
     */
    public void attentionPraise(Context context,long commentid,int type,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200121");
        params.put("commentid",commentid);
        params.put("type",type);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 点赞话题评论回复(二级评论）
     */
    public void attentionPraiseReply(Context context,int replyid,int type,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200124");
        // replyid is an int, while the comment ids in the other methods are long, so it is boxed
        // as Integer rather than Long.
        params.put("replyid",replyid);
        params.put("type",type);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 年龄段列表
     * @param context
     * @param iapicallback
     */
    public void getAgeSectionList(Context context,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params=new HashMap<>();
        params.put("cmd","200103");
        // No argument besides cmd is sent, so the map holds only cmd and the app info entries.
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 话题详情
     * @param context
     * @param articleid
     * @param iapicallback
     */
    public void getArticleById(Context context,long articleid,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params=new HashMap<>();
        params.put("cmd","200110");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        // The parameter articleid is sent under the key "articleId".
        params.put("articleId",articleid);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * Fetches comments for one article, sending the article id with dt, pullType and size. All
     * four are put after the merge, so they win over any same-named app info key.
     */
    public void getArticleCommentList(Context context,long articleid,long dt,int pullType,int size,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params=new HashMap<>();
        params.put("cmd","200112");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        params.put("articleId",articleid);
        params.put("dt",dt);
        params.put("pullType",pullType);
        params.put("size",size);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
   /**
    * The signature takes pullType before dt, while getArticleCommentList takes dt before pullType.
    * Both pairs are long and int, so a swapped call compiles only if the values fit the types.
    * Callers must match positions with care.
    */
   public void getArticleListByCategory(Context context,long categoryid,int pullType,long dt,int size,final IApiCallBack iapicallback)
   {
       HashMap<String,Object> params=new HashMap<>();
       params.put("cmd","200109");
       params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
       params.put("dt",dt);
       params.put("pullType",pullType);
       params.put("size",size);
       params.put("categoryId",categoryid);
       httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
   }

    /**
     * 根据年龄段获取分类
     * @param context
     * @param ageSection
     * @param iapicallback
     */
    public void getCategoryListByAgeSection(Context context,long ageSection,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200104");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        // A single long goes under "ageSection". getRecommendCategoryList sends a String under the
        // plural "ageSections" instead.
        params.put("ageSection",ageSection);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     *  删除全部收藏
     * @param context
     * @param iapicallback
     */
  public void getDeleteAllCollecties(Context context,final IApiCallBack iapicallback)
  {
      HashMap<String,Object> params = new HashMap<>();
      params.put("cmd","200116");
      // No id or list is sent, only cmd and the app info.
      params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
       httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
  }
    public void getHotSpotArticleList(Context context,String categoryid,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200107");
        // The String categoryid is put as it is under the plural key "categoryIds", so any joined
        // form the caller builds is sent without change.
        params.put("categoryIds",categoryid);
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }

    /********************************************关注*********************************************/
    /**
     * 我的分类列表
     */
    public void getMyCategoryList(Context context,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200102");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);

    }
    /**
     * 我的收藏列表
     */
    public void getMyCollectList(Context context,long dt,int pullType,int size,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200114");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        // The dt, pullType, size order matches getArticleCommentList and getMyCommentList but not
        // getArticleListByCategory.
        params.put("dt",dt);
        params.put("pullType",pullType);
        params.put("size",size);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 我的评论话题
     */
    public void getMyCommentList(Context context,long dt,int pullType,int size,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200113");
        params.putAll((ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd")))));
        params.put("dt",dt);
        params.put("pullType",pullType);
        params.put("size",size);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 根据年龄段获取推荐分类
     */
    public void getRecommendCategoryList(Context context,String ageSections,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200101");
        params.put("ageSections",ageSections);
        // Unlike most methods with arguments in this class, this one merges after ageSections, so
        // an app info key with that name would replace the argument.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }

    /**
     * Puts the caller's list of CategoryOrderBean objects as one value under "categorys". Nothing
     * here checks its size, so an empty list is sent as it is.
     */
    public void rearrangeSubscribeCategory(Context context, List<CategoryOrderBean> categorys, final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200106");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("categorys",categorys);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    public void searchArticleList(Context context,long dt,String articleTitle,int pullType,int size,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200108");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("dt",dt);
        // The articleTitle argument is sent under the key "keyword".
        params.put("keyword",articleTitle);
        params.put("pullType",pullType);
        params.put("size",size);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }
    /**
     * 评论话题
     */
    public void sendArticleComment(Context context,long articleId,String commentContent,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200111");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        params.put("articleId",articleId);
        // commentContent is put with no null or length check; a null argument becomes a null value
        // in the map.
        params.put("commentContent",commentContent);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }

    /**
     * 订阅/取消订阅
     */
    public void setSubscribeOrUnsubscribe(Context context, List<AttentionSubscribeBean> categoryIds,String tempUserId,int subscribeType,final IApiCallBack iapicallback)
    {
        HashMap<String,Object> params = new HashMap<>();
        params.put("cmd","200105");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        // The AttentionSubscribeBean list goes under "categorys", the same key that
        // rearrangeSubscribeCategory uses for its CategoryOrderBean list. subscribeType is passed
        // on without any check of its value.
        params.put("categorys",categoryIds);
        params.put("tempUserId",tempUserId);
        params.put("subscribeType",subscribeType);
        httpRequest.requestData(context,URLHelper.ATTENTION_URL,params,iapicallback);
    }


}
