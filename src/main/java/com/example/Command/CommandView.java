/*
 * The command screen receives each sorted command list through this contract and displays it.
 */
package com.example.Command;

import com.example.Command.bean.Command;

import java.util.List;

/**
 * The screen that lists commands. CommandEnum hands it every list it builds, already sorted.
 */
public interface CommandView {

    void showCommands(List<Command> commands);
}
