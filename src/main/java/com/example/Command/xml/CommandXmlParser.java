/*
 * Reads a command configuration XML with a pull parser and stores each entry in CommandDatabase as
 * it is met. It handles three element kinds: command, commandContent and valueCommand. These are
 * linked to each other only by their commandId attributes, never by nesting. Attributes that hold
 * resource keys are resolved to text through RemoteResources, which falls back to the key itself.
 * Only Command objects are returned; contents and value commands go to the database alone.
 */
package com.example.Command.xml;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.example.Command.a.CommandDatabase;
import com.example.Command.bean.Command;
import com.example.Command.bean.CommandContent;
import com.example.Command.bean.ValueCommand;
import com.example.Command.util.RemoteResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析指令xml配置，并把解析结果写入指令数据库
 */
public class CommandXmlParser {
    public List<Command> parse(Resources remoteResources, Context context, InputStream inStream)
            throws IOException, XmlPullParserException {
        ArrayList<Command> commands = new ArrayList<Command>();
        // A null stream returns an empty list and touches no database.
        if (inStream != null) {
            Command currentCommand = null;
            CommandContent currentContent = null;
            ValueCommand currentValueCommand = null;
            CommandDatabase commandDatabase = CommandDatabase.getInstance();
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");
            int eventType = pullParser.getEventType();
            // Only START_TAG events do any work; end tags, text and other events are skipped, so
            // element text and nesting are ignored.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if ("command".equals(tagName)) {
                            currentCommand = new Command();
                            final String cmdAction = pullParser.getAttributeValue(null, "command_action");
                            // A command without command_action is skipped entirely: it is neither
                            // inserted nor returned.
                            if (!TextUtils.isEmpty(cmdAction)) {
                                // parseInt throws NumberFormatException on a missing or
                                // non-numeric commandId or isEnable. The exception propagates and
                                // aborts the parse, leaving earlier rows already inserted.
                                int cmdId = Integer.parseInt(pullParser.getAttributeValue(null, "commandId"));
                                currentCommand.setId(cmdId);
                                currentCommand.setName(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "commandNameRes")));
                                // Type and action are stored raw; CommandListAdapter later groups
                                // commands by the type's first character.
                                currentCommand.setType(pullParser.getAttributeValue(null, "command_type"));
                                currentCommand.setAction(cmdAction);
                                currentCommand.setEnable(Integer.parseInt(pullParser
                                        .getAttributeValue(null, "isEnable")));
                                currentCommand.setRemarts(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "remarts")));
                                currentCommand.setTip(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "tip")));
                                // Inserted before being added to the list, so the database and the
                                // returned list both hold commands in document order.
                                commandDatabase.insertCommand(currentCommand);
                                commands.add(currentCommand);
                            }

                        } else if ("commandContent".equals(tagName)) {
                            currentContent = new CommandContent();
                            final String commandId = pullParser.getAttributeValue(null, "commandId");
                            // Content rows need a commandId, the only link to their parent
                            // command; id and valueType are parsed the same way and can abort the
                            // parse too.
                            if (!TextUtils.isEmpty(commandId)) {
                                currentContent.setId(Integer.parseInt(pullParser.getAttributeValue(null, "id")));
                                currentContent.setCommandId(Integer.parseInt(commandId));
                                currentContent.setNameResKey(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "nameResKey")));
                                // Value is resolved as a resource key, while realValue and
                                // viewType are stored raw.
                                currentContent.setValue(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "value")));
                                currentContent.setValueType(Integer.parseInt(pullParser
                                        .getAttributeValue(null, "valueType")));
                                currentContent.setViewType(pullParser.getAttributeValue(null, "viewType"));
                                currentContent.setRemarts(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "remarts")));
                                currentContent.setRealValue(pullParser.getAttributeValue(null, "realValue"));
                                commandDatabase.insertContent(currentContent);
                            }

                        } else if ("valueCommand".equals(tagName)) {
                            currentValueCommand = new ValueCommand();
                            final String v_commandId = pullParser.getAttributeValue(null, "v_commandId");
                            // Value commands use v_-prefixed attributes; v_value is stored raw,
                            // unlike commandContent's value.
                            if (!TextUtils.isEmpty(v_commandId)) {
                                currentValueCommand.setId(Integer
                                        .parseInt(pullParser.getAttributeValue(null, "v_id")));
                                currentValueCommand.setCommandId(Integer.parseInt(v_commandId));
                                currentValueCommand.setNameResKey(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "v_nameResKey")));
                                currentValueCommand.setValue(pullParser.getAttributeValue(null, "v_value"));
                                currentValueCommand.setValueType(Integer.parseInt(pullParser.getAttributeValue(null, "v_valueType")));
                                currentValueCommand.setViewType(pullParser.getAttributeValue(null, "v_viewType"));
                                currentValueCommand.setRemarts(RemoteResources.getInstance().getStringByName(context, pullParser.getAttributeValue(null, "v_remarts")));
                                currentValueCommand.setRealValue(pullParser.getAttributeValue(null, "v_realValue"));
                                commandDatabase.insertValueCommand(currentValueCommand);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                // next() advances to the following event; the loop ends at END_DOCUMENT.
                eventType = pullParser.next();
            }
        }

        return commands;
    }
}
