/*
 * Holds one reply to a post as plain mutable state: who replied, their role type and avatar, what
 * they wrote and when, which person the reply answers inside the thread, and the reply's praise
 * count with the current user's praise flag. Each of the eleven fields has one getter and one
 * setter that read or store it unchanged, with no checks, so a null name or a negative count
 * passes through as given.
 */
package cn.teltaren.xxt.bean.attention;

/**
 * 帖子回复内容 模型类
 */
public class AttentionReplyBean {

    /**
     * Stored as an int, and the setter accepts any int, not only 0 or 1.
     */
    private int isreplypraised;// 0-未赞；1-已赞(当前回复)
    private int praisecount;// 当前回复的赞总数
    private String replycontent;// 回复内容
    private int replyid;// 回复记录id
    private String replytargetname;// 回复对象姓名，即楼中楼回复对象
    private int replytargetusertype;// 回复对象用户角色类型
    /**
     * A raw long with no unit fixed by this class; nothing here converts or formats it.
     */
    private long replytime;// 回复时间
    private int replyuserid;// 回复人用户id
    private String replyusername;// 回复人用户名
    private int replyusertype;// 回复人用户角色类型
    private String replyuserurl;// 回复人头像

    public int getIsreplypraised() {
        return isreplypraised;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public int getReplyid() {
        return replyid;
    }

    public String getReplytargetname() {
        return replytargetname;
    }

    public int getReplytargetusertype() {
        return replytargetusertype;
    }

    public long getReplytime() {
        return replytime;
    }

    public int getReplyuserid() {
        return replyuserid;
    }

    public String getReplyusername() {
        return replyusername;
    }

    public int getReplyusertype() {
        return replyusertype;
    }

    public String getReplyuserurl() {
        return replyuserurl;
    }

    /**
     * Changing this flag leaves praisecount alone, so code that toggles a praise must update both
     * fields.
     */
    public void setIsreplypraised(int isreplypraised) {
        this.isreplypraised = isreplypraised;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public void setReplyid(int replyid) {
        this.replyid = replyid;
    }

    public void setReplytargetname(String replytargetname) {
        this.replytargetname = replytargetname;
    }

    public void setReplytargetusertype(int replytargetusertype) {
        this.replytargetusertype = replytargetusertype;
    }

    public void setReplytime(long replytime) {
        this.replytime = replytime;
    }

    public void setReplyuserid(int replyuserid) {
        this.replyuserid = replyuserid;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

    public void setReplyusertype(int replyusertype) {
        this.replyusertype = replyusertype;
    }

    public void setReplyuserurl(String replyuserurl) {
        this.replyuserurl = replyuserurl;
    }

}
