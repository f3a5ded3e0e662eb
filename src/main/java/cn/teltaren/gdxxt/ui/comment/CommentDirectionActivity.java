/*
 * Lets the user pick a comment direction from a list fetched from the server. onCreate registers
 * the activity in a shared collection, binds the views and starts the request. When the response
 * arrives with state 1, it is parsed into directionBean and an adapter that reads that bean is
 * attached to the list. Tapping a row saves the chosen id and content to shared preferences and
 * opens the class-choosing page.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.comment.CommentDirectionBean;
import cn.teltaren.xxt.config.ConstantSet;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择评价方向页
 */


public class CommentDirectionActivity extends XXTBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ListView directionList;
    /**
     * Holds the parsed response. The adapter reads its items on every call, so the adapter is only
     * attached once this bean and its item list are non-null.
     */
    private CommentDirectionBean directionBean;

    private void loadDirections() {
        CommentRequestApi.getInstance().commentLibrary(this, 0, new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                // Only a result code of 0 with a non-null body is handled; any other outcome
                // leaves the list empty and shows no message.
                if (i == 0 && jsonObject != null) {
                    // A state of 1 means success. Any other state shows the server's msg text as a
                    // toast through the application context.
                    if (jsonObject.getInt("state") == 1) {
                        directionBean = JsonUtil.parseObject(jsonObject.toString(), CommentDirectionBean.class);
                        if (directionBean != null && directionBean.getItems() != null) {
                            // A new adapter is built after each successful parse and replaces any
                            // earlier one, so getCount never sees a null bean.
                            DirectionAdapter adapter = new DirectionAdapter(CommentDirectionActivity.this);
                            directionList.setAdapter(adapter);
                        }
                    } else {
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    private void init() {
        this.backButton = (ImageView) findViewById(R.id.comment_iv_back);
        this.directionList = (ListView) findViewById(R.id.comment_direction_list);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_direction);
        // Registers this activity in the static CommentActivity collection held by ConstantSet.
        ConstantSet.CommentActivity.add(this);
        init();
        loadDirections();
    }

    /**
     * An inner class, so it reads the enclosing activity's directionBean directly. Item ids are
     * simply the row positions.
     */
    class DirectionAdapter extends BaseAdapter {
        private Context context;

        public DirectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return directionBean.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return directionBean.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is supplied, and keeps its ViewHolder in
            // the view's tag so it can be reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_direction, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.contentView.setText(directionBean.getItems().get(position).getContent());

            // A fresh listener is set on every bind, so a recycled row always acts on the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentChooseClassActivity.class);
                    // The choice is handed on through shared preferences under DIRECT_ID and
                    // DIRECT_CONTENT rather than as Intent extras. Each tap overwrites the
                    // previous choice.
                    SharedPreferencesUtil.saveInt(context, "DIRECT_ID", directionBean.getItems().get(position).getId());
                    SharedPreferencesUtil.saveString(context, "DIRECT_CONTENT", directionBean.getItems().get(position).getContent());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView contentView;

            public ViewHolder(View convertView) {
                this.contentView = (TextView) convertView.findViewById(R.id.comment_direction);
            }
        }
    }
}
