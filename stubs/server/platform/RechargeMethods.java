/*
 * Part of the platform stand-in (see PlatformServer): orders and bills of the recharge screens, and
 * the shop's balance, wares and orders. No order is ever paid here: every order is kept unpaid in
 * "orders", and nothing changes a car's expiry.
 */
package platform;

import static platform.PlatformServer.text;

import platform.PlatformServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Map;

final class RechargeMethods {

    private RechargeMethods() {
    }

    static void register(PlatformServer server) {
        // An order of the login (service fee of one of its cars, or an account-level order when
        // macId is empty), kept unpaid, with the payment object the pay app is handed.
        server.register("PlaceAnOrder", p -> {
            String macId = p.getOrDefault("macId", "");
            if (user(server, p.get("userId")) == null) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            if (!macId.isEmpty() && !hasCar(server.carsOf(p), macId)) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            if (!positive(p.get("amount"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            return Reply.ok(order(server, p, "userId", "macId", "amount", "body", "type", "payType"));
        });
        // The amounts (yuan) on offer for an order type.
        server.register("GetRechargeAmounts", p -> {
            JsonObject row = server.find("rechargeAmounts", r -> text(r, "type").equals(p.get("type")));
            return Reply.ok(row == null ? new JsonArray() : row.getAsJsonArray("amounts"));
        });
        // The payment state of an order of the stand-in: always unpaid.
        server.register("CheckRechargeOrder", p -> {
            JsonObject order = findOrder(server, p);
            if (order == null) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderId", text(order, "orderId"));
            data.add("paid", order.get("paid"));
            return Reply.ok(data);
        });
        // The bills of the login ("billings" rows {userId, Amount, Content, Time}), one page of pageSize.
        server.register("GetBillingList", p -> {
            int size;
            int from;
            try {
                size = Integer.parseInt(p.get("pageSize"));
                from = (Integer.parseInt(p.get("pageNo")) - 1) * size;
            } catch (RuntimeException e) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonArray page = new JsonArray();
            int index = 0;
            for (JsonElement row : server.table("billings")) {
                JsonObject bill = row.getAsJsonObject();
                if (text(bill, "userId").equals(p.get("userId")) && index++ >= from && page.size() < size) {
                    JsonObject data = bill.deepCopy();
                    data.remove("userId");
                    page.add(data);
                }
            }
            return Reply.ok(page);
        });

        // The shop: account balance in yuan ("balances" rows; none means 0).
        server.register("GetBalance", p -> {
            if (user(server, p.get("userId")) == null) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            JsonObject balance = new JsonObject();
            balance.addProperty("Balances", balance(server, p.get("userId")).toPlainString());
            return Reply.ok(array(balance));
        });
        server.register("GetSaleWareList", p -> user(server, p.get("userId")) == null
                ? Reply.error(PlatformServer.USER_NOT_EXIST) : Reply.ok(server.table("saleWares")));
        server.register("GetRechargeSaleWare", p -> ware(server, p.get("userId"), "recharge"));
        // The extension ware of a car of the user.
        server.register("GetEquipmentWare", p -> {
            if (!hasCar(server.carsOf(p), p.get("deviceId"))) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            return ware(server, p.get("userId"), "extension");
        });
        // A balance top-up of count fen for the recharge ware, kept unpaid, with its payment object.
        server.register("RechargePlaceAnOrder", p -> {
            JsonObject ware = server.find("saleWares", r -> text(r, "Id").equals(p.get("wareId")));
            if (user(server, p.get("accountId")) == null) {
                return Reply.error(PlatformServer.USER_NOT_EXIST);
            }
            if (ware == null || !"recharge".equals(text(ware, "kind")) || !positive(p.get("count"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            return Reply.ok(order(server, p, "accountId", "wareId", "count", "payAppId", "payType"));
        });
        // A service extension of a car bought from its user's balance: refused with "NotBalance"
        // when the balance is below the price, else kept as an unpaid order whose result is asked
        // for with GetPostponeResult. The balance and the car's expiry stay as they are.
        server.register("sellBatchExtension", p -> {
            JsonObject car = server.find("cars", r -> text(r, "sim_id").equals(p.get("sim_ids")));
            if (car == null) {
                return Reply.error(PlatformServer.NOT_EXIST_MACID);
            }
            if (!positive(p.get("Price"))) {
                return Reply.error(PlatformServer.MISSING_PARAMETER);
            }
            JsonObject result = new JsonObject();
            boolean enough = balance(server, text(car, "user_id")).compareTo(new BigDecimal(p.get("Price"))) >= 0;
            result.addProperty("success", enough);
            if (enough) {
                result.addProperty("OrderId", text(order(server, p, "sim_ids", "wareId", "Price", "deviceService"), "orderId"));
            } else {
                result.addProperty("errMag", "NotBalance");
            }
            return Reply.ok(result);
        });
        // The result of an extension order: it stays unpaid, so the extension failed.
        server.register("GetPostponeResult", p -> findOrder(server, p) == null
                ? Reply.error(PlatformServer.MISSING_PARAMETER) : Reply.ok(array(new JsonPrimitive("Failure"))));
    }

    /** Keeps a new unpaid order with the request's values of the keys; the reply {orderId, payment}. */
    private static JsonObject order(PlatformServer server, Map<String, String> p, String... keys) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", server.nextId("orders", "orderId", 100000));
        order.addProperty("method", p.get("method"));
        for (String key : keys) {
            order.addProperty(key, p.getOrDefault(key, ""));
        }
        order.addProperty("paid", false);
        server.table("orders").add(order);
        JsonObject payment = new JsonObject();
        payment.addProperty("appid", p.getOrDefault("payAppId", ""));
        payment.addProperty("partnerid", "platform-stand-in");
        payment.addProperty("prepayid", "prepay-" + text(order, "orderId"));
        payment.addProperty("noncestr", Integer.toHexString(order.toString().hashCode()));
        payment.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        payment.addProperty("packages", "Sign=WXPay");
        payment.addProperty("sign", Integer.toHexString((text(order, "orderId") + payment).hashCode()));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", text(order, "orderId"));
        data.add("payment", payment);
        return data;
    }

    private static JsonObject findOrder(PlatformServer server, Map<String, String> p) {
        return server.find("orders", r -> text(r, "orderId").equals(p.get("orderId")));
    }

    private static Reply ware(PlatformServer server, String userId, String kind) {
        if (user(server, userId) == null) {
            return Reply.error(PlatformServer.USER_NOT_EXIST);
        }
        JsonObject ware = server.find("saleWares", r -> kind.equals(text(r, "kind")));
        return Reply.ok(ware == null ? new JsonArray() : array(ware));
    }

    private static JsonObject user(PlatformServer server, String userId) {
        return server.find("users", u -> text(u, "userId").equals(userId));
    }

    private static BigDecimal balance(PlatformServer server, String userId) {
        JsonObject row = server.find("balances", r -> text(r, "userId").equals(userId));
        return row == null ? BigDecimal.ZERO : new BigDecimal(text(row, "Balances"));
    }

    private static boolean hasCar(JsonArray cars, String simId) {
        for (JsonElement car : cars) {
            if (text(car.getAsJsonObject(), "sim_id").equals(simId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean positive(String number) {
        try {
            return new BigDecimal(number).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
