/*
 * Serves as the paper search entry screen. Text typed in the search box is submitted either by the
 * keyboard search action or by onSearch, and opens PaperSearchResultActivity with that text as the
 * key. Other views act as tag-driven shortcuts. The hot panels open PaperSpecialActivity with
 * their tag parsed as an integer special type, and the subject tiles open PaperSubjectActivity
 * with their tag as the subject code. A TextWatcher shows the clear button only while the box
 * holds text.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.view.CloudToast;

public class PaperSearchActivity extends CloudActivity implements TextView.OnEditorActionListener {

    public EditText searchInput;
    public ViewGroup deleteLayout;

    /**
     * 开始搜索
     */
    private void startSearchResult(String key){
        // Screening is passed as false, so PaperSearchResultActivity leaves its title-right filter
        // image unset for keyword searches.
        Intent intent = new Intent(this,PaperSearchResultActivity.class);
        intent.putExtra("search_key",key);
        intent.putExtra("args-paper-enable-screening",false);
        startActivity(intent);
    }
    private void initView(){
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checking only for length zero means the clear button hides again whether the box
                // was emptied by delete or by backspacing.
                if(s.toString().length()==0){
                    deleteLayout.setVisibility(View.GONE);
                }else{
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void startHot(View v){
        Intent intent = new Intent(this,PaperSpecialActivity.class);
        // The tag must be an integer string matching a PaperSpecialActivity TYPE_ constant, 0 to
        // 3. A null tag throws on toString and a non-numeric one throws from valueOf. An unmatched
        // number such as 7 opens a screen with no title and an empty list.
        intent.putExtra("args-special-type",Integer.valueOf(v.getTag().toString()));
        startActivity(intent);
    }
    //活动界面返回
    public void back( View v){
        handleBackPressed();
    }

    //搜索清空
    public void delete(View v ){
        // Setting empty text triggers afterTextChanged, which then hides this clear button.
        searchInput.setText("");
    }

    //热点面板
    public void hot1(View v){
        startHot(v);
    }

    public void hot2(View v){
        startHot(v);
    }

    public void hot3(View v){
        startHot(v);
    }

    public void hot4(View v){
        startHot(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_search);
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        searchInput = (EditText) findTypedView(R.id.editSearch);
        deleteLayout = (ViewGroup) findTypedView(R.id.layDelete);
        initView();

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions return false so the default editor handling still runs; unlike
        // onSearch, this path does not stop an empty query.
        if(actionId!= EditorInfo.IME_ACTION_SEARCH){
            return false;
        }
        startSearchResult(v.getText().toString());
        return true;
    }


    public void onSearch(View v){
        // An empty box shows the hint toast instead of searching; text made only of spaces still
        // counts as non-empty and is searched.
        if(searchInput.getText().toString().length()==0){
            CloudToast.makeText(getActivityContext(),getString(R.string.search_paper_hint),Toast.LENGTH_SHORT).show();
            return;
        }
        startSearchResult(searchInput.getText().toString());
    }

    public void startSubject(View v){
        Intent intent = new Intent(this,PaperSubjectActivity.class);
        // The tag is forwarded as a string subject code, which PaperSubjectActivity compares
        // against fixed codes to choose which grade tabs to show.
        intent.putExtra("args-paper-subject",v.getTag().toString());
        startActivity(intent);
    }

    public void subPhy(View v){
        startSubject(v);
    }
    public void subChem(View v){
        startSubject(v);
    }
    public void subMath(View v){
        startSubject(v);
    }

    public void subBio(View v){
        startSubject(v);
    }

    public void subGeo(View v){
        startSubject(v);
    }

    public void subTemp(View v){
        // This tile only shows its tag text as a long toast and starts no activity.
        String msg = v.getTag().toString();
        CloudToast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }
}
