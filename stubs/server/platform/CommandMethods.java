/* Part of the platform stand-in (see PlatformServer): commands sent to a device of the login. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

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
    }
}
