/*
 * Backs a three-level category picker with checkboxes. Each first-level model is an outer group
 * whose single child row is a nested CustomExpandableListView. That nested list is driven by a
 * SecondLevelAdapter over the group's second-level models and their third-level children. Checkbox
 * clicks write the check flag straight into the model objects held in the list given to setGroups,
 * cascading from first to second to third level, while a third-level click recomputes only its
 * second-level parent. getCheckedThirdModels reads the checked leaves back out of those same
 * models, and each adapter redraws only the list it serves after a change.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.CategoryFirstModel;
import com.sk.weichat.bean.CategorySecondModel;
import com.sk.weichat.bean.CategoryThirdModel;
import com.sk.weichat.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, and is never null after construction or
     * setGroups, so the count and lookup methods can index it directly.
     */
    private List<CategoryFirstModel> groups;
    private LayoutInflater inflater;
    
    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        groups = new ArrayList<>();
    }
    
    /**
     * A null list is replaced by an empty one, so getGroupCount returns 0 instead of throwing.
     */
    public void setGroups(List<CategoryFirstModel> list) {
        groups = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
    
    /**
     * Walks every first, second and third level in list order and collects the leaves whose flag
     * is set. For example, groups A{X{1,2}} and B{Y{3}} with leaves 2 and 3 checked give [2, 3].
     * The second- and third-level lists are iterated directly, so their getters must return
     * non-null lists; with no groups the result is empty.
     */
    public List<CategoryThirdModel> getCheckedThirdModels() {
        List<CategoryThirdModel> list = new ArrayList<>();
        for (CategoryFirstModel f : groups) {
            for (CategorySecondModel s : f.getListSecondModel()) {
                for (CategoryThirdModel t : s.getListThirdModel()) {
                    if (t.isCheck()) {
                        list.add(t);
                    }
                }
            }
        }
        return list;
    }
    
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    
    /**
     * Always one child per group, because that child is the whole nested second-level list, not
     * one row per second-level model.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    
    /**
     * Returns the second-level model at childPosition; since the only child position is 0, callers
     * get the first second-level model.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getListSecondModel().get(childPosition);
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    
    /**
     * Ids are plain positions, so they do not follow an item across setGroups calls.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final FirstHolder holder;
        // View-holder pattern: the three view lookups happen once per inflated row and are cached
        // in the tag for later binds.
        if (convertView == null) {
            holder = new FirstHolder();
            convertView = inflater.inflate(R.layout.item_expand_lv_first, parent, false);
            holder.nameText = convertView.findViewById(R.id.tv);
            holder.checkBox = convertView.findViewById(R.id.cb);
            holder.arrowIcon = convertView.findViewById(R.id.ivClose);
            convertView.setTag(holder);
        } else {
            holder = (FirstHolder) convertView.getTag();
        }
        holder.nameText.setText(groups.get(groupPosition).getName());
        // The listener is re-attached on every bind because recycled rows move between groups; the
        // captured groupPosition then matches the row's current data.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so its new state is the value pushed down
                // to this group and to every second- and third-level model beneath it.
                boolean isTrue = holder.checkBox.isChecked();
                groups.get(groupPosition).setCheck(isTrue);
                for (int i = 0; i < groups.get(groupPosition).getListSecondModel().size(); i++) {
                    CategorySecondModel s = groups.get(groupPosition).getListSecondModel().get(i);
                    s.setCheck(isTrue);
                    for (int j = 0; j < s.getListThirdModel().size(); j++) {
                        s.getListThirdModel().get(j).setCheck(isTrue);
                    }
                }
                // Redraws the outer list; expanded groups rebuild their nested adapters in
                // getChildView and so show the cascaded flags.
                notifyDataSetChanged();
            }
        });
        // Runs after the listener is set, because setChecked does not fire an OnClickListener, so
        // binding only reflects the model and never writes to it.
        holder.checkBox.setChecked(groups.get(groupPosition).isCheck());
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.mipmap.category_open_icon);
        } else {
            holder.arrowIcon.setImageResource(R.mipmap.category_close_icon);
        }
        return convertView;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses convertView as the nested list when given, which relies on this adapter only ever
        // returning CustomExpandableListView children.
        CustomExpandableListView l = null;
        if (convertView == null) {
            l = new CustomExpandableListView(context);
        } else {
            l = (CustomExpandableListView) convertView;
        }
        l.setGroupIndicator(null);
        l.setDivider(null);
        // A fresh SecondLevelAdapter is attached on each bind over the same second-level list the
        // outer models hold, so flags changed inside it are visible through groups.
        l.setAdapter(new SecondLevelAdapter(context, groups.get(groupPosition).getListSecondModel()));
        return l;
    }
    
    /**
     * The child row is the nested list, whose own rows handle the clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    /**
     * Adapter for one nested list: its groups are second-level models and its children are their
     * third-level models.
     */
    class SecondLevelAdapter extends BaseExpandableListAdapter {
        Context context;
        List<CategorySecondModel> secondModels;
        LayoutInflater inflater;
        
        public SecondLevelAdapter(Context context, List<CategorySecondModel> list) {
            this.context = context;
            // Keeps the list by reference, so the check flags it writes land in the outer
            // adapter's models.
            this.secondModels = list;
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getGroupCount() {
            return secondModels.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            return secondModels.get(groupPosition).getListThirdModel().size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return secondModels.get(groupPosition);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return secondModels.get(groupPosition).getListThirdModel().get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds() {
            return false;
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final SecondHolder holder;
            if (convertView == null) {
                holder = new SecondHolder();
                // Inflates through the outer adapter's inflater.
                convertView = CategoryAdapter.this.inflater.inflate(R.layout.item_expand_lv_second, parent, false);
                holder.nameText = convertView.findViewById(R.id.tv);
                holder.checkBox = convertView.findViewById(R.id.cb);
                holder.arrowIcon = convertView.findViewById(R.id.ivClose);
                convertView.setTag(holder);
            } else {
                holder = (SecondHolder) convertView.getTag();
            }
            holder.nameText.setText(secondModels.get(groupPosition).getName());
            // Same bind pattern as the first level: the listener is reset on each bind, then
            // setChecked copies the model's flag.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the new state to this second-level model and all its third-level
                    // children; the first-level flag is left as it was.
                    boolean isTrue = holder.checkBox.isChecked();
                    secondModels.get(groupPosition).setCheck(isTrue);
                    for (int j = 0; j < secondModels.get(groupPosition).getListThirdModel().size(); j++) {
                        secondModels.get(groupPosition).getListThirdModel().get(j).setCheck(isTrue);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.checkBox.setChecked(secondModels.get(groupPosition).isCheck());
            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.mipmap.category_open_icon);
            } else {
                holder.arrowIcon.setImageResource(R.mipmap.category_close_icon);
            }
            return convertView;
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ThirdHolder holder;
            if (convertView == null) {
                holder = new ThirdHolder();
                convertView = CategoryAdapter.this.inflater.inflate(R.layout.item_expand_lv_third, parent, false);
                holder.nameText = convertView.findViewById(R.id.tv);
                holder.checkBox = convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ThirdHolder) convertView.getTag();
            }
            holder.nameText.setText(secondModels.get(groupPosition).getListThirdModel().get(childPosition).getName());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the leaf's new state, then sets the parent second-level flag to true
                    // only if every leaf under it is now checked. For example, checking the last
                    // of three leaves marks the parent, and unchecking any one clears it.
                    boolean b = holder.checkBox.isChecked();
                    secondModels.get(groupPosition).getListThirdModel().get(childPosition).setCheck(b);
                    boolean allChecked = true;
                    for (int i = 0; i < secondModels.get(groupPosition).getListThirdModel().size(); i++) {
                        if (!secondModels.get(groupPosition).getListThirdModel().get(i).isCheck()) {
                            allChecked = false;
                            break;
                        }
                    }
                    secondModels.get(groupPosition).setCheck(allChecked);
                    notifyDataSetChanged();
                }
            });
            holder.checkBox.setChecked(secondModels.get(groupPosition).getListThirdModel().get(childPosition).isCheck());
            return convertView;
        }
        
        /**
         * Leaf rows report themselves selectable, unlike the outer child row.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    
    /**
     * Cached views of a first-level row, stored as the row's tag.
     */
    class FirstHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView arrowIcon;
    }
    
    class SecondHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView arrowIcon;
    }
    
    /**
     * Third-level rows have no arrow since they have no children.
     */
    class ThirdHolder {
        TextView nameText;
        CheckBox checkBox;
    }
    
}
