/*
 * Stores downloaded-video records and two sets of online-test questions in one local SQLite
 * database, through SQLiteOpenHelper. Video rows are written by upsert on their offline file name,
 * later changed by status or category, and read back grouped by category into CategoryInfo and
 * VideoInfo lists split by the subscription date against today's date. The two question tables are
 * filled, read by column position into Question and DailyGKConstant objects, and emptied or
 * dropped and recreated. Table creation is idempotent, so onCreate, onUpgrade and the
 * drop-then-recreate helpers all run the same CREATE IF NOT EXISTS statements.
 */
package com.dalverix.extraclassjava.Constant;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model.CategoryInfo;
import com.dalverix.extraclassjava.ui.home.DownloadedVideos.Model.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DBHandler extends SQLiteOpenHelper {


    /**
     * When this differs from the version stored in the database file, SQLiteOpenHelper calls
     * onUpgrade on the next open; onUpgrade only creates missing tables, so a column added to an
     * existing table would not reach installed databases.
     */
    private static final int DB_VERSION = 2;
    /**
     * These two values are passed to onUpgrade by the helper methods below, and onUpgrade does not
     * read its version arguments.
     */
    private static final int DB_NEW_VERSION = 2;
    private static final int DB_OLD_VERSION = 1;
    private static final String DB_NAME = "crackquiz.db";


    /**
     * Column names of the DownloadVideo table; the queries below read columns by name, so their
     * order in the CREATE statement matters only for matching the format arguments.
     */
    private static final String TABLE_NAME_DOWNLOAD_VIDEO = "DownloadVideo";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_SUBSCRIBED_TILL = "subscribedtill";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_FILETYPE = "filetype";
    private static final String COLUMN_DOWNLOAD_STATUS = "download_status";
    private static final String COLUMN_DOWNLOAD_DATETIME = "download_datetime";
    private static final String COLUMN_NAME = "filename";
    private static final String COLUMN_OFFLINE_FILENAME = "offline_filename";
    private static final String COLUMN_LOCATION = "location";
    private static final String COLUMN_CATEGORY_FONT= "Category_font";
    private static final String COLUMN_TITLE_FONT="title_font";
    private static final String COLUMN_PARENT_CATEGORY="parentCategory";
    private static final String COLUMN_PARENT_CATEGORY_FONT="parentCategoryFont";

    /**
     * Two question tables: the first keeps question text with given and correct answers, the
     * second keeps multiple-choice questions with the attempted answer and a status.
     */
    private static final String TABLE_NAME_ONLINETEST_ALL_QUESTION = "OnlineTestAllQuestion";
    private static final String TABLE_NAME_ONLINETEST_QUESTION = "OnlineTestQuestion";

    private static final String KEY_ID = "id";
    private static final String KEY_QUESTION = "question";
    private static final String KEY_OPTION1 = "option1";
    private static final String KEY_OPTION2 = "option2";
    private static final String KEY_OPTION3 = "option3";
    private static final String KEY_OPTION4 = "option4";
    private static final String KEY_ANSWER = "answer";
    private static final String KEY_CORRECT_ANSWER = "canswer";
    private static final String KEY_QUESTION_ID = "questionid";
    private static final String KEY_ATTEMPT_ANSWER = "attemptanswer";
    /**
     * Same column name as KEY_CORRECT_ANSWER, so in OnlineTestQuestion the status value is stored
     * in the column called "canswer"; that table does not use KEY_CORRECT_ANSWER, so the name
     * appears only once in its CREATE statement.
     */
    private static final String KEY_STATUS = "canswer";



    /**
     * SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
     * getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * Fourteen placeholders match the fourteen names after the table name, one to one and in
     * order. The id column is INTEGER PRIMARY KEY, so SQLite fills it with the row id when an
     * insert leaves it out, as AddDownloadDataDB does.
     */
    String CREATE_TABLE_DOWNLOAD = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "%s INTEGER PRIMARY KEY," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR)",
            TABLE_NAME_DOWNLOAD_VIDEO,
            COLUMN_ID,
            COLUMN_CATEGORY,
            COLUMN_DOWNLOAD_STATUS,
            COLUMN_DOWNLOAD_DATETIME,
            COLUMN_NAME,
            COLUMN_OFFLINE_FILENAME,
            COLUMN_LOCATION,
            COLUMN_SUBSCRIBED_TILL,
            COLUMN_URL,
            COLUMN_FILETYPE,
            COLUMN_CATEGORY_FONT,
            COLUMN_TITLE_FONT,
            COLUMN_PARENT_CATEGORY,
            COLUMN_PARENT_CATEGORY_FONT);

    /**
     * Column order here (id, question, answer, canswer) is what getOnlineTestAllQuestion relies on
     * when it reads cursor columns 0 to 3 by position.
     */
    String CREATE_TABLE_ONLINETEST_ALL_QUESTION = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "%s INTEGER PRIMARY KEY," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR)",
            TABLE_NAME_ONLINETEST_ALL_QUESTION,
            KEY_ID,
            KEY_QUESTION,
            KEY_ANSWER,
            KEY_CORRECT_ANSWER
    );

    /**
     * Column order here fixes positions 0 to 9 read by getOnlineTestQuestion: id, questionid,
     * question, option1 to option4, answer, attemptanswer, then the status stored as canswer.
     */
    String CREATE_TABLE_ONLINETEST_QUESTION = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "%s INTEGER PRIMARY KEY," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR," +
                    "%s VARCHAR)",
            TABLE_NAME_ONLINETEST_QUESTION,
            KEY_ID,
            KEY_QUESTION_ID,
            KEY_QUESTION,
            KEY_OPTION1,
            KEY_OPTION2,
            KEY_OPTION3,
            KEY_OPTION4,
            KEY_ANSWER,
            KEY_ATTEMPT_ANSWER,
            KEY_STATUS
    );

    /**
     * Drop statements used by the remove methods; each drop is followed by onUpgrade so the table
     * comes back empty.
     */
    String DROP_TABLE_DOWNLOAD_VIDEO = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME_DOWNLOAD_VIDEO);

    String DROP_TABLE_ONLINETEST_ALL_QUESTION = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME_ONLINETEST_ALL_QUESTION);

    String DROP_TABLE_ONLINETEST_QUESTION = String.format("DROP TABLE IF EXISTS %s", TABLE_NAME_ONLINETEST_QUESTION);


    /**
     * Runs once, when the database file is first created; IF NOT EXISTS lets the same method be
     * called again on an existing database without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DOWNLOAD);
        db.execSQL(CREATE_TABLE_ONLINETEST_QUESTION);
        db.execSQL(CREATE_TABLE_ONLINETEST_ALL_QUESTION);
    }

    /**
     * Old and new versions are ignored: re-running onCreate creates whichever of the three tables
     * is missing and leaves existing tables and their rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Opening for writing lets the helper run its own create or upgrade first; the explicit
     * onUpgrade call then re-creates any table that was dropped while the file stayed at the
     * current version.
     */
    public void createDownloadTableIfNotExist() {
        SQLiteDatabase db = this.getWritableDatabase();
        onUpgrade(db, DB_OLD_VERSION, DB_NEW_VERSION);
    }

    /**
     * Drops both question tables and rebuilds them empty; the download table already exists, so
     * onUpgrade leaves it and its rows unchanged.
     */
    public void removeQuestion() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DROP_TABLE_ONLINETEST_QUESTION);
        db.execSQL(DROP_TABLE_ONLINETEST_ALL_QUESTION);
        onUpgrade(db, DB_OLD_VERSION, DB_NEW_VERSION);
    }

    //add downloaded video data entry to db
    public boolean AddDownloadDataDB(String _category, String _downloadstatus, String _datetime, String _filename, String _offlinename,
                                     String _location, String _subscribedTill, String _video_link, String _filetype, Activity
                                             mactivity, String _CategoryFont,String _titleFont, String _parentCategory, String _parentCategoryFont) {
        // Upsert keyed on the offline file name. When a row with that name exists, only its
        // download status is changed and every other argument is dropped; otherwise a full row is
        // inserted. The stored timestamp comes from getDateTime, not from the _datetime argument.
        // The return is false only when the insert or the update reports -1.
        ContentValues cv = null;
        Long result;
        //Get The Database
        SQLiteDatabase db = this.getWritableDatabase();
        //Values
        cv = new ContentValues();
        cv.put(COLUMN_CATEGORY, _category);
        cv.put(COLUMN_DOWNLOAD_STATUS, _downloadstatus);
        cv.put(COLUMN_DOWNLOAD_DATETIME, getDateTime());
        cv.put(COLUMN_NAME, _filename);
        cv.put(COLUMN_OFFLINE_FILENAME, _offlinename);
        cv.put(COLUMN_LOCATION, _location);
        cv.put(COLUMN_SUBSCRIBED_TILL, _subscribedTill);
        cv.put(COLUMN_URL, _video_link);
        cv.put(COLUMN_FILETYPE, _filetype);
        cv.put(COLUMN_CATEGORY_FONT,_CategoryFont);
        cv.put(COLUMN_TITLE_FONT,_titleFont);
        cv.put(COLUMN_PARENT_CATEGORY,_parentCategory);
        cv.put(COLUMN_PARENT_CATEGORY_FONT,_parentCategoryFont);
        // isExist returns true when its query throws, so a failed lookup sends the call down the
        // update path instead of inserting.
        if (isExist(_offlinename)) {
            result = updateDownloadFileStatus(_offlinename, _downloadstatus, mactivity);
        } else {
            result = db.insert(TABLE_NAME_DOWNLOAD_VIDEO, null, cv);
        }
        return ((result) != -1);
    }

    /**
     * Sets the download status on every row with this offline file name. Returns 1 when the update
     * runs and also when no row matches, and -1 only when an exception is caught, which is what
     * AddDownloadDataDB tests.
     */
    public Long updateDownloadFileStatus(String offname, String dStatus, Activity mactivity) {
        Long result = 1L;
        try {
            if (isExist(offname)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_DOWNLOAD_STATUS, dStatus);
                db.update(TABLE_NAME_DOWNLOAD_VIDEO, cv, COLUMN_OFFLINE_FILENAME + " = ?", new String[]{String.valueOf(offname)});
                db.close();
            }

        } catch (Exception e) {
            e.getMessage();
            result = -1L;
        }
        return result;
    }

    //check an entry is exist in DB or not(true=UPDATE,false=INSERT); a failed lookup counts as existing
    public boolean isExist(String offname) {
        try {
            SQLiteDatabase myDB = this.getReadableDatabase();
            // The name is passed as a bound argument, so quotes or other SQL characters in a file
            // name are matched literally.
            String searchQuery = "SELECT * FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_OFFLINE_FILENAME + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(offname)});
            // Any number of matching rows counts as existing; duplicate offline names are not told
            // apart here.
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (Exception e) {
            e.getMessage();
        }
        return true;
    }

    //delete the entries whose download is not completed
    public void deleteInProgressOrFailedFiles() {
        SQLiteDatabase myDB;
        try {
            myDB = this.getWritableDatabase();
            // Removes every row whose status is anything other than 'completed'. Under SQL
            // comparison rules a row whose status is NULL gives NULL here and is kept.
            myDB.delete(TABLE_NAME_DOWNLOAD_VIDEO, COLUMN_DOWNLOAD_STATUS + "!= 'completed'", null);
            myDB.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    //Get download status of particular file
    public String getDownloadStatusOfFileName(String offname) {
        // Returns the status of the first row matching the offline name, or an empty string when
        // no row matches or the query throws.
        SQLiteDatabase myDB ;
        String ans = "";
        try {
            myDB= this.getReadableDatabase();
            String searchQuery = "SELECT " + COLUMN_DOWNLOAD_STATUS + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_OFFLINE_FILENAME + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(offname)});
            if (cursor.moveToFirst()) {
                ans = cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS));
            }
            cursor.close();
            myDB.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return ans;
    }

    //Get offline name of particular file
    public String getOfflineFileNameFromDisplayFileName(String displayname) {

        // Maps a display name to its offline name using the first matching row; an empty string
        // means no match or a caught exception, and deleteCompletedStatusData passes that result
        // straight on to isExist.
        String ans = "";
        SQLiteDatabase myDB;
        try {
            myDB = this.getReadableDatabase();
            String searchQuery = "SELECT " + COLUMN_OFFLINE_FILENAME + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_NAME + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(displayname)});
            if (cursor.moveToFirst()) {
                ans = cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILENAME));
            }
            cursor.close();
            myDB.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return ans;
    }

    //Groups the videos that are still subscribed or free by category
    public ArrayList<CategoryInfo> FillCategoriesAndRelaventVideosOptimize() {
        // Builds one CategoryInfo per category from rows still in their subscription or marked
        // "Free". Because the query orders by category, rows of one category are contiguous, and a
        // new group starts each time the category changes. Example: rows with categories A, A, B
        // give two groups, A with two videos and B with one. The last group is added after the
        // loop. Returns an empty list when no row qualifies and null when an exception is caught.
        String todaysdate = getTodayDate();
        ArrayList<CategoryInfo> CategoryItem = null;
        SQLiteDatabase myDB ;
        String selectQuery ;
        String categoryname = "";
        String categoryFont="";
        ArrayList<VideoInfo> videoItem = null;
        Cursor cursor;

        try {
            CategoryItem = new ArrayList<>();
            myDB = this.getReadableDatabase();
            // subscribedtill is compared as text with today's "yyyy-MM-dd" string; that equals
            // date order only while stored values use the same zero-padded format. A row whose
            // subscribedtill is NULL passes only through the "Free" test.
            selectQuery = "Select " + COLUMN_ID + "," + COLUMN_NAME + "," + "download_status" + "," + COLUMN_OFFLINE_FILENAME + "," + COLUMN_CATEGORY + "," + COLUMN_LOCATION + "," + COLUMN_SUBSCRIBED_TILL + "," + COLUMN_FILETYPE +","  + COLUMN_CATEGORY_FONT +","+ COLUMN_TITLE_FONT +","+ COLUMN_PARENT_CATEGORY +","+ COLUMN_PARENT_CATEGORY_FONT + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE (" + COLUMN_SUBSCRIBED_TILL + " >= '" + todaysdate + "' OR " + COLUMN_FILETYPE + " =\"Free\") ORDER BY " + COLUMN_CATEGORY;
            Log.d("Query", selectQuery);
            cursor = myDB.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tmpCat = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY));
                    String catFontHelper=cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_FONT));
                    Log.d("DATABASE", tmpCat);
                    // categoryname starts empty, so the first row always opens a group; videoItem
                    // is still null then, so no empty group is added.
                    if (!categoryname.equals(tmpCat)) {
                        // Closes off the previous category before its name and font are
                        // overwritten below, saving the font of that category's first row.
                        if (videoItem != null) {
                            CategoryInfo result = new CategoryInfo();
                            result.setCategoryName(categoryname);
                            result.setCategoryFont(categoryFont);
                            result.setVideoInfo(videoItem);
                            CategoryItem.add(result);
                        }
                        videoItem = new ArrayList<>();
                        VideoInfo mInfo = new VideoInfo();
                        mInfo.setDisplayName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                        mInfo.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                        mInfo.setTitleFont(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_FONT)));

                        mInfo.setOfflineName(cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILENAME)));
                        mInfo.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
                        mInfo.setParentCategory(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY)));
                        mInfo.setParentCategoryFont(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY_FONT)));

                        videoItem.add(mInfo);
                        categoryname = tmpCat;
                        categoryFont=catFontHelper;
                    } else {
                        VideoInfo mInfo = new VideoInfo();
                        mInfo.setDisplayName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                        mInfo.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                        mInfo.setTitleFont(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_FONT)));

                        mInfo.setOfflineName(cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILENAME)));
                        mInfo.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
                        mInfo.setParentCategory(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY)));
                        mInfo.setParentCategoryFont(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY_FONT)));
                        videoItem.add(mInfo);
                    }
                    cursor.moveToNext();
                }

            }

            // Adds the final group, which the loop never closes because no later row changes the
            // category.
            if (videoItem != null) {
                CategoryInfo result = new CategoryInfo();
                result.setCategoryName(categoryname);
                result.setCategoryFont(categoryFont);
                result.setVideoInfo(videoItem);
                CategoryItem.add(result);
            }

            // The cursor is opened inside the try, so if getReadableDatabase or rawQuery throws,
            // the catch returns null before reaching this close.
            cursor.close();
            myDB.close();
        } catch (Exception e) {
            e.getMessage();
            CategoryItem = null;
        }
        return CategoryItem;
    }

    //to get expired videos
    public ArrayList<CategoryInfo> GetExpiredVideos() {
        // Same grouping as FillCategoriesAndRelaventVideosOptimize, but for rows whose
        // subscribedtill is earlier than today. There is no filetype test, so a "Free" row with a
        // past date appears in both lists, while a row with a NULL subscribedtill appears in
        // neither. Returns an empty list when nothing has expired and null when an exception is
        // caught.
        String todaysdate = getTodayDate();
        ArrayList<CategoryInfo> CategoryItem = null;
        SQLiteDatabase myDB;
        String selectQuery;
        String categoryname = "";
        String categoryFont="";
        ArrayList<VideoInfo> videoItem = null;
        Cursor cursor;

        try {
            CategoryItem = new ArrayList<>();
            myDB = this.getReadableDatabase();
            selectQuery = "Select " + COLUMN_ID + "," + COLUMN_NAME + "," + "download_status" + "," + COLUMN_OFFLINE_FILENAME + "," + COLUMN_CATEGORY + "," + COLUMN_LOCATION + "," + COLUMN_SUBSCRIBED_TILL + "," + COLUMN_FILETYPE +","  + COLUMN_CATEGORY_FONT +","+ COLUMN_TITLE_FONT +","+ COLUMN_PARENT_CATEGORY +","+ COLUMN_PARENT_CATEGORY_FONT + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_SUBSCRIBED_TILL + " < '" + todaysdate + "' ORDER BY " + COLUMN_CATEGORY;
            Log.d("ExpiredVideos Query", selectQuery);
            cursor = myDB.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String tmpCat = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY));
                    String catFontHelper=cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_FONT));
                    Log.d("DATABASE", tmpCat);
                    // Group break on a category change, as in the non-expired list; the previous
                    // group is added before the new one is started.
                    if (!categoryname.equals(tmpCat)) {
                        if (videoItem != null) {
                            CategoryInfo result = new CategoryInfo();
                            result.setCategoryName(categoryname);
                            result.setCategoryFont(categoryFont);
                            result.setVideoInfo(videoItem);
                            CategoryItem.add(result);
                        }
                        videoItem = new ArrayList<>();
                        VideoInfo mInfo = new VideoInfo();
                        mInfo.setDisplayName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                        mInfo.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                        mInfo.setTitleFont(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_FONT)));
                        mInfo.setOfflineName(cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILENAME)));
                        mInfo.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
                        mInfo.setParentCategory(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY)));
                        mInfo.setParentCategoryFont(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY_FONT)));

                        videoItem.add(mInfo);
                        categoryname = tmpCat;
                        categoryFont=catFontHelper;
                    } else {
                        VideoInfo mInfo = new VideoInfo();
                        mInfo.setDisplayName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                        mInfo.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                        mInfo.setTitleFont(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_FONT)));
                        mInfo.setOfflineName(cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILENAME)));
                        mInfo.setLocation(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION)));
                        mInfo.setParentCategory(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY)));
                        mInfo.setParentCategoryFont(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_CATEGORY_FONT)));

                        videoItem.add(mInfo);
                    }
                    cursor.moveToNext();
                }

            }

            // Adds the last open group after the cursor is used up.
            if (videoItem != null) {
                CategoryInfo result = new CategoryInfo();
                result.setCategoryName(categoryname);
                result.setCategoryFont(categoryFont);
                result.setVideoInfo(videoItem);
                CategoryItem.add(result);
            }

            cursor.close();
            myDB.close();
        } catch (Exception e) {
            e.getMessage();
            CategoryItem = null;
        }
        return CategoryItem;
    }

    //Looks up a video name; the condition is appended to the query as given
    public void getVideoname(String condition) {

        SQLiteDatabase myDB = this.getReadableDatabase();
        String selectQuery = "SELECT " + COLUMN_NAME + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_NAME + " " + condition;
        Cursor cursor = myDB.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        }
        cursor.close();
        myDB.close();
    }

    //Get Today's date
    private String getTodayDate() {
        // Zero-padded year-month-day, so text comparison in SQL gives the same order as the
        // calendar for values stored in this format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    //Get Current date and time
    private String getDateTime() {
        // Used as the download timestamp in AddDownloadDataDB; seconds resolution, with a 24-hour
        // clock from HH.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    //check a category is exist in DB or not
    public boolean isExistCategory(String category) {
        // Unlike isExist, a caught exception gives false here, so a failed lookup makes
        // updateCategorySubscribed_tillDate skip its update.
        try {
            SQLiteDatabase myDB = this.getReadableDatabase();
            String searchQuery = "SELECT * FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_CATEGORY + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(category)});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    //update category's subscribed_till data
    public Long updateCategorySubscribed_tillDate(String category, String subscribedTill, Activity mactivity) {
        // Sets the subscription end on every row of the category at once, not on one video.
        // Returns 1 when the category is missing as well as when the update runs, and -1 only on a
        // caught exception.
        Long result = 1L;
        try {
            if (isExistCategory(category)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(COLUMN_SUBSCRIBED_TILL, subscribedTill);
                db.update(TABLE_NAME_DOWNLOAD_VIDEO, cv, COLUMN_CATEGORY + " = ?", new String[]{String.valueOf(category)});
                db.close();
            }
        } catch (Exception e) {
            e.getMessage();
            result = -1L;
        }
        return result;
    }

    //delete the entry with the given offline file name
    public Boolean deleteData(String offline_filename, Activity mactivity) {
        // Returns true only when at least one row with that offline name was deleted; false when
        // none exists, none is removed or an exception is caught. Because isExist reports true on
        // a failed query, the delete is still attempted in that case.
        try {
            if (isExist(offline_filename)) {
                SQLiteDatabase myDB = this.getWritableDatabase();
                int result = myDB.delete(TABLE_NAME_DOWNLOAD_VIDEO, COLUMN_OFFLINE_FILENAME + " = ?", new String[]{String.valueOf(offline_filename)});
                myDB.close();
                return !(result == 0);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;

    }

    /**
     * Shows a "File Not Found" toast when the display name maps to no existing row. Otherwise it
     * deletes every row with that display name whose status is 'completed', which can be more than
     * the one row found by the lookup. Returns true only when at least one row was removed.
     */
    public Boolean deleteCompletedStatusData(String displayname, Activity mactivity) {
        try {
            if (!isExist(getOfflineFileNameFromDisplayFileName(displayname))) {
                Toast.makeText(mactivity, "File Not Found", Toast.LENGTH_SHORT).show();
            } else {
                SQLiteDatabase myDB = this.getWritableDatabase();
                int result = myDB.delete(TABLE_NAME_DOWNLOAD_VIDEO, COLUMN_NAME + " = ? AND " + COLUMN_DOWNLOAD_STATUS + " = 'completed'", new String[]{String.valueOf(displayname)});
                myDB.close();
                return !(result == 0);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;

    }

    //Get location of downloaded file
    public String getLocationOfDownloadedFile(String offline_filename) {
        // Returns the stored location of the first row with this offline name, or an empty string
        // when none matches or the query throws.
        SQLiteDatabase myDB;
        String ans = "";
        try {
            myDB = this.getReadableDatabase();
            String searchQuery = "SELECT " + COLUMN_LOCATION + " FROM " + TABLE_NAME_DOWNLOAD_VIDEO + " WHERE " + COLUMN_OFFLINE_FILENAME + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(offline_filename)});
            if (cursor.moveToFirst()) {
                ans = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            }
            cursor.close();
            myDB.close();

        } catch (Exception e) {
            e.getMessage();
        }
        return ans;
    }

    public ArrayList<Question> getOnlineTestAllQuestion() {
        // Reads each row from before the first position with moveToNext and maps columns 0 to 3 by
        // position. The list is created before the query, so a caught exception returns the rows
        // read so far rather than null.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        ArrayList<Question> contactList = null;
        try {
            contactList = new ArrayList<Question>();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ONLINETEST_ALL_QUESTION, null);
            if (cursor.isLast()) {
                //Do Nothing
            } else {
                while (cursor.moveToNext()) {
                    Question expense = new Question();
                    expense.setID((cursor.getInt(0)));
                    expense.setQUESTION(cursor.getString(1));
                    expense.setANSWER(cursor.getString(2));
                    expense.setCORRECT_ANSWER(cursor.getString(3));
                    contactList.add(expense);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e("error", "" + e);
        }

        return contactList;
    }

    /**
     * Empties the all-question table while keeping its structure, unlike
     * removeOnlineTestAllQuestion, which drops and recreates it.
     */
    public void removeItemsAllOnlineTests() {
        try {
            SQLiteDatabase db;
            db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + TABLE_NAME_ONLINETEST_ALL_QUESTION);
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Upsert keyed on the question text: an existing question gets its answer and correct answer
     * replaced, and a new one is inserted with an id assigned by SQLite. Returns false only when
     * the insert or update reports -1.
     */
    public Boolean addOnlineTestAllQuestion(Question c, FragmentActivity mactivity) {
        Long result = null;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_QUESTION, c.getQUESTION());
        values.put(KEY_ANSWER, c.getANSWER());
        values.put(KEY_CORRECT_ANSWER, c.getCORRECT_ANSWER());
        if (isExistQuestion(c.getQUESTION(), mactivity)) {
            result = updateQuestionsAns(c, mactivity);
        } else {
            result = db.insert(TABLE_NAME_ONLINETEST_ALL_QUESTION, null, values);
        }
        return !((result) == -1);
    }

    //check an entry is exist in DB or not(true=UPDATE,false=INSERT)
    public boolean isExistQuestion(String question, FragmentActivity mactivity) {
        // Matches on the full question text as a bound argument; any positive row count means
        // true, and a caught exception means false.
        try {
            SQLiteDatabase myDB = this.getReadableDatabase();
            String searchQuery = "SELECT * FROM " + TABLE_NAME_ONLINETEST_ALL_QUESTION + " WHERE " + KEY_QUESTION + " = ?";
            Cursor cursor = myDB.rawQuery(searchQuery, new String[]{String.valueOf(question)});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public Long updateQuestionsAns(Question question, FragmentActivity mactivity) {
        // Updates every row whose question text matches. Returns 1 when no row matches too, and -1
        // only on a caught exception.
        Long result = 1L;
        try {
            if (isExistQuestion(question.getQUESTION(), mactivity)) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(KEY_ANSWER, question.getANSWER());
                cv.put(KEY_CORRECT_ANSWER, question.getCORRECT_ANSWER());
                db.update(TABLE_NAME_ONLINETEST_ALL_QUESTION, cv, KEY_QUESTION + " = ?", new String[]{String.valueOf(question.getQUESTION())});
                db.close();
            }
        } catch (Exception e) {
            e.getMessage();
            result = -1L;
        }
        return result;
    }

    /**
     * Drop then recreate leaves the all-question table empty; onUpgrade creates only missing
     * tables, so the other two are untouched.
     */
    public void removeOnlineTestAllQuestion() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DROP_TABLE_ONLINETEST_ALL_QUESTION);
        onUpgrade(db, DB_OLD_VERSION, DB_NEW_VERSION);
    }

    /**
     * Maps each row by position 0 to 9 in CREATE_TABLE_ONLINETEST_QUESTION order. questionid is a
     * VARCHAR column read with getInt, so SQLite converts its stored text to a number. As in
     * getOnlineTestAllQuestion, a caught exception returns the rows read so far.
     */
    public ArrayList<DailyGKConstant> getOnlineTestQuestion() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        ArrayList<DailyGKConstant> contactList = null;
        try {
            contactList = new ArrayList<DailyGKConstant>();
            cursor = db
                    .rawQuery("SELECT * FROM " + TABLE_NAME_ONLINETEST_QUESTION,
                            null);
            if (cursor.isLast()) {
                //Do Nothing
            } else {
                while (cursor.moveToNext()) {
                    DailyGKConstant expense = new DailyGKConstant();
                    expense.setID((cursor.getInt(0)));
                    expense.setQuestionId((cursor.getInt(1)));
                    expense.setQuestion(cursor.getString(2));
                    expense.setOption1(cursor.getString(3));
                    expense.setOption2(cursor.getString(4));
                    expense.setOption3(cursor.getString(5));
                    expense.setOption4(cursor.getString(6));
                    expense.setAnswer(cursor.getString(7));
                    expense.setAttemptAnswer(cursor.getString(8));
                    expense.setStatus(cursor.getString(9));
                    contactList.add(expense);

                }
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e("error", "" + e);


        }
        return contactList;
    }

    /**
     * Plain insert with no existence check, so adding the same question id twice leaves two rows,
     * and a later updateOnlineTestQuestion for that id changes both.
     */
    public void addOnlineTestQuestion(DailyGKConstant c) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_QUESTION_ID, c.getQuestionId());
            values.put(KEY_QUESTION, c.getQuestion());
            values.put(KEY_OPTION1, c.getOption1());
            values.put(KEY_OPTION2, c.getOption2());
            values.put(KEY_OPTION3, c.getOption3());
            values.put(KEY_OPTION4, c.getOption4());
            values.put(KEY_ANSWER, c.getAnswer());
            values.put(KEY_ATTEMPT_ANSWER, c.getAttemptAnswer());
            values.put(KEY_STATUS, c.getStatus());
            // Inserting Row
            db.insert(TABLE_NAME_ONLINETEST_QUESTION, null, values);
            db.close(); // Closing database connection
        } catch (Exception e) {
            Log.e("problem", "" + e);

        }
    }

    /**
     * A delete with a null where clause removes every row but keeps the table, the same effect as
     * removeItemsOnlineTests.
     */
    public void ClearUpdateOnlineTestQuestion() {
        try {
            SQLiteDatabase myDB = this.getWritableDatabase();
            myDB.delete(TABLE_NAME_ONLINETEST_QUESTION, null, null);
            myDB.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Records the chosen answer and sets the status column to "Y" on every row with this question
     * id. The int is written into the where clause directly; under SQLite affinity rules it is
     * compared as text with the VARCHAR column, so a stored "12" matches qid 12. The finally block
     * closes the database whether or not the update throws.
     */
    public void updateOnlineTestQuestion(int qid, String attemptAns) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues araayValues = new ContentValues();
            araayValues.put(KEY_ATTEMPT_ANSWER, attemptAns);
            araayValues.put(KEY_STATUS, "Y");
            db.update(TABLE_NAME_ONLINETEST_QUESTION, araayValues, KEY_QUESTION_ID + "=" + qid, null);
        } catch (Exception e) {
            Log.e("problem", "" + e);
        } finally {
            if (db!=null){
                db.close();
            }
        }
    }

    /**
     * Drops the multiple-choice question table and lets onUpgrade recreate it empty; the other
     * tables keep their rows.
     */
    public void removeOnlineTestQuestion() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DROP_TABLE_ONLINETEST_QUESTION);
        onUpgrade(db, DB_OLD_VERSION, DB_NEW_VERSION);
    }

    public void removeItemsOnlineTests() {
        try {
            SQLiteDatabase db;
            db = this.getWritableDatabase();
            db.execSQL("DELETE FROM " + TABLE_NAME_ONLINETEST_QUESTION);
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Counts rows by running a full select and reading the cursor size; returns 0 on a caught
     * exception, the same as for an empty table.
     */
    public int getOnlineTestQuestionCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_ONLINETEST_QUESTION,
                    null);
            int cusrsorItems = cursor.getCount();
            cursor.close();
            db.close();
            return cusrsorItems;
        } catch (Exception e) {
            Log.e("error", "" + e);
        }
        return 0;

    }
}
