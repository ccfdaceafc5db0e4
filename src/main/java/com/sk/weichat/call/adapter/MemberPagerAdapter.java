/*
 * Splits a meeting's member list into four-column grids of eight cells each, with a trailing add
 * cell when an add listener was given. The outer pager counts its pages from the number of cells.
 * Each instantiated page gets a PageAdapter that reads straight from the shared members list at
 * its own offset. The list of live PageAdapters lets member and state updates redraw the visible
 * grids without rebuilding the pager; updates find members by their meeting id.
 */
package com.sk.weichat.call.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sk.weichat.R;
import com.sk.weichat.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting's members, eight to a page, with an "add" cell at the end when members may be
 * invited; a speaking member's avatar is brighter, a poor connection is marked.
 */
public class MemberPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;
    private final OnAddListener onAdd;
    private List<MemberModel.Member> members = new ArrayList<>();
    /**
     * Holds the PageAdapters of the pages now instantiated; destroyItem drops them, so updates
     * reach only live grids.
     */
    private final List<BaseAdapter> pages = new ArrayList<>();
    private boolean connected;

    public interface OnAddListener {
        void onAdd();
    }

    public MemberPagerAdapter(OnAddListener onAdd) {
        this.onAdd = onAdd;
    }

    public List<MemberModel.Member> getMembers() {
        return members;
    }

    /**
     * The list is kept by reference, not copied. notifyDataSetChanged rebuilds the pages, and
     * refreshPages redraws any grid the pager keeps.
     */
    public void setMembers(List<MemberModel.Member> members) {
        this.members = members;
        notifyDataSetChanged();
        refreshPages();
    }

    public void updateAudioLevel(String jitsiId, Double audioLevel) {
        MemberModel.Member member = find(jitsiId);
        if (member != null) {
            member.audioLevel = audioLevel;
            refreshPages();
        }
    }

    public void updateConnectionQuality(String jitsiId, Double quality) {
        MemberModel.Member member = find(jitsiId);
        if (member != null) {
            member.connectionQuality = quality;
            refreshPages();
        }
    }

    /**
     * The meeting is joined: members are no longer shown as waiting.
     */
    public void onCallConnected() {
        connected = true;
        refreshPages();
    }

    /**
     * jitsiId must not be null. Members built from a User have no jitsiId and are never found, so
     * their level and quality stay at their defaults.
     */
    private MemberModel.Member find(String jitsiId) {
        for (MemberModel.Member member : members) {
            if (jitsiId.equals(member.jitsiId)) {
                return member;
            }
        }
        return null;
    }

    private void refreshPages() {
        for (BaseAdapter page : pages) {
            page.notifyDataSetChanged();
        }
    }

    private int cellCount() {
        return members.size() + (onAdd == null ? 0 : 1);
    }

    @Override
    public int getCount() {
        // Uses ceiling division with at least one page. For example, 9 members plus the add cell
        // make 10 cells, and (10 + 7) / 8 = 2 pages; with no members and no add cell there is
        // still one empty page.
        return Math.max(1, (cellCount() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and reinstantiates all
        // pages after a member change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(4);
        BaseAdapter page = new PageAdapter(position * PAGE_SIZE);
        pages.add(page);
        grid.setAdapter(page);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(((GridView) object).getAdapter());
        container.removeView((View) object);
    }

    private class PageAdapter extends BaseAdapter {
        private final int from;

        PageAdapter(int from) {
            this.from = from;
        }

        @Override
        public int getCount() {
            // Returns the cells left from this page's offset, capped at eight. With 10 cells, the
            // page at offset 8 shows 2, and a page past the end shows none.
            return Math.max(0, Math.min(PAGE_SIZE, cellCount() - from));
        }

        @Override
        public Object getItem(int position) {
            // Positions past the members are the add cell and return null; this happens only when
            // onAdd is set, because only then does cellCount include the extra cell.
            return from + position < members.size() ? members.get(from + position) : null;
        }

        @Override
        public long getItemId(int position) {
            return from + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_meet_member, parent, false);
            ImageView head = cell.findViewById(R.id.ivHead);
            TextView name = cell.findViewById(R.id.tvName);
            MemberModel.Member member = (MemberModel.Member) getItem(position);
            if (member == null) {
                head.setImageResource(android.R.drawable.ic_input_add);
                // Alpha and the click listener are set in both branches because a recycled cell
                // keeps the values from its last use.
                head.setAlpha(1f);
                name.setText(R.string.meet_add_member);
                cell.setOnClickListener(v -> onAdd.onAdd());
            } else {
                ImageLoader.getInstance().displayAvatar(member.name, ImageLoader.extractUserId(member.userId), head, true);
                // Before the call connects, every avatar is dimmed to 0.4; after that, a member
                // with a positive audio level shows at full brightness and a silent one at 0.8.
                head.setAlpha(!connected ? 0.4f : member.audioLevel > 0 ? 1f : 0.8f);
                // A connection quality below 33.4 (the default is 100) adds a " !" mark after the
                // name.
                name.setText(member.connectionQuality < 33.4 ? member.name + " !" : member.name);
                cell.setOnClickListener(null);
            }
            return cell;
        }
    }
}
