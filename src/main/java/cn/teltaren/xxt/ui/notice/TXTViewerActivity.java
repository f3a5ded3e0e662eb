/*
 * Shows a downloaded text file. It reads the path from the "docPath" extra, decodes the file as
 * GB2312 line by line, and puts the whole text into one TextView.
 */
package cn.teltaren.xxt.ui.notice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.teltaren.xxt.ui.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TXTViewerActivity extends Activity {
	
   TextView contentView;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	  
       super.onCreate(savedInstanceState);
	   setContentView(R.layout.school_notice_txt_viewer_activity);
	   contentView = (TextView) findViewById(R.id.school_notice_txtviewer);
	    
	   getIntent().getExtras().getString("docType");
	   
	   loadText(getIntent().getExtras().getString("docPath"));
   }  
   
   /**
    * 读取流中文本内容
    * */
   private String readStream(InputStream is) throws Exception { 
       InputStreamReader isr;
       // The charset is fixed at GB2312 whatever the file's real encoding. Line endings are
       // rewritten as "\n", so "a\r\nb" becomes "a\nb\n".
       isr = new InputStreamReader(is, "gb2312");
       BufferedReader br = new BufferedReader(isr);
       String str = "";
	   StringBuffer sb = new StringBuffer("");
	   while ((str = br.readLine()) != null) {
	      sb.append(str);
	      sb.append("\n");
	   } 
	   return sb.toString();
   }
   
   private void loadText(String path) { 
	   File file = new File(path);
	   BufferedInputStream is = null;
       // If opening fails, is stays null. The reader built from it then fails inside the second
       // try, the error is logged, and the view stays empty.
       try {
	      is = new BufferedInputStream(new FileInputStream(file));
	   } catch (FileNotFoundException e) { 
	      e.printStackTrace();
	   }
 
	   try {
	      String str = readStream(is);
		  
	      contentView.setText(str);
	   } catch (Exception e) { 
	      e.printStackTrace();
	   } 
   }  
 
}
