/*
 * Loads every value option from CommandDatabase once, in the constructor, and returns copies of
 * the options that belong to one content row. The option whose value equals the row's current
 * value is marked with realValue "1", and the rest get "0". clearCmds empties the cached list and
 * nothing reloads it, so later lookups on the same instance return empty lists.
 */
package com.example.Command;

import android.content.Context;
import android.content.res.Resources;

import com.example.Command.a.CommandDatabase;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;

import java.util.ArrayList;
import java.util.List;

public class ItemCommandEnum extends BaseCommand {

	List<ValueCommand> valueCommands = new ArrayList<ValueCommand>();

	public ItemCommandEnum(Resources resources, Context context) {
		super(context);
		try {
			if (valueCommands.size() <= 0) {
				valueCommands = CommandDatabase.getInstance().queryAllValueCommands();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearCmds() {
		valueCommands.clear();
	}

	
	
	/**
	 * Any exception stops the loop and returns the options collected so far.
	 */
	public List<ValueCommand> getValueCommands(CommandContent content) {
		ValueCommand valueCommand;
		List<ValueCommand> valueCommandsForRe = new ArrayList<ValueCommand>();
		try {
			int count = valueCommands.size();
			for (int cycle = 0; cycle < count; cycle++) {
				valueCommand = valueCommands.get(cycle);
				ValueCommand valueCommand2 = new ValueCommand();
				valueCommand2.setId(valueCommand.getId());
				valueCommand2.setCommandId(valueCommand.getCommandId());
				valueCommand2.setNameResKey(valueCommand.getNameResKey());
				valueCommand2.setValue(valueCommand.getValue());
				valueCommand2.setValueType(valueCommand.getValueType());
				valueCommand2.setViewType(valueCommand.getViewType());
				valueCommand2.setRemarts(valueCommand.getRemarts());
				valueCommand2.setRealValue(valueCommand.getRealValue());
				// Suppose the content has id 7 and value "ON", and options with commandId 7 have
				// the values "ON" and "OFF". They come back with realValue "1" and "0"
				// respectively.
				if (content.getId() == valueCommand2.getCommandId()) {
					if(valueCommand2.getValue().equals(content.getValue())){
						valueCommand2.setRealValue("1");
					}else{
						valueCommand2.setRealValue("0");
					}
					
					valueCommandsForRe.add(valueCommand2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueCommandsForRe;
	}
}
