/*
 * Keeps the app's local data in one SQLite file opened through SQLiteOpenHelper: the customer
 * record, a registration flag, friends, cards (the profile table), notifications, pins, quick-pay
 * entries, bank accounts, a shopping cart, chat lists and conversations, traffic fines, NEA quick
 * payments and four location tables. Each public method gets the helper's database, runs one SQL
 * statement and maps the cursor or returns a count, a row id or a single string. The single-value
 * getters walk every row the cursor returns and keep the value of the last one, or return null
 * when nothing matches. The check and isAlready methods return row counts, so a result above zero
 * means a match. The insert methods return the new row id, or -1 on failure. customer_data and
 * registration_flag are read as if they held one row, while their update methods have no WHERE
 * clause and rewrite every row.
 */
package net.calleza.QPay.Sqlitedatabases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.Chat.conversation.ConversationModule;
import net.calleza.QPay.Resturant.itemMenu.MenuListModel;
import net.calleza.QPay.TrafficHistory.TrafficModel;

public class QPayCustomerDatabase extends SQLiteOpenHelper {
    private static final String LOG = "sctDatabaseHelper";
    /**
     * Passed to SQLiteOpenHelper as the schema version. When an installed file holds a lower
     * version, onUpgrade runs; a move from 2 to 3, for example, only adds the NEA table. Raising
     * this number without extending onUpgrade leaves existing installs on their old tables.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "qpay";// id , appid , cust_id , app_lock , curr_code , curr_type ,
    // first_name , last_name , l_pin , pin_flag , pin_retries_count , reset_pin

    // TABLE_CUSTIMER_DATA
    private static final String TABLE_CUSTIMER_DATA = "customer_data";
    /**
     * These column constants are shared by the DDL strings, the ContentValues inserts and the raw
     * queries. Several queries also spell column names as literals, such as "cust_id", "last_4"
     * and "account_bank", so renaming a constant also means editing those literals.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_CUST_ID_CUSTUMER = "cust_id";
    private static final String KEY_APP_LOCK = "app_lock";
    private static final String KEY_CURR_CODE = "curr_code";
    private static final String KEY_CURR_TYPE = "curr_type";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_L_PIN = "l_pin";
    private static final String KEY_PIN_FLAG = "pin_flag";
    private static final String KEY_RESET_PIN = "reset_pin";
    private static final String KEY_PHONE_CUSTUMER = "cust_phone";
    /**
     * The column is named enc_cust_id. insertDevtoken and updateDevicetoken write it, and
     * getEncryptedCustomerId reads it back.
     */
    private static final String KEY_DEVICE_16 = "enc_cust_id";
    private static final String KEY_PIN_RETRIES_COUNT = "pin_retries_count";
    private static final String KEY_NOTIFICATION = "is_push";
    private static final String KEY_SMS = "is_sms";
    private static final String KEY_IMAGE_ID = "img";
    String defaultName = "alex";

    // TABLE_REGISTRATION_FLAG
    private static final String TABLE_REGISTRATION_FLAG = "registration_flag";
    /**
     * registration_flag has only this text column and no key. createRegFlag appends rows,
     * updateFlag rewrites every row, and getFlag and getRegFlag return the value of the last row.
     */
    private static final String KEY_REG_FLAG = "reg_flag";

    // TABLE FRIEND LIST
    private static final String TABLE_FRIEND_LIST = "friend_list";
    private static final String KEY_CUST_ID_FRIEND = "cust_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_CELL_NO = "cell_no";
    /**
     * In friend_list, _id is declared autoincrement, so SQLite never hands out the id of a deleted
     * friend again. deletFriends matches rows on this column.
     */
    private static final String KEY_ID_FRIENDLIST = "_id";
    private static final String ENC_ID_FRIEND = "enc_cust_id";
    private static final String IMG_URL_FRIENDS = "img_url";

    // TABLE_PROFILE
    private static final String TABLE_PROFILE = "profile";
    /**
     * This same "_id" column is the integer primary key of profile, notification, pin, quick_pay,
     * account, cart, chat_list, conversation, traffic and the NEA table. Such a column aliases
     * SQLite's rowid, so the id an insert method returns is the _id that the by-id getters,
     * updates and deletes expect.
     */
    private static final String KEY_ID_PROFILELIST = "_id";
    private static final String KEY_ACT_FLAG = "act_flag";
    private static final String KEY_CARD_TYPE = "card_type";
    private static final String KEY_EXP_DATE = "exp_date";
    private static final String KEY_LAST_FOUR = "last_4";
    private static final String KEY_PROFILE_NAME = "profile_name";
    private static final String KEY_CARD_FULL_NO = "card_full";
    private static final String KEY_CARD_NATURE = "card_nature";
    private static final String KEY_CARD_BALANCE = "card_balance";
    private static final String KEY_DATE_LAST_KNOWN = "known_date";
    private static final String KEY_IMAGE_ATM = "img_id";

    // TABLE_NAME_NOTIFICATION
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String KEY_NOTIFICATION_TEXT = "notification";
    private static final String KEY_NOTIFICATION_DATE = "date";
    private static final String KEY_NOTIFICATION_TITLE = "title";

    // TABLE_NAME_PIN
    private static final String TABLE_PIN = "pin";
    private static final String KEY_PIN_TITLE = "title";
    private static final String KEY_PIN_DATE = "date";
    private static final String KEY_PIN_AMOUNT = "amount";
    private static final String KEY_PIN_No = "pn";
    private static final String KEY_PIN_SN = "sn";

    // TABLE_NAME_QUICKPAY
    private static final String TABLE_QUICK_PAY = "quick_pay";
    private static final String KEY_QUICK_NUMBER = "quick_number";
    private static final String KEY_QUICK_DATE = "quick_date";
    private static final String KEY_CUSTUMER_QUICK = "quick_custmer";
    /**
     * This is the "amount" column of the account table. insertAccount writes it and getAmount
     * reads it. The pin and traffic tables have their own columns of the same name.
     */
    private static final String KEY_VERIFY_AMOUNT = "amount";

    private static final String KEY_QUICK_PHONE_NUMBER = "quick_phone_umber";
    private static final String KEY_CUSTUMER_TITLE = "quick_title";
    private static final String KEY_QUICK_BYECODE = "quick_code";
    private static final String KEY_QUICK_AMOUNT = "quick_amount";

    // /TABLE_ACCOUNT
    private static final String TABLE_ACCOUNT = "account";
    private static final String KEY_ACT_FLAG_ACCOUNT = "act_flag_account";
    private static final String KEY_ACCOUNT_NO = "account_no";
    private static final String KEY_ACCOUNT_NAME = "account_name";
    private static final String KEY_ACCOUNT_IMAGE = "account_img";
    private static final String KEY_BANK_NAME_ACCOUNT = "account_bank";
    private static final String KEY_BANK_BRANCH_ACCOUNT = "account_bank_branch";
    private static final String KEY_ACCOUNT_DATE = "account_date";
    private static final String KEY_TRY_COUNTER = "try_counter";
    private static final String KEY_ACCOUNT_ID = "account_id";

    // TABLE_CART
    private static final String TABLE_CART = "cart";
    private static final String DESCRIPTION = "Description";
    private static final String IMAGE_URL = "ImageUrl";
    private static final String CATEGORY_ID = "CategoryId";
    private static final String ITEM_ID = "ItemId";
    private static final String ITEM_NAME = "ItemName";
    private static final String RATE = "Rate";
    private static final String COUNT = "Count";
    private static final String SUBTOTAL = "Subtotal";

    // TABLE CHAT LIST
    private static final String TABLE_CHAT_LIST = "chat_list";
    private static final String KEY_CHAT_CELL = "cell_no_chat";
    private static final String KEY_CHAT_NAME = "name_chat";
    private static final String KEY_CHAT_CUST_ID = "cust_id_friend_chat";
    private static final String KEY_CHAT_URL = "img_url_chat";
    private static final String KEY_CHAT_DATE = "date_chat";
    private static final String TOTAL_UNREAD = "TotalUnreadMsg";
    private static final String KEY_CHAT_MSG = "msg_chat";

    // TABLE CONVERSATION
    private static final String TABLE_CONVERSATION = "conversation";
    /**
     * Groups the messages of one conversation. insertConversationData fills it from
     * ConversationModule.getUrl, getAllConversation puts it back through setUrl, and both
     * getAllConversation and deletChatConversation select rows by it.
     */
    private static final String KEY_MAPPING = "conversation_mapping";
    private static final String KEY_CONVERSATION = "conversation_msg";
    private static final String KEY_FLAG = "conversation_flag";
    private static final String KEY_DATE = "conversation_date";
    private static final String KEY_SEND_FAIL = "send_fail";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_IMG_MESSAGE = "Image_Message"; // string
    private static final String KEY_ISIMAGE = "IsImage"; // bollean value for checking

    // TABLE_TRAFFIC
    private static final String TABLE_TRAFFIC = "traffic";
    private static final String NAME_FINEED = "name";
    private static final String CHEAT_ID = "chit_id";
    private static final String IDENTIFICATION_NUMBER = "identification_id";
    private static final String CAUSE = "cause";
    private static final String FINE_AMOUNT = "amount";
    private static final String CRRN_TAFFIC = "crrn";
    private static final String STAN_TRAFFIC = "stan";

    // TABLE_ZONE
    public static final String ZONE_TABLE_NAME = "zone";
    /**
     * The zone, district, vdc and all_district tables share one layout: an autoincrement _id, an
     * integer id and a varchar name. onCreate creates all four. The public names for zone and
     * all_district let other classes refer to those tables.
     */
    private static final String ZONE_PKey = "_id";
    private static final String ZONE_ID = "zone_id";
    private static final String ZONE_NAME = "zone_name";

    // TABLE_DISTRICT
    private static final String DISTRICT_TABLE_NAME = "district";
    private static final String DISTRICT_PKey = "_id";
    private static final String DISTRICT_ID = "district_id";
    private static final String DISTRICT_NAME = "district_name";

    // TABLE_VDC
    private static final String VDC_TABLE_NAME = "vdc";
    private static final String VDC_PKey = "_id";
    private static final String VDC_ID = "vdc_id";
    private static final String VDC_NAME = "vdc_name";

    // TABLE_ALL_DISTRICT
    public static final String ALL_DISTRICT_TABLE_NAME = "all_district";
    private static final String ALL_DISTRICT_PKey = "_id";
    private static final String ALL_DISTRICT_ID = "all_district_id";
    private static final String ALL_DISTRICT_NAME = "all_district_name";


    //TABLE_QUICK NEA
    private static final String TABLE_QUICK_PAY_NEA = "nea_quick_payment";
    private static final String KEY_CUSTOMER_ID = "nea_customer_id";
    private static final String KEY_REGION = "nea_region";
    /**
     * Despite the constant's name, the column is nea_amount. insertQuickInfoNea stores its amount
     * argument here, and getQuickNeaInfo returns it as the amount array.
     */
    private static final String KEY_SC_NO = "nea_amount";

    // CREATE TABLE CUSTOMER DATA
    private static final String CREATE_TABLE_CUSTUMER_DATA = "create table " + TABLE_CUSTIMER_DATA + "("
            + KEY_ID + " integer primary key, " + KEY_APP_ID + " text , " + KEY_CUST_ID_CUSTUMER + " text , "
            + KEY_APP_LOCK + " text, " + KEY_CURR_CODE + " text, " + KEY_CURR_TYPE + " text, " + KEY_FIRST_NAME
            + " text, " + KEY_LAST_NAME + " text ," + KEY_L_PIN + " text ," + KEY_PIN_FLAG + " text, "
            + KEY_PIN_RETRIES_COUNT + " text, " + KEY_RESET_PIN + " text , " + KEY_PHONE_CUSTUMER + " text ," +
            KEY_DEVICE_16 + " text , " + KEY_NOTIFICATION + " text , " + KEY_SMS + " text , " + KEY_IMAGE_ID + " text " +
            " )";

    // CREATE REGISTRATION FLAG
    private static final String CREATE_TABLE_FLAG = " create table " + TABLE_REGISTRATION_FLAG + "("
            + KEY_REG_FLAG + " text )";

    // CREATE FRIEND LIST
    private static final String CREATE_TABLE_FRIEND_LIST = "create table " + TABLE_FRIEND_LIST + "("
            + KEY_ID_FRIENDLIST + " integer primary key autoincrement, " + KEY_CELL_NO + " text, " + KEY_CUST_ID_FRIEND + " text, "
            + ENC_ID_FRIEND + " , " + KEY_NAME + " text , " + IMG_URL_FRIENDS + " text "
            + ")";

    // CREATE TABLE PROFILE
    private static final String CREATE_TABLE_PROFILE = " create table " + TABLE_PROFILE + "("
            + KEY_ID_PROFILELIST + " integer primary key, " + KEY_ACT_FLAG + " text, " + KEY_CARD_TYPE + " text ,"
            + KEY_EXP_DATE + " text, " + KEY_LAST_FOUR + " text, " + KEY_PROFILE_NAME + " text , " + KEY_CARD_FULL_NO + " text , "
            + KEY_CARD_NATURE + " text , " + KEY_CARD_BALANCE + " text , " + KEY_DATE_LAST_KNOWN + " text ," + KEY_IMAGE_ATM + " text )";

    // CREATE TABLE NOTIFICATION
    private static final String CREATE_TABLE_NOTIFICATION = " create table  " + TABLE_NOTIFICATION + "(" +
            KEY_ID_PROFILELIST + " integer primary key, " + KEY_NOTIFICATION_TEXT + " text , " +
            KEY_NOTIFICATION_TITLE + " text , " + KEY_NOTIFICATION_DATE + " text )";

    // CREATE TABLE PIN ACTIVATION
    private static final String CREATE_TABLE_PIN = " create table  " + TABLE_PIN + "(" +
            KEY_ID_PROFILELIST + " integer primary key, " + KEY_PIN_TITLE + " text , " +
            KEY_PIN_DATE + " text , " + KEY_PIN_AMOUNT + " text , " + KEY_PIN_No + " text , " + KEY_PIN_SN + " text )";

    // CREATE TABLE QUICKPAY
    private static final String CREATE_TABLE_QUICK = " create table  " + TABLE_QUICK_PAY + "(" +
            KEY_ID_PROFILELIST + " integer primary key, " + KEY_QUICK_NUMBER + " text , " +
            KEY_QUICK_DATE + " text , " + KEY_CUSTUMER_QUICK + " text , " + KEY_CUSTUMER_TITLE + " text , "
            + KEY_QUICK_BYECODE + " text )";

    // CREATE TABLE ACCOUNT
    private static final String CREATE_TABLE_ACCOUNT = " create table  " + TABLE_ACCOUNT + "(" +
            KEY_ID_PROFILELIST + " integer primary key, " + KEY_ACT_FLAG_ACCOUNT + " text , " +
            KEY_ACCOUNT_NO + " text , " + KEY_ACCOUNT_NAME + " text , " + KEY_ACCOUNT_IMAGE + " text , "
            + KEY_BANK_NAME_ACCOUNT + " text , " + KEY_BANK_BRANCH_ACCOUNT + " text , " + KEY_VERIFY_AMOUNT + " text , "
            + KEY_ACCOUNT_DATE + " text , " + KEY_TRY_COUNTER + " text , " + KEY_ACCOUNT_ID + " text )";

    //QUICKPAYNEA
    private static final String CREATE_TABLE_QUICK_NEA = " create table " + TABLE_QUICK_PAY_NEA + "(" +
            KEY_ID_PROFILELIST + " integer primary key, " + KEY_CUSTOMER_ID + " text, " + KEY_REGION +
            " text, " + KEY_SC_NO + " text)";

    // TABLE_CART
    private static final String CREATE_TABLE_CART = " create table " + TABLE_CART + "(" + KEY_ID_PROFILELIST + " integer primary key, " +
            CATEGORY_ID + " text, " + DESCRIPTION + " text ," + IMAGE_URL + " text, " +
            ITEM_ID + " text, " + ITEM_NAME + " text , " + RATE + " real ,  "
            + "text ," + COUNT + " integer )";

    // TABLE CHAT LIST
    private static final String CREATE_TABLE_CHAT_LIST = " create table " + TABLE_CHAT_LIST + "(" + KEY_ID_PROFILELIST + " integer primary key, " +
            KEY_CHAT_CELL + " text, " + KEY_CHAT_NAME + " text ," + KEY_CHAT_CUST_ID + " text, " +
            KEY_CHAT_URL + " text, " + KEY_CHAT_DATE + " text , " + TOTAL_UNREAD + " text ," + KEY_CHAT_MSG + " text )";

    // TABLE CONVERSATION
    private static final String CREATE_TABLE_CONVERSATION = " create table " + TABLE_CONVERSATION + "(" + KEY_ID_PROFILELIST + " integer primary key, " +
            KEY_MAPPING + " text, " + KEY_CONVERSATION + " text ," + KEY_DATE + " text ," + KEY_SEND_FAIL + " text , " + KEY_MESSAGE_ID + " text ," +
            KEY_IMG_MESSAGE + " text ," + KEY_ISIMAGE + " text ," + KEY_FLAG + " text )";

    // TABLE TRAFFIC
    private static final String CREATE_TABLE_TRAFFIC = " create table " + TABLE_TRAFFIC + "(" + KEY_ID_PROFILELIST + " integer primary key, " +
            NAME_FINEED + " text, " + CHEAT_ID + " text ," + IDENTIFICATION_NUMBER + " text, " + CAUSE + " text, " + FINE_AMOUNT + " text , " +
            CRRN_TAFFIC + " text , " + STAN_TRAFFIC + " text )";

    // TABLE ZONE
    private static final String CREATE_TABLE_ZONE = "CREATE TABLE " + ZONE_TABLE_NAME + " ( " + ZONE_PKey + " integer primary key autoincrement, " + ZONE_ID +
            " integer, " + ZONE_NAME + " varchar )";

    // TABLE DISTRICT
    private static final String CREATE_TABLE_DISTRICT = "CREATE TABLE " + DISTRICT_TABLE_NAME + " ( " + DISTRICT_PKey + " integer primary key autoincrement, " + DISTRICT_ID +
            " integer, " + DISTRICT_NAME + " varchar )";

    // TABLE VDC
    private static final String CREATE_TABLE_VDC = "CREATE TABLE " + VDC_TABLE_NAME + " ( " + VDC_PKey + " integer primary key autoincrement, " + VDC_ID +
            " integer, " + VDC_NAME + " varchar )";

    // TABLE ALL_DISTRICT
    private static final String CREATE_TABLE_ALL_DISTRICT = "CREATE TABLE " +
            ALL_DISTRICT_TABLE_NAME + " ( " + ALL_DISTRICT_PKey + " integer primary key autoincrement, " + ALL_DISTRICT_ID +
            " integer, " + ALL_DISTRICT_NAME + " varchar )";


    /**
     * Nothing is opened here. The file named by DATABASE_NAME is created or migrated on the first
     * getReadableDatabase or getWritableDatabase call, which runs onCreate for a new file or
     * onUpgrade for an older version.
     */
    public QPayCustomerDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Counts the account rows that have this account number at this bank, so 0 means the pair is
     * not stored yet. The account number is a bound argument, while the bank name is quoted
     * directly into the SQL.
     */
    public int checkAccNo(String acc_no, String acc_bank) {
        int countNo;
        String selectQuery = " select 1 from " + TABLE_ACCOUNT + " where " + KEY_ACCOUNT_NO + " = ?" +
                " and " + KEY_BANK_NAME_ACCOUNT + " =  '" + acc_bank +
                "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{acc_no});
        // Selecting the constant 1 fetches no columns; only the number of rows the cursor holds
        // matters.
        countNo = c.getCount();
        c.close();
        // This closes the helper's shared connection. The next get*Database call on this helper
        // opens it again.
        db.close();
        return countNo;
    }

    /**
     * Returns the number of customer_data rows. 0 means no customer record has been stored, and
     * each insert method on that table raises the count by one.
     */
    public int checkHasCustData() {
        int count;
        String selectQuery = "select * from " + TABLE_CUSTIMER_DATA;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    /**
     * Counts every profile row, including rows whose last_4 is null (such as those made by
     * insertImageAtm), so the result equals the number of card rows.
     */
    public int checkLast4() {
        int count;
        String selectQuery = " select last_4 from " + TABLE_PROFILE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    /**
     * Counts the profile rows whose last four digits and expiry match both arguments exactly as
     * text. Both values are quoted into the SQL, so a card stored as "1234" with expiry "12/25" is
     * found only with those exact strings.
     */
    public int checkLast4Reg(String last_4, String exp_date) {
        int last4;
        String selectQuery = " select 1 from " + TABLE_PROFILE + " where last_4 = '" + last_4 + "' and exp_date = '" + exp_date + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        last4 = c.getCount();
        c.close();
        db.close();
        return last4;
    }

    /**
     * Returns quick_number from the last quick_pay row the cursor yields, or null when the table
     * is empty. The cursor is closed here, but the database stays open.
     */
    public String checkNumber() {
        String selectQuery = "select quick_number from quick_pay ";
        String last4 = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                last4 = c.getString(c.getColumnIndexOrThrow(KEY_QUICK_NUMBER));
            } while (c.moveToNext());
        }
        c.close();
        return last4;
    }

    /**
     * Returns quick_code from the last quick_pay row, or null when the table is empty. It reads
     * the same rows as checkNumber, but a different column.
     */
    public String checkQuickCode() {
        String selectQuery = "select quick_code from quick_pay ";
        String last4 = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                last4 = c.getString(c.getColumnIndexOrThrow(KEY_QUICK_BYECODE));
            } while (c.moveToNext());
        }
        return last4;
    }

    /**
     * Counts quick_pay rows matching both the number and the code. It returns 0 for an empty
     * number without touching the database, and throws NullPointerException when quick_number is
     * null.
     */
    public int checkQuickNumber(String quick_number, String quick_code) {
        int countNo;
        if (!quick_number.isEmpty()) {
            // Both values go into the SQL without quotes, so each must be a numeric literal.
            // SQLite turns the literal into text before comparing it with these text columns, so
            // 9841000000 matches a stored "9841000000".
            String selectQuery = " select 1 from " + TABLE_QUICK_PAY + " where " + KEY_QUICK_NUMBER + " = " + quick_number + " and " + KEY_QUICK_BYECODE + " = " + quick_code;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            countNo = c.getCount();
            c.close();
            db.close();
            return countNo;
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of registration_flag rows. 0 means createRegFlag has never run on this
     * file.
     */
    public int checkRegData() {
        int count;
        String selectQuery = " select * from " + TABLE_REGISTRATION_FLAG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    /**
     * Each call appends another flag row rather than replacing one. It returns the new rowid, or
     * -1 if the insert fails.
     */
    public long createRegFlag(String reg_flag) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_REG_FLAG, reg_flag);
        return db.insert(TABLE_REGISTRATION_FLAG, null, values);
    }

    /**
     * Deletes the account row with this _id. The id is quoted, but the integer affinity of _id
     * turns '5' back into 5, so the match still works.
     */
    public void deletAccount(String accID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_ACCOUNT + " where _id = '" + accID + "'");
    }

    /**
     * Converts the long row id to text and deletes that card from the profile table. The quoted id
     * is compared as a number, as in deletAccount.
     */
    public void deletCard(long _id) {
        String new_id = String.valueOf(_id);
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PROFILE + " where _id = '" + new_id + "'");
        String LOG = "delet card : delete from " + TABLE_PROFILE + " where _id = '" + new_id + "'";
    }

    /**
     * Removes every cart row for this item. SQLite column names ignore case, so itemId here
     * matches the ItemId column.
     */
    public void deletCart(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CART + " where itemId = '" + itemId + "'");
        String LOG = "deletCart: delete from " + TABLE_CART + " where itemId = '" + itemId + "'";
    }
    /**
     * Empties the cart table. After this, getSubTotal and sumSubTotal aggregate over no rows.
     */
    public void deletCartAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CART );

    }

    /**
     * Deletes every message stored under this conversation mapping. The matching chat_list row is
     * left in place.
     */
    public void deletChatConversation(String mapping) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TABLE_CONVERSATION + " where " + KEY_MAPPING + " = '" + mapping + "'");
        String LOG = "deletChatList:  delete from " + TABLE_CONVERSATION + " where conversation_mapping = '" + mapping + "'";
    }

    /**
     * Deletes the conversation messages whose messageId equals the argument, so every copy stored
     * with the same id goes.
     */
    public void deletChatConversationItem(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TABLE_CONVERSATION + " where " + KEY_MESSAGE_ID + " = '" + id + "'");
        String LOG = "deletChatList:  delete from " + TABLE_CONVERSATION + " where messageId = '" + id + "'";
    }

    /**
     * Removes the chat_list rows for this friend customer id. Stored messages are not touched;
     * deletChatConversation removes those by mapping.
     */
    public void deletChatList(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" delete from " + TABLE_CHAT_LIST + " where " + KEY_CHAT_CUST_ID + " = '" + id + "'");
        String LOG = "deletChatList:  delete from " + TABLE_CHAT_LIST + " where cust_id_friend_chat = '" + id + "'";
    }

    /**
     * Deletes the profile row with this _id, the same effect as deletCard but with the id given as
     * a string.
     */
    public void deletEmptrresponse(String accID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PROFILE + " where " + KEY_ID_PROFILELIST + " = '" + accID + "'");
    }

    /**
     * Deletes the friend with this autoincrement _id. The long is written as a bare numeric
     * literal.
     */
    public void deletFriends(long id1) {
        String id2 = String.valueOf(id1);
        SQLiteDatabase southFrindList = this.getWritableDatabase();
        southFrindList.execSQL("delete from " + TABLE_FRIEND_LIST + " where " + TABLE_FRIEND_LIST + "." + KEY_ID_FRIENDLIST + " = " + id2);
    }

    /**
     * Deletes one notification by its _id.
     */
    public void deletNotificationIteam(String id) {
        String id2;
        id2 = id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_NOTIFICATION + " where " + KEY_ID_PROFILELIST + " = '" + id2 + "'");
    }

    /**
     * Removes every stored pin row.
     */
    public void deletPin() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PIN + " ");
    }

    /**
     * Deletes one pin row by _id.
     */
    public void deletPinIteam(String id) {
        String id2;
        id2 = id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PIN + " where " + KEY_ID_PROFILELIST + " = '" + id2 + "'");
    }

    /**
     * Removes every quick_pay row, after which checkNumber and checkQuickCode return null.
     */
    public void deletQuickpay() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_QUICK_PAY + " ");
    }

    /**
     * Deletes the friend rows whose enc_cust_id equals the argument. The value goes into the SQL
     * without quotes.
     */
    public void deleteFriendList(String cust_id) {
        String selectQuery = "delete from " + TABLE_FRIEND_LIST + " where " + ENC_ID_FRIEND + " = " + cust_id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery);

    }

    /**
     * Deletes one quick_pay row by _id.
     */
    public void deletquickIteam(String id) {
        String id2;
        id2 = id;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_QUICK_PAY + " where " + KEY_ID_PROFILELIST + " = '" + id2 + "'");
    }

    /**
     * Returns the bank name of the account with this _id, or null if there is none. _id is unique,
     * so the loop sees at most one row, and accId must be a numeric literal because it is not
     * quoted.
     */
    public String getAccountBank(String accId) {
        String selectQuery;
        String bank = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select account_bank from  account where _id = " + accId;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                bank = c.getString(c.getColumnIndex("account_bank"));
            } while (c.moveToNext());
        }
        c.close();
        return bank;
    }

    /**
     * Returns the branch of the account with this _id, or null. This is the same lookup as
     * getAccountBank, on another column.
     */
    public String getAccountBranch(String accId) {
        String selectQuery;
        String branch = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select account_bank_branch from  account where _id = " + accId;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                branch = c.getString(c.getColumnIndex("account_bank_branch"));
            } while (c.moveToNext());
        }
        return branch;
    }

    /**
     * Returns the holder name stored for this account _id, or null when no row matches.
     */
    public String getAccountHolder(String accId) {
        String selectQuery;
        String acc_holder = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select account_name from  account where _id = " + accId;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                acc_holder = c.getString(c.getColumnIndex("account_name"));
            } while (c.moveToNext());
        }
        return acc_holder;
    }

    /**
     * Returns the account number for this _id, or null when no row matches.
     */
    public String getAccountNumber(String accId) {
        String selectQuery;
        String accountNo = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select account_no from  account where _id = " + accId;
        String LOG = "get last four for top up : " + selectQuery;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                accountNo = c.getString(c.getColumnIndex("account_no"));
            } while (c.moveToNext());
        }
        return accountNo;
    }

    /**
     * Returns the try_counter text of the account with this _id, or null. updateAccountTry
     * rewrites it.
     */
    public String getAccountRetryCounter(String accId) {
        String selectQuery;
        String retry_count = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select try_counter from  account where _id = " + accId;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                retry_count = c.getString(c.getColumnIndex("try_counter"));
            } while (c.moveToNext());
        }
        return retry_count;
    }

    /**
     * Builds one ChatModelList per chat_list row, in the order the cursor returns them; an empty
     * table gives an empty list. Each model carries the row's _id, which
     * updateTotalUnreadMsgCustomer takes to change one row.
     */
    public ArrayList<ChatModelList> getAllChatList(int id) {
        ArrayList<ChatModelList> chatModelList = new ArrayList<ChatModelList>();
        String selectQuery = "SELECT * FROM " + TABLE_CHAT_LIST;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ChatModelList remind = new ChatModelList();

                remind.setCell_no_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_CELL)));
                remind.setName_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_NAME)));
                remind.setCust_id_friend_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_CUST_ID)));
                remind.setImg_url_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_URL)));
                remind.setDate_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_DATE)));
                remind.setMsg_chat(c.getString(c.getColumnIndexOrThrow(KEY_CHAT_MSG)));
                remind.setTotalUnreadMsg(c.getString(c.getColumnIndexOrThrow(TOTAL_UNREAD)));
                remind.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID_PROFILELIST )));

                chatModelList.add(remind);
            } while (c.moveToNext());
        }
        c.close();

        return chatModelList;
    }

    // AlL CONVERSATION

    public ArrayList<ConversationModule> getAllConversation(String mapping) {
        // Returns the messages of one conversation as ConversationModule objects, newest first.
        ArrayList<ConversationModule> chatModelList = new ArrayList<ConversationModule>();
        // _id is a rowid alias, so later inserts get higher ids; messages with ids 1, 2 and 3 come
        // back as 3, 2, 1. The mapping is quoted into the SQL.
        String selectQuery = "SELECT * FROM " + TABLE_CONVERSATION + " where " + KEY_MAPPING + " = '" + mapping + "' ORDER BY _id DESC ";
        String LOG = "getAllConversation: " + selectQuery;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ConversationModule remind = new ConversationModule();

                remind.set_id(c.getInt(c.getColumnIndexOrThrow(KEY_ID_PROFILELIST)));
                // The mapping column travels in the model's url field, mirroring
                // insertConversationData.
                remind.setUrl(c.getString(c.getColumnIndexOrThrow(KEY_MAPPING)));
                remind.setMsg(c.getString(c.getColumnIndexOrThrow(KEY_CONVERSATION)));
                remind.setFlag(c.getString(c.getColumnIndexOrThrow(KEY_FLAG)));
                remind.setDate(c.getString(c.getColumnIndexOrThrow(KEY_DATE)));
                remind.setMessageId(c.getString(c.getColumnIndexOrThrow(KEY_MESSAGE_ID)));
                remind.setSend_fail(c.getString(c.getColumnIndexOrThrow(KEY_SEND_FAIL)));
                remind.setImage_Message(c.getString(c.getColumnIndexOrThrow(KEY_IMG_MESSAGE)));
                remind.setIsImage(c.getString(c.getColumnIndexOrThrow(KEY_ISIMAGE)));

                chatModelList.add(remind);
            } while (c.moveToNext());
        }
        c.close();
        return chatModelList;
    }

    /*
     * getting all reminders
     * */
    public ArrayList<MenuListModel> getAllReminders() {
        // Reads the whole cart into MenuListModel objects, despite the method's name. Rate comes
        // back as a double from the real column and Count as an int, and an empty cart gives an
        // empty list.
        ArrayList<MenuListModel> remindArrayList = new ArrayList<MenuListModel>();
        String selectQuery = "SELECT * FROM " + TABLE_CART;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                MenuListModel remind = new MenuListModel();

                remind.setItemName(c.getString(c.getColumnIndexOrThrow(ITEM_NAME)));
                remind.setDescription(c.getString(c.getColumnIndexOrThrow(DESCRIPTION)));
                remind.setImageUrl(c.getString(c.getColumnIndexOrThrow(IMAGE_URL)));
                remind.setCategoryId(c.getString(c.getColumnIndexOrThrow(CATEGORY_ID)));
                remind.setItemId(c.getString(c.getColumnIndexOrThrow(ITEM_ID)));
                remind.setRate(c.getDouble(c.getColumnIndexOrThrow(RATE)));
                remind.setCount(c.getInt(c.getColumnIndexOrThrow(COUNT)));

                remindArrayList.add(remind);
            } while (c.moveToNext());
        }
        c.close();
        return remindArrayList;
    }

    // getting Info TRAFFIC

    public ArrayList<TrafficModel> getAllTrafficLog() {
        // Maps every traffic row to a TrafficModel, in cursor order. The row _id is not read into
        // the model.
        ArrayList<TrafficModel> chatModelList = new ArrayList<TrafficModel>();
        String selectQuery = " select * from " + TABLE_TRAFFIC;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TrafficModel remind = new TrafficModel();
                remind.setName(c.getString(c.getColumnIndexOrThrow(NAME_FINEED)));
                remind.setChit_id(c.getString(c.getColumnIndexOrThrow(CHEAT_ID)));
                remind.setIdentification_id(c.getString(c.getColumnIndexOrThrow(IDENTIFICATION_NUMBER)));
                remind.setCause(c.getString(c.getColumnIndexOrThrow(CAUSE)));
                remind.setAmount(c.getString(c.getColumnIndexOrThrow(FINE_AMOUNT)));
                remind.setCrrn(c.getString(c.getColumnIndexOrThrow(CRRN_TAFFIC)));
                remind.setStan(c.getString(c.getColumnIndexOrThrow(STAN_TRAFFIC)));
                chatModelList.add(remind);
            } while (c.moveToNext());
        }
        c.close();
        return chatModelList;
    }

    /**
     * Returns the "amount" column of the account with this _id, or null. insertAccount stored it
     * from its amount argument.
     */
    public String getAmount(String access_id) {
        String selectQuery;
        String accountNo = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select amount from  account where _id = " + access_id;
        String LOG = "get last four for top up : " + selectQuery;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                accountNo = c.getString(c.getColumnIndex("amount"));
            } while (c.moveToNext());
        }
        return accountNo;
    }

    /**
     * Returns the profile_name of the card row with this _id, or null.
     */
    public String getBankName(String access_id) {
        String selectQuery;
        String bname = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select profile_name from  profile where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                bname = c.getString(c.getColumnIndex("profile_name"));
            } while (c.moveToNext());
        }

        return bname;
    }


    /**
     * Has no WHERE clause, so with several cards it returns the profile_name of the last profile
     * row, and null when the table is empty.
     */
    public String getBanknem() {
        String selectQuery;
        String bname = null;
        SQLiteDatabase db = this.getReadableDatabase();

        selectQuery = "select profile_name from profile ";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                bname = c.getString(c.getColumnIndex("profile_name"));
            } while (c.moveToNext());
        }

        return bname;
    }

    /**
     * Returns the expiry text of the card with this _id, or null.
     */
    public String getCardExp(String access_id) {
        String selectQuery;
        String exp = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select exp_date from  profile where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                exp = c.getString(c.getColumnIndex("exp_date"));
            } while (c.moveToNext());
        }
        return exp;
    }

    /**
     * Returns the card_type column for this card. getKeyCardType, despite its name, returns
     * card_nature.
     */
    public String getCardType(String id) {
        String selectQuery;
        String cardType = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_CARD_TYPE + " from profile where _id = " + id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                cardType = c.getString(c.getColumnIndexOrThrow(KEY_CARD_TYPE));
            } while (c.moveToNext());
        }
        return cardType;
    }

    //get count
    public String getCartCount(String itemId) {

        // Returns the item's Count as a string, or "0" when the item is not in the cart; after
        // updateCartCount(3, "17"), for example, getCartCount("17") gives "3".
        SQLiteDatabase db1 = this.getReadableDatabase();

        Cursor c1 = db1.rawQuery("select "+ITEM_ID +", Count from "+TABLE_CART+";", null);

        if (c1.getCount() > 0) {
            c1.moveToFirst();
            while (c1.moveToNext()) {
            }

        }
        // The item id is quoted, so any text id matches the ItemId column exactly.
        String selectQuery = "select " + COUNT + " from  cart where ItemId = '" + itemId + "'";
        String LOG = "get Cart Count: " + selectQuery;
        Cursor c = db1.rawQuery(selectQuery, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            // Only the first row the cursor returns is read. insertCartItem does not check for
            // duplicates, so with two rows for one item the result depends on row order.
            return c.getString(c.getColumnIndex("Count"));
        } else
            return String.valueOf(0);
    }

    /**
     * Returns cust_id from the last friend_list row, or null with no friends. The query is the
     * same one getname runs.
     */
    public String getCu_idforen() {
        String selectQuery;
        String cust_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_CUST_ID_FRIEND + " from  friend_list";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                cust_id = c.getString(c.getColumnIndex("cust_id"));
            } while (c.moveToNext());
        }
        return cust_id;
    }

    /**
     * Returns cust_id from the last customer_data row. Each insert method on this table adds its
     * own row, so after insertCutid("501", ...) and then insertFLname(...), this loop ends on the
     * second row and returns its null cust_id.
     */
    public String getCustomerID() {
        String selectQuery;
        String cust_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select cust_id from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                cust_id = c.getString(c.getColumnIndex("cust_id"));
            } while (c.moveToNext());

        }

        return cust_id;
    }

    /**
     * Returns cust_phone from the last customer_data row, or null. updateCust_phone writes every
     * row through a bound argument.
     */
    public String getCustomerPhone() {
        String selectQuery;
        String cus_phone = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select cust_phone from  customer_data";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                cus_phone = c.getString(c.getColumnIndex("cust_phone"));
            } while (c.moveToNext());
        }
        return cus_phone;
    }

    /**
     * Returns the enc_cust_id value from the last customer_data row, or null. insertDevtoken and
     * updateDevicetoken store it.
     */
    public String getEncryptedCustomerId() {
        String selectQuery;
        String encrypted_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select enc_cust_id from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                encrypted_id = c.getString(c.getColumnIndex("enc_cust_id"));
            } while (c.moveToNext());

        }

        return encrypted_id;

    }

    /**
     * Has no WHERE clause, so it returns the expiry of the last profile row, or null for an empty
     * table. getCardExp reads one card by id.
     */
    public String getExp() {
        String selectQuery;
        String date = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select exp_date from  profile";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                date = c.getString(c.getColumnIndex("exp_date"));
            } while (c.moveToNext());
        }

        return date;
    }

    /**
     * Returns first_name from the last customer_data row, or null. This is the same query as
     * getUserNameFirst.
     */
    public String getFirstName() {
        String selectQuery;
        String first_name = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select first_name from  customer_data";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                first_name = c.getString(c.getColumnIndex("first_name"));
            } while (c.moveToNext());

        }

        return first_name;
    }

    /**
     * Returns the reg_flag of the last registration_flag row, or null before createRegFlag has
     * ever run.
     */
    public String getFlag() {
        String selectQuery;
        String flag_old = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_REG_FLAG + " from  registration_flag";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                flag_old = c.getString(c.getColumnIndex(KEY_REG_FLAG));
            }
            while (c.moveToNext());

        }

        return flag_old;
    }

    /**
     * Returns pin_flag from the last customer_data row, or null. updateFlagPin writes it to every
     * row.
     */
    public String getFlagPin() {
        String selectQuery;
        String cus_phone = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select pin_flag from  customer_data";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                cus_phone = c.getString(c.getColumnIndex("pin_flag"));
            } while (c.moveToNext());

        }
        return cus_phone;
    }

    /**
     * Returns the account_img value of the account with this _id, or null.
     */
    public String getImage(String access_id) {
        String selectQuery;
        String type = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select " + KEY_ACCOUNT_IMAGE + " from  account where _id = " + access_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                type = c.getString(c.getColumnIndex(KEY_ACCOUNT_IMAGE));
            }
            while (c.moveToNext());

        }

        return type;
    }

    /**
     * Returns the img_id column of the card row with this _id, or null.
     */
    public String getImageId(String access_id) {
        String selectQuery;
        String image_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select " + KEY_IMAGE_ATM + " from  profile where _id = " + access_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                image_id = c.getString(c.getColumnIndex(KEY_IMAGE_ATM));
            }
            while (c.moveToNext());

        }

        return image_id;
    }

    /**
     * Returns the img column of the last customer_data row, written by insertImg or updateImg.
     */
    public String getImg() {
        String selectQuery;
        String image_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select img from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                image_id = c.getString(c.getColumnIndex(KEY_IMAGE_ID));
            }
            while (c.moveToNext());

        }

        return image_id;
    }

    /**
     * Returns the account_id column that insertAccount stored for this row _id, or null when no
     * row matches.
     */
    public String getKeyAccountId(String access_id) {
        String selectQuery;
        String accountID = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select " + KEY_ACCOUNT_ID + " from  account where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                accountID = c.getString(c.getColumnIndex(KEY_ACCOUNT_ID));
            }
            while (c.moveToNext());

        }

        return accountID;
    }

    /**
     * Returns app_id from the last customer_data row, or null.
     */
    public String getKeyAppId() {
        String selectQuery;
        String cus_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_APP_ID + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                cus_id = c.getString(c.getColumnIndex(KEY_APP_ID));
            } while (c.moveToNext());

        }

        return cus_id;
    }

    /**
     * Returns the card_full column of the card with this _id, or null when no row matches.
     */
    public String getKeyCardFullNo(String access_id) {
        String selectQuery;
        String dateLast = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_CARD_FULL_NO + " from  profile where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                dateLast = c.getString(c.getColumnIndex(KEY_CARD_FULL_NO));
            } while (c.moveToNext());
        }
        return dateLast;
    }

    /**
     * Reads card_nature, not card_type. updateCardnature writes this column.
     */
    public String getKeyCardType(String access_id) {
        String selectQuery;
        String card_nature = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_CARD_NATURE + " from  profile where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                card_nature = c.getString(c.getColumnIndex(KEY_CARD_NATURE));
            } while (c.moveToNext());
        }
        return card_nature;
    }

    /**
     * Has no WHERE clause, so it returns last_4 of the last profile row, or null when there are no
     * cards.
     */
    public String getLastFourCardInfo() {
        String selectQuery;
        String last4 = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select last_4 from  profile ";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                last4 = c.getString(c.getColumnIndex(KEY_LAST_FOUR));
            } while (c.moveToNext());

        }

        return last4;
    }

    /**
     * Turns the long id into text and returns last_4 of that card, or null. lastFour does the same
     * with a string id.
     */
    public String getLastFourForBill(long access_id) {
        String new_access_id = String.valueOf(access_id);
        String selectQuery;
        String last4 = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select last_4 from  profile where _id = " + new_access_id;

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                last4 = c.getString(c.getColumnIndex(KEY_LAST_FOUR));
            } while (c.moveToNext());

        }

        return last4;
    }

    /**
     * Returns the is_push column of the last customer_data row, which insertCutid and
     * updateServiceNotification write.
     */
    public String getNotificationId() {
        String selectQuery;
        String noti_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_NOTIFICATION + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                noti_id = c.getString(c.getColumnIndex(KEY_NOTIFICATION));
            }
            while (c.moveToNext());

        }

        return noti_id;
    }

    /**
     * Returns l_pin from the last customer_data row, or null. updatePin_l writes it.
     */
    public String getPin() {
        String selectQuery;
        String l_pin = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_L_PIN + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                l_pin = c.getString(c.getColumnIndex(KEY_L_PIN));
            }
            while (c.moveToNext());

        }

        return l_pin;
    }

    /**
     * Returns pin_retries_count from the last customer_data row as text, or null before
     * updatePin_retrive has stored a value.
     */
    public String getPin_retrive() {
        String selectQuery;
        String pin_retrive = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_PIN_RETRIES_COUNT + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                pin_retrive = c.getString(c.getColumnIndex(KEY_PIN_RETRIES_COUNT));
            }
            while (c.moveToNext());

        }

        return pin_retrive;
    }

    /**
     * Returns the _id of the last chat_list row with this cell number, or 0 when none is found.
     * Rowids SQLite assigns start at 1, so 0 means no match. cellNo is unquoted and must be a
     * numeric literal.
     */
    public int getPosition(String cellNo) {
        int id = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " select _id from chat_list where cell_no_chat = " + cellNo;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {

            // move cursor to first row
            cursor.moveToFirst();
            do {
                id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID_PROFILELIST));
            } while (cursor.moveToNext());
        }
        return id;

    }

    /**
     * Returns the quick_code of the quick_pay row with this _id, or null when no row matches.
     */
    public String getQuickCode(String access_id) {
        String selectQuery;
        String number = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_QUICK_BYECODE + " from quick_pay where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                number = c.getString(c.getColumnIndexOrThrow(KEY_QUICK_BYECODE));
            } while (c.moveToNext());
        }
        return number;
    }

    /**
     * Returns the quick_custmer column of the quick_pay row with this _id, or null when no row
     * matches.
     */
    public String getQuickId(String access_id) {
        String selectQuery;
        String cust_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select " + KEY_CUSTUMER_QUICK + " from quick_pay where  _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                cust_id = c.getString(c.getColumnIndexOrThrow(KEY_CUSTUMER_QUICK));
            } while (c.moveToNext());
        }

        return cust_id;
    }

    /**
     * Returns three parallel arrays, in the order customer ids, regions, amounts, each as long as
     * the NEA table has rows. Index i of each array comes from the same row, and an empty table
     * gives three empty arrays.
     */
    public ArrayList<String[]> getQuickNeaInfo() {
        String selectQuery = " select * from " + TABLE_QUICK_PAY_NEA;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String[] customer_id = new String[c.getCount()];
        String[] amount = new String[c.getCount()];
        String[] region = new String[c.getCount()];

        if (c.getCount() > 0) {
            int i = 0;
            c.moveToFirst();
            do {
                // toString is called on each value, so a null stored in any of the three columns
                // throws NullPointerException here.
                customer_id[i] = c.getString(c.getColumnIndexOrThrow(KEY_CUSTOMER_ID)).toString();
                String LOG = "customer Id : " + customer_id[0];
                amount[i] = c.getString(c.getColumnIndexOrThrow(KEY_SC_NO)).toString();
                region[i] = c.getString(c.getColumnIndexOrThrow(KEY_REGION)).toString();
                // i advances once per row, matching the array size taken from getCount, so it
                // never runs past the end.
                i++;
            } while (c.moveToNext());
        }
        ArrayList<String[]> neaDetails = new ArrayList<String[]>();

        neaDetails.add(customer_id);
        neaDetails.add(region);
        neaDetails.add(amount);

        return neaDetails;
    }

    /**
     * Returns the quick_number of the quick_pay row with this _id, or null when no row matches.
     */
    public String getQuickNumber(String access_id) {
        String selectQuery;
        String number = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_QUICK_NUMBER + " from quick_pay where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                number = c.getString(c.getColumnIndexOrThrow(KEY_QUICK_NUMBER));
            } while (c.moveToNext());
        }
        return number;
    }

    /**
     * Returns the reset_pin column of the last customer_data row, which updateRandom_pin writes.
     */
    public String getRandom() {
        String selectQuery;
        String random = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_RESET_PIN + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                random = c.getString(c.getColumnIndex(KEY_RESET_PIN));
            }
            while (c.moveToNext());
        }
        return random;
    }

    /**
     * Runs the same query as getFlag and returns the last reg_flag, or null. moveToPosition(0) has
     * the same effect as moveToFirst.
     */
    public String getRegFlag() {
        String selectQuery;
        String flag_old = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_REG_FLAG + " from  registration_flag";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                flag_old = c.getString(c.getColumnIndex(KEY_REG_FLAG));
            }
            while (c.moveToNext());

        }

        return flag_old;
    }

    /**
     * Returns the is_sms column of the last customer_data row, or null.
     */
    public String getSmsId() {
        String selectQuery;
        String sms_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_SMS + " from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                sms_id = c.getString(c.getColumnIndex(KEY_SMS));
            }
            while (c.moveToNext());

        }

        return sms_id;
    }

    /**
     * Sums Rate times Count over the cart. With a 150.0 item at Count 2 and an 80.5 item at Count
     * 1, the result is 300.0 + 80.5 = 380.5.
     */
    public double getSubTotal() {
        String countQuery = "select sum(Rate * Count) as sub_total from Cart";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // An aggregate query with no GROUP BY always yields exactly one row, so this move succeeds
        // even for an empty cart, where the sum is NULL.
        cursor.moveToFirst();
        double subTotal = cursor.getDouble(cursor.getColumnIndex("sub_total"));
        cursor.close();
        return subTotal;
    }

    /**
     * Returns last_name from the last customer_data row, or null. It matches lastName.
     */
    public String getUserNameLast() {
        String selectQuery;
        String number = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_LAST_NAME + " from  customer_data";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                number = c.getString(c.getColumnIndex(KEY_LAST_NAME));
            } while (c.moveToNext());
        }
        return number;
    }

    /**
     * Returns first_name from the last customer_data row, or null. It matches getFirstName.
     */
    public String getUserNameFirst() {
        String selectQuery;
        String number = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_FIRST_NAME + " from  customer_data";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                number = c.getString(c.getColumnIndex(KEY_FIRST_NAME));
            } while (c.moveToNext());
        }
        return number;
    }

    /**
     * Has no WHERE clause, so it returns img_id of the last profile row, or null for an empty
     * table.
     */
    public String getimageAtm() {
        String selectQuery;
        String image_id = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_IMAGE_ATM + " from profile ";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                image_id = c.getString(c.getColumnIndex(KEY_IMAGE_ATM));
            }
            while (c.moveToNext());

        }

        return image_id;
    }

    /**
     * Returns cust_id, not a name, from the last friend_list row. It runs the same query as
     * getCu_idforen.
     */
    public String getname() {
        String selectQuery;
        String acc_name = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select " + KEY_CUST_ID_FRIEND + " from  friend_list";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                acc_name = c.getString(c.getColumnIndex(KEY_CUST_ID_FRIEND));
            } while (c.moveToNext());
        }

        return acc_name;
    }

    /**
     * Adds one account row and returns its _id, which getAccountBank, getAmount, updateAccountFlag
     * and deletAccount take afterwards. It returns -1 if the insert fails, and the duplicate check
     * is left to checkAccNo.
     */
    public long insertAccount(String acc_name, String acc_no, String acc_bank, String acc_bank_branch, String acc_img,
                              String act_flag, String account_id, String amount, String acc_date, String try_cnt) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACCOUNT_NAME, acc_name);
        values.put(KEY_ACCOUNT_NO, acc_no);
        values.put(KEY_BANK_NAME_ACCOUNT, acc_bank);
        values.put(KEY_BANK_BRANCH_ACCOUNT, acc_bank_branch);
        values.put(KEY_ACCOUNT_IMAGE, acc_img);
        values.put(KEY_ACT_FLAG_ACCOUNT, act_flag);
        values.put(KEY_ACCOUNT_ID, account_id);
        values.put(KEY_VERIFY_AMOUNT, amount);
        values.put(KEY_ACCOUNT_DATE, acc_date);
        values.put(KEY_TRY_COUNTER, try_cnt);
        return db.insert(TABLE_ACCOUNT, null, values);
    }

    /**
     * Despite its name, this runs an UPDATE: every customer_data row gets the new app_id, and with
     * no rows nothing changes. The value is written unquoted.
     */
    public void insertAppId(String app_id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_APP_ID, app_id);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_APP_ID + " = " + app_id);
    }

    //cart
    public long insertCartItem(String categoryId, String description, String imageUrl, String itemId, String itemName, double rate, int count) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // Adds a new cart row on every call, even for an item already in the cart; updateCartCount
        // changes the quantity of an existing one. Returns the row _id, or -1.
        ContentValues values = new ContentValues();
        values.put(CATEGORY_ID, categoryId);
        values.put(DESCRIPTION, description);
        values.put(IMAGE_URL, imageUrl);
        values.put(ITEM_ID, itemId);
        values.put(ITEM_NAME, itemName);
        values.put(RATE, rate);
        values.put(COUNT, count);
        return db.insert(TABLE_CART, null, values);
    }

    /**
     * Inserting a Chat MOdule Data
     */

    public long insertChatListData(ChatModelList chatListData) {
        // Copies the chat list model into columns and inserts a new row. isAlreadyInChatList and
        // isAlreadyInChatListcontact let callers check for an existing row first.
        ContentValues values = new ContentValues();

        values.put(KEY_CHAT_CELL, chatListData.getCell_no_chat());
        values.put(KEY_CHAT_NAME, chatListData.getName_chat());
        values.put(KEY_CHAT_CUST_ID, chatListData.getCust_id_friend_chat());
        values.put(KEY_CHAT_URL, chatListData.getImg_url_chat());
        values.put(KEY_CHAT_DATE, chatListData.getDate_chat());
        values.put(KEY_CHAT_MSG, chatListData.getMsg_chat());
        values.put(TOTAL_UNREAD, chatListData.getTotalUnreadMsg());

        // Insert row
        SQLiteDatabase db = getReadableDatabase();
        // Calling insert on the readable handle works because getReadableDatabase normally returns
        // the same writable connection that getWritableDatabase would.
        long todo_id = db.insert(TABLE_CHAT_LIST, null, values);
        return todo_id; // todo_id -> last insert row

    }

    /**
     * Inserting conversation data
     */

    public long insertConversationData(ConversationModule conversationData) {
        // Stores one message. The model's url field becomes the conversation mapping that
        // getAllConversation and deletChatConversation select on.
        ContentValues values = new ContentValues();

        values.put(KEY_MAPPING, conversationData.getUrl());
        values.put(KEY_CONVERSATION, conversationData.getMsg());
        values.put(KEY_FLAG, conversationData.getFlag());
        values.put(KEY_DATE, conversationData.getDate());
        values.put(KEY_SEND_FAIL, conversationData.getSend_fail());
        values.put(KEY_MESSAGE_ID, conversationData.getMessageId());
        values.put(KEY_IMG_MESSAGE, conversationData.getImage_Message());
        values.put(KEY_ISIMAGE, conversationData.getIsImage());

        // Insert row
        SQLiteDatabase db = getReadableDatabase();

        long todo_id = db.insert(TABLE_CONVERSATION, null, values);

        return todo_id;  // todo_id -> last insert row

    }

    /**
     * Inserts a new customer_data row holding only the currency type and code; the other columns
     * stay null. updateCtypecode rewrites them on every row.
     */
    public long insertCtypeCcode(String ctype, String ccode) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CURR_TYPE, ctype);
        values.put(KEY_CURR_CODE, ccode);
        return db.insert(TABLE_CUSTIMER_DATA, null, values);
    }

    /**
     * Inserts a separate customer_data row with the customer id, app id and notification and SMS
     * settings. It returns that row's _id, or -1.
     */
    public long insertCutid(String cust_id, String app_id, String push_notification, String sms) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUST_ID_CUSTUMER, cust_id);
        values.put(KEY_APP_ID, app_id);
        values.put(KEY_NOTIFICATION, push_notification);
        values.put(KEY_SMS, sms);
        return db.insert(TABLE_CUSTIMER_DATA, null, values);
    }

    /**
     * Adds a customer_data row holding only enc_cust_id, which getEncryptedCustomerId reads back
     * if this is the last row.
     */
    public long insertDevtoken(String encCustomerId) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_16, encCustomerId);
        return db.insert(TABLE_CUSTIMER_DATA, null, values);
    }

    /**
     * Adds a customer_data row holding only the first and last names.
     */
    public long insertFLname(String fname, String lname) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FIRST_NAME, fname);
        values.put(KEY_LAST_NAME, lname);
        return db.insert(TABLE_CUSTIMER_DATA, null, values);
    }

    /**
     * Adds one friend and returns its autoincrement _id, the value deletFriends takes. Nothing
     * here stops the same friend from being added twice.
     */
    public long insertFriendList(String custID, String f_name, String cell_num, String enc_id, String img_id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CELL_NO, cell_num);
        values.put(KEY_CUST_ID_FRIEND, custID);
        values.put(KEY_NAME, f_name);
        values.put(ENC_ID_FRIEND, enc_id);
        values.put(IMG_URL_FRIENDS, img_id);
        return db.insert(TABLE_FRIEND_LIST, null, values);
    }

    /**
     * Inserts a profile row that holds only img_id, so checkLast4 counts it as a card row too.
     */
    public void insertImageAtm(String image_id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_ATM, image_id);
        db.insert(TABLE_PROFILE, null, values);
    }

    /**
     * Inserts a customer_data row with only the img column; updateImg changes that column on every
     * row.
     */
    public void insertImg(String img_id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_ID, img_id);
        db.insert(TABLE_CUSTIMER_DATA, null, values);
    }

    /**
     * Adds one notification. Its _id is assigned by SQLite, and deletNotificationIteam deletes by
     * that id.
     */
    public void insertNotification(String notification_txt, String date, String title) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_TEXT, notification_txt);
        values.put(KEY_NOTIFICATION_DATE, date);
        values.put(KEY_NOTIFICATION_TITLE, title);
        db.insert(TABLE_NOTIFICATION, null, values);
    }

    /**
     * Stores one pin entry and returns its _id, or -1.
     */
    public long insertPininfo(String title1, String date, String amount, String pin_code, String pin_serial) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PIN_TITLE, title1);
        values.put(KEY_PIN_DATE, date);
        values.put(KEY_PIN_AMOUNT, amount);
        values.put(KEY_PIN_No, pin_code);
        values.put(KEY_PIN_SN, pin_serial);
        // Inserting Row
        return db.insert(TABLE_PIN, null, values);
    }

    /**
     * Copies the seven TrafficModel fields into a new traffic row and returns its _id, or -1.
     */
    public long insertTrafficLog(TrafficModel traffic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NAME_FINEED, traffic.getName());
        values.put(CHEAT_ID, traffic.getChit_id());
        values.put(IDENTIFICATION_NUMBER, traffic.getIdentification_id());
        values.put(CAUSE, traffic.getCause());
        values.put(FINE_AMOUNT, traffic.getAmount());
        values.put(CRRN_TAFFIC, traffic.getCrrn());
        values.put(STAN_TRAFFIC, traffic.getStan());
        return db.insert(TABLE_TRAFFIC, null, values);
    }

    /**
     * Adds one card row and returns its _id, the id the profile getters and updates take.
     * card_balance and known_date stay null until updateCardBalance runs.
     */
    public long insertProfile(String card_type, String exp_date, String last_4, String act_flag, String user_name, String img, String full, String card_type_nature) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CARD_TYPE, card_type);
        values.put(KEY_EXP_DATE, exp_date);
        values.put(KEY_LAST_FOUR, last_4);
        values.put(KEY_ACT_FLAG, act_flag);
        values.put(KEY_PROFILE_NAME, user_name);
        values.put(KEY_IMAGE_ATM, img);
        values.put(KEY_CARD_FULL_NO, full);
        values.put(KEY_CARD_NATURE, card_type_nature);
        // insert row
        return db.insert(TABLE_PROFILE, null, values);
    }

    /**
     * Appends one NEA quick payment. The amount argument goes into the nea_amount column, and
     * getQuickNeaInfo returns the rows as parallel arrays.
     */
    public long insertQuickInfoNea(String cust_id, String region, String amount) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTOMER_ID, cust_id);
        values.put(KEY_REGION, region);
        values.put(KEY_SC_NO, amount);
        return db.insert(TABLE_QUICK_PAY_NEA, null, values);
    }

    /**
     * Adds a quick_pay row; quick_title stays null until updateTitle sets it.
     */
    public long insertQuickinfo(String quick_number, String quick_code, String quick_date, String quick_custmer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_QUICK_NUMBER, quick_number);
        values.put(KEY_QUICK_BYECODE, quick_code);
        values.put(KEY_QUICK_DATE, quick_date);
        values.put(KEY_CUSTUMER_QUICK, quick_custmer);
        return db.insert(TABLE_QUICK_PAY, null, values);
    }


    /**
     * Counts chat_list rows matching both the friend customer id and the cell number, both quoted;
     * 0 means the pair is absent.
     */
    public int isAlreadyInChatList(String custId, String cellNo) {
        String selectQuery = " select 1 from " + TABLE_CHAT_LIST + " where " + KEY_CHAT_CUST_ID + " = '" + custId + "' and " + KEY_CHAT_CELL + " = '" + cellNo + "'";
        int check_cellno;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        check_cellno = c.getCount();
        c.close();
        db.close();

        return check_cellno;

    }

    /**
     * Counts conversation rows with this messageId; a result above zero means the message is
     * already stored.
     */
    public int isAlreadyInChatListMsgId(String msgId) {
        String selectQuery = " select 1 from " + TABLE_CONVERSATION + " where " + KEY_MESSAGE_ID + " = '" + msgId + "'";
        int check_cellno;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        check_cellno = c.getCount();
        c.close();
        db.close();

        return check_cellno;

    }

    /**
     * Counts chat_list rows with this cell number, whatever their customer id.
     */
    public int isAlreadyInChatListcontact(String cellNo) {
        String selectQuery = " select 1 from " + TABLE_CHAT_LIST + " where " + KEY_CHAT_CELL + " = '" + cellNo + "'";
        int check_cellno;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        check_cellno = c.getCount();
        c.close();
        db.close();

        return check_cellno;

    }

    /**
     * Despite the parameter name, the value is matched against the friend customer id column of
     * chat_list.
     */
    public int isAlreadyInChatListcontactCustId(String cellNo) {
        String selectQuery = " select 1 from " + TABLE_CHAT_LIST + " where " + KEY_CHAT_CUST_ID + " = '" + cellNo + "'";
        int check_cellno;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        check_cellno = c.getCount();
        c.close();
        db.close();

        return check_cellno;

    }

    /**
     * Returns last_4 of the card with this _id, or null; the id is unquoted.
     */
    public String lastFour(String access_id) {
        String selectQuery;
        String nan = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = " select last_4 from  profile where _id = " + access_id;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToPosition(0);
            do {
                nan = c.getString(c.getColumnIndex("last_4"));
            } while (c.moveToNext());

        }

        return nan;
    }

    /**
     * Returns last_name from the last customer_data row, or null.
     */
    public String lastName() {
        String selectQuery;
        String last_name = null;
        SQLiteDatabase db = this.getReadableDatabase();
        selectQuery = "select last_name from  customer_data";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                last_name = c.getString(c.getColumnIndex("last_name"));
            } while (c.moveToNext());

        }

        return last_name;
    }


    /**
     * Creates all seventeen tables on a new file. No table refers to another, so the order of
     * these statements does not matter, and onUpgrade reuses this method when the old version is
     * 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CUSTUMER_DATA);
        db.execSQL(CREATE_TABLE_FLAG);
        db.execSQL(CREATE_TABLE_FRIEND_LIST);
        db.execSQL(CREATE_TABLE_PROFILE);
        db.execSQL(CREATE_TABLE_NOTIFICATION);
        db.execSQL(CREATE_TABLE_PIN);
        db.execSQL(CREATE_TABLE_QUICK);
        db.execSQL(CREATE_TABLE_ACCOUNT);
        db.execSQL(CREATE_TABLE_CART);
        db.execSQL(CREATE_TABLE_CHAT_LIST);
        db.execSQL(CREATE_TABLE_CONVERSATION);
        db.execSQL(CREATE_TABLE_TRAFFIC);
        db.execSQL(CREATE_TABLE_ZONE);
        db.execSQL(CREATE_TABLE_DISTRICT);
        db.execSQL(CREATE_TABLE_VDC);
        db.execSQL(CREATE_TABLE_ALL_DISTRICT);
        db.execSQL(CREATE_TABLE_QUICK_NEA);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Does nothing when the versions are equal. SQLiteOpenHelper normally calls this only for
        // an existing file whose version is lower, and already wraps the call in its own
        // transaction, which this begin and end join.
        if (oldVersion != newVersion) {
            db.beginTransaction();
            try {
                // A version of 0 means an empty file, so the full schema is built, as on a fresh
                // install.
                if (oldVersion == 0){

                    onCreate(db);
                }else if (oldVersion > newVersion){

                    // This delegates to onDowngrade. It is not overridden in this class, and
                    // SQLiteOpenHelper's default implementation throws.
                    onDowngrade(db, oldVersion, newVersion);
                }else{

                    // upgrading from an older version only adds the NEA quick payment table
                    try{
                        // If the NEA table already exists, the exception is printed and swallowed,
                        // so the version is still set and the open continues.
                        db.execSQL(CREATE_TABLE_QUICK_NEA);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Commits the new version number together with the schema changes in the same
                // transaction.
                db.setVersion(newVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        }
    }

    /**
     * Adds up Rate alone and ignores Count, unlike getSubTotal: for a 150.0 item at Count 2 and an
     * 80.5 item at Count 1, it returns 230.5.
     */
    public double sumSubTotal() {
        String selectQuery = " select sum " + "(" + RATE + ")" + " as " + RATE + " from " + TABLE_CART + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        double total = cursor.getDouble(cursor.getColumnIndex(RATE));
        cursor.close();
        String LOG = "sumSubTotal: " + total;
        return total;
    }

    /**
     * Sets act_flag_account of one account row. The flag is written unquoted, so it must be a
     * numeric literal.
     */
    public void updateAccountFlag(String flag, String id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACT_FLAG_ACCOUNT, flag);
        db.execSQL("update " + TABLE_ACCOUNT + " set " + KEY_ACT_FLAG_ACCOUNT + " = " + flag + " where _id = " + id);
    }

    /**
     * Sets try_counter of one account row to the unquoted try_cnt, for example 2;
     * getAccountRetryCounter then returns it as text.
     */
    public void updateAccountTry(String try_cnt, String id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACT_FLAG_ACCOUNT, try_cnt);
        db.execSQL("update " + TABLE_ACCOUNT + " set " + KEY_TRY_COUNTER + " = " + try_cnt + " where _id = " + id);
    }

    /**
     * Sets the balance and the last-known date of one card, both quoted as text. The card id goes
     * in unquoted.
     */
    public void updateCardBalance(String acc_bal, String acc_id, String date) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CARD_BALANCE, acc_bal);
        values.put(KEY_DATE_LAST_KNOWN, date);

        db.execSQL(" update " + TABLE_PROFILE + " set " + KEY_CARD_BALANCE + " = '" + acc_bal + "' , "
                + KEY_DATE_LAST_KNOWN + " = '" + date + "' where _id = " + acc_id);
    }

    /**
     * Writes card_nature, the column getKeyCardType reads, for one card. card_type is unquoted.
     */
    public void updateCardnature(String card_type, String id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CARD_NATURE, card_type);

        db.execSQL(" update " + TABLE_PROFILE + " set " + KEY_CARD_NATURE + " = " + card_type + " where _id = " + id);
    }

    //update
    public void updateCartCount(int count, String itemId) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // Replaces the item's quantity with count rather than adding to it. Every cart row with
        // that ItemId gets the same value.
        ContentValues values = new ContentValues();
        values.put(COUNT, count);

      db.execSQL("update " + TABLE_CART + " set " + COUNT+ " = " + count + " where  " +
              ITEM_ID + " = '" + itemId + "'");

        String LOG = "updateCartCount: update " + TABLE_CART + " set " + COUNT + " = " + count + " where  " +
                ITEM_ID + " = '" + itemId + "'";
    }

    /**
     * Overwrites the currency type and code on every customer_data row. Both values go in
     * unquoted.
     */
    public void updateCtypecode(String ctype, String ccode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CURR_TYPE, ctype);
        values.put(KEY_CURR_CODE, ccode);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_CURR_TYPE + " = " + ctype + ", "
                + KEY_CURR_CODE + " = " + ccode);
    }

    /**
     * Sets cust_id, unquoted, and app_id, quoted, on every customer_data row at once.
     */
    public void updateCustIDAppId(String cust_id, String app_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUST_ID_CUSTUMER, cust_id);
        values.put(KEY_APP_ID, app_id);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_CUST_ID_CUSTUMER + " = " + cust_id + " , "
                + KEY_APP_ID + " = '" + app_id + "'");
    }

    /**
     * Overwrites cust_id on every customer_data row with the unquoted value.
     */
    public void updateCust_id(String cust_id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUST_ID_CUSTUMER, cust_id);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_CUST_ID_CUSTUMER + " = " + cust_id);
    }

    /**
     * Sets cust_phone on every customer_data row, passing the phone as a bound argument.
     */
    public void updateCust_phone(String cust_phone) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_CUSTUMER, cust_phone);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_PHONE_CUSTUMER + " = ?", new Object[]{cust_phone});
    }

    /**
     * Rewrites enc_cust_id on every customer_data row with the unquoted dev_token.
     */
    public void updateDevicetoken(String dev_token) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DEVICE_16, dev_token);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_DEVICE_16 + " = " + dev_token);
    }

    /**
     * Overwrites first_name and last_name on every customer_data row.
     */
    public void updateFLname(String fname, String lname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FIRST_NAME, fname);
        values.put(KEY_LAST_NAME, lname);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_FIRST_NAME + " = " + fname + ", "
                + KEY_LAST_NAME + " = " + lname);
    }

    /**
     * Rewrites reg_flag on every registration_flag row. With no rows, as before createRegFlag,
     * nothing changes, and the flag is unquoted.
     */
    public void updateFlag(String flag) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_REG_FLAG, flag);
        db.execSQL("update " + TABLE_REGISTRATION_FLAG + " set " + KEY_REG_FLAG + " = " + flag);
    }

    /**
     * Sets pin_flag, which getFlagPin reads, on every customer_data row.
     */
    public void updateFlagPin(String flag) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PIN_FLAG, flag);
        db.execSQL("update " + TABLE_CUSTIMER_DATA + " set " + KEY_PIN_FLAG + " = " + flag);
    }

    /**
     * Despite the parameter name, the quoted value goes into the img column of every customer_data
     * row; getImg reads it.
     */
    public void updateImg(String acc_phone) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_CUSTUMER, acc_phone);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_IMAGE_ID + " = '" + acc_phone + "'");
    }

    /**
     * Sets the last-chat date of the chat_list rows for this friend customer id, with both values
     * quoted.
     */
    public void updateLastyDate(String id, String convt) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("update " + TABLE_CHAT_LIST + " set " + KEY_CHAT_DATE + " = '" + convt + "' where " +
                KEY_CHAT_CUST_ID + " = '" + id + "'");
        String LOG = "updateLastyMsg:  update " + TABLE_CHAT_LIST + " set " + KEY_CHAT_DATE + " = '" + convt + "' where _id = '" + id + "'";


    }

    /**
     * Stores the latest message for this friend customer id through bound arguments. The text is
     * padded with one space on each side, so "hi" is saved as " hi ".
     */
    public void updateLastyMsg(String id, String chat) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("update " + TABLE_CHAT_LIST + " set " + KEY_CHAT_MSG + " = ? where " +
                KEY_CHAT_CUST_ID + " = ?", new Object[]{" " + chat + " ", id});
        String LOG = "updateLastyMsg:  update " + TABLE_CHAT_LIST + " set " + KEY_CHAT_MSG + " = '" + chat + "' where _id = '" + id + "'";
    }

    /**
     * Replaces the messageId of one conversation row, identified by its _id.
     */
    public void updateMsgId(String _id, String msgId) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(" update " + TABLE_CONVERSATION + " set " + KEY_MESSAGE_ID + " = '" + msgId + "' where _id = '" + _id + "'");
    }

    /**
     * Overwrites l_pin on every customer_data row; the pin is unquoted.
     */
    public void updatePin_l(String pin) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_L_PIN, pin);
        db.execSQL("update " + TABLE_CUSTIMER_DATA + " set " + KEY_L_PIN + " = " + pin);
    }

    /**
     * Stores the retry count on every customer_data row; the value is written as an unquoted
     * literal, for example 3.
     */
    public void updatePin_retrive(String retrive_pin) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PIN_RETRIES_COUNT, retrive_pin);
        db.execSQL("update " + TABLE_CUSTIMER_DATA + " set " + KEY_PIN_RETRIES_COUNT + " = " + retrive_pin);
    }

    /**
     * Sets act_flag of the profile row with this _id to the unquoted flag.
     */
    public void updateProfileFlag(String flag, String id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ACT_FLAG, flag);
        db.execSQL("update " + TABLE_PROFILE + " set " + KEY_ACT_FLAG + " = " + flag + " where _id = " + id);
    }

    /**
     * Stores the reset pin on every customer_data row as a bound argument, so the exact string is
     * kept.
     */
    public void updateRandom_pin(String random_pin) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RESET_PIN, "'" + random_pin + "'");
        db.execSQL("update " + TABLE_CUSTIMER_DATA + " set " + KEY_RESET_PIN + " = ?", new Object[]{random_pin});
    }

    /**
     * Matches rows by conversation_date, not by _id, so every message whose date text equals id
     * gets this send_fail value.
     */
    public void updateSendFail(String id, String chat) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(" update " + TABLE_CONVERSATION + " set " + KEY_SEND_FAIL + " = '" + chat + "' where "
                + KEY_DATE + " = '" + id + "'");
    }

    /**
     * Writes is_push on every customer_data row; getNotificationId reads it back.
     */
    public void updateServiceNotification(String push) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION, push);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_NOTIFICATION + " = " + push);
    }

    /**
     * Writes is_sms on every customer_data row; getSmsId reads it back.
     */
    public void updateServiceSMS(String sms) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_SMS, sms);
        db.execSQL(" update " + TABLE_CUSTIMER_DATA + " set " + KEY_SMS + " = " + sms);
    }

    /**
     * Sets quick_title of one quick_pay row. The title is bound, and the id is unquoted.
     */
    public void updateTitle(String title, String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CUSTUMER_TITLE, title);
        db.execSQL(" update " + TABLE_QUICK_PAY + " set " + KEY_CUSTUMER_TITLE + " = ?" + " where _id = " + id, new Object[]{title});
    }

    /**
     * Has no WHERE clause, so every chat_list row gets the same unread count; passing "0" clears
     * them all.
     */
    public void updateTotalUnreadMsg(String countNo) {

        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("update " + TABLE_CHAT_LIST + " set " + TOTAL_UNREAD + " = '" + countNo + "'");
    }

    /**
     * Sets the unread count of one chat_list row, the _id that getAllChatList and getPosition
     * return.
     */
    public void updateTotalUnreadMsgCustomer(String countNo, int _id) {

        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("update " + TABLE_CHAT_LIST + " set " + TOTAL_UNREAD + " = '" + countNo + "' where _id = '" + _id + "'");
    }


    /**
     * Writes card_type, the column getCardType reads, for one card; the type is unquoted.
     */
    public void updateTypechecking(String type, String id) {
        // getting writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CARD_TYPE, type);
        db.execSQL("update " + TABLE_PROFILE + " set " + KEY_CARD_TYPE + " = " + type + " where _id = " + id);
    }

}
