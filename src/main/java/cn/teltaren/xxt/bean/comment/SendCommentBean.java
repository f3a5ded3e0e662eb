/*
 * Collects one teacher comment aimed at a set of students: its text, category, level, heart count
 * and student IDs, plus an integer cmd. Setters store values without checking them, so the ranges
 * noted on the fields hold only if whoever fills the bean keeps them. Unset ints stay zero and
 * unset references stay null.
 */
package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 老师点评bean
 *
 */
public class SendCommentBean implements Serializable{
	/**
	 * Not given any value here beyond the int default of zero; the caller sets it.
	 */
	private int cmd;
	
	private String commentcontent;//点评内容
	
	private int commentfield;//点评的内容分类  类型分别是综合、语文、数学、英语
	private int commentlevel;//点评的等级  1-5 分别是“我能行”“真厉害”、“进步啦”、“加油哦”、”我会努力“
	private int heartcount;//小心心个数
	
	/**
	 * Stored by reference, so later edits to the caller's list change what this bean holds.
	 */
	private ArrayList<Integer> studentlist;//.学生ID：例【3709，3710】
	
	
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public String getCommentcontent() {
		return commentcontent;
	}
	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}
	public int getCommentfield() {
		return commentfield;
	}
	public void setCommentfield(int commentfield) {
		this.commentfield = commentfield;
	}
	public int getCommentlevel() {
		return commentlevel;
	}
	public void setCommentlevel(int commentlevel) {
		this.commentlevel = commentlevel;
	}
	public int getHeartcount() {
		return heartcount;
	}
	public void setHeartcount(int heartcount) {
		this.heartcount = heartcount;
	}
	public ArrayList<Integer> getStudentlist() {
		return studentlist;
	}
	public void setStudentlist(ArrayList<Integer> studentlist) {
		this.studentlist = studentlist;
	}
	
	
	
}
