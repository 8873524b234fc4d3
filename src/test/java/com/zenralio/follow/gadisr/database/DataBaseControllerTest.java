/*
 * Checks DataBaseController under Robolectric: the own number and password, a setting's write and
 * change, one table per conversation with its unread count, and the quick chat list's order, count
 * and last message. setUp clears the static singleton so each test gets a new controller, and
 * receive stores an incoming message for the conversation tests.
 */
package com.zenralio.follow.gadisr.database;

import com.zenralio.follow.commonutils.QuickChat;
import com.zenralio.follow.gadisr.common.Config;
import com.zenralio.follow.gadisr.model.ChatModel;
import com.zenralio.follow.gadisr.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The local store, used the way the app's screens use it: one DataBaseController per process, on
 * the database that Config.init (run by AlipApplication at start) names.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseControllerTest {

    private DataBaseController db;

    @Before
    public void setUp() throws Exception {
        // Each test runs in a fresh app, so the process-wide controller of the last one is dropped.
        Field instance = DataBaseController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static field is looked up by the name "instance"; renaming it makes every test fail
        // in setUp.
        instance.set(null, null);
        db = DataBaseController.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * A message from number, as HomeScreen.saveMessageToDb stores it in that number's table.
     */
    private void receive(String number, String id, String text) {
        // The sender's email is the number, "@" and Config.serviceName, which the first
        // conversation test reads back.
        ChatModel chatModel = new ChatModel(new UserModel(number, number + "@" + Config.serviceName, "", "uid" + number), text, id);
        chatModel.setId(id);
        // Called with the same table name before every insert; the table for 91_9000000001 is
        // "a91_9000000001".
        db.checkWhetherTablePresentOrNot("a" + number);
        db.addMessageIntoChatTable(chatModel, "a" + number, false);
    }

    @Test
    public void myNumberAndPasswordAreKeptAndReplaced() {
        // Two writes in a row: the getters must return the second pair, not the first.
        db.addMyPhNumber("91_9000000001", "secret1");
        db.addMyPhNumber("91_9000000002", "secret2");

        assertEquals("91_9000000002", db.getMyPhNUmber());
        assertEquals("secret2", db.getMyPassword());
    }

    @Test
    public void settingValueIsWrittenAndChanged() {
        db.addSetting("e3frc614-3297-456y-9111-064547bd2frn", "language", "Telugu");
        assertEquals("Telugu", db.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn"));

        db.setSettingValue("e3frc614-3297-456y-9111-064547bd2frn", "English");
        assertEquals("English", db.getSettingValue("e3frc614-3297-456y-9111-064547bd2frn"));
    }

    @Test
    public void eachConversationHasItsOwnTableWithUnreadCount() {
        receive("91_9000000001", "1000", "hello");
        receive("91_9000000002", "2000", "other");
        receive("91_9000000002", "2001", "again");

        // Reads up to 20 messages; only one was stored in this table.
        ArrayList<ChatModel> messages = db.readAllMessagesFromTable("a91_9000000001", 20);
        assertEquals(1, messages.size());
        assertEquals("hello", messages.get(0).getMessage());
        assertEquals("91_9000000001@" + Config.serviceName, messages.get(0).getUserModel().getEmail());
        assertEquals(1, db.getUnReadMessageCountFromChatTable("a91_9000000001"));
        // Counts are per table: the two messages for the second number leave the first number's
        // count at 1.
        assertEquals(2, db.getUnReadMessageCountFromChatTable("a91_9000000002"));

        db.setMessagesAllRead("a91_9000000002");
        assertEquals(0, db.getUnReadMessageCountFromChatTable("a91_9000000002"));
    }

    @Test
    public void quickChatListIsNewestFirstWithUnreadCountAndLastMessage() {
        String[] numbers = {"91_9000000001", "91_9000000002"};
        for (int i = 0; i < numbers.length; i++) {
            receive(numbers[i], "id" + i, "message " + i);
            QuickChat quickChat = new QuickChat();
            quickChat.setUnique_userID("id" + i);
            quickChat.setNumber(numbers[i]);
            quickChat.setName(numbers[i]);
            quickChat.setIs_schedule(false);
            // time1 grows with i, so the update below with +2 carries the largest value.
            quickChat.setTime1(Config.timeForQuickChat1() + i);
            db.updateQuickChat(quickChat);
        }
        // A second message moves the first conversation back to the top.
        receive(numbers[0], "id2", "message 2");
        QuickChat again = new QuickChat();
        again.setUnique_userID("id2");
        again.setNumber(numbers[0]);
        again.setIs_schedule(false);
        again.setTime1(Config.timeForQuickChat1() + 2);
        // Updating an existing number with time +2 puts it first: its table now holds "message 0"
        // and "message 2", so its count is "2" and its last message "message 2", while the list
        // still has two entries.
        db.updateQuickChat(again);

        ArrayList<QuickChat> list = db.getAllQuickChatContacts();
        assertEquals(2, list.size());
        assertEquals(numbers[0], list.get(0).getNumber());
        assertEquals("2", list.get(0).getCount());
        assertEquals("message 2", list.get(0).getMessage());
        assertEquals(numbers[1], list.get(1).getNumber());
        assertEquals("1", list.get(1).getCount());
    }
}
