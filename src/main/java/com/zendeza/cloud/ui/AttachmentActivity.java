/*
 * Lets the user browse external storage, tick one file and return it to the calling activity, but
 * only if the file is at most 5 MB. onCreate lists the storage root and draws a breadcrumb bar.
 * Tapping a folder row goes down a level through refreshFileList, and tapping a breadcrumb goes
 * back up through PathClickListener; both rebuild the list and the bar. The list state is shared
 * by these paths and by the adapter: currentDir, currentFiles, selectedFile, selectedPosition,
 * hasSelection, browsingFolder and checkedView. The adapter uses these fields to decide which row
 * shows the check mark.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.HeadView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttachmentActivity extends CloudActivity implements View.OnClickListener,
        HeadView.LeftViewClickListener {

    private HeadView headView;
    private LinearLayout pathLayout;
    private View selectedView;
    private TextView confirmButton;
    boolean sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    /**
     * Root where browsing starts; onCreate creates it if it does not exist.
     */
    private String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Parallel to fileItems, so a list position indexes both; every place that replaces it must
     * then call refreshFileList with the same array.
     */
    File[] currentFiles;
    File currentDir;
    private ListView fileList;
    FileListAdapter adapter;
    ArrayList<Map<String, Object>> fileItems;
    /**
     * Position of the ticked row in the folder where it was ticked; -1 until a file is tapped.
     */
    int selectedPosition = -1;
    /**
     * Row view currently showing the check mark, so the next tap can hide it; reset to null
     * whenever the list is rebuilt or a crumb is clicked.
     */
    private View checkedView = null;
    boolean hasSelection = false;
    /**
     * True while the shown folder is not the one holding selectedFile; the adapter then hides the
     * mark even if selectedPosition matches a row.
     */
    boolean browsingFolder = false;
    File selectedFile;

    @Override
    public void onClick(View view) {
        // Only the confirm button is routed here; the header back arrow has its own listener.
        if (view == confirmButton) {
            if (selectedFile == null) {
                CloudToast.makeText(AttachmentActivity.this, getString(R.string.attachment_no_select), 2000).show();
            } else {
                // attachments are limited to 5 MB
                if (selectedFile.length() <= 5242880L) {
                    // Result extras are the absolute path, the name after the last "/" and the
                    // byte length as a decimal string, e.g. /sdcard/Docs/a.pdf gives filename
                    // "a.pdf".
                    Intent intent = new Intent();
                    intent.putExtra("path", selectedFile.getAbsolutePath());
                    intent.putExtra("filename", selectedFile.getAbsolutePath().substring(
                            selectedFile.toString().lastIndexOf("/") + 1));
                    intent.putExtra("filelength", String.valueOf(selectedFile.length()));
                    AttachmentActivity.this.setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Oversized files leave the activity open so another file can be chosen.
                    CloudToast.makeText(AttachmentActivity.this, getString(R.string.attachment_file_too_large), 2000)
                            .show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        headView = findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
        fileList = (ListView) findViewById(R.id.work_fujian_files);
        confirmButton = (TextView) findViewById(R.id.work_fujian_btnParent);
        pathLayout = (LinearLayout) findViewById(R.id.work_fujian_tvpath);
        confirmButton.setOnClickListener(this);
        // mkdirs runs first so a missing root can still be listed; the second exists() check
        // covers mkdirs failing.
        File dir = new File(sdCardPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.exists()) {
            currentDir = dir;
            // listFiles() returns null for an unreadable directory, which is shown as an empty
            // listing.
            currentFiles = dir.listFiles();
            if (currentFiles == null) {
                currentFiles = new File[0];
            }
            refreshFileList(currentFiles);
        }
        try {
            // The canonical path is split on "/", so "/storage/emulated/0" becomes ["", "storage",
            // "emulated", "0"]; style 1 marks this as the first, non-clickable bar.
            buildPathBar(currentDir.getCanonicalPath().split("/"), 1, false, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftViewClick(TextView view) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the breadcrumb bar from the path segments; beginIndex selects the background and click style.
     */
    private void buildPathBar(String[] pathArr, int beginIndex, Boolean bool, int endindex) {
        // When bool is set, segments are drawn only up to endindex (inclusive). This trims the bar
        // to the crumb that was clicked.
        int lengtharr = pathArr.length;
        if (bool)
            lengtharr = endindex + 1;
        // Starts at 1 because a leading "/" makes segment 0 empty. Segment 1 gets no text, segment
        // 2 shows the root label in place of its real name, and later segments show the folder
        // name.
        for (int i = 1; i < lengtharr; i++) {
            TextView textView = new TextView(this);
            LinearLayout linearLayout2 = new LinearLayout(this);
            FrameLayout frameLayout = new FrameLayout(this);
            textView.setGravity(Gravity.CENTER);
            if (i != 1) {
                if (i == 2) {
                    textView.setPadding(10, 0, 10, 0);
                    textView.setText(R.string.attachment_root_name);
                } else {
                    textView.setPadding(10, 0, 10, 0);
                    textView.setText(pathArr[i]);

                }
            }

            // Styles 1 and 2 end with the "rights_" background on the last segment. Before that,
            // style 1 uses "lefts_" and leaves segment 1 bare, while style 2 uses "middle".
            if (beginIndex == 1 || beginIndex == 2) {
                if (i == pathArr.length - 1) {

                    linearLayout2.setBackgroundResource(R.drawable.rights_);
                } else if (beginIndex == 1) {
                    if (i != 1) {
                        linearLayout2.setBackgroundResource(R.drawable.lefts_);
                    }

                } else if (beginIndex == 2) {
                    linearLayout2.setBackgroundResource(R.drawable.middle);
                }
                // Only style 2 (after entering a folder) makes crumbs clickable, on every segment
                // from 2 onward; the listener gets the full segment count as its limit.
                if (beginIndex == 2 && i > beginIndex - 1) {
                    PathClickListener pl = new PathClickListener(i, pathArr.length, pathArr);
                    linearLayout2.setOnClickListener(pl);
                }
            } else {
                if (i != 1) {
                    if (i == endindex) {
                        linearLayout2.setBackgroundResource(R.drawable.rights_);
                    } else {
                        linearLayout2.setBackgroundResource(R.drawable.middle);
                    }
                }

                if (i > 1) {
                    textView.setOnClickListener(new PathClickListener(i, endindex + 1, pathArr));
                }
            }
            // The background layout is added first so the text draws on top of it inside the
            // frame.
            frameLayout.addView(linearLayout2);
            frameLayout.addView(textView);
            pathLayout.addView(frameLayout);
        }
    }

    /**
     * Goes back up to the clicked breadcrumb segment and shows its files.
     */
    class PathClickListener implements View.OnClickListener {
        /**
         * index is the clicked segment; limitPos is the number of segments in the bar, so
         * currentDir's own name is at limitPos - 1.
         */
        int index;
        String[] xzpathItem;
        int limitPos;

        public PathClickListener(int i, int arrLength, String[] pathArr) {
            index = i;
            limitPos = arrLength;
            xzpathItem = pathArr;
        }

        @Override
        public void onClick(View v) {
            checkedView = null;
            browsingFolder = true;
            // Only the last folder name of the selected file's parent is compared with the clicked
            // segment; a match means the mark may show again.
            if (selectedFile != null && currentDir != null) {
                String[] cpathStr = selectedFile.toString()
                        .substring(0, selectedFile.toString().lastIndexOf("/")).split("/");
                if (xzpathItem[index].equals(cpathStr[cpathStr.length - 1])) {
                    browsingFolder = false;
                }
            }
            // Climbs limitPos - 1 - index levels, e.g. segments ["", "storage", "emulated", "0",
            // "Docs"] with a click on index 3 climb once, from Docs to 0.
            for (int j = index; j < limitPos - 1; j++)
                currentDir = currentDir.getParentFile();
            currentFiles = currentDir.listFiles();
            if (currentFiles == null) {
                currentFiles = new File[0];
            }
            refreshFileList(currentFiles);

            // The old crumbs are removed first, otherwise the trimmed bar would be appended after
            // them.
            pathLayout.removeAllViews();
            buildPathBar(xzpathItem, 3, true, index);
        }

    }

    /**
     * Rebuilds the row data from files, installs a new adapter and registers a fresh item listener
     * each time; it calls itself when a folder row is tapped.
     */
    private void refreshFileList(File[] files) {
        checkedView = null;
        fileItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < files.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (files[i].isDirectory()) {
                // Icons are stored as boxed resource ids; the adapter turns them back with
                // Integer.parseInt(toString()).
                map.put("icon", R.drawable.work_fujian_folder);
            } else {
                map.put("icon", R.drawable.work_fujian_file);
            }
            map.put("filename", files[i].getName());
            File file = new File(files[i].getName());
            fileItems.add(map);
        }
        adapter = new FileListAdapter();
        fileList.setAdapter(adapter);

        String[] pathArr = null;

        try {
            pathArr = currentDir.getCanonicalPath().split("/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes currentFiles, which matches the rows only because currentFiles
                // is the array this list was built from.
                if (currentFiles[position].isFile()) {
                    selectedPosition = position;
                    selectedFile = currentFiles[position];
                    selectedView = view;
                    // With no earlier mark only the tapped row is marked; otherwise the earlier
                    // row is hidden first, so at most one row is marked at a time.
                    if (checkedView == null) {
                        ((ImageView) view.findViewById(R.id.check_image)).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) checkedView.findViewById(R.id.check_image)).setVisibility(View.GONE);
                        ((ImageView) view.findViewById(R.id.check_image)).setVisibility(View.VISIBLE);
                    }
                    checkedView = view;
                    hasSelection = true;
                    browsingFolder = false;
                } else {
                    // A folder that cannot be read (null) or is empty is not entered; the list
                    // stays as it is and a toast is shown.
                    File[] childFiles = currentFiles[position].listFiles();
                    if (childFiles == null || childFiles.length == 0) {
                        CloudToast.makeText(AttachmentActivity.this, getString(R.string.attachment_root_limit), 2000).show();
                        return;
                    }
                    // currentDir and currentFiles are updated before the rebuild because the new
                    // listener and the breadcrumb read them.
                    currentDir = currentFiles[position];
                    currentFiles = childFiles;
                    checkedView = null;
                    browsingFolder = true;

                    refreshFileList(currentFiles);

                    try {
                        String[] pathArr = currentDir.getCanonicalPath().split("/");
                        // entering the folder that holds the selected file keeps its check mark
                        if (selectedFile != null && currentDir != null
                                && currentDir.toString().equals(selectedFile
                                .toString()
                                .substring(0, selectedFile.toString().lastIndexOf("/")))) {
                            // This compares only the last name, which always matches once the full
                            // paths are equal, so entering the selected file's folder clears
                            // browsingFolder.
                            String[] cpathStr = currentDir.toString().split("/");
                            if (pathArr[pathArr.length - 1].equals(cpathStr[cpathStr.length - 1])) {
                                browsingFolder = false;
                            }
                        }
                        // After going down a level, the bar is redrawn from scratch in clickable
                        // style 2.
                        pathLayout.removeAllViews();
                        buildPathBar(pathArr, 2, false, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Serves rows from fileItems; getItemId is the position.
     */
    class FileListAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(AttachmentActivity.this);

        public FileListAdapter() {
        }

        @Override
        public int getCount() {
            return fileItems.size();
        }

        @Override
        public Object getItem(int position) {
            return fileItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so a row's mark
            // depends only on the check below.
            View item = inflater.inflate(R.layout.item_work_fujian, null);
            TextView tv = (TextView) item.findViewById(R.id.file_name);
            ImageView img = (ImageView) item.findViewById(R.id.icon);
            ImageView imgGO = (ImageView) item.findViewById(R.id.check_image);

            tv.setText(fileItems.get(position).get("filename").toString());
            img.setBackgroundResource(Integer.parseInt(fileItems.get(position).get("icon").toString()));

            // The mark shows only for the row at selectedPosition, after a file has been ticked
            // and outside browsing mode. That row then becomes checkedView so the next tap can
            // hide it.
            if (selectedPosition == position && hasSelection && !browsingFolder) {
                imgGO.setVisibility(View.VISIBLE);
                checkedView = item;
            }
            return item;
        }

    }
}
