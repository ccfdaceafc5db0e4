/*
 * Base for ListView-style adapters that keep their rows in one public list and notify observers
 * after every mutation. Subclasses get the context and a LayoutInflater from init and supply their
 * own getView, while count, item lookup and ids come from the list here.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BaseListAdapter
 * @Description: 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Starts empty so the single-argument constructor gives a usable list. The two-argument
     * constructor and setItems store the caller's list itself, so later adds and removes change
     * that list.
     */
    public List<T> items = new ArrayList<T>();
    protected LayoutInflater inflater;
    protected Context context;

    public BaseListAdapter(Context context) {
        init(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        init(context);
        this.items = items;
    }

    public void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    public void addItem(T object) {
        items.add(object);
        this.notifyDataSetChanged();
    }

    public void addItems(List<T> objects) {
        items.addAll(objects);
        this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        this.notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.removeAll(items);
        this.notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = items.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are removed.
        return position;
    }
}
