/*
 * Turns command ids into Command objects taken from a catalog that is parsed from command.xml into
 * CommandDatabase. The catalog is loaded lazily into the commands cache and stays there until
 * clearCmds empties it. getCommands and getCommandsFromIntId return sorted copies of the matching
 * commands. commandAll returns the sorted cache itself. Each method hands its result to the
 * CommandView before returning it.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.Resources;

import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.example.Command.a.CommandDatabase;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandComparator;
import com.example.Command.entity.JsonTreeByUserType;
import com.example.Command.xml.CommandXmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandEnum extends BaseCommand {

	private Resources resources;
	Context context;
	private String url;
	/**
	 * Receives every list this class returns, already sorted.
	 */
	CommandView commandView;

	public CommandEnum(Resources resources, Context context, CommandView cmdView, String url) {
		super(context);
		this.context = context;
		this.resources = resources;
		this.commandView = cmdView;
		this.url = url;
	}

	/**
	 * Filled by loadCommands the first time it finds the list empty.
	 */
	List<Command> commands = new ArrayList<Command>();

	/**
	 * Parses the XML into the database only while the cached list is empty, then reloads the list
	 * from the database. After clearCmds, the next call parses again. The database is shared by
	 * the process, so it is emptied first: rows of an earlier parse would come back twice.
	 */
	private void loadCommands(Context context) {
		try {
			if (commands.size() <= 0) {
				CommandDatabase.getInstance().close();
				new CommandXmlParser().parse(resources, context, getInputStream());
				commands = CommandDatabase.getInstance().queryAllCommands();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到所有指令
	 * 
	 * @return
	 */
	public List<Command> commandAll() {
		// Sorts the cache in place and returns that same list, so clearCmds also empties a list a
		// caller is still holding.
		loadCommands(context);
		Collections.sort(commands, new CommandComparator());
		commandView.showCommands(commands);
		return commands;
	}

	@Override
	public void clearCmds() {
		commands.clear();
	}

	/**
	 * 根据发过来的整数id，映射成commandList
	 * 
	 * @param received
	 *            ,发过来的数据对应类，含有key ,value
	 * @return
	 */
	public <T> List<Command> getCommands(List<T> received, String userType) {
		// Each element is cast to JsonTreeByUserType. An element that fails the cast, or an id
		// with no matching command, is skipped.
		List<Command> commandList = new ArrayList<Command>();
		commandList.clear();
		for (T t : received) {
			try {
				Integer id = ((JsonTreeByUserType) t).getId();
				// Id 68 is kept only for user type "1" or "2": with user type "3", 68 is dropped
				// and every other id passes.
				if(id != 68||userType.equals("2")||userType.equals("1")){
					System.out.println(id);
					Command commandForRe = findCommand(id);
					if (commandForRe != null)
						commandList.add(commandForRe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Collections.sort(commandList, new CommandComparator());

		commandView.showCommands(commandList);
		LogUtils.d("Command", commandList.toString());
		return commandList;
	}

	/**
	 * 根据发过来的整数id，映射成commandList
	 * 
	 * @param ids
	 *            ,指令id列表
	 * @return commandList
	 */
	public List<Command> getCommandsFromIntId(List<Integer> ids) {
		// Unlike getCommands, no id is filtered by user type.
		List<Command> commandList = new ArrayList<Command>();
		int id = 0;
		for (Integer integer : ids) {
			id = integer;
			try {
				Command commandForRe = findCommand(id);
				if (commandForRe != null)
					commandList.add(commandForRe);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Collections.sort(commandList, new CommandComparator());
		commandView.showCommands(commandList);
		return commandList;
	}

	/**
	 * Linear search of the cache for the first command with this id. It returns a field-by-field
	 * copy, so changes made by callers do not reach the cache.
	 */
	private Command findCommand(int id) {
		loadCommands(context);
		Command command = null;
		Command commandForRe = null;
		try {
			int length = commands.size();
			for (int cycle = 0; cycle < length; cycle++) {
				command = commands.get(cycle);
				int commandId = command.getId();
				if (commandId == id) {
					commandForRe = new Command();
					commandForRe.setId(command.getId());
					commandForRe.setName(command.getName());
					commandForRe.setNameResKey(command.getNameResKey());
					commandForRe.setType(command.getType());
					commandForRe.setSort(command.getSort());
					commandForRe.setRemarks(command.getRemarks());
					commandForRe.setValue(command.getValue());
					commandForRe.setCommandAction(command.getCommandAction());
					commandForRe.setIsEnable(command.getIsEnable());
					commandForRe.setTip(command.getTip());
					
					return commandForRe;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 复制中途出错时返回已创建的Command，未找到时为null
		return commandForRe;
	}

}
