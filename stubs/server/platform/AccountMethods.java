/* Part of the platform stand-in (see PlatformServer): the request methods of the registration, joining and account screens. */
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class AccountMethods {

    private AccountMethods() {
    }

    static void register(PlatformServer server) {
        // A new account login (ENTERPRISE, OBD type 1 as the device login) that the Login method then
        // accepts, bound to its device: a car of the new user from macId and carNum, in service and
        // standing in Shenzhen, with a home card of a new car. A taken name is code 11.
        server.register("Register", params -> {
            String name = params.get("userName");
            if (missing(params, "userName", "psw", "macId")) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            if (server.find("users", u -> name.equals(PlatformServer.text(u, "userName"))) != null) {
                return PlatformServer.Reply.error(PlatformServer.REPEAT_USER_NAME);
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", server.nextId("users", "userId", 1000));
            user.addProperty("userName", name);
            user.addProperty("psw", params.get("psw"));
            user.addProperty("loginType", "ENTERPRISE");
            user.addProperty("mds", Integer.toHexString(name.hashCode()));
            user.addProperty("accountType", "1");
            user.addProperty("countryCode", "CN");
            user.addProperty("obdType", "1");
            user.addProperty("macId", params.get("macId"));
            user.addProperty("carNum", params.getOrDefault("carNum", ""));
            server.table("users").add(user);
            JsonObject car = JsonParser.parseString("{group_id:'',iconType:'1',product_type:'GT06',status:'0',"
                    + "statusStr:'Stopped',su:'0',hangxiang:0,electric:'100',expire_date:'2099-12-31',isExpire:false,"
                    + "isEnable:true,motionState:'0',defence:'0',hidden:'0',relay:'0',cmdPwd:'123456',"
                    + "route:[[22.54305,114.05784]]}").getAsJsonObject();
            car.addProperty("user_id", PlatformServer.text(user, "userId"));
            car.addProperty("sim_id", params.get("macId"));
            car.addProperty("user_name", PlatformServer.isEmpty(params.get("carNum")) ? params.get("macId") : params.get("carNum"));
            server.table("cars").add(car);
            JsonObject home = JsonParser.parseString("{fraction:'100',avgFuel:'0',annualExpiredTime:'',"
                    + "insuranceExpiredTime:''}").getAsJsonObject();
            home.addProperty("sim_id", params.get("macId"));
            server.table("homeData").add(home);
            JsonObject data = user.deepCopy();
            data.remove("psw");
            return PlatformServer.Reply.ok(data);
        });
        // A franchisee application, kept under the JoinIns keys.
        server.register("AddFranchisee", params -> {
            if (missing(params, "FranchiseeType", "LinkNumber", "FranchiseeAddr", "FranchiseeName")) {
                return PlatformServer.Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject row = new JsonObject();
            row.addProperty("Id", server.nextId("franchisees", "Id", 0));
            for (String key : new String[]{"FranchiseeType", "LinkNumber", "FranchiseeAddr", "FacadePic", "FranchiseeName"}) {
                row.addProperty(key, params.getOrDefault(key, ""));
            }
            row.addProperty("Lat", Double.parseDouble(params.getOrDefault("Lat", "0")));
            row.addProperty("Lon", Double.parseDouble(params.getOrDefault("Lon", "0")));
            server.table("franchisees").add(row);
            return PlatformServer.Reply.ok(row);
        });
    }

    private static boolean missing(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (PlatformServer.isEmpty(params.get(key))) {
                return true;
            }
        }
        return false;
    }
}
