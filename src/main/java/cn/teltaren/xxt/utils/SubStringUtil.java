package cn.teltaren.xxt.utils;

import java.nio.charset.Charset;

public class SubStringUtil {
	/**
	 * num is a byte count in GBK, where a Chinese character takes two negative bytes; a cut that
	 * would split one ends before it, except that num 1 keeps a whole first character.
	 */
	public  String subString(String str,int num){
		String s = "";
		Charset gbk = Charset.forName("GBK");
		byte[] encode = str.getBytes(gbk);
		if(num==1){
			if(encode[0]<0){
				s=new String(encode,0,2,gbk);
			}else{
				s=new String(encode,0,1,gbk);
			}
		}else{
			if(encode[num-1]<0){
				if(str.startsWith(new String(encode,0,num,gbk))){
					s=new String(encode,0,num,gbk);
				}else{
					s=new String(encode,0,num-1,gbk);
				}
			}else{
				s=new String(encode,0,num,gbk);
			}
		}
		
		return s;
	}
}
