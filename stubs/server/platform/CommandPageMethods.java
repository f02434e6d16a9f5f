/* Part of the platform stand-in (see PlatformServer): the command page's package, command list and saved parameters. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommandPageMethods {

    private CommandPageMethods() {
    }

    static void register(PlatformServer server) {
        // Where the command package is: the package the build makes, served by this stand-in on the
        // host the request came to.
        server.register("GetCommandDownloadAddress", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("command_downloadUrl", PlatformServer.fileUrl(p, "Res.apk"));
            return Reply.ok(data);
        });
        // The commands a device type takes: "commandTypes" rows {mactype, commandIds}, as {id} each.
        server.register("getJsonTreeByUserType", p -> {
            JsonObject type = server.find("commandTypes", t -> text(t, "mactype").equals(p.get("mactypeId")));
            JsonArray ids = new JsonArray();
            for (JsonElement id : type == null ? new JsonArray() : type.getAsJsonArray("commandIds")) {
                JsonObject row = new JsonObject();
                row.add("id", id);
                ids.add(row);
            }
            return Reply.ok(ids);
        });
        // The parameters last sent to the device with this command (describe = its action), or none.
        server.register("GetBeforeParam", p -> {
            JsonArray before = new JsonArray();
            for (JsonElement row : server.table("commands")) {
                JsonObject command = row.getAsJsonObject();
                if (text(command, "macid").equals(p.get("macid")) && text(command, "cmd").equals(p.get("describe"))) {
                    before = new JsonArray();
                    before.add(text(command, "param"));
                }
            }
            return Reply.ok(before);
        });
    }
}
