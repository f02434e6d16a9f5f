/* Part of the platform stand-in (see PlatformServer): the pictures and videos a device took, and the one-key check of a car. */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MediaMethods {

    private MediaMethods() {
    }

    static void register(PlatformServer server) {
        // The "pictures" / "videos" rows of one car of the login; the stored file name becomes the
        // address under which this stand-in serves that file.
        server.register("GetPictureList", p -> media(server, p, "pictures", "PicName"));
        server.register("GetVideoList", p -> media(server, p, "videos", "VideoName"));
        // Deletes a picture (by its Id) of one of the login's cars; the next list is without it.
        server.register("DeletePicture", p -> {
            JsonArray rows = server.table("pictures");
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (text(row, "Id").equals(p.get("id")) && ownCar(server, p, text(row, "Macid"))) {
                    rows.remove(i);
                    return Reply.ok(new JsonArray());
                }
            }
            return Reply.error(PlatformServer.MISSING_PARAMETER);
        });
        // One-key check of a car of the login: its stored fault codes ("obdFaults"), the fault count
        // of each system ("obdSystems") and a score of 100 less 4 a fault.
        server.register("OneKeyTest", p -> {
            JsonObject car = server.carOf(p);
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            JsonArray faults = new JsonArray();
            for (JsonElement row : server.table("obdFaults")) {
                if (text(row.getAsJsonObject(), "sim_id").equals(text(car, "sim_id"))) {
                    JsonObject fault = row.getAsJsonObject().deepCopy();
                    fault.remove("sim_id");
                    faults.add(fault);
                }
            }
            JsonArray systems = new JsonArray();
            for (JsonElement row : server.table("obdSystems")) {
                JsonObject system = row.getAsJsonObject().deepCopy();
                int count = 0;
                for (JsonElement fault : faults) {
                    count += text(system, "sysId").equals(text(fault.getAsJsonObject(), "sysId")) ? 1 : 0;
                }
                system.addProperty("obdCount", String.valueOf(count));
                systems.add(system);
            }
            JsonObject data = new JsonObject();
            data.addProperty("success", "true");
            data.addProperty("fraction", String.valueOf(Math.max(0, 100 - 4 * faults.size())));
            data.add("data", faults);
            data.add("obdSys", systems);
            return Reply.ok(data);
        });
    }

    private static Reply media(PlatformServer server, Map<String, String> p, String table, String fileKey) {
        JsonObject car = server.carOf(p);
        if (car == null) {
            return Reply.error(PlatformServer.NOT_EXIST_MACID);
        }
        JsonArray list = new JsonArray();
        for (JsonElement row : server.table(table)) {
            if (text(row.getAsJsonObject(), "Macid").equals(text(car, "sim_id"))) {
                JsonObject item = row.getAsJsonObject().deepCopy();
                item.addProperty(fileKey, PlatformServer.fileUrl(p, text(item, fileKey)));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    private static boolean ownCar(PlatformServer server, Map<String, String> p, String macid) {
        for (JsonElement car : server.carsOf(p)) {
            if (text(car.getAsJsonObject(), "sim_id").equals(macid)) {
                return true;
            }
        }
        return false;
    }
}
