/*
 * Edits a list of specification blocks, each a title plus a row of values, and hands the edited
 * list back as a JSON result. start serializes the caller's blocks into an intent extra, onCreate
 * parses them into blockList, and onSaveClick validates every block and value before writing the
 * list back under the same key. getSpecificationList reads that key on both sides. BlockAdapter
 * renders blockList directly, and each BlockViewHolder gives its block's value list to a nested
 * SpecItemAdapter, whose text watchers write typed text straight into the SpecValue objects. An
 * edit mode, shared through one ModeHolder, shows checkboxes so that checked blocks can be deleted
 * from the title bar.
 */
package com.sk.weichat.mall.business.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sk.weichat.R;
import com.sk.weichat.mall.view.flowlayoutmanager.FlowLayoutManager;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.filter.RegexInputFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SetSpecificationActivity extends BaseActivity {

    private static final String TAG = "SetSpecification";

    /**
     * One key serves both the input list given to start and the edited list returned in the
     * result.
     */
    public static final String EXTRA_SPECIFICATION_LIST = "KEY_SPECIFICATION_LIST";

    public static void start(Activity activity, int requestCode, List<SpecificationBlock> specificationList) {
        Intent intent = new Intent(activity, SetSpecificationActivity.class);
        // Blocks travel as a JSON string, so the activity edits freshly parsed objects, not the
        // caller's instances.
        intent.putExtra(EXTRA_SPECIFICATION_LIST, JSON.toJSONString(specificationList));
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<SpecificationBlock> getSpecificationList(Intent intent) {
        // Parses the JSON written by start or onSaveClick back into blocks; onCreate treats a null
        // result as having no blocks.
        return JSON.parseObject(
                intent.getStringExtra(EXTRA_SPECIFICATION_LIST),
                new TypeReference<List<SpecificationBlock>>() {
                }.getType());
    }

    public static InputFilter createInputFilter() {
        // The pattern matches text that contains no comma, colon or semicolon; the filter is
        // applied to block titles.
        return new RegexInputFilter("[^,:;]*");
    }

    /**
     * Shared by reference with BlockAdapter, so additions and removals through the adapter change
     * the same list that onSaveClick serializes.
     */
    private final List<SpecificationBlock> blockList = new ArrayList<>();

    private BlockAdapter blockAdapter;
    private View okButton;
    private View addBlockButton;
    private TextView titleRightView;

    /**
     * True while block checkboxes are shown and the right title button acts as delete.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_specification);

        initTitleBar();

        List<SpecificationBlock> newBlockList = getSpecificationList(getIntent());
        if (newBlockList != null) {
            blockList.addAll(newBlockList);
        }

        RecyclerView rvBlocks = findViewById(R.id.rvBlock);
        blockAdapter = new BlockAdapter(blockList);
        rvBlocks.setAdapter(blockAdapter);

        addBlockButton = findViewById(R.id.btnAddBlock);
        addBlockButton.setOnClickListener(this::addBlock);

        // Posted so that the activity opens with one new empty block already appended, after the
        // RecyclerView is attached. It runs only when no blocks were passed in.
        if (blockList.isEmpty()) {
            rvBlocks.post(this::clickAddButton);
        }

        okButton = findViewById(R.id.btnOk);
        ButtonHelper.applyStyle(this, okButton);
        okButton.setOnClickListener(this::onSaveClick);

        // Called last because setEditMode touches okButton, addBlockButton and blockAdapter, which
        // must already be assigned; normal mode shows the add and save buttons.
        setEditMode(false);
    }

    private void addBlock(View v) {
        // Appends a block with no title and no values; onSaveClick rejects it until both are
        // filled in.
        blockList.add(new SpecificationBlock());
        blockAdapter.notifyItemInserted(blockList.size() - 1);
    }

    private void clickAddButton() {
        // Goes through the button, so the posted first block takes the same path as a user tap.
        addBlockButton.performClick();
    }

    private void onSaveClick(View v) {
        Log.i(TAG, "finish: blockList=" + blockList);
        // Stops at the first failing block with a single toast, and returns nothing until every
        // block has a non-empty title, at least one value and no empty value text; an empty
        // blockList passes and yields an empty list.
        for (SpecificationBlock block : blockList) {
            if (TextUtils.isEmpty(block.title)) {
                ToastUtil.showToast(mContext, R.string.mall_tip_specification_title_empty);
                return;
            }
            if (block.items.isEmpty()) {
                ToastUtil.showToast(mContext, R.string.mall_tip_specification_content_empty);
                return;
            }

            for (SpecValue item : block.items) {
                if (TextUtils.isEmpty(item.text)) {
                    ToastUtil.showToast(mContext, R.string.mall_tip_specification_content_empty);
                    return;
                }
            }
        }

        Intent intent = new Intent();

        // Typed titles and values were already written into blockList by the holders' text
        // watchers, so serializing the list captures every edit, selected flags included.
        intent.putExtra(EXTRA_SPECIFICATION_LIST, JSON.toJSONString(blockList));

        setResult(RESULT_OK, intent);
        finish();
    }

    private void deleteSelected() {
        List<SpecificationBlock> selectedList = blockAdapter.getSelectedBlocks();
        // Pressing delete with nothing checked simply leaves edit mode.
        if (selectedList.isEmpty()) {
            setEditMode(false);
        } else {
            Log.i(TAG, "delete: selectedItemList=" + selectedList);

            // Removes one block at a time by index so each removal is animated; getSelectedBlocks
            // returns a separate list, so shrinking blocks does not disturb the loop.
            for (SpecificationBlock block : blockAdapter.getSelectedBlocks()) {
                blockAdapter.removeBlock(block);
            }
            setEditMode(false);
        }

    }

    private void initTitleBar() {
        getSupportActionBar().hide();

        View ivTitleLeftBack = findViewById(R.id.iv_title_left);
        ivTitleLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.mall_goods_specification));

        titleRightView = findViewById(R.id.tv_title_right);
        titleRightView.setOnClickListener(this::onEditClick);
    }

    /**
     * The right title button toggles: the first tap enters edit mode, the second deletes the
     * checked blocks and leaves it.
     */
    private void onEditClick(View v) {
        if (!editMode) {
            setEditMode(true);
        } else {
            deleteSelected();
        }
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            titleRightView.setText(getString(R.string.delete));
            addBlockButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            titleRightView.setText(getString(R.string.edit));
            addBlockButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
        // Entering edit mode through the adapter also clears every block's selected flag.
        blockAdapter.setEditMode(editMode);
    }

    /**
     * Binds one block: the title field writes through to block.title, and a nested SpecItemAdapter
     * shows the values using a FlowLayoutManager.
     */
    public static class BlockViewHolder extends RecyclerView.ViewHolder {

        private OnSaveListener saveListener;

        private OnCheckedChangeListener checkedListener;

        private CheckBox checkBox;

        private EditText titleEdit;

        private TextView saveButton;

        private RecyclerView itemsRecycler;

        private SpecificationBlock block;

        private ModeHolder modeHolder;

        public BlockViewHolder(View itemView, OnSaveListener saveCallback, OnCheckedChangeListener checkedListener, ModeHolder modeHolder) {
            super(itemView);
            this.saveListener = saveCallback;
            this.checkedListener = checkedListener;
            this.modeHolder = modeHolder;
            this.checkBox = itemView.findViewById(R.id.cbSelected);
            this.titleEdit = itemView.findViewById(R.id.etTitle);
            this.itemsRecycler = itemView.findViewById(R.id.rvItem);
            this.saveButton = itemView.findViewById(R.id.btnSave);

            titleEdit.setFilters(new InputFilter[]{SetSpecificationActivity.createInputFilter()});

            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes to whichever block was bound last, so a recycled holder updates its
                    // current block; setText in bind also fires this and stores the same title
                    // back.
                    block.title = s.toString();
                }
            });
            // The save button shows only when a save listener is supplied; the activity's adapter
            // passes none, so it stays hidden there.
            if (saveCallback == null) {
                saveButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
                int themeColor = ThemeUtils.getInstance(itemView.getContext()).getAccentColor();
                ((GradientDrawable) saveButton.getBackground())
                        .setStroke(DensityUtil2.dp2px(itemView.getContext(), 1), themeColor);
                saveButton.setTextColor(themeColor);
            }
            checkBox.setButtonTintList(ThemeUtils.getInstance(itemView.getContext()).getButtonTintList());

            FlowLayoutManager layoutManager = new FlowLayoutManager();
            layoutManager.setAutoMeasureEnabled(true);
            itemsRecycler.setLayoutManager(layoutManager);
        }

        public void bind(SpecificationBlock block) {
            this.block = block;
            titleEdit.setText(block.title);
            // Fresh callbacks capture this block, so remove and add act on the block currently
            // bound and not on one from an earlier bind.
            SpecItemCallbacks callbacks = new SpecItemCallbacks(
                    position -> removeItem(block, position),
                    () -> addItem(block)
            );
            // A new adapter is built on every bind, backed directly by block.items, so changes
            // made through it change the block itself.
            itemsRecycler.setAdapter(new SpecItemAdapter(block.items, callbacks));

            if (saveListener != null) {
                saveButton.setOnClickListener(v -> onSaveClick(block, v));
            }

            checkBox.setChecked(block.selected);
            // A click listener is used rather than a checked-change listener, so setChecked during
            // bind never writes back into the block.
            checkBox.setOnClickListener(v -> onCheckedChanged(block, v));

            // modeHolder is the adapter's single shared instance, so every holder reads the
            // current mode at bind time.
            if (modeHolder.editing) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }

        private void removeItem(SpecificationBlock block, int position) {
            // position is the tapped cell's layout position; values come before the add cell, so
            // it indexes block.items directly.
            block.items.remove(position);
            Objects.requireNonNull(itemsRecycler.getAdapter()).notifyItemRemoved(position);
        }

        private void addItem(SpecificationBlock block) {
            // Refuses to add while any value is still blank, which keeps at most one empty value
            // per block.
            for (SpecValue item : block.items) {
                if (TextUtils.isEmpty(item.text)) {
                    ToastUtil.showToast(itemView.getContext(), R.string.mall_tip_specification_value_empty);
                    return;
                }
            }
            block.items.add(new SpecValue(""));
            Objects.requireNonNull(itemsRecycler.getAdapter()).notifyItemInserted(block.items.size() - 1);
            // After the insert the add cell sits at index items.size() and is refreshed there:
            // with 2 values, the new one lands at 2 and the add cell moves to 3.
            Objects.requireNonNull(itemsRecycler.getAdapter()).notifyItemChanged(block.items.size());
        }

        private void onSaveClick(SpecificationBlock block, View v) {
            saveListener.onSave(block);
        }

        private void onCheckedChanged(SpecificationBlock block, View v) {
            // Reads the box after the click has toggled it, so block.selected matches what is
            // shown.
            block.selected = checkBox.isChecked();
            if (checkedListener != null) {
                checkedListener.onCheckedChange(block);
            }
        }
    }

    /**
     * Mutable flag shared by reference between BlockAdapter and all of its holders, so one
     * assignment changes the mode for every holder.
     */
    public static class ModeHolder {
        public boolean editing;
    }

    public static class BlockAdapter extends RecyclerView.Adapter<BlockViewHolder> {

        private final List<SpecificationBlock> blocks;

        private final ModeHolder modeHolder = new ModeHolder();

        private OnSaveListener saveListener;

        private OnCheckedChangeListener checkedListener;

        public BlockAdapter(List<SpecificationBlock> blocks) {
            // The activity uses this form, so its holders get no save or checked listeners.
            this(blocks, null, null);
        }

        public BlockAdapter(List<SpecificationBlock> blocks,
                            OnSaveListener saveCallback,
                            OnCheckedChangeListener checkedListener) {
            this.blocks = blocks;
            this.saveListener = saveCallback;
            this.checkedListener = checkedListener;
        }

        @NonNull
        @Override
        public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mall_block_specification, parent, false);
            return new BlockViewHolder(view, saveListener, checkedListener, modeHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {
            holder.bind(blocks.get(position));
        }

        @Override
        public int getItemCount() {
            return blocks.size();
        }

        public void setEditMode(boolean editMode) {
            modeHolder.editing = editMode;
            // Entering edit mode starts with nothing selected; leaving it keeps the flags as they
            // are until the next entry.
            if (editMode) {
                for (SpecificationBlock block : blocks) {
                    block.selected = false;
                }
            }
            // Full refresh so every bound holder re-reads modeHolder and shows or hides its
            // checkbox.
            notifyDataSetChanged();
        }

        public boolean allSelected() {
            // Yields true for an empty list, since no block fails the check.
            boolean allSelected = true;
            for (SpecificationBlock block : blocks) {
                if (!block.selected) {
                    allSelected = false;
                }
            }

            return allSelected;
        }

        public List<SpecificationBlock> getSelectedBlocks() {
            // Builds a new list, so callers can remove blocks from the adapter while looping over
            // it.
            List<SpecificationBlock> blockList = new ArrayList<>();
            for (SpecificationBlock block : blocks) {
                if (block.selected) {
                    blockList.add(block);
                }
            }

            return blockList;
        }

        public void removeBlock(SpecificationBlock block) {
            // SpecificationBlock does not override equals, so indexOf finds this exact object.
            int index = blocks.indexOf(block);
            if (index >= 0) {
                blocks.remove(index);
                notifyItemRemoved(index);
            }
        }

        public void removeBlocks(List<SpecificationBlock> selectedList) {
            // Removes all the given blocks at once and redraws the whole list, without per-item
            // animations.
            blocks.removeAll(selectedList);
            notifyDataSetChanged();
        }
    }

    public static abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public BaseItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class SpecItemViewHolder extends BaseItemViewHolder {

        private TextView nameView;

        private ImageView removeIcon;

        private ValueTextWatcher watcher;

        public SpecItemViewHolder(View itemView, OnRemoveListener callback) {
            super(itemView);
            removeIcon = itemView.findViewById(R.id.ivRemove);
            nameView = itemView.findViewById(R.id.tvName);

            // Reports the holder's current layout position, which in SpecItemAdapter equals the
            // value's index.
            removeIcon.setOnClickListener(v -> onRemoveClick(callback, v));

            ((GradientDrawable) nameView.getBackground())
                    .setStroke(DensityUtil2.dp2px(itemView.getContext(), 1), ThemeUtils.getInstance(itemView.getContext()).getAccentColor());
            nameView.setTextColor(ThemeUtils.getInstance(itemView.getContext()).getAccentColor());
            // One watcher per holder, retargeted by bind, so the view does not pile up watchers as
            // it is recycled.
            watcher = new ValueTextWatcher();
            nameView.addTextChangedListener(watcher);
        }

        private void onRemoveClick(OnRemoveListener callback, View v) {
            callback.onRemove(getLayoutPosition());
        }

        public void bind(SpecValue item) {
            // Set before setText, so the change event that setText fires writes into the newly
            // bound value, not the previous one.
            watcher.value = item;
            nameView.setText(item.text);
            // A blank value means one was just added, so the field takes focus and the keyboard
            // opens for typing.
            if (TextUtils.isEmpty(item.text)) {
                nameView.requestFocus();
                InputMethodManager imm =
                        ContextCompat.getSystemService(itemView.getContext(), InputMethodManager.class);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }

        class ValueTextWatcher implements TextWatcher {
            SpecValue value;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // value is null only before the first bind.
                if (value != null) {
                    value.text = s.toString();
                }
                // The hint shows only while the field is empty.
                if (TextUtils.isEmpty(s)) {
                    nameView.setHint(R.string.mall_btn_add_specification_label);
                } else {
                    nameView.setHint("");
                }
            }
        }
    }

    public static class AddItemViewHolder extends BaseItemViewHolder {

        private TextView addLabel;

        public AddItemViewHolder(View itemView, OnAddListener listener) {
            super(itemView);
            addLabel = itemView.findViewById(R.id.etLabel);

            addLabel.setOnClickListener(v -> onAddClick(listener, v));
        }

        private static void onAddClick(OnAddListener listener, View v) {
            listener.onAdd();
        }

        public void bind() {
        }
    }

    public static class SpecItemCallbacks {
        public OnRemoveListener removeListener;
        public OnAddListener addListener;

        public SpecItemCallbacks(OnRemoveListener removeListener,
                                 OnAddListener addListener) {
            this.removeListener = removeListener;
            this.addListener = addListener;
        }
    }

    /**
     * Lists a block's values followed by one add cell at index values.size().
     */
    public static class SpecItemAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_ADD = 2;

        private final List<SpecValue> values;

        private SpecItemCallbacks callbacks;

        public SpecItemAdapter(List<SpecValue> values, SpecItemCallbacks callbacks) {
            this.values = values;
            this.callbacks = callbacks;
        }

        @NonNull
        @Override
        public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ADD: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.mall_item_add_specification, parent, false);
                    return new AddItemViewHolder(view, callbacks.addListener);
                }
                case TYPE_ITEM: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.mall_item_specification, parent, false);
                    return new SpecItemViewHolder(view, callbacks.removeListener);
                }
            }

            throw new IllegalStateException("unreachable");
        }

        @Override
        public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ADD) {
                ((AddItemViewHolder) holder).bind();
            } else {
                SpecValue item = values.get(position);
                ((SpecItemViewHolder) holder).bind(item);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The add cell always follows the last value: with 3 values, positions 0 to 2 are
            // values and 3 is the add cell.
            if (position == values.size()) {
                return TYPE_ADD;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the add cell, so a block with no values still shows it.
            return values.size() + 1;
        }
    }

    public interface OnAddListener {
        void onAdd();
    }

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public interface OnSaveListener {
        void onSave(SpecificationBlock item);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(SpecificationBlock item);
    }

    /**
     * One specification group; all its public fields, including selected, go into the JSON that
     * travels between screens.
     */
    public static class SpecificationBlock {
        public String id;
        public String title;
        public boolean selected;

        public final List<SpecValue> items = new ArrayList<>();

        @Override
        public String toString() {
            return "Block{" +
                    "itemList=" + items +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", selected=" + selected +
                    '}';
        }

        /**
         * Shallow copy: the new block has its own items list, but that list holds the same
         * SpecValue objects, so a text edit shows in both.
         */
        public SpecificationBlock copy() {
            SpecificationBlock copy = new SpecificationBlock();
            copy.id = id;
            copy.title = title;
            copy.selected = selected;
            copy.items.addAll(items);
            return copy;
        }
    }

    public static class SpecValue {

        public SpecValue() {}

        public SpecValue(String value) {
            this.text = value;
        }

        public String text;

        @Override
        public String toString() {
            return "Item{" +
                    "value='" + text + '\'' +
                    '}';
        }
    }
}
