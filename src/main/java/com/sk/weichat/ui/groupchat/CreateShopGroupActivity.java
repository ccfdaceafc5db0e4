/*
 * Lets the user pick contacts and then either start a meeting with them or create a shop group
 * chat and invite them. Friends are read from the local database, sorted by first letter and shown
 * in a sectioned, searchable list. Tapping a row toggles a status value on its Friend and keeps
 * selectedIds, the avatar strip and the OK button count in step. In the normal mode a dialog first
 * collects the room name, description and flags. OK then calls the create-room endpoint, saves the
 * room locally, encrypts the group key for each invitee when the group is secret, calls the invite
 * endpoint and opens the chat. The quick-meeting mode skips all of this and posts an
 * InitiateMeetingEvent on EventBus.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSON;
import com.sk.weichat.AppLogger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.BroadcastActions;
import com.sk.weichat.broadcast.ChatBroadcastHelper;
import com.sk.weichat.call.CallState;
import com.sk.weichat.call.InitiateMeetingEvent;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.ImageLoader;
import com.sk.weichat.helper.LoadingHelper;
import com.sk.weichat.sortlist.SideBar;
import com.sk.weichat.sortlist.SortComparator;
import com.sk.weichat.sortlist.SortHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.CreateRoomDialog;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.ui.tool.ButtonHelper;
import com.sk.weichat.util.DelayHelper;
import com.sk.weichat.util.DensityUtil2;
import com.sk.weichat.util.EncodingUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.StringUtils;
import com.sk.weichat.util.ThemeUtils;
import com.sk.weichat.util.TimeUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.util.secure.RsaEncryptor;
import com.sk.weichat.util.secure.chat.SecureChatUtil;
import com.sk.weichat.view.CircleImageView;
import com.sk.weichat.view.HorizontalListView;
import com.sk.weichat.view.SingleClickListener;
import com.sk.weichat.view.SingleVideoChatToolDialog;
import com.sk.weichat.view.TipDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpRequestBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.ObjectCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * Encapsulated group creation/invite Activity
 *
 */
public class CreateShopGroupActivity extends BaseActivity {

    /**
     * Held in a static field so the anonymous listener built in showMeetTypeDialog can dismiss the
     * same dialog it was passed to.
     */
    private static SingleVideoChatToolDialog toolDialog;             //语音会议菜单选择框

    /**
     * Mode flags read from the launching Intent. With quickMeeting set, OK goes to
     * inviteFromSelection. With quickCreateGroup set, the group name is built from member names
     * and chatObjectId is invited as well. With neither set, the create-room dialog runs first.
     */
    private boolean quickMeeting;
    private int meetType;
    private boolean quickCreateGroup;

    private String chatObjectId;                                     // 即时聊天的好友ID
    private String chatObjectName;                                   // 即时聊天的好友name

    /**
     * Set only once the create-room dialog passes validation; while it is still empty, dismissing
     * that dialog closes the activity.
     */
    private String roomName;

    private EditText searchInput;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    private Button okButton;

    private String myUserId;
    private boolean searching;

    private List<Friend> friends;
    /**
     * filteredItems holds the same SortItem objects as sortedItems, so a status change made
     * through one list also shows in the other.
     */
    private List<SortItem<Friend>> sortedItems;
    private List<SortItem<Friend>> filteredItems;
    private SortComparator<Friend> sortedList;

    private SectionFriendAdapter sectionAdapter;

    private HorizontalListView selectedList;
    private List<String> selectedIds; // 选中的好友userId
    private SelectedAvatarAdapter selectedAdapter;

    private CreateRoomDialog createDialog;
    private String roomDesc;
    /**
     * Flag values captured from the create-room dialog and passed unchanged to createRoom as
     * request parameters.
     */
    private int showRead;
    private int isLook;
    // 需要验证
    private int needVerify;
    private int showMember;
    private int allowSendCard;
    private int secretGroupFlag;    // 是否为密聊群，0非密聊，1为密聊
    private String secretKey;       // 密聊群的随机密钥
    /**
     * Set after the server creates the room; while it is non-null, pressing OK again creates no
     * second room and reruns onRoomCreated with this one.
     */
    private MucRoom createdRoom;
    /**
     * Sent as the shopId request parameter when the room is created and stored on the local room
     * record.
     */
    private String shopId;

    /**
     * Shows the two-option meeting menu: the first option starts the picker with meeting type 4
     * and the second with type 3. Every option dismisses the dialog before acting.
     */
    public static void showMeetTypeDialog(final Context ctx) {
        SingleVideoChatToolDialog.OnToolClickListener clickListener = new SingleVideoChatToolDialog.OnToolClickListener() {
            @Override
            public void onFirstOption() {
                toolDialog.dismiss();
                startMeeting(ctx, 4);
            }

            @Override
            public void onSecondOption() {
                toolDialog.dismiss();
                CreateShopGroupActivity.startMeeting(ctx, 3);
            }

            @Override
            public void onCancel() {
                toolDialog.dismiss();
            }
        };
        toolDialog = new SingleVideoChatToolDialog(ctx, clickListener, false);
        toolDialog.show();
    }

    /**
     * 发起会议
     */
    public static void startMeeting(final Context ctx, int meetingType) {
        // Refuses to open the picker while a call is in progress; otherwise launches this activity
        // in quick-meeting mode with the chosen type.
        if (CallState.inCall) {
            ToastUtil.showToast(ctx, R.string.string_incall);
            return;
        }
        Intent intent = new Intent(ctx, CreateShopGroupActivity.class);
        intent.putExtra("QuicklyInitiateMeeting", true);
        intent.putExtra("meetType", meetingType);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        if (getIntent() != null) {
            quickMeeting = getIntent().getBooleanExtra("QuicklyInitiateMeeting", false);
            // Falls back to meeting type 4 when the extra is missing.
            meetType = getIntent().getIntExtra("meetType", 4);
            quickCreateGroup = getIntent().getBooleanExtra("QuicklyCreateGroup", false);
            chatObjectId = getIntent().getStringExtra("ChatObjectId");
            chatObjectName = getIntent().getStringExtra("ChatObjectName");
        }

        // This line reads the extras outside the null check above, so it needs the launching
        // Intent to carry extras; shopId stays null when that key is absent.
        shopId = getIntent().getExtras().getString("shopId");
        myUserId = coreManager.getSelf().getUserId();
        friends = new ArrayList<Friend>();
        sortedItems = new ArrayList<SortItem<Friend>>();
        filteredItems = new ArrayList<SortItem<Friend>>();
        sortedList = new SortComparator<Friend>();
        sectionAdapter = new SectionFriendAdapter();

        selectedIds = new ArrayList<String>();
        selectedAdapter = new SelectedAvatarAdapter();

        initTitleBar();
        initViews();
        // When room creation is forbidden, the tip dialog finishes the activity once it is
        // dismissed; meeting mode is exempt because it creates no room.
        if (!quickMeeting && coreManager.getSettings().isRoomCreationForbidden()) {
            AppLogger.trace();
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setTip(getString(R.string.tip_not_allow_create_room));
            tipDialog.setOnDismissListener(this::finishOnDismiss);
            tipDialog.show();
        }
        // Normal mode asks for room details before any contact can be chosen; both quick modes go
        // straight to the list.
        if (!quickMeeting && !quickCreateGroup) {
            showCreateRoomDialog();
        }
    }

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    private void initTitleBar() {
        // The action bar is hidden; the back arrow and the title come from views in the layout
        // instead.
        getSupportActionBar().hide();
        // 返回按钮
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateShopGroupActivity.this.finish();
            }
        });

        TextView titleTv = findViewById(R.id.tv_title_center);
        if (quickMeeting) {
            titleTv.setText(getString(R.string.select_contacts));
        } else {
            titleTv.setText(getString(R.string.select_group_members));
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(sectionAdapter);

        selectedList = (HorizontalListView) findViewById(R.id.horizontal_list_view);
        selectedList.setAdapter(selectedAdapter);

        okButton = (Button) findViewById(R.id.ok_btn);
        ButtonHelper.applyStyle(mContext, (View) okButton);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        dialogText = (TextView) findViewById(R.id.text_dialog);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter where the finger is located
                int position = sectionAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection scans the current items for the first one whose uppercased
                // first letter equals this character, so the list jumps to the first row of that
                // letter. A result of -1 means no row has it, and the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        searchInput = (EditText) findViewById(R.id.search_et);
        searchInput.setHint(getString(R.string.search));
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches nick names, and remark names when set, as case-sensitive substrings. An
                // empty keyword clears searching and restores the full sorted list. Example: the
                // keyword "an" keeps "Dan" and "Joan" but not "ANDY".
                searching = true;
                filteredItems.clear();
                String keyword = searchInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    searching = false;
                    sectionAdapter.setItems(sortedItems);
                    return;
                }
                for (int i = 0; i < sortedItems.size(); i++) {
                    Friend friend = sortedItems.get(i).getBean();
                    if (friend.getNickName().contains(keyword) || (!TextUtils.isEmpty(friend.getRemarkName()) && friend.getRemarkName().contains(keyword))) {
                        filteredItems.add(sortedItems.get(i));
                    }
                }
                sectionAdapter.setItems(filteredItems);
            }

        });
        okButton.setText(getString(R.string.add_chat_ok_btn, selectedIds.size()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Friend mFriend;
                // searching decides which list the clicked position indexes, because the adapter
                // shows filteredItems while a search is active.
                if (searching) {
                    mFriend = filteredItems.get(position).bean;
                } else {
                    mFriend = sortedItems.get(position).bean;
                }

                /**
                 * Check if he is joining the cipher group
                 */
                if (secretGroupFlag == 1) {
                    // A secret group needs each member's room public key to encrypt the group key
                    // in onRoomCreated, so friends without one cannot be selected.
                    if (TextUtils.isEmpty(mFriend.getPublicKeyRSARoom())) {
                        Toast.makeText(mContext, getString(R.string.friend_are_not_eligible_for_join_secret_group),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Toggles the status value that getView reads to draw the check box. A status of
                // 100 means checked and adds the id to selectedIds; any other status becomes 100
                // on the tap, while 100 becomes 101 and removes the id. The adapter is then reset
                // to whichever list is on screen.
                for (int i = 0; i < sortedItems.size(); i++) {
                    Friend friend = sortedItems.get(i).getBean();
                    if (friend.getUserId().equals(mFriend.getUserId())) {
                        if (mFriend.getStatus() != 100) {
                            mFriend.setStatus(100);
                            sortedItems.get(i).getBean().setStatus(100);
                            addSelected(mFriend.getUserId());
                        } else {
                            mFriend.setStatus(101);
                            sortedItems.get(i).getBean().setStatus(101);
                            removeSelected(mFriend.getUserId());
                        }
                        if (searching) {
                            sectionAdapter.setItems(filteredItems);
                        } else {
                            sectionAdapter.setItems(sortedItems);
                        }
                    }
                }

            }

        });

        // Tapping an avatar in the horizontal strip deselects that friend.
        selectedList.setOnItemClickListener(this::removeSelectedAt);

        okButton.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // quick meeting
                if (quickMeeting) {
                    // Meeting mode creates no room and skips the service check below.
                    inviteFromSelection();
                    return;
                }

                if (!coreManager.isServiceReady()) {
                    ToastUtil.showToast(mContext, R.string.service_start_failed);
                    return;
                }

                // Quick create needs at least one extra friend. The name joins the user's own nick
                // name, the chat partner and each selected friend (remark name if set, else nick
                // name) with 、. Example: self A, partner B, selected C and D gives A、B、C、D.
                if (quickCreateGroup) {
                    if (selectedIds.size() <= 0) {
                        ToastUtil.showToast(mContext, getString(R.string.tip_create_group_at_lease_one_friend));
                        return;
                    }
                    String nickName = coreManager.getSelf().getNickName() + "、" + chatObjectName + "、";
                    for (int i = 0; i < selectedIds.size(); i++) {
                        String name = "";
                        for (int j = 0; j < friends.size(); j++) {
                            if (friends.get(j).getUserId().equals(selectedIds.get(i))) {
                                if (!TextUtils.isEmpty(friends.get(j).getRemarkName())) {
                                    name = friends.get(j).getRemarkName();
                                } else {
                                    name = friends.get(j).getNickName();
                                }
                            }
                        }
                        if (i == selectedIds.size() - 1) {
                            nickName += name;
                        } else {
                            nickName += name + "、";
                        }
                    }
                    // Quick groups use an empty description and fixed flags rather than values
                    // from the dialog.
                    createRoom(nickName, "", 0, 1, 0, 1, 1, 0);
                } else {
                    createRoom(roomName, roomDesc, showRead, isLook, needVerify, showMember, allowSendCard, secretGroupFlag);
                }

            }
        });
        // Contacts load after the views and listeners are set up; until applyFriends runs, the
        // list shows nothing.
        loadContacts();
    }

    /**
     * position indexes selectedIds, which is also the order the avatar strip shows. The matching
     * friend is reset to 101 before the id is removed, so its row's check box clears.
     */
    private void removeSelectedAt(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < sortedItems.size(); i++) {
            Friend friend = sortedItems.get(i).getBean();
            if (friend.getUserId().equals(selectedIds.get(position))) {
                sortedItems.get(i).getBean().setStatus(101);
                sectionAdapter.setItems(searching ? filteredItems : sortedItems);
            }
        }
        selectedIds.remove(position);
        selectedAdapter.notifyDataSetInvalidated();
        okButton.setText(getString(R.string.add_chat_ok_btn, selectedIds.size()));
    }

    /**
     * DelayHelper runs loadFriends with a task handle. Failures go to onLoadFailed, which logs the
     * error and, through a second DelayHelper call, hides the loading indicator and shows a data
     * error toast.
     */
    private void loadContacts() {
        LoadingHelper.showLoading(this);
        DelayHelper.run(this, error -> onLoadFailed(error), loader -> loadFriends(loader));
    }

    private void onLoadFailed(Throwable throwable) throws Exception {
        AppLogger.error("加载数据失败，", throwable);
        DelayHelper.run(this, activity -> showDataError(activity));
    }

    private static void showDataError(CreateShopGroupActivity activity) throws Exception {
        LoadingHelper.dismissLoading();
        ToastUtil.showToast(activity, R.string.data_exception);
    }

    private void loadFriends(DelayHelper.Task<CreateShopGroupActivity> loader) throws Exception {
        List<Friend> friends = FriendDao.getInstance().getAllFriends(myUserId);
        // Drops the entry with user id 10000 and, in quick-create mode, the current chat partner,
        // who is added to the invite list separately in onRoomCreated. The loop stops at the first
        // removal, so the iterator is never advanced after the list has changed.
        if (friends != null) {
            Iterator<Friend> iterator = friends.iterator();
            while (iterator.hasNext()) {
                Friend friend = iterator.next();
                if (TextUtils.equals(friend.getUserId(), "10000")) {
                    friends.remove(friend);
                    break;

                }
                if (quickCreateGroup) {
                    if (TextUtils.equals(friend.getUserId(), chatObjectId)) {
                        friends.remove(friend);
                        break;
                    }
                }
            }
        }

        Map<String, Integer> existMap = new HashMap<>();
        // SortHelper sorts by display name and fills existMap, which the side bar then receives.
        // The results are handed to applyFriends through loader.post.
        List<SortItem<Friend>> sortedFriends = SortHelper.toSortedModelList(friends, existMap, Friend::getShowName);
        loader.post((DelayHelper.Callback<CreateShopGroupActivity>) activity -> applyFriends(existMap, friends, sortedFriends, activity), 0);
    }

    /**
     * Hides the loading indicator, gives the side bar its letter map and makes sortedFriends the
     * list that search and row clicks read.
     */
    private void applyFriends(Map<String, Integer> existMap, List<Friend> friends, List<SortItem<Friend>> sortedFriends, CreateShopGroupActivity activity) throws Exception {
        LoadingHelper.dismissLoading();
        sideBar.setExistMap(existMap);
        this.friends = friends;
        this.sortedItems = sortedFriends;
        sectionAdapter.setItems(sortedFriends);
    }

    /**
     * Every change to selectedIds is followed by refreshing the avatar strip and the count on the
     * OK button, which formats add_chat_ok_btn with the new size.
     */
    private void addSelected(String userId) {
        selectedIds.add(userId);
        selectedAdapter.notifyDataSetInvalidated();
        okButton.setText(getString(R.string.add_chat_ok_btn, selectedIds.size()));
    }

    private void removeSelected(String userId) {
        for (int i = 0; i < selectedIds.size(); i++) {
            String mUserId = selectedIds.get(i);
            if (mUserId.equals(userId)) {
                selectedIds.remove(i);
            }
        }
        selectedAdapter.notifyDataSetInvalidated();
        okButton.setText(getString(R.string.add_chat_ok_btn, selectedIds.size()));
    }

    /**
     * The confirm callback only validates and stores the values. onCreateDialogDismissed then
     * finishes the activity if no room name was stored, so cancelling the dialog leaves the
     * picker.
     */
    private void showCreateRoomDialog() {
        createDialog = LoadingHelper.showCreateRoomDialog(this, getString(R.string.create_shop_room),
                getString(R.string.jx_inputroomname),
                getString(R.string.jxalert_inputsomething), (roomName, roomDesc, isShowRead, isLook, isNeedVerify, showMember, allowSendCard, secretGroupFlag) -> this.onRoomInputConfirmed(roomName, roomDesc, isShowRead, isLook, isNeedVerify, showMember, allowSendCard, secretGroupFlag));
        if (createDialog.getDialog() != null) {
            createDialog.getDialog().setOnDismissListener(dialog -> onCreateDialogDismissed(dialog));
        }
    }

    private void onRoomInputConfirmed(EditText roomNameEt, EditText roomDescEt, int isShowRead, int isLook, int isNeedVerify, int showMember, int allowSendCard, int secretGroup) {
        String roomName = roomNameEt.getText().toString().trim();// Trim it to prevent people from entering spaces
        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(this, getString(R.string.room_name_empty_error), Toast.LENGTH_SHORT).show();
            return;
        }

        String roomDesc = roomDescEt.getText().toString();
        if (TextUtils.isEmpty(roomDesc)) {
            Toast.makeText(this, getString(R.string.room_des_empty_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length counts each character containing Chinese as 2 and every other character as 1.
        // Example: 9 Chinese characters plus "ab" gives 20 and passes, while 11 Chinese characters
        // give 22 and are rejected.
        int length = 0;
        for (int i = 0; i < roomName.length(); i++) {
            String temp = roomName.substring(i, i + 1);
            if (StringUtils.containsChinese(temp)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        if (length > 20) {
            Toast.makeText(this, R.string.tip_group_name_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        // The description is weighted the same way, with a limit of 100.
        length = 0;

        for (int i = 0; i < roomDesc.length(); i++) {
            String temp = roomDesc.substring(i, i + 1);
            if (StringUtils.containsChinese(temp)) {
                length += 2;
            } else {
                length += 1;
            }
        }
        if (length > 100) {
            Toast.makeText(this, R.string.tip_group_description_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        // Creating a secret group requires the user's own RSA private key to be present locally.
        if (secretGroup == 1 && TextUtils.isEmpty(SecureChatUtil.getRsaPrivateKey(coreManager.getSelf().getUserId()))) {
            ToastUtil.showToast(mContext, getString(R.string.friend_are_not_eligible_for_create_secret_group));
            return;
        }

        // Values are kept for the OK button, which passes them to createRoom. The dismiss that
        // follows does not finish the activity, because roomName is now set.
        this.roomName = roomName;
        this.roomDesc = roomDesc;
        this.showRead = isShowRead;
        this.isLook = isLook;
        this.needVerify = isNeedVerify;
        this.showMember = showMember;
        this.allowSendCard = allowSendCard;
        this.secretGroupFlag = secretGroup;
        if (createDialog != null) {
            createDialog.dismiss();
        }
    }

    private void onCreateDialogDismissed(DialogInterface dialog) {
        if (TextUtils.isEmpty(roomName)) {
            finish();
        }
    }


    private void createRoom(final String roomName, String roomDesc, int showRead, int isLook, int needVerify, int showMember, int allowSendCard, int secretGroupFlag) {
        // Prevents a second room from being created when OK is pressed after a successful
        // creation, for example after the member-limit tip stopped the invite.
        if (createdRoom != null) {
            onRoomCreated(createdRoom);
            return;
        }
        // The room jid comes from coreManager before the HTTP call; an empty jid aborts with a
        // toast and no request.
        String roomJid = coreManager.createMucRoom(roomName);
        if (TextUtils.isEmpty(roomJid)) {
            ToastUtil.showToast(mContext, getString(R.string.create_room_failed));
            return;
        }
        // roomJidLastCreated is set before the request and set to "compatible" by both failure
        // paths below.
        MyApplication.roomJidLastCreated = roomJid;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", roomJid);
        params.put("name", roomName);
        params.put("desc", roomDesc);
        params.put("countryId", String.valueOf(Area.getDefaultCountyId()));
        params.put("showRead", showRead + "");
        // The show-read and send-card choices are also saved locally, under keys suffixed with the
        // room jid.
        PreferenceUtil.putBoolean(mContext, "is_show_read" + roomJid, showRead == 1);
        params.put("isLook", isLook + "");
        params.put("isNeedVerify", needVerify + "");
        params.put("showMember", showMember + "");
        params.put("allowSendCard", allowSendCard + "");
        // These four permissions are always sent as enabled.
        params.put("allowInviteFriend", "1");
        params.put("allowUploadFile", "1");
        params.put("allowConference", "1");
        params.put("allowSpeakCourse", "1");
        PreferenceUtil.putBoolean(mContext, "is_send_card" + roomJid, allowSendCard == 1);

        Area province = Area.getDefaultProvince();
        if (province != null) {
            params.put("provinceId", String.valueOf(province.getId()));
        }
        Area city = Area.getDefaultCity();
        if (city != null) {
            params.put("cityId", String.valueOf(city.getId()));
            Area district = Area.getDefaultDistrict(city.getId());
            if (district != null) {
                params.put("areaId", String.valueOf(district.getId()));
            }
        }

        // Invited ids are sent as a JSON array, for example ["u1","u2"]; the parameter is left out
        // when nobody is selected.
        if (selectedIds != null && selectedIds.size() > 0) {
            params.put("text", JSON.toJSONString(selectedIds));
        }

        // 群组的经纬度
        double latitude = MyApplication.getInstance().getLocationHelper().getLatitude();
        double longitude = MyApplication.getInstance().getLocationHelper().getLongitude();
        // A coordinate of exactly 0 is treated as unknown and left out.
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }
        if (longitude != 0) {
            params.put("longitude", String.valueOf(longitude));
        }

        // 是否创建密聊群
        params.put("isSecretGroup", String.valueOf(secretGroupFlag));
        // secretKey is 32 hex characters from a random UUID with the dashes removed. The server
        // receives it only encrypted, as a JSON map from the user's id to the ciphertext made with
        // their RSA public key. onRoomCreated later reuses the same field for the invitees.
        if (secretGroupFlag == 1) {// 创建密聊群，用本人的公钥加密随机生成的密钥之后传给服务器
            secretKey = UUID.randomUUID().toString().replaceAll("-", "");
            String chatKeyC = RsaEncryptor.encrypt(secretKey.getBytes(), EncodingUtil.decode(SecureChatUtil.getRsaPublicKey(coreManager.getSelf().getUserId())));
            Map<String, String> keys = new HashMap<>();
            keys.put(coreManager.getSelf().getUserId(), chatKeyC);
            params.put("keys", JSON.toJSONString(keys));
        }

        if (selectedIds != null && selectedIds.size() > 0) {
            params.put("text", JSON.toJSONString(selectedIds));
        }

        // roomType is fixed at 3, and shopId ties the room to the shop.
        params.put("roomType", "3");
        params.put("shopId",shopId);
        LoadingHelper.showLoading(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().createRoomUrl).params(params).build()
                .execute(new ObjectCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        LoadingHelper.dismissLoading();
                        // Result.checkSuccess decides success. In quick-create mode a broadcast is
                        // sent before the room is saved and members are invited.
                        if (Result.checkSuccess(mContext, result)) {

                            if (quickCreateGroup) {
                                sendBroadcast(new Intent("com.zswl.sjdsQC_FINISH"));
                            }
                            onRoomCreated(result.getData());
                        } else {// Failure
                            MyApplication.roomJidLastCreated = "compatible";
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failed to notify the server to create the group
                        LoadingHelper.dismissLoading();
                        MyApplication.roomJidLastCreated = "compatible";
                        ToastUtil.showNetError(mContext);
                    }

                });
    }

    /**
     * Saves the room as a Friend row with roomFlag 1, stores a local first message of type 10 and
     * signals an unread change if that save succeeded, then invites the selected users.
     */
    private void onRoomCreated(MucRoom room) {
        createdRoom = room;
        Friend friend = new Friend();
        friend.setOwnerId(myUserId);
        friend.setUserId(room.getJid());
        friend.setNickName(room.getName());
        friend.setDescription(room.getDesc());
        friend.setRoomId(room.getId());
        friend.setRoomCreateUserId(myUserId);
        friend.setRoomFlag(1);
        friend.setShopId(shopId);
        friend.setStatus(FriendDao.STATUS_FRIEND);
        friend.setTimeSend(TimeUtil.now());
        friend.setIsSecretGroup(room.getIsSecretGroup());
        // The local chat key is stored encrypted with the user's own RSA public key. secretKey
        // comes from the createRoom call in this activity.
        if (friend.getIsSecretGroup() == 1) {// 创建密聊群
            friend.setChatKeyGroup(SecureChatUtil.encryptChatKey(myUserId, secretKey));
        }
        FriendDao.getInstance().saveFriend(friend);

        BroadcastActions.notifyFriendListChanged(CreateShopGroupActivity.this);
        ChatMessage message = new ChatMessage();
        message.setType(10);
        message.setFromUserId(myUserId);
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(room.getJid());
        message.setContent(getString(R.string.new_friend_chat));
        message.setPacketId(coreManager.getSelf().getNickName());
        message.setTimeSend(TimeUtil.now());
        if (ChatMessageDao.getInstance().saveNewMessage(myUserId, room.getJid(),
                message)) {
            ChatBroadcastHelper.notifyUnreadChanged(this);
        }
        // The invite list is a copy of selectedIds plus, in quick-create mode, the chat partner.
        List<String> userIds = new ArrayList<>(selectedIds);
        if (quickCreateGroup) {
            userIds.add(chatObjectId);
        }

        String keyStr = "";
        // For a secret group, each invitee gets secretKey encrypted with the room public key from
        // their local friend record. The result is sent as a JSON map from user id to ciphertext.
        if (room.getIsSecretGroup() == 1) {
            Map<String, String> keys = new HashMap<>();
            for (int i = 0; i < userIds.size(); i++) { // 用户自己传过去的userIds
                Friend f = FriendDao.getInstance().getFriend(myUserId, userIds.get(i));
                String chatKeyC = RsaEncryptor.encrypt(secretKey.getBytes(), EncodingUtil.decode(f.getPublicKeyRSARoom()));
                keys.put(userIds.get(i), chatKeyC);
            }
            keyStr = JSON.toJSONString(keys);
        }

        // 边界判断,判断被邀请的人有没有超过群人数上限
        if (userIds.size() + 1 <= room.getMaxUserSize()) { // + 1 是因为加上了群主
            inviteMembers(JSON.toJSONString(userIds), keyStr, room);
        } else {// 被邀请人数was已经超过群人数上限 Need to tip
            TipDialog tipDialog = new TipDialog(mContext);
            tipDialog.setTip(getString(R.string.tip_over_member_size, room.getMaxUserSize()));
            tipDialog.show();
        }
    }

    /**
     * With no selected friends the invite call is skipped and the chat opens directly. A server
     * response sets RESULT_OK and opens the chat, while a network error keeps the user on this
     * screen.
     */
    private void inviteMembers(String userIds, String chatKeyGroups, MucRoom room) {
        if (selectedIds.size() <= 0) {
            openGroupChat(room.getJid(), room.getName());
            return;
        }
        // Call the interface to invite a friend to join the group
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        params.put("text", userIds);
        params.put("isSecretGroup", String.valueOf(room.getIsSecretGroup()));
        if (room.getIsSecretGroup() == 1) {

            params.put("keys", chatKeyGroups);
        }
        LoadingHelper.showLoading(this);
        HttpRequestBuilder.get().url(coreManager.getConfig().inviteMemberUrl).params(params).build()
                .execute(new ObjectCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        LoadingHelper.dismissLoading();
                        setResult(RESULT_OK);
                        openGroupChat(room.getJid(), room.getName());
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Notify server failed to invite
                        LoadingHelper.dismissLoading();
                        ToastUtil.showNetError(mContext);
                    }

                });
    }

    /**
     * Opens the group chat for the new room and closes the picker.
     */
    private void openGroupChat(String roomJid, String roomName) {
        // Always jump to this group chat after the group is created
        Intent intent = new Intent(this, MucChatActivity.class);
        intent.putExtra("userId", roomJid);
        intent.putExtra("nickName", roomName);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the chosen meeting type and the selected ids on EventBus; with nothing selected, only
     * an error is shown.
     */
    private void inviteFromSelection() {
        if (selectedIds.size() == 0) {
            LoadingHelper.showError((Context) this, getString(R.string.tip_select_at_lease_one_member));
            return;
        }
        EventBus.getDefault().post(new InitiateMeetingEvent(meetType, selectedIds));
    }

    /**
     * Sectioned list adapter over whichever list setItems last received; sections are keyed by the
     * character value of each item's first letter.
     */
    private class SectionFriendAdapter extends BaseAdapter implements SectionIndexer {

        List<SortItem<Friend>> items = new ArrayList<SortItem<Friend>>();

        /**
         * Keeps the given list by reference, so later changes to that list appear on the next
         * refresh.
         */
        public void setItems(List<SortItem<Friend>> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_select_contacts, parent, false);
            }
            TextView tvTitle = ViewHolderUtil.get(convertView, R.id.catagory_title);
            View viewBg = ViewHolderUtil.get(convertView, R.id.view_bg_friend);
            CheckBox checkBox = ViewHolderUtil.get(convertView, R.id.check_box);
            ImageView avatarImg = ViewHolderUtil.get(convertView, R.id.avatar_img);
            TextView nickNameTv = ViewHolderUtil.get(convertView, R.id.user_name_tv);

            // A row shows the letter header only when it is the first row of its section. Example:
            // letters A, A, B give headers on rows 0 and 2.
            int section = getSectionForPosition(position);

            if (position == getPositionForSection(section)) {
                tvTitle.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.GONE);
                tvTitle.setText(items.get(position).getFirstLetter());
            } else {
                viewBg.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
            }
            Friend friend = items.get(position).getBean();

            if (friend != null) {
                ImageLoader.getInstance().displayAvatar(friend.getUserId(), avatarImg, true);
                nickNameTv.setText(TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
                // Row views are recycled, so the check box state and drawable are set again on
                // every bind from the friend's status.
                checkBox.setChecked(false);// Do an init.
                ColorStateList colorList = ThemeUtils.getInstance(CreateShopGroupActivity.this).getCheckBoxTintList();
                if (friend.getStatus() == 100) {
                    checkBox.setChecked(true);
                    Drawable drawable = getResources().getDrawable(R.drawable.sel_check_wx2);
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, colorList);
                    checkBox.setButtonDrawable(drawable);
                } else {
                    checkBox.setChecked(false);
                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.sel_nor_wx2));
                }
                // In quick-create mode, the user's own row and the chat partner's row are always
                // drawn checked, whatever their status.
                if (quickCreateGroup) {
                    if (friend.getUserId().equals(myUserId) || friend.getUserId().equals(chatObjectId)) {
                        checkBox.setChecked(true);
                        Drawable drawable = getResources().getDrawable(R.drawable.sel_check_wx2);
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTintList(drawable, colorList);
                        checkBox.setButtonDrawable(drawable);
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = items.get(i).getFirstLetter();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getSectionForPosition(int position) {
            return items.get(position).getFirstLetter().charAt(0);
        }
    }

    /**
     * Shows one circular avatar per entry of selectedIds, in selection order, each 37 dp square.
     */
    private class SelectedAvatarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedIds.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedIds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new CircleImageView(mContext);
                int size = DensityUtil2.dp2px(mContext, 37);
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            ImageView imageView = (ImageView) convertView;
            String userId = selectedIds.get(position);
            ImageLoader.getInstance().displayAvatar(userId, imageView, true);
            return convertView;
        }

    }
}
