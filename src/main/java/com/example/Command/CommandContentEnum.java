/*
 * Builds the parameter rows of one command, filled with user-supplied values. getCommandContents
 * loads the command's rows from CommandDatabase and copies each one. It fills values from a
 * comma-separated string in order, maps each value to a display name where the value table has
 * one, and records checkbox selections in the caller's options map. getSendTimeCommandContent
 * searches the rows cached by the latest getCommandContents call.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.example.Command.a.CommandDatabase;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommandContentEnum extends BaseCommand {
	/**
	 * Replaced on each getCommandContents call and emptied by clearCmds; getSendTimeCommandContent
	 * reads it.
	 */
	List<CommandContent> commandContents = new ArrayList<CommandContent>();

	public CommandContentEnum(Resources resources, Context context) {
		super(context);
		try {
			commandContents.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearCmds() {
		commandContents.clear();
	}

	/**
	 * 按指令Id查询指令内容，并把values依次填入
	 * 
	 * @param command
	 *            ,指令
	 * @param values
	 *            ,逗号分隔的值
	 * @param options
	 *            ,checkbox类型的选中值
	 * @return 指令内容列表
	 */
	public List<CommandContent> getCommandContents(Command command, String values, HashMap<Integer, String> options) {
		int commandId = command.getId(); // 对应指令中Id
		commandContents = CommandDatabase.getInstance().queryContents("commandId", commandId);
		List<CommandContent> contentsForReturn = new ArrayList<CommandContent>();
		try {
			String commandType = command.getType();//区分类型：TEXT 等
			List<String> listValues = new ArrayList<String>();
			// 拆分values，并保存到listValues
			if (values.contains(",")) {
				String[] valueArray = values.split(",");
				listValues.addAll(Arrays.asList(valueArray));
			} else {
				listValues.add(values);
			}
			CommandDatabase commandDatabase = CommandDatabase.getInstance();
			for (CommandContent tmpCommandContent : commandContents) {
				CommandContent commandContent = new CommandContent();
				int cId = tmpCommandContent.getId();
				commandContent.setId(cId);
				commandContent.setCommandId(tmpCommandContent.getCommandId());//对应实体类中的commandId
				commandContent.setName(tmpCommandContent.getName());
				commandContent.setDisplayValue(tmpCommandContent.getDisplayValue());
				commandContent.setValueType(tmpCommandContent.getValueType());
				commandContent.setViewType(tmpCommandContent.getViewType());
				commandContent.setRemarks(tmpCommandContent.getRemarks());
				commandContent.setValue(tmpCommandContent.getValue());
				// A row is returned only if it belongs to this command or carries commandId -1.
				// Any exception ends the loop and returns the rows collected so far.
				if (commandId == commandContent.getCommandId() || commandContent.getCommandId() == -1) {
					// Values are filled in only when values is non-empty, the row's commandId is
					// not -1 or -2, and the command type is not VIDEO or PICTURE. Otherwise the
					// row keeps its stored value.
					if (!TextUtils.isEmpty(values) && commandContent.getCommandId() != -1 && commandContent.getCommandId() != -2 && !commandType.equals("VIDEO")
							&& !commandType.equals("PICTURE")) {
						if (listValues.size() > 0) {
							// If the row's value appears anywhere among the remaining values,
							// options maps the row id to the first remaining value, and that first
							// value is removed. With "A,B" and a row value of "B", options gets
							// "A" and "B" is left.
							if (commandContent.getViewType().equals("checkbox")) {
								String result = listValues.get(0);
								if (listValues.contains(commandContent.getValue())) {
									options.put(cId, result);
									listValues.remove(result);
								}
							} else {
								// Non-checkbox rows use up values in order: with "3,ON", the first
								// such row gets "3" and the next gets "ON". The display name comes
								// from the matching ValueCommand if one exists, otherwise from the
								// raw value.
								String value = listValues.get(0);// 获取第一个value的值。否则为原始值
								ValueCommand valueCommand = commandDatabase.queryValueCommand(cId, value);
								String displayValue = value;
								if (valueCommand != null) {
									displayValue = valueCommand.getNameResKey();// queryValueCommand存储的名称
								}
								commandContent.setDisplayValue(displayValue);
								commandContent.setValue(value);//原始值value
								listValues.remove(0);//列表中删除了第一个
							}
						}
					}
					contentsForReturn.add(commandContent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentsForReturn;
	}

	/**
	 * 获取发送时间参数，Id为-1时使用当前时间
	 */
	public CommandContent getSendTimeCommandContent(int id) {
		// Returns a copy of the cached row whose id equals id, or null when none does. For id -1,
		// the copy shows the current time as yyyy/MM/dd HH:mm:ss and holds epoch milliseconds as
		// its value.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		CommandContent commandContent = null;
		for (CommandContent tmpCommandContent : commandContents) {
			commandContent = new CommandContent();
			commandContent.setId(tmpCommandContent.getId());
			commandContent.setCommandId(tmpCommandContent.getCommandId());
			commandContent.setName(tmpCommandContent.getName());
			commandContent.setValueType(tmpCommandContent.getValueType());
			commandContent.setViewType(tmpCommandContent.getViewType());
			commandContent.setRemarks(tmpCommandContent.getRemarks());
			if (id == -1) {
				String sendTime = dateFormat.format(System.currentTimeMillis());
				commandContent.setDisplayValue(sendTime);
				commandContent.setValue(System.currentTimeMillis() + "");
			} else {
				commandContent.setDisplayValue(tmpCommandContent.getDisplayValue());
				commandContent.setValue(tmpCommandContent.getValue());
			}
			if (id == commandContent.getId()) {
				return commandContent;
			}
		}
		return null;
	}
}
