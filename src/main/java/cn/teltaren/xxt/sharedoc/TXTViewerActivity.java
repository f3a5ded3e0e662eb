/*
 * Shows a text file in a TextView: onCreate reads the "docPath" extra, and displayTxt opens that
 * file and sets the text that readTextFromSDcard decodes from it as GB2312. Any error is only
 * printed, and the view is left unchanged.
 */
package cn.teltaren.xxt.sharedoc;

import android.os.Bundle;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import sharedocument.cn.qtone.xxt.R;

/**
 * 显示txt文件
 *
 */

public class TXTViewerActivity extends XXTBaseActivity{
    TextView txtViewer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.txt_viewer_activity);
        txtViewer=(TextView)findViewById(R.id.txtviewer);

        String docType=getIntent().getExtras().getString("docType");
        String docPath=getIntent().getExtras().getString("docPath");

        displayTxt(docPath);
    }

    /**
     *  @param path
     *      The file path of the text file.
     */
    private void displayTxt(String path){
        // If the file cannot be opened, reader stays null; the read below then fails on the null
        // stream, and that exception is caught as well.
        File file = new File(path);
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try{
            String content =readTextFromSDcard(reader);
            txtViewer.setText(content);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *  @param is
     *      The InputStream Of The File file path.
     */
    private String readTextFromSDcard(InputStream is) throws Exception{
        // Bytes are always decoded as GB2312, whatever encoding the file actually uses.
        InputStreamReader reader = new InputStreamReader(is,
                "gb2312");
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        // readLine drops each line ending and the loop appends "\n", so "a\r\nb" becomes "a\nb\n",
        // always ending with a newline.
        while((str = bufferedReader.readLine()) != null){
            buffer.append(str);
            buffer.append("\n");
        }
        return buffer.toString();
    }
}
