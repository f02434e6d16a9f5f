/*
 * Keeps commands, their content entries and their value commands in three tables of an SQLite
 * database that lives only in memory, so the data is lost once the database is closed or the
 * process ends. getInstance lazily creates one shared instance, and its constructor builds the
 * tables at once. Callers fill the tables with the insert methods and read them back with the
 * query methods. Every public query and insert first asks checkOpen whether the shared connection
 * is still usable. close drops both the connection and the singleton, so the next getInstance
 * starts over with empty tables.
 */
package com.example.Command.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来临时保存指令的数据库。这是一个内存数据类，应用退出后，数据就会不复存在。
 */
public final class CommandDatabase {

    private static final String TAG = CommandDatabase.class.getSimpleName();
    /**
     * Created on the first getInstance call and reset to null by close; all callers share this one
     * instance and therefore one in-memory database.
     */
    private static CommandDatabase instance;
    /**
     * Table names are the simple class names of the beans, for example Command. The insert methods
     * derive the same names from the inserted object's runtime class, so the two must stay equal.
     */
    private static final String COMMAND_TABLE = Command.class.getSimpleName();
    private static final String CONTENT_TABLE = CommandContent.class.getSimpleName();
    /**
     * The content table and the value command table are built with the same eight columns, so rows
     * of both are read and written the same way.
     */
    private static final String VALUE_COMMAND_TABLE = ValueCommand.class.getSimpleName();
    /**
     * Set once in the constructor and set to null by close; checkOpen rejects both the null and
     * the closed state.
     */
    private SQLiteDatabase database;

    /**
     * Private so instances come only from getInstance; the tables exist as soon as the object
     * does.
     */
    private CommandDatabase() {
        database = createTables();
    }

    /**
     * Returns the shared instance, building a new empty database if none exists yet or if close
     * has run since the last call.
     */
    public static CommandDatabase getInstance() {
        if (instance == null) {
            instance = new CommandDatabase();
        }
        return instance;
    }

    /**
     * A null or closed connection throws IllegalStateException before any SQL runs, for example
     * when a caller still holds an instance that close has already cleared.
     */
    private void checkOpen(SQLiteDatabase db) {
        if (null == db || !db.isOpen()) {
            throw new IllegalStateException("memory database already closed");
        }
    }

    private SQLiteDatabase createTables() {
        // create always opens a memory-backed database with no file on disk; null selects the
        // default cursor factory.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        StringBuffer sb = new StringBuffer();
        String sql;

        // The first %s is the table name and each following %s is a column, so the placeholder
        // count must equal the format arguments: one table plus seven columns gives eight. All
        // columns are declared text and none is a key, so the same commandId can be stored twice.
        sb.append("CREATE TABLE %s (");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text)");
        sql = String.format(sb.toString(),
                COMMAND_TABLE,
                "commandId",
                "commandNameRes",
                "command_type",
                "command_action",
                "isEnable",
                "remarts",
                "tip");
        db.execSQL(sql);

        sb = new StringBuffer();
        // Same pattern with eight columns, so nine placeholders take the table name and the eight
        // column names below.
        sb.append("CREATE TABLE %s (");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text)");
        sql = String.format(sb.toString(),
                CONTENT_TABLE,
                "id",
                "commandId",
                "nameResKey",
                "value",
                "valueType",
                "viewType",
                "remarts",
                "realValue");
        db.execSQL(sql);

        sb = new StringBuffer();
        sb.append("CREATE TABLE %s (");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text,");
        sb.append("%s text)");
        // Same column list as the content table, only under the value command table name.
        sql = String.format(sb.toString(),
                VALUE_COMMAND_TABLE,
                "id",
                "commandId",
                "nameResKey",
                "value",
                "valueType",
                "viewType",
                "remarts",
                "realValue");
        db.execSQL(sql);

        return db;
    }

    /**
     * 根据条件查询指令。
     *
     * @param columnName 某列的名字
     * @param filter     过滤值
     */
    public Command queryCommand(String columnName, String filter) {
        Cursor cursor = null;
        // Created before the query so the method never returns null: when no row matches, or the
        // query throws first, the caller gets a Command with only its default field values.
        Command command = new Command();
        SQLiteDatabase db = this.database;
        checkOpen(db);

        try {
            // columnName goes into the SQL text as is and must name a column of the command table;
            // only filter is bound as a parameter. String.valueOf turns a null filter into the
            // text null, which matches only rows holding that text.
            String sql = "select * from " + COMMAND_TABLE + " where " + columnName + "=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(filter)});
            // Only the first matching row is read. With several rows for the same filter the rest
            // are ignored, and which one comes first is not defined without ORDER BY.
            if (cursor.moveToFirst()) {

                // The columns are declared text, so getInt depends on SQLite converting the stored
                // text back to a number; text that is not numeric reads as 0.
                int commandId = cursor.getInt(cursor.getColumnIndex("commandId"));
                String commandName = cursor.getString(cursor.getColumnIndex("commandNameRes"));
                String commandType = cursor.getString(cursor.getColumnIndex("command_type"));
                String commandAction = cursor.getString(cursor.getColumnIndex("command_action"));
                int isEnable = cursor.getInt(cursor.getColumnIndex("isEnable"));
                String remark = cursor.getString(cursor.getColumnIndex("remarts"));
                String tip = cursor.getString(cursor.getColumnIndex("tip"));

                command.setCommandId(commandId);
                command.setCommandNameRes(commandName);
                command.setCommandType(commandType);
                command.setCommandAction(commandAction);
                command.setIsEnable(isEnable);
                command.setRemarts(remark);
                command.setTip(tip);
            }
        } catch (Exception e) {
            // Errors are only printed, so to the caller a failed query looks like a query with no
            // match.
            e.printStackTrace();
        } finally {
            // The null check covers a rawQuery that threw before any cursor existed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return command;
    }

    /**
     * 根据条件查询指令的参数，指令参数的条件有两个
     *
     * @param commandId 指令id
     * @param value     指令参数的值
     */
    public ValueCommand queryValueCommand(int commandId, String value) {
        Cursor cursor = null;
        SQLiteDatabase db = this.database;
        checkOpen(db);

        // Stays null unless a row matches, unlike queryCommand, so callers must check for null; an
        // exception before the first row is read also leaves it null.
        ValueCommand valueCommand = null;
        try {
            // commandId is written into the SQL as a number while value is bound. Both conditions
            // must hold: for commandId 3 and value 1, only rows with commandId 3 and value 1
            // qualify, and the first of them is returned.
            String sql = "select * from " + VALUE_COMMAND_TABLE + " where commandId=" + commandId + " and value=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(value)});
            if (cursor.moveToFirst()) {
                valueCommand = new ValueCommand();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int cmdId = cursor.getInt(cursor.getColumnIndex("commandId"));
                String keyName = cursor.getString(cursor.getColumnIndex("nameResKey"));
                String rowValue = cursor.getString(cursor.getColumnIndex("value"));
                int valueType = cursor.getInt(cursor.getColumnIndex("valueType"));
                String viewType = cursor.getString(cursor.getColumnIndex("viewType"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarts"));
                String realValue = cursor.getString(cursor.getColumnIndex("realValue"));

                valueCommand.setId(id);
                valueCommand.setCommandId(cmdId);
                valueCommand.setNameResKey(keyName);
                valueCommand.setValue(rowValue);
                valueCommand.setValueType(valueType);
                valueCommand.setViewType(viewType);
                valueCommand.setRemarts(remarks);
                valueCommand.setRealValue(realValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return valueCommand;
    }

    /**
     * 查询指令包含的内容
     *
     * @param columnName 要查询的那一列的列明
     * @param columnId   要查询的那一列的id
     */
    public List<CommandContent> queryContents(String columnName, int columnId) {
        Cursor cursor = null;
        // Always returned, possibly empty; rows are added in the order the cursor yields them.
        List<CommandContent> list = new ArrayList<>();
        SQLiteDatabase db = this.database;
        checkOpen(db);
        try {
            // Besides the filter match, rows with commandId -1 or -2 are always included, whatever
            // columnName is. For example, columnName commandId and columnId 7 return the rows of
            // command 7 plus every -1 and -2 row. columnName enters the SQL as is, and columnId
            // becomes a quoted literal such as '7' to match the text columns.
            String sql = "select * from " + CONTENT_TABLE + " where  " +
                    columnName + "='" + columnId + "'  or commandId =-1 or commandId=-2";
            // No bind arguments are passed because every value is already part of the SQL text.
            cursor = db.rawQuery(sql, null);
            // moveToNext starts before the first row and visits each row once; an empty result
            // skips the loop and leaves the list empty.
            while (cursor.moveToNext()) {
                CommandContent content = new CommandContent();

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int commandId = cursor.getInt(cursor.getColumnIndex("commandId"));
                String contentName = cursor.getString(cursor.getColumnIndex("nameResKey"));
                String contentValue = cursor.getString(cursor.getColumnIndex("value"));
                int contentValueType = cursor.getInt(cursor.getColumnIndex("valueType"));
                String viewType = cursor.getString(cursor.getColumnIndex("viewType"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarts"));
                String realValue = cursor.getString(cursor.getColumnIndex("realValue"));

                content.setId(id);
                content.setCommandId(commandId);
                content.setNameResKey(contentName);
                content.setValue(contentValue);
                content.setValueType(contentValueType);
                content.setViewType(viewType);
                content.setRemarts(remarks);
                content.setRealValue(realValue);

                list.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 存入一个指令到数据库中
     */
    public void insertCommand(Command command) {
        // A null command is ignored without error and without the open check.
        if (command != null) {
            SQLiteDatabase db = this.database;
            checkOpen(db);
            ContentValues values = new ContentValues();
            // Each key must match a column name from createTables. A number put here is stored as
            // text because of the columns' text affinity.
            values.put("commandId", command.getCommandId());
            values.put("commandNameRes", command.getCommandNameRes());
            values.put("command_type", command.getCommandType());
            values.put("command_action", command.getCommandAction());
            values.put("isEnable", command.getIsEnable());
            values.put("remarts", command.getRemarts());
            values.put("tip", command.getTip());
            // The table name comes from the object's runtime class, so it matches COMMAND_TABLE
            // only when command is exactly a Command and not a subclass.
            db.insert(command.getClass().getSimpleName(), null, values);
        }
    }

    /**
     * 存入一个指令包含的内容的实体到数据库中
     */
    public void insertContent(CommandContent content) {
        if (content != null) {
            SQLiteDatabase db = this.database;
            checkOpen(db);
            ContentValues values = new ContentValues();
            // Writes the same eight columns that queryContents reads back, so a new column must be
            // added here, in createTables and in the read code together.
            values.put("id", content.getId());
            values.put("commandId", content.getCommandId());
            values.put("nameResKey", content.getNameResKey());
            values.put("value", content.getValue());
            values.put("valueType", content.getValueType());
            values.put("viewType", content.getViewType());
            values.put("remarts", content.getRemarts());
            values.put("realValue", content.getRealValue());
            // As with commands, the target table is the runtime class's simple name, which must
            // equal CONTENT_TABLE.
            db.insert(content.getClass().getSimpleName(), null, values);
        }
    }

    /**
     * 存入一个指令参数到数据库中
     */
    public void insertValueCommand(ValueCommand valueCommand) {
        if (valueCommand != null) {
            SQLiteDatabase db = this.database;
            checkOpen(db);
            ContentValues values = new ContentValues();
            // Same column set as the content insert, because both tables share one schema; the
            // table name again comes from the runtime class.
            values.put("id", valueCommand.getId());
            values.put("commandId", valueCommand.getCommandId());
            values.put("nameResKey", valueCommand.getNameResKey());
            values.put("value", valueCommand.getValue());
            values.put("valueType", valueCommand.getValueType());
            values.put("viewType", valueCommand.getViewType());
            values.put("remarts", valueCommand.getRemarts());
            values.put("realValue", valueCommand.getRealValue());
            db.insert(valueCommand.getClass().getSimpleName(), null, values);
        }
    }

    /**
     * 查询所有的指令
     */
    public List<Command> queryAllCommands() {
        Cursor cursor = null;
        // Holds every command row in the order SQLite yields them, since the query has no ORDER
        // BY; it is empty when the table is empty or the query fails.
        List<Command> list = new ArrayList<>();
        SQLiteDatabase db = this.database;
        checkOpen(db);

        try {
            String sql = "select * from " + COMMAND_TABLE;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Command command = new Command();
                // Reads the same seven columns as queryCommand, so a change to the command columns
                // must be made in both readers and in insertCommand.
                int commandId = cursor.getInt(cursor.getColumnIndex("commandId"));
                String commandName = cursor.getString(cursor.getColumnIndex("commandNameRes"));
                String commandType = cursor.getString(cursor.getColumnIndex("command_type"));
                String commandAction = cursor.getString(cursor.getColumnIndex("command_action"));
                int isEnable = cursor.getInt(cursor.getColumnIndex("isEnable"));
                String remark = cursor.getString(cursor.getColumnIndex("remarts"));
                String tip = cursor.getString(cursor.getColumnIndex("tip"));

                command.setCommandId(commandId);
                command.setCommandNameRes(commandName);
                command.setCommandType(commandType);
                command.setCommandAction(commandAction);
                command.setIsEnable(isEnable);
                command.setRemarts(remark);
                command.setTip(tip);
                list.add(command);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询所有的指令参数
     */
    public List<ValueCommand> queryAllValueCommands() {
        Cursor cursor = null;
        // Like queryAllCommands, but over the value command table, with no filter on commandId or
        // value.
        List<ValueCommand> list = new ArrayList<>();
        SQLiteDatabase db = this.database;
        checkOpen(db);

        try {
            String sql = "select * from " + VALUE_COMMAND_TABLE;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ValueCommand valueCommand = new ValueCommand();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int cmdId = cursor.getInt(cursor.getColumnIndex("commandId"));
                String keyName = cursor.getString(cursor.getColumnIndex("nameResKey"));
                String rowValue = cursor.getString(cursor.getColumnIndex("value"));
                int valueType = cursor.getInt(cursor.getColumnIndex("valueType"));
                String viewType = cursor.getString(cursor.getColumnIndex("viewType"));
                String remarks = cursor.getString(cursor.getColumnIndex("remarts"));
                String realValue = cursor.getString(cursor.getColumnIndex("realValue"));

                valueCommand.setId(id);
                valueCommand.setCommandId(cmdId);
                valueCommand.setNameResKey(keyName);
                valueCommand.setValue(rowValue);
                valueCommand.setValueType(valueType);
                valueCommand.setViewType(viewType);
                valueCommand.setRemarts(remarks);
                valueCommand.setRealValue(realValue);
                list.add(valueCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Closes the connection and clears both the field and the singleton, so every stored row is
     * gone and the next getInstance builds empty tables. A second call does nothing because
     * database is already null.
     */
    public void close() {
        if (this.database != null) {
            this.database.close();
            this.database = null;
            // Without this reset, getInstance would keep returning this object, and every later
            // call on it would fail in checkOpen.
            instance = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
