/*
 * Checks the shop group creation screen against StubServer's store: a shop id goes in through the
 * intent, the create dialog shown on setup is filled and confirmed, friends are picked from the
 * list and the ok button creates the room. One test sees the secret flag refused while no private
 * key is stored, then creates a plain group with one friend and checks the store, the local record
 * and the opened chat. The other stores an RSA key pair in the preferences and checks that the
 * group chat key decrypts to the same text from the server's copy and the device's copy.
 * Preferences outlive a test, so noKeyLeft blanks the stored private key after each one.
 */
package com.sk.weichat.ui.groupchat;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.TestSupport;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.group.RoomMenuTest;
import com.sk.weichat.ui.group.SeedRestore;
import com.sk.weichat.ui.message.MucChatActivity;
import com.sk.weichat.util.EncodingUtil;
import com.sk.weichat.util.PreferenceUtil;
import com.sk.weichat.util.secure.chat.SecureChatUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateShopGroupActivityTest {
    @Rule
    public SeedRestore seed = new SeedRestore();

    @Test
    public void aShopGroupIsCreatedWithThePickedFriendAndItsChatOpensButASecretOneNeedsMyKey() {
        String selfId = TestSupport.startSession().getSelf().getUserId();
        RoomMenuTest.dropStaleLoading();
        Friend bob = new Friend();
        bob.setOwnerId(selfId);
        bob.setUserId("10000002");
        bob.setNickName("Bob");
        bob.setStatus(2);
        // Saved for the signed-in owner so it becomes the single row of the picker list below.
        FriendDao.getInstance().saveFriend(bob);
        CreateShopGroupActivity activity = openAndCreate("Tea shop", "Our tea lovers", true);
        Dialog create = ShadowDialog.getLatestDialog();
        // With secret checked and no private key stored, confirming only shows this toast and
        // leaves the dialog open.
        assertEquals(activity.getString(R.string.friend_are_not_eligible_for_create_secret_group),
                ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());
        ((CheckBox) create.findViewById(R.id.secret_group_cb)).setChecked(false);
        create.findViewById(R.id.confirm).performClick();
        assertFalse(create.isShowing());

        ListView friends = activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> friends.getCount() == 1);
        // A null view and id 0 just fire the list's item listener for row 0.
        friends.performItemClick(null, 0, 0);
        RoomMenuTest.tapGuarded(activity.findViewById(R.id.ok_btn));

        TestSupport.waitFor(activity::isFinishing);
        JSONObject room = StubServer.store().find("rooms", "name", "Tea shop");
        assertEquals("shop1", room.getString("shopId"));
        assertEquals("[\"10000001\",\"10000002\"]", room.getJSONArray("members").toJSONString());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room.getString("jid"), chat.getStringExtra("userId"));
        // The room is also kept locally as a Friend under its jid, with roomFlag 1.
        assertEquals(1, FriendDao.getInstance().getFriend(selfId, room.getString("jid")).getRoomFlag());
    }

    @After
    public void noKeyLeft() {
        // The preferences outlive a test; the other test needs a user without a key.
        PreferenceUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), SecureChatUtil.KEY_RSA_PRIVATE + "10000001", "");
    }

    @Test
    public void aSecretShopGroupKeepsItsChatKeyReadableOnlyWithMyPrivateKey() throws Exception {
        String selfId = TestSupport.startSession().getSelf().getUserId();
        RoomMenuTest.dropStaleLoading();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With PKCS#1 v1.5 padding a 1024-bit RSA key can encrypt at most 117 bytes, so the chat
        // key encrypted with it must fit in that.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceUtil.putString(app, SecureChatUtil.KEY_RSA_PUBLIC + selfId, EncodingUtil.encode(pair.getPublic().getEncoded()));
        PreferenceUtil.putString(app, SecureChatUtil.KEY_RSA_PRIVATE + selfId, EncodingUtil.encode(pair.getPrivate().getEncoded()));
        CreateShopGroupActivity activity = openAndCreate("Secret tea", "Only for us", true);
        // No friend is picked before the ok button here.
        RoomMenuTest.tapGuarded(activity.findViewById(R.id.ok_btn));
        TestSupport.waitFor(activity::isFinishing);

        // The key kept on this device is the one the server got for me, and my private key reads both.
        JSONObject room = StubServer.store().find("rooms", "name", "Secret tea");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The room's keys field is itself a JSON string from user id to encoded ciphertext; the
        // self entry is decoded and decrypted with the private key.
        String sent = new String(rsa.doFinal(EncodingUtil.decode(JSONObject.parseObject(room.getString("keys")).getString(selfId))));
        // chatKeyGroup is private on Friend, so it is read by reflection after setAccessible.
        java.lang.reflect.Field chatKey = Friend.class.getDeclaredField("chatKeyGroup");
        chatKey.setAccessible(true);
        String kept = (String) chatKey.get(FriendDao.getInstance().getFriend(selfId, room.getString("jid")));
        // Comparing plaintexts rather than ciphertexts is needed because PKCS#1 v1.5 padding is
        // random, so two encryptions of one key differ.
        assertEquals(sent, new String(rsa.doFinal(EncodingUtil.decode(kept))));
    }

    /** Opens the screen as MyShop does, with the shop's id, and confirms its create dialog filled in so. */
    private static CreateShopGroupActivity openAndCreate(String name, String description, boolean secret) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CreateShopGroupActivity.class);
        intent.putExtra("shopId", "shop1");
        CreateShopGroupActivity activity = Robolectric.buildActivity(CreateShopGroupActivity.class, intent).setup().get();
        // setup shows the create dialog at once, so the latest dialog is the one to fill.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.room_name_et)).setText(name);
        ((EditText) create.findViewById(R.id.room_desc_et)).setText(description);
        ((CheckBox) create.findViewById(R.id.secret_group_cb)).setChecked(secret);
        create.findViewById(R.id.confirm).performClick();
        return activity;
    }
}
