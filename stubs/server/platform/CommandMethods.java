/* Part of the platform stand-in (see PlatformServer): commands sent to a device of the login. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CommandMethods {

    private CommandMethods() {
    }

    static void register(PlatformServer server) {
        // A command to one car of the login, checked against the car's command password (cmdPwd).
        // It is kept in "commands" under a new CmdNo; arming (SAFEON / SAFEOFF) and the relay
        // (OPENRELAY cuts, CLOSERELAY restores) change the car's "defence" and "relay" state.
        server.register("SendCommands", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            if (PlatformServer.isEmpty(p.get("cmd")) || PlatformServer.isEmpty(p.get("pwd"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (!p.get("pwd").equals(text(car, "cmdPwd"))) {
                return Reply.error(PlatformServer.WRONG_PASSWORD);
            }
            JsonObject command = new JsonObject();
            command.addProperty("CmdNo", server.nextId("commands", "CmdNo", 0));
            for (String key : new String[]{"macid", "cmd", "param", "sendTime"}) {
                command.addProperty(key, p.getOrDefault(key, ""));
            }
            server.table("commands").add(command);
            switch (p.get("cmd")) {
                case "SAFEON":
                case "SAFEOFF":
                    car.addProperty("defence", p.get("cmd").equals("SAFEON") ? "1" : "0");
                    break;
                case "OPENRELAY":
                case "CLOSERELAY":
                    car.addProperty("relay", p.get("cmd").equals("OPENRELAY") ? "1" : "0");
                    break;
                default:
                    break;
            }
            JsonObject data = new JsonObject();
            data.addProperty("CmdNo", text(command, "CmdNo"));
            return Reply.ok(data);
        });
        // The device's answer to a kept command (by macid and cmdNo). The first look finds it still
        // on its way (Status false); from the second on the device has answered with its command
        // and parameters.
        server.register("GetCommandResults", p -> {
            JsonObject command = server.find("commands", c -> text(c, "CmdNo").equals(p.get("cmdNo"))
                    && text(c, "macid").equals(p.get("macid")));
            if (command == null) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            boolean answered = command.has("asked");
            command.addProperty("asked", true);
            String param = text(command, "param");
            JsonObject result = new JsonObject();
            result.addProperty("CmdNo", text(command, "CmdNo"));
            result.addProperty("Status", answered);
            result.addProperty("ReturnMsg", answered ? "OK" : "");
            result.addProperty("ResponseMsg", answered ? text(command, "cmd")
                    + (PlatformServer.isEmpty(param) ? "" : " " + param) + " OK" : "");
            JsonArray data = new JsonArray();
            data.add(result);
            return Reply.ok(data);
        });
    }
}
