/*
 * Shows book versions as a single-choice list of checkable rows and reports taps to an optional
 * listener. The selection is stored only as selectedId: getView defaults it to the first book when
 * it is empty, and a tap runs selectBook and then getSelectedBook before calling the listener.
 * selectBook reorders the list it holds, which is the caller's own list object, because the
 * constructor and setBooks keep the reference they are given.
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
import com.zendeza.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BookVersionAdapter extends BaseAdapter {

    private List<BookTree.Book> books = ListUtils.newArrayList();

    private String selectedId;

    private OnBookSelectListener listener;

    /**
     * A null list becomes an empty list, so getCount returns 0 instead of failing.
     */
    public BookVersionAdapter(List<BookTree.Book> books) {
        this.books = books == null ? new ArrayList<BookTree.Book>() : books;
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return books != null ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        BookTree.Book book = books.get(position);
        BookViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.item_list_book_version, parent, false);
            holder = new BookViewHolder();
            holder.nameView = (CheckedTextView) convertView.findViewById(R.id.book_name);
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }
        holder.nameView.setText(book.name);
        holder.bookId = book.id;
        // The first bound row picks the first book when nothing is selected yet, so one row always
        // shows as checked.
        if (TextUtils.isEmpty(selectedId)) {
            selectedId = books.get(0).id;
        }
        if (selectedId != null && selectedId.equals(book.id)) {
            holder.nameView.setChecked(true);
        } else {
            holder.nameView.setChecked(false);
        }

        // The tag set when the row was inflated carries the book id, so the click reads the id
        // from the view rather than from position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof BookViewHolder) {
                    BookViewHolder holder = (BookViewHolder) tag;
                    selectBook(holder.bookId);
                    if (listener != null) {
                        BookTree.Book book = getSelectedBook();
                        if (book != null) {
                            // The position passed is the row's position when it was bound; after
                            // selectBook the chosen book sits at index 0. For example, tapping row
                            // 2 of [A,B,C] reports position 2, while the list is now [C,A,B].
                            listener.onBookSelected(position, book);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Does a linear scan for the first book whose id equals selectedId. Returns null when no id is
     * selected or no book matches.
     */
    public BookTree.Book getSelectedBook() {
        if (selectedId != null) {
            for (BookTree.Book book : books) {
                if (selectedId.equals(book.id)) {
                    return book;
                }
            }
        }
        return null;
    }

    /**
     * Returns without change on an empty list. Otherwise the first book's id is set first, so an
     * unknown id still leaves a selection. For example, with [A,B,C], selectBook("C") gives
     * [C,A,B] with C selected, while selectBook("X") selects A and keeps the order.
     */
    public void selectBook(String bookId) {
        if (books == null || books.size() <= 0) {
            return;
        }
        selectedId = books == null ? null : books.get(0).id;
        BookTree.Book selectedBook = null;
        for (BookTree.Book book : books) {
            if (book.id.equals(bookId)) {
                selectedId = bookId;
                selectedBook = book;
                break;
            }
        }
        // The selected book is moved to the top of the list
        if (selectedBook != null) {
            books.remove(selectedBook);
            books.add(0, selectedBook);
        }
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference and is not copied, so later calls to selectBook reorder the
     * caller's list.
     */
    public void setBooks(List books) {
        if (books != null) {
            this.books = books;
        } else {
            this.books = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnBookSelectListener(OnBookSelectListener l) {
        listener = l;
    }

    public interface OnBookSelectListener {
        void onBookSelected(int position, BookTree.Book book);
    }

    static class BookViewHolder {
        private String bookId;
        private CheckedTextView nameView;
    }
}
