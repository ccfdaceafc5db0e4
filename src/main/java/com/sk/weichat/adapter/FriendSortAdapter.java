/*
 * Lists SortItem-wrapped friends in row_room rows, showing a letter header only on the first row
 * of each letter group. It implements SectionIndexer so a letter sidebar can jump to a group. A
 * section is the char code of an item's first letter, and SortIndexer maps a section back to a
 * position in the current items.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.sortlist.SortIndexer;
import com.sk.weichat.sortlist.SortItem;

import java.util.List;

/**
 * A-Z sorted rows of friends or rooms; the first row of each letter shows the letter.
 */
public class FriendSortAdapter extends BaseListAdapter<SortItem<Friend>> implements SectionIndexer {
    private final SortIndexer<Friend> indexer = new SortIndexer<>();

    public FriendSortAdapter(Context context, List<SortItem<Friend>> items) {
        super(context, items);
    }

    public void setData(List<SortItem<Friend>> items) {
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_room, parent, false);
        }
        SortItem<Friend> item = items.get(position);
        TextView letter = convertView.findViewById(R.id.catagory_title);
        // A row counts as first in its group when mapping its own letter's section back through
        // getPositionForSection lands on this same position.
        boolean first = position == getPositionForSection(getSectionForPosition(position));
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(item.getFirstLetter());
        RoomListAdapter.bindRoom(convertView, item.getBean());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered; callers work with the char-code sections from
        // getSectionForPosition.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(items, section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char value of the first letter, e.g. "B" gives 66; an empty first
        // letter makes charAt(0) throw StringIndexOutOfBoundsException.
        return items.get(position).getFirstLetter().charAt(0);
    }
}
