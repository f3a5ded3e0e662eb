package cn.teltaren.xxt.utils;

public class SubStringUtil {
	/**
	 * num is a byte count of the default encoding; the branches treat a negative byte as part of a
	 * two-byte character, so a cut does not split one.
	 */
	public  String subString(String str,int num){
		String s = "";
		byte[] encode = str.getBytes();
		if(num==1){
			if(encode[0]<0){
				s=new String(encode,0,2);
			}else{
				s=new String(encode,0,1);
			}
		}else{
			if(encode[num-1]<0){
				if(encode[num-2]<=0){
					s=new String(encode,0,num);
				}else{
					s=new String(encode,0,num-1);
				}
			}else{
				s=new String(encode,0,num);
			}
		}
		
		return s;
	}
}
