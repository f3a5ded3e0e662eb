/*
 * Runs the composition search screen, showing the current user's saved search keywords from the
 * content provider under a text box. Tapping a saved keyword fills the box. A search saves the
 * keyword, opens CompositionActivity with the grade and user received from the intent, and closes
 * this screen. A text watcher switches between the history list, shown while the box is empty, and
 * the clear button, shown once there is text. The footer row deletes the user's whole history. The
 * inner KeywordAdapter reads and writes the provider using currentUser's id, so that user must
 * come in with the intent before initView builds the adapter.
 */
package com.zendeza.cloud.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Keyword;
import com.zendeza.cloud.provider.CloudContract;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.view.CloudToast;

import java.util.ArrayList;
import java.util.List;

public class CompositionSearchActivity extends CloudActivity implements TextView.OnEditorActionListener {

    /**
     * Null until initView creates it, and search does nothing with a non-empty keyword while it is
     * still null.
     */
    private KeywordAdapter adapter = null;
    private String grade;
    /**
     * Always empty before initView, so the box starts blank with the cursor at position 0.
     */
    private String initialKeyword;

    public EditText searchInput;
    public ListView keywordList;
    public ViewGroup deleteLayout;

    private View footerView;

    public void onBack(View view) {
        handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_composition_search);
        if (getIntent() != null) {
            // The grade is not read here. It is only handed on unchanged to CompositionActivity.
            grade = getIntent().getStringExtra("args-grade-key");
            currentUser = getIntent().getParcelableExtra("extra-args-user");
        }
        initialKeyword = "";
        initView();
    }

    public void onDelete(View view) {
        searchInput.setText("");
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. Returning false for any other action
        // leaves that action to the EditText's default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // This path does not trim the text, so "  " (length 2) goes on to search and is
                // saved as a keyword, while onSearch trims it to "" and shows the empty-input
                // toast.
                search(view.getText().toString());
                return true;

            default:
                return false;
        }
    }

    public void onSearch(View view) {
        search(searchInput.getText().toString().trim());
    }

    /**
     * The keyword is saved to history before the results screen starts, so the list is already up
     * to date if this screen is opened again.
     */
    private void search(String keyword) {
        if (keyword.length() > 0 && adapter != null) {
            adapter.addKeyword(keyword);

            Intent searchIntent = new Intent(CompositionSearchActivity.this, CompositionActivity.class);
            // The extra holds the box's current text, not the keyword argument, so after onSearch
            // it can still have the leading or trailing spaces that the saved keyword lost.
            searchIntent.putExtra("search_key", searchInput.getText().toString());
            searchIntent.putExtra("args-grade-key", grade);
            searchIntent.putExtra("extra-args-user", currentUser);
            CompositionSearchActivity.this.startActivity(searchIntent);
            // Finishing here means Back from the results screen skips this search screen.
            finish();
        } else if (keyword.length() == 0) {
            CloudToast.makeText(getActivityContext(), getString(R.string.input_keyword_not_null), Toast.LENGTH_SHORT).show();
        }
    }

    private View createFooterView() {
        View view = getLayoutInflater().inflate(R.layout.search_footer_view, null, false);
        return view;
    }

    private void initView() {
        // These three views must be found before anything else, because both listeners below and
        // the adapter's row clicks use them.
        searchInput = (EditText) findTypedView(R.id.search);
        keywordList = (ListView) findTypedView(R.id.keywordListView);
        deleteLayout = (ViewGroup) findTypedView(R.id.layDelete);

        // Setting the selection to the text length puts the cursor at the end. The text watcher is
        // added later, so this setText does not change which views are visible.
        searchInput.setText(initialKeyword);
        searchInput.setSelection(initialKeyword.length());

        searchInput.setOnEditorActionListener(this);

        footerView = createFooterView();

        adapter = new KeywordAdapter();
        // The footer is added only when there is history at start-up. After that, addKeyword adds
        // it whenever a keyword is saved.
        if (adapter.getCount() > 0) {
            keywordList.addFooterView(footerView);
        }

        keywordList.setAdapter(adapter);

        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clear
                getContentResolver().delete(CloudContract.KeywordTable.CONTENT_URI, "user_id=? ", new String[] { "" + currentUser.mId });
                // Once the user's rows are deleted, the footer is removed and a new adapter is
                // built. Its constructor reloads from the provider, so the list comes back empty
                // and no row is highlighted.
                keywordList.removeFooterView(footerView);
                adapter = new KeywordAdapter();
                keywordList.setAdapter(adapter);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the history and hides the clear button. Any text hides the
                // history, including text put in by tapping a history row.
                if (s.toString().length() == 0) {
                    deleteLayout.setVisibility(View.GONE);
                    keywordList.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.VISIBLE);
                    keywordList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Holds up to five of the user's newest keywords, read from the provider. It highlights the
     * last row tapped, and adds keywords without duplicates before reloading.
     */
    private class KeywordAdapter extends BaseAdapter {
        private List<Keyword> keywords;
        /**
         * A value of -1 means no row is highlighted. The adapter is rebuilt when history is
         * cleared, which resets it.
         */
        private int selectedPosition = -1;

        private final class ViewHolder {
            public TextView keywordText;
        }

        /**
         * Querying the provider here means the adapter holds data as soon as it exists, which
         * initView relies on when it checks getCount.
         */
        public KeywordAdapter() {
            keywords = new ArrayList<Keyword>();
            loadKeywords();
        }

        @Override
        public int getCount() {
            return keywords == null ? 0 : keywords.size();
        }

        @Override
        public Keyword getItem(int position) {
            return keywords == null ? null : keywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.suggest_keyword_item, parent, false);

                viewHolder.keywordText = (TextView) convertView.findViewById(R.id.tvKeyword);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The holder caches the TextView, so a recycled row skips findViewById and only its
            // text and click listener are bound again.
            viewHolder.keywordText.setText(keywords.get(position).mKeyword);

            // The listener is attached again on every bind because recycled rows change position.
            // Each one captures its own final position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    String newText = keywords.get(position).mKeyword;
                    searchInput.setText(newText);
                    if (newText != null) {
                        searchInput.setSelection(newText.length());
                    }
                    // Redrawing every visible row clears the old highlight and applies the new one
                    // through the selectedPosition check below.
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == position) {
                convertView.setBackgroundColor(getResources().getColor(R.color.listitem_press_color));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            return convertView;
        }

        private void loadKeywords() {
            keywords.clear();

            // Putting "limit 5" in the sort clause returns at most five rows, those with the
            // highest _id, in descending order.
            Cursor cursor = getContentResolver().query(CloudContract.KeywordTable.CONTENT_URI, null, "user_id=? ", new String[] { "" + currentUser.mId },
                    "_id DESC limit 5");

            while (cursor.moveToNext()) {
                keywords.add(new Keyword(cursor));
            }

            // The cursor is read to the end before it is closed, and each row is turned into a
            // Keyword.
            cursor.close();
        }

        public void addKeyword(String keywordStr) {
            Keyword keyword = new Keyword(keywordStr);
            keyword.setUserId(currentUser.mId + "");
            keyword.setTimeline(System.currentTimeMillis());

            // Removing any matching row before the insert moves a repeated keyword to the top
            // instead of duplicating it. With history [b, a], searching "a" deletes a and inserts
            // it again, giving [a, b].
            getContentResolver().delete(CloudContract.KeywordTable.CONTENT_URI, "keyword=? AND user_id=? ", new String[] {keywordStr, currentUser.mId + ""});

            getContentResolver().insert(CloudContract.KeywordTable.CONTENT_URI, keyword.contentValues());

            loadKeywords();
            if (getCount() > 0) {
                // Removing the footer before adding it keeps exactly one footer attached, even
                // when it was already there.
                keywordList.removeFooterView(footerView);
                keywordList.addFooterView(footerView);
            }

            notifyDataSetChanged();
        }
    }
}
