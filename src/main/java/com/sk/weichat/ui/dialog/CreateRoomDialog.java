/*
 * Builds a dialog in the MyDialog style with name and description fields, their hints and six
 * option checkboxes. Cancel dismisses it. OK reads the boxes at the moment it is tapped and passes
 * them to the listener in the interface's parameter order. The dialog stays open until the
 * listener calls dismiss(), so the user can still correct the input.
 */
package com.sk.weichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Asks for a new room's name, description and options (each 1 when ticked). OK hands them to the
 * listener, which closes the dialog once it accepts them.
 */
public class CreateRoomDialog {
    private final Dialog dialog;

    public CreateRoomDialog(Context context, String title, String nameHint, String descHint,
                            OnCreateListener listener) {
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_create_room);
        ((TextView) dialog.findViewById(R.id.title_tv)).setText(title);
        EditText name = dialog.findViewById(R.id.room_name_et);
        EditText desc = dialog.findViewById(R.id.room_desc_et);
        name.setHint(nameHint);
        desc.setHint(descHint);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        // The fields themselves are passed, not their text, so the listener can read them and also
        // act on them, for example by setting an error.
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> listener.onCreate(name, desc,
                ticked(R.id.show_read_cb), ticked(R.id.is_look_cb), ticked(R.id.need_verify_cb),
                ticked(R.id.show_member_cb), ticked(R.id.allow_send_card_cb), ticked(R.id.secret_group_cb)));
    }

    private int ticked(int id) {
        // Maps a checked box to 1 and an unchecked one to 0.
        return ((CheckBox) dialog.findViewById(id)).isChecked() ? 1 : 0;
    }

    /**
     * Returns this, so creating and showing the dialog can be chained.
     */
    public CreateRoomDialog show() {
        dialog.show();
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnCreateListener {
        void onCreate(EditText roomName, EditText roomDesc, int isShowRead, int isLook, int isNeedVerify,
                      int showMember, int allowSendCard, int secretGroup);
    }
}
