package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreDetail implements Serializable {
	private static final long serialVersionUID = 1L;
}
