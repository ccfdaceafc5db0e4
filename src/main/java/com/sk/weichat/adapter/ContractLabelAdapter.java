/*
 * Shows one editable row per ContractLabel and writes what the user types straight back into that
 * label. setLabels supplies the list, and getLabels returns the same objects carrying the edited
 * content. Each input's focus listener records its position, which getSelectedPosition exposes.
 * Holders are not recycled, so each row keeps the text watcher bound to its own label.
 */
package com.sk.weichat.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sk.weichat.R;
import com.sk.weichat.bean.ContractLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同信息填写
 */
public class ContractLabelAdapter extends RecyclerView.Adapter {
    private List<ContractLabel> labels;
    /**
     * Position of the last input that gained focus; it is 0 until one does.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((LabelHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setLabels(List<ContractLabel> labels) {
        this.labels = labels == null ? new ArrayList<>() : labels;
        notifyDataSetChanged();
    }

    public List<ContractLabel> getLabels() {
        return labels;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public LabelHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contract_edit_info_item, parent, false);
        return new LabelHolder(view);
    }

    public void bindHolder(@NonNull LabelHolder holder, int position) {
        // Only the last row hides its divider.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }
        ContractLabel label = labels.get(position);
        // Colons of either width are stripped and one full-width colon is added back, so "Name:"
        // and "Name" both show as "Name："; the bare title also completes the hint.
        String txt = label.getTitle().replaceAll("[:：]","");
        holder.titleView.setText(txt + "：");
        holder.inputView.setHint(holder.itemView.getContext().getString(R.string.please_entry) + txt);
        holder.inputView.setTag(position);
        holder.inputView.setText(label.getContent());
        // A new watcher is added on every bind, and earlier ones stay attached.
        holder.inputView.addTextChangedListener(new LabelTextWatcher(label));
        holder.inputView.setOnFocusChangeListener(this::onFocusChanged);

        // With recycling off, a holder is never rebound to another position, where its older
        // watchers would write into the wrong label and its hidden divider would carry over.
        holder.setIsRecyclable(false);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            selectedPosition = (int) v.getTag();
        }
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    class LabelHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private EditText inputView;
        private View divider;

        LabelHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            inputView = (EditText) itemView.findViewById(R.id.edtInfo);
        }
    }

    public class LabelTextWatcher implements TextWatcher {
        private ContractLabel label;

        LabelTextWatcher(ContractLabel label) {
            this.label = label;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the whole current text into the label after each edit.
            label.setContent(s.toString());
        }
    }

}
