package com.example.Command.bean;

import java.util.Comparator;

/**
 * 比较指令类型的类
 */
public class CommandComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Elements must be Command. Any other type throws ClassCastException.
        Command lhsCommand = (Command) lhs;
        Command rhsCommand = (Command) rhs;
        return compareCommands(lhsCommand, rhsCommand);
    }

    /**
     * 比较两个指令
     *
     * @param lhsCommand 第一个指令
     * @param rhsCommand 第二个指令
     * @return 大于0 ， 则第一个指令类型比第二个指令类型大（及顺序排在第二个指令的后面）；
     * 小于0 ， 则第一个指令类型比第二个指令类型小（及顺序排在第二个指令的前面）；
     */
    public int compareCommands(Command lhsCommand, Command rhsCommand) {
        // Both types must be non-null. Equal types are equal, "query" sorts last, "set" sorts
        // first, and other types compare as strings.
        if (lhsCommand.getCommandType().equals(rhsCommand.getCommandType())) {
            return 0;
        }
        if (lhsCommand.getCommandType().equals("query") || rhsCommand.getCommandType().equals("set")) {
            //query排在后面
            return 1;
        } else if (lhsCommand.getCommandType().equals("set") || rhsCommand.getCommandType().equals("query")) {
            //set排在前面
            return -1;
        } else
            return lhsCommand.getCommandType().compareTo(rhsCommand.getCommandType());
    }
}
