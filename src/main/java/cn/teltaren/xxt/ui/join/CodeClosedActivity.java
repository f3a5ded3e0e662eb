/*
 * Shows a notice that a join code has been closed, choosing the icon and the two message lines
 * from the integer "type" extra read in onCreate before initView runs. A value of 1 shows the
 * scanned QR code variant and 2 shows the entered class code variant. Any other value, including
 * the default 0 when the extra is missing, hides the icon and keeps the layout's own texts. The
 * back button is the only action, and it finishes the page.
 */
package cn.teltaren.xxt.ui.join;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/**
 * 已关闭二维码和班级码页面
 * type 1二维码 2班级码
 */
public class CodeClosedActivity extends XXTBaseActivity implements View.OnClickListener{
    private ImageView btnBack;
    private ImageView closedImage;
    private TextView text1;
    private TextView text2;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_code_closed_activity);
        // Must be read before initView, because initView branches on it.
        this.type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView(){
        btnBack = (ImageView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        closedImage = (ImageView) findViewById(R.id.code_closed_icon);
        text1 = (TextView) findViewById(R.id.code_closed_txt1);
        text2 = (TextView) findViewById(R.id.code_closed_txt2);
        if(type==1){
            closedImage.setImageResource(R.drawable.qr_code_closed);
            text1.setText("您扫描的二维码已关闭");
            text2.setText("请联系老师或家长重新打开");
        }else if(type==2){
            closedImage.setImageResource(R.drawable.class_code_closed);
            text1.setText("您输入的班级码已关闭");
            text2.setText("请联系老师或家长获取最新的班级码");
        }else{
            closedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
