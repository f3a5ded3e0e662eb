/*
 * Shows book versions as single-choice rows and tracks the one selected version by ID rather than
 * by position. getView checks the row whose ID matches selectedId and picks the first version when
 * nothing is selected yet. A row click stores that row's ID, redraws the list and passes the book
 * and selected version to the listener. selectVersionById and selectVersionBySeq set the selection
 * from code and fall back to the first version when nothing matches; setBook swaps in the book's
 * grades as the version list.
 */
package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.view.CheckedImageView;

import java.util.ArrayList;
import java.util.List;

public class BookVersionAdapter2 extends BaseAdapter {
    /**
     * ID of the checked version; when it is null or empty, the next getView call sets it to the
     * first version's ID.
     */
    private String selectedId;
    private List<BookTree.BookVersion> versions;
    private BookTree.Book book;
    private VersionSelectListener listener;

    public BookVersionAdapter2(List<BookTree.BookVersion> versions) {
        // A null list becomes an empty one, so getCount returns 0 and getView is never asked for a
        // row.
        this.versions = versions == null ? new ArrayList<BookTree.BookVersion>() : versions;
    }

    @Override
    public int getCount() {
        if (versions != null) {
            return versions.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (versions != null) {
            return versions.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VersionViewHolder holder;
        Context context = parent.getContext();
        final BookTree.BookVersion version = versions.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_grade, parent, false);
            holder = new VersionViewHolder();

            holder.textView = (CheckedTextView) convertView.findViewById(R.id.text);
            holder.imageView = (CheckedImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (VersionViewHolder) convertView.getTag();
        }

        holder.textView.setText(version.Name);
        // The click listener reads the ID back from the view's tag, so the recycled holder must
        // carry the ID of the version bound now.
        holder.versionId = version.ID;

        // Picks a default on the first bind. This runs only when there is at least one row, so
        // get(0) has an element.
        if (TextUtils.isEmpty(selectedId)) {
            selectedId = versions.get(0).ID;
        }
        if (selectedId != null && selectedId.equals(version.ID)) {
            holder.imageView.setChecked(true);
            holder.textView.setChecked(true);
        } else {
            holder.imageView.setChecked(false);
            holder.textView.setChecked(false);
        }

        // The listener is set again on each bind, so a recycled view reports the position it was
        // last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof VersionViewHolder) {
                    VersionViewHolder holder = (VersionViewHolder) v.getTag();
                    selectedId = holder.versionId;
                    // Redrawing clears the check from the row that was selected before, since each
                    // getView compares against the new selectedId.
                    notifyDataSetChanged();
                    if (listener != null) {
                        // The version is found again by ID, and the listener is told only when a
                        // version with that ID exists.
                        BookTree.BookVersion version = getSelectedVersion();
                        if (version != null) {
                            listener.onVersionSelected(position, book, version);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public void selectVersionById(String id) {
        if (versions != null && versions.size() > 0) {
            // Starts with the first version, so an ID not in the list selects it. For example,
            // with IDs [a, b] and id "c" the result is "a".
            selectedId = versions == null ? null : versions.get(0).ID;
            for (BookTree.BookVersion versionTemp : versions) {
                if (versionTemp.ID.equals(id)) {
                    selectedId = id;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void selectVersionBySeq(int seq) {
        if (versions != null && versions.size() > 0) {
            // A negative seq leaves the selection as it is and skips the redraw; a seq that
            // matches nothing selects the first version.
            if (seq >= 0) {
                selectedId = versions.get(0).ID;
                for (BookTree.BookVersion versionTemp : versions) {
                    if (versionTemp.Seq == seq) {
                        selectedId = versionTemp.ID;
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear search by ID; returns null when nothing is selected or no version has the ID.
     */
    public BookTree.BookVersion getSelectedVersion() {
        if (selectedId != null) {
            for (BookTree.BookVersion version : versions) {
                if (selectedId.equals(version.ID)) {
                    return version;
                }
            }
        }
        return null;
    }

    private void setVersions(List<BookTree.BookVersion> versions) {
        if (versions != null) {
            this.versions = versions;
        } else {
            this.versions = new ArrayList<BookTree.BookVersion>();
        }
        notifyDataSetChanged();
    }

    public void setBook(BookTree.Book book) {
        // A null book is ignored, so the previous book and its versions stay in place.
        if (book != null) {
            this.book = book;
            setVersions(book.grades);
        }
    }

    public void setOnVersionSelectedListener(VersionSelectListener listener) {
        this.listener = listener;
    }

    public interface VersionSelectListener {
        void onVersionSelected(int position, BookTree.Book book, BookTree.BookVersion version);
    }

    static class VersionViewHolder {
        private String versionId;
        private CheckedTextView textView;
        private CheckedImageView imageView;
    }
}
