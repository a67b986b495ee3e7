/*
 * Keeps three local SQLite tables (transaction history, recently used phone numbers and billing
 * addresses) and copies rows to and from TransactionDetail, RecentPhoneInfo and
 * AddShippingAddressRequest objects. Each public method builds ContentValues or a query, gets the
 * helper's writable database, runs one statement, copies any cursor rows into new model objects,
 * then closes the cursor and the database before returning. The column-name constants are shared
 * by the CREATE statements, the insert and update maps and the cursor lookups, so all three must
 * stay in step. Raising the database version makes onUpgrade drop and recreate every table.
 */
package com.rendara.mw.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.RecentPhoneInfo;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper compares DATABASE_VERSION (5) with the version stored in the database file; a
 * higher value runs onUpgrade on the next open.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 5;

    // Database Name
    private static final String DATABASE_NAME = "DB_MW";

    // Transaction table name
    private static final String TABLE_HISTORY = "history";

    // Recent table name
    private static final String TABLE_RECENT = "recent";

    // Billing address table name
    private static final String TABLE_BILLING_ADDRESS = "billingAddress";

    // Shared and recent table columns names
    public static final String COLUMN_ID = "_id";
    /**
     * Despite the heading, status belongs only to the history table; the recent table uses _id
     * plus the phone, country_code, country_code_name, country_name and date_time columns.
     */
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_COUNTRY_CODE = "country_code";
    public static final String COLUMN_COUNTRY_CODE_NAME = "country_code_name";
    public static final String COLUMN_COUNTRY_NAME = "country_name";
    /**
     * Stored as INTEGER so that ORDER BY date_time sorts recent entries numerically by timestamp
     * rather than as text.
     */
    public static final String COLUMN_DATETIME = "date_time";

    // Transaction table columns names
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_OPERATOR = "operator";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TRANSACTION_ID = "transaction_id";
    public static final String COLUMN_LOCAL_VALUE = "local_value";
    public static final String COLUMN_AMOUNT_RECEIVED = "amount_received";
    public static final String COLUMN_AMOUNT_PAID = "amount_paid";
    public static final String COLUMN_USED_FOR_TOPUP = "usedForTopup";
    /**
     * The column is named tokenKey, not tokenId; updateHistoryItem uses it together with _id to
     * pick the row to change.
     */
    public static final String COLUMN_TOKEN_ID = "tokenKey";
    public static final String COLUMN_PRODUCT_TOKEN = "productToken";
    public static final String COLUMN_SENDER_MSISDN = "senderMsisdn";
    public static final String COLUMN_DESTINATION_MSISDN = "destinationMsisdn";
    public static final String COLUMN_COUNTRY_ID = "countryId";
    /**
     * Used by both the history and billingAddress tables, so renaming it changes both schemas.
     */
    public static final String COLUMN_COUNTRY = "country";
    public static final String COLUMN_RETAIL_PRICE = "retailPrice";
    public static final String COLUMN_WHOLESALE_PRICE = "wholesalePrice";
    public static final String COLUMN_DESTINATION_CURRENCY = "destinationCurrency";
    public static final String COLUMN_OPERATOR_ID = "operatorId";
    public static final String COLUMN_FREE_SMS = "freeSMS";
    public static final String COLUMN_SECURE_3D = "secure3D";
    public static final String COLUMN_MOBILE_MARKET_PRICE = "mobileMarketPrice";
    public static final String COLUMN_MOBILE_MARKET_ID = "mobileMarketId";
    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_STATUS_PAYMENT_PROCESS = "statusPaymentProcess";

    // Billing address table columns names
    public static final String COLUMN_FIRST_NAME = "firstName";
    public static final String COLUMN_LAST_NAME = "lastName";
    public static final String COLUMN_ADDRESS_LINE_1 = "addressLine1";
    public static final String COLUMN_ADDRESS_LINE_2 = "addressLine2";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_ZIPCODE = "zipCode";
    public static final String COLUMN_NICKNAME = "nickName";
    public static final String COLUMN_PHONENUMBER = "phoneNumber";
    public static final String COLUMN_EMAIL = "email";
    /**
     * Every column in all three tables except _id and date_time is TEXT, so flags such as
     * isDefault, usedForTopup and secure3D are stored and returned as strings, not booleans.
     */
    public static final String COLUMN_IS_DEFAULT = "isDefault";


    /**
     * No database is opened here; SQLiteOpenHelper creates or upgrades the file on the first
     * getWritableDatabase call made by one of the methods below.
     */
    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so inserts that
        // leave it out get a generated id and db.insert returns that id.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_STATUS + " TEXT,"
                + COLUMN_PHONE_NUMBER + " TEXT," + COLUMN_OPERATOR + " TEXT,"
                + COLUMN_DATE + " TEXT," + COLUMN_TRANSACTION_ID + " TEXT,"
                + COLUMN_PRODUCT_TOKEN + " TEXT," + COLUMN_LOCAL_VALUE + " TEXT,"
                + COLUMN_AMOUNT_RECEIVED + " TEXT," + COLUMN_AMOUNT_PAID + " TEXT,"
                + COLUMN_USED_FOR_TOPUP + " TEXT," + COLUMN_TOKEN_ID + " TEXT,"
                + COLUMN_SENDER_MSISDN + " TEXT," + COLUMN_DESTINATION_MSISDN + " TEXT,"
                + COLUMN_COUNTRY_ID + " TEXT," + COLUMN_COUNTRY + " TEXT,"
                + COLUMN_RETAIL_PRICE + " TEXT," + COLUMN_WHOLESALE_PRICE + " TEXT,"
                + COLUMN_DESTINATION_CURRENCY + " TEXT," + COLUMN_OPERATOR_ID + " TEXT,"
                + COLUMN_FREE_SMS + " TEXT," + COLUMN_SECURE_3D + " TEXT,"
                + COLUMN_MOBILE_MARKET_PRICE + " TEXT," + COLUMN_MOBILE_MARKET_ID + " TEXT,"
                + COLUMN_PRODUCT_ID + " TEXT," + COLUMN_STATUS_PAYMENT_PROCESS + " TEXT" + ")";
        db.execSQL(CREATE_HISTORY_TABLE);

        // The column order here is load-bearing: the recent-phone getters read cursor positions 1
        // to 4 (phone, country_code, country_code_name, country_name). Inserting a column before
        // date_time would shift those positions.
        String CREATE_HISTORY_RECENT = "CREATE TABLE " + TABLE_RECENT + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_PHONE + " TEXT,"
                + COLUMN_COUNTRY_CODE + " TEXT," + COLUMN_COUNTRY_CODE_NAME + " TEXT,"
                + COLUMN_COUNTRY_NAME + " TEXT," + COLUMN_DATETIME + " INTEGER" + ")";
        db.execSQL(CREATE_HISTORY_RECENT);

        // The billing table reuses COLUMN_COUNTRY and COLUMN_ID from the other tables. Its rows
        // are read back by column name, so their order here is free.
        String CREATE_BILLING_ADDRESS = "CREATE TABLE " + TABLE_BILLING_ADDRESS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_FIRST_NAME + " TEXT,"
                + COLUMN_LAST_NAME + " TEXT," + COLUMN_ADDRESS_LINE_1 + " TEXT,"
                + COLUMN_ADDRESS_LINE_2 + " TEXT," + COLUMN_CITY + " TEXT,"
                + COLUMN_STATE + " TEXT," + COLUMN_COUNTRY + " TEXT,"
                + COLUMN_ZIPCODE + " TEXT," + COLUMN_NICKNAME + " TEXT,"
                + COLUMN_PHONENUMBER + " TEXT," + COLUMN_EMAIL + " TEXT,"
                + COLUMN_IS_DEFAULT + " TEXT" + ")";
        db.execSQL(CREATE_BILLING_ADDRESS);

    }

    /**
     * Any version increase drops all three tables and rebuilds them empty, so every stored history
     * row, recent number and billing address is lost. Keeping data would mean adding ALTER TABLE
     * steps here keyed on oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILLING_ADDRESS);
        // Create Table again
        onCreate(db);
    }

    ///Insert
    public long addHistoryItem(TransactionDetail transactionDetail) {
        // Copies every history column except _id from the detail object, so SQLite assigns the id.
        // The return value is that new id, or -1 if the insert failed.
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, transactionDetail.getStatus());
        values.put(COLUMN_PHONE_NUMBER, transactionDetail.getPhoneNumber());
        values.put(COLUMN_OPERATOR, transactionDetail.getOperator());
        values.put(COLUMN_DATE, transactionDetail.getDate());
        values.put(COLUMN_TRANSACTION_ID, transactionDetail.getTransactionID());
        values.put(COLUMN_PRODUCT_TOKEN, transactionDetail.getProductToken());
        values.put(COLUMN_LOCAL_VALUE, transactionDetail.getLocalValue());
        values.put(COLUMN_AMOUNT_RECEIVED, transactionDetail.getAmountReceived());
        values.put(COLUMN_AMOUNT_PAID, transactionDetail.getAmountPaid());
        values.put(COLUMN_USED_FOR_TOPUP, transactionDetail.getUsedForTopup());
        values.put(COLUMN_TOKEN_ID, transactionDetail.getTokenKey());
        values.put(COLUMN_SENDER_MSISDN, transactionDetail.getSenderMsisdn());
        values.put(COLUMN_DESTINATION_MSISDN, transactionDetail.getDestinationMsisdn());
        values.put(COLUMN_COUNTRY_ID, transactionDetail.getCountryId());
        values.put(COLUMN_COUNTRY, transactionDetail.getCountry());
        values.put(COLUMN_RETAIL_PRICE, transactionDetail.getRetailPrice());
        values.put(COLUMN_WHOLESALE_PRICE, transactionDetail.getWholesalePrice());
        values.put(COLUMN_DESTINATION_CURRENCY, transactionDetail.getDestinationCurrency());
        values.put(COLUMN_OPERATOR_ID, transactionDetail.getOperatorId());
        values.put(COLUMN_FREE_SMS, transactionDetail.getFreeSMS());
        values.put(COLUMN_SECURE_3D, transactionDetail.getSecure3D());
        values.put(COLUMN_MOBILE_MARKET_PRICE, transactionDetail.getMobileMarketPrice());
        values.put(COLUMN_MOBILE_MARKET_ID, transactionDetail.getMobileMarketId());
        values.put(COLUMN_PRODUCT_ID, transactionDetail.getProductId());
        values.put(COLUMN_STATUS_PAYMENT_PROCESS, transactionDetail.getStatusPaymentProcess());

        // Insert Row
        SQLiteDatabase db = this.getWritableDatabase();
        // The returned rowid is the value updateHistoryItem later matches against _id through
        // transactionDetail.getID().
        long lastHistoryId = db.insert(TABLE_HISTORY, null, values);
        // Each method closes the database it opened, so no connection stays open between calls;
        // the next call reopens it through getWritableDatabase.
        db.close();

        return lastHistoryId;
    }

    ///Update
    public void updateHistoryItem(TransactionDetail transactionDetail) {
        // Only these six columns are rewritten. Phone number, operator, prices, MSISDNs and the
        // other columns keep the values written by addHistoryItem.
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, transactionDetail.getStatus());
        values.put(COLUMN_DATE, transactionDetail.getDate());
        values.put(COLUMN_TRANSACTION_ID, transactionDetail.getTransactionID());
        values.put(COLUMN_PRODUCT_TOKEN, transactionDetail.getProductToken());
        values.put(COLUMN_USED_FOR_TOPUP, transactionDetail.getUsedForTopup());
        values.put(COLUMN_STATUS_PAYMENT_PROCESS, transactionDetail.getStatusPaymentProcess());

        // updating row
        SQLiteDatabase db = this.getWritableDatabase();
        // The row must match both _id and tokenKey. If either differs, zero rows change and
        // nothing reports it, because the count returned by update is discarded. For example, id 7
        // with a different token key leaves row 7 untouched.
        db.update(TABLE_HISTORY, values, COLUMN_ID + " = ? AND " +
                        COLUMN_TOKEN_ID + " = ?",
                new String[]{String.valueOf(transactionDetail.getID()), transactionDetail.getTokenKey()});

        db.close();

    }

    ///Get list
    public ArrayList<TransactionDetail> getListHistory() {
        // Returns a new list, empty rather than null when the table has no rows.
        TransactionDetail transactionDetail = null;
        // Ordering by _id descending lists the most recently inserted rows first, since SQLite
        // normally gives each new row an id one above the current largest.
        String selectQuery = "Select * FROM " + TABLE_HISTORY + " ORDER BY " + COLUMN_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<TransactionDetail> transactionDetailList = new ArrayList<>();

        // moveToFirst returns false on an empty result, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                transactionDetail = new TransactionDetail();
                // _id comes back as text and is parsed to long. The parse always succeeds here
                // because the column is INTEGER PRIMARY KEY and is never null.
                transactionDetail.setID(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_ID))));
                transactionDetail.setStatus(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS)));
                transactionDetail.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER)));
                transactionDetail.setOperator(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATOR)));
                transactionDetail.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                transactionDetail.setTransactionID(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));
                transactionDetail.setProductToken(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_TOKEN)));
                transactionDetail.setLocalValue(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_VALUE)));
                transactionDetail.setAmountReceived(cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT_RECEIVED)));
                transactionDetail.setAmountPaid(cursor.getString(cursor.getColumnIndex(COLUMN_AMOUNT_PAID)));
                transactionDetail.setUsedForTopup(cursor.getString(cursor.getColumnIndex(COLUMN_USED_FOR_TOPUP)));
                transactionDetail.setTokenKey(cursor.getString(cursor.getColumnIndex(COLUMN_TOKEN_ID)));
                transactionDetail.setSenderMsisdn(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_MSISDN)));
                transactionDetail.setDestinationMsisdn(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_MSISDN)));
                transactionDetail.setCountryId(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY_ID)));
                transactionDetail.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
                transactionDetail.setRetailPrice(cursor.getString(cursor.getColumnIndex(COLUMN_RETAIL_PRICE)));
                transactionDetail.setWholesalePrice(cursor.getString(cursor.getColumnIndex(COLUMN_WHOLESALE_PRICE)));
                transactionDetail.setDestinationCurrency(cursor.getString(cursor.getColumnIndex(COLUMN_DESTINATION_CURRENCY)));
                transactionDetail.setOperatorId(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATOR_ID)));
                transactionDetail.setFreeSMS(cursor.getString(cursor.getColumnIndex(COLUMN_FREE_SMS)));
                transactionDetail.setSecure3D(cursor.getString(cursor.getColumnIndex(COLUMN_SECURE_3D)));
                transactionDetail.setMobileMarketPrice(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_MARKET_PRICE)));
                transactionDetail.setMobileMarketId(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_MARKET_ID)));
                transactionDetail.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ID)));
                transactionDetail.setStatusPaymentProcess(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_PAYMENT_PROCESS)));

                // Each row gets its own TransactionDetail, so the list entries are independent
                // objects.
                transactionDetailList.add(transactionDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return transactionDetailList;
    }

    ///Delete
    public boolean deleteHistoryItem(String transactionID) {

        // Stays false unless at least one row with the given transaction id exists.
        boolean result = false;

        // Checks for a matching row before deleting, so the boolean result tells whether anything
        // was there to delete.
        String query = "Select * FROM " + TABLE_HISTORY + " WHERE "
                + COLUMN_TRANSACTION_ID + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();

        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows whose transaction_id is that literal text, not rows with a SQL NULL.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(transactionID)});

        TransactionDetail transactionDetail = new TransactionDetail();
        // Only the first matching row is read, but the delete that follows uses the same
        // transaction_id condition, so it removes every row sharing that id. For example, two rows
        // with id "A1" both go, and the method returns true.
        if (cursor.moveToFirst()) {
            transactionDetail.setTransactionID(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));
            // delete history row
            db.delete(TABLE_HISTORY, COLUMN_TRANSACTION_ID + " = ?",
                    new String[]{String.valueOf(transactionDetail.getTransactionID())});
            result = true;
        }
        cursor.close();
        db.close();

        return result;
    }

    ///Recent
    public void addRecentPhoneNumber(RecentPhoneInfo phoneInfo) {
        // No duplicate check is made: adding the same number twice creates two rows, and
        // getRecentPhoneInfoByPhone then returns both.
        ContentValues values = new ContentValues();
        values.put(COLUMN_PHONE, phoneInfo.getPhoneNumber());
        values.put(COLUMN_COUNTRY_CODE, phoneInfo.getCountryCode());
        values.put(COLUMN_COUNTRY_CODE_NAME, phoneInfo.getCountryCodeName());
        values.put(COLUMN_COUNTRY_NAME, phoneInfo.getCountryName());
        // The timestamp is taken at insert time, not from phoneInfo, and it is what the recent
        // lists sort on.
        values.put(COLUMN_DATETIME, Utils.getCurrentTimestampInLong());

        SQLiteDatabase db = this.getWritableDatabase();

        // The insert result is ignored, so a failed insert (return value -1) goes unnoticed by the
        // caller.
        db.insert(TABLE_RECENT, null, values);


        db.close();
    }

    /**
     * Same mapping as getRecentPhoneInfo, limited to one country code and still newest first.
     */
    private ArrayList<RecentPhoneInfo> getRecentPhoneInfoByCountryCode(String countryCode) {

        String query = "SELECT * FROM " + TABLE_RECENT + " WHERE "
                + COLUMN_COUNTRY_CODE + " = ? ORDER BY " + COLUMN_DATETIME + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();

        RecentPhoneInfo phoneInfo = null;
        ArrayList<RecentPhoneInfo> recentPhoneInfoList = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(countryCode)});

        if (cursor.moveToFirst()) {
            do {
                phoneInfo = new RecentPhoneInfo();
                // Positions 1 to 4 follow the CREATE order of the recent table (0 is _id).
                // date_time at position 5 is not copied into RecentPhoneInfo, so callers see the
                // order but not the timestamp.
                phoneInfo.setPhoneNumber(cursor.getString(1));
                phoneInfo.setCountryCode(cursor.getString(2));
                phoneInfo.setCountryCodeName(cursor.getString(3));
                phoneInfo.setCountryName(cursor.getString(4));
                recentPhoneInfoList.add(phoneInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recentPhoneInfoList;
    }


    public ArrayList<RecentPhoneInfo> getRecentPhoneInfo() {

        // Returns every recent entry, newest timestamp first, including repeated numbers.
        String query = "SELECT * FROM " + TABLE_RECENT + " ORDER BY " + COLUMN_DATETIME + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();

        RecentPhoneInfo phoneInfo = null;
        ArrayList<RecentPhoneInfo> recentPhoneInfoList = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                phoneInfo = new RecentPhoneInfo();
                phoneInfo.setPhoneNumber(cursor.getString(1));
                phoneInfo.setCountryCode(cursor.getString(2));
                phoneInfo.setCountryCodeName(cursor.getString(3));
                phoneInfo.setCountryName(cursor.getString(4));
                recentPhoneInfoList.add(phoneInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recentPhoneInfoList;
    }

    public ArrayList<RecentPhoneInfo> getRecentPhoneInfoByPhone(String phoneNumber) {

        // There is no ORDER BY here, so the matching rows come back in whatever order SQLite scans
        // them rather than by recency.
        String query = "SELECT * FROM " + TABLE_RECENT + " WHERE "
                + COLUMN_PHONE + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        RecentPhoneInfo phoneInfo = null;
        ArrayList<RecentPhoneInfo> recentPhoneInfoList = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phoneNumber)});

        if (cursor.moveToFirst()) {
            do {
                phoneInfo = new RecentPhoneInfo();
                phoneInfo.setPhoneNumber(cursor.getString(1));
                phoneInfo.setCountryCode(cursor.getString(2));
                phoneInfo.setCountryCodeName(cursor.getString(3));
                phoneInfo.setCountryName(cursor.getString(4));
                recentPhoneInfoList.add(phoneInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return recentPhoneInfoList;
    }

    ///BILLING ADDRESS
    public long addBillingAddress(AddShippingAddressRequest addShippingAddressRequest) {
        // The _id is not stored on the request object; it is returned only as this method's result
        // (or -1 on failure), and the getters below do not read it back.
        ContentValues values = new ContentValues();
        values.put(COLUMN_FIRST_NAME, addShippingAddressRequest.getFirstName());
        values.put(COLUMN_LAST_NAME, addShippingAddressRequest.getLastName());
        values.put(COLUMN_ADDRESS_LINE_1, addShippingAddressRequest.getAddressLine1());
        values.put(COLUMN_ADDRESS_LINE_2, addShippingAddressRequest.getAddressLine2());
        values.put(COLUMN_CITY, addShippingAddressRequest.getCity());
        values.put(COLUMN_STATE, addShippingAddressRequest.getState());
        values.put(COLUMN_COUNTRY, addShippingAddressRequest.getCountry());
        values.put(COLUMN_ZIPCODE, addShippingAddressRequest.getZipCode());
        values.put(COLUMN_NICKNAME, addShippingAddressRequest.getNickName());
        values.put(COLUMN_PHONENUMBER, addShippingAddressRequest.getPhoneNumber());
        values.put(COLUMN_EMAIL, addShippingAddressRequest.getEmail());
        // isDefault is stored as given. Saving an address as default does not change the isDefault
        // value of any other row, so more than one row can carry it.
        values.put(COLUMN_IS_DEFAULT, addShippingAddressRequest.getIsDefault());

        // Insert Row
        SQLiteDatabase db = this.getWritableDatabase();
        long billingAddressId = db.insert(TABLE_BILLING_ADDRESS, null, values);
        db.close();

        return billingAddressId;
    }

    public ArrayList<AddShippingAddressRequest> getListBillingAddress() {
        AddShippingAddressRequest addShippingAddressRequest = null;
        // Newest address first, by the same _id ordering as the history list.
        String selectQuery = "Select * FROM " + TABLE_BILLING_ADDRESS + " ORDER BY " + COLUMN_ID + " DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<AddShippingAddressRequest> listAddShippingAddressRequests = new ArrayList<>();

        // An empty table yields an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                addShippingAddressRequest = new AddShippingAddressRequest();
                addShippingAddressRequest.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
                addShippingAddressRequest.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
                addShippingAddressRequest.setAddressLine1(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LINE_1)));
                addShippingAddressRequest.setAddressLine2(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LINE_2)));
                addShippingAddressRequest.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                addShippingAddressRequest.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
                addShippingAddressRequest.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
                addShippingAddressRequest.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_ZIPCODE)));
                addShippingAddressRequest.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)));
                addShippingAddressRequest.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PHONENUMBER)));
                addShippingAddressRequest.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
                addShippingAddressRequest.setIsDefault(cursor.getString(cursor.getColumnIndex(COLUMN_IS_DEFAULT)));


                listAddShippingAddressRequests.add(addShippingAddressRequest);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return listAddShippingAddressRequests;
    }

    public ArrayList<AddShippingAddressRequest> getBillingAddressByNickName(String nickName) {

        // The comparison uses SQLite's default binary collation, so nickname matching is exact and
        // case-sensitive. Several addresses may share a nickname, which is why a list is returned.
        String query = "SELECT * FROM " + TABLE_BILLING_ADDRESS + " WHERE "
                + COLUMN_NICKNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        AddShippingAddressRequest addShippingAddressRequest = null;
        ArrayList<AddShippingAddressRequest> listAddShippingAddressRequests = new ArrayList<>();

        // As with deleteHistoryItem, a null nickname becomes the text "null" and never matches a
        // SQL NULL value.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(nickName)});

        if (cursor.moveToFirst()) {
            do {
                addShippingAddressRequest = new AddShippingAddressRequest();
                addShippingAddressRequest.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
                addShippingAddressRequest.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
                addShippingAddressRequest.setAddressLine1(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LINE_1)));
                addShippingAddressRequest.setAddressLine2(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS_LINE_2)));
                addShippingAddressRequest.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                addShippingAddressRequest.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
                addShippingAddressRequest.setCountry(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)));
                addShippingAddressRequest.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_ZIPCODE)));
                addShippingAddressRequest.setNickName(cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)));
                addShippingAddressRequest.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_PHONENUMBER)));
                addShippingAddressRequest.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
                addShippingAddressRequest.setIsDefault(cursor.getString(cursor.getColumnIndex(COLUMN_IS_DEFAULT)));

                listAddShippingAddressRequests.add(addShippingAddressRequest);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return listAddShippingAddressRequests;
    }


}
