// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Meals: the patient's meal status, meal entities, set meals and sub-meals by date, orders, their
 * payment from the balance, cancel and refund.
 * SubmitOrder's JSON body: PatientCardNo, PatientStatus, OrderAmount, OperationTime, EntityId, Room,
 * DoctorAdvice, AvoidCertainFood, Remark, AllergicHistory and the cart under "Details" (or
 * "BalanceAccountDatas"): [{MealTime, SetMeals: [{SetMealId, Count}], SubSetMeals: [{SubSetMealId,
 * Count, IsFamily}]}]; keys match without regard to case. Prices are the server's.
 */
class Meals {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/UserManage/GetPatientStatus", new Handler() {
            @Override
            JsonObject handle(Req r) {
                st.card(r.param("CardCode"));
                State.MealStatus s = State.find(st.mealStatuses, "CARDCODE", r.param("CardCode"));
                return ok("", "patientStatusOutPut", s == null ? new State.MealStatus() : s);
            }
        });

        srv.on("/api/NutritiousMeal/GetEntity", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.MealEntity> list = new ArrayList<State.MealEntity>();
                for (State.MealEntity e : st.mealEntities) {
                    if (e.CategoryCode.isEmpty() || e.CategoryCode.equals(r.param("categoryCode"))) {
                        list.add(e);
                    }
                }
                return ok("", "Entities", list);
            }
        });

        // the set meals of the entity and result type served on the weekday of mealTime (yyyy-M-d)
        srv.on("/api/NutritiousMeal/GetSetMeal", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String day = State.dayOf(r.param("mealTime"));
                require(!day.isEmpty(), "请选择用餐日期！");
                require(day.compareTo(State.day(0)) >= 0, "不能预订今天以前的餐！");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(State.time(day));
                int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                JsonArray list = new JsonArray();
                for (State.SetMeal m : st.setMeals) {
                    String entity = r.param("entityId");
                    if (m.ResultType.equals(r.param("resultType")) && (entity.isEmpty() || m.EntityId.isEmpty() || m.EntityId.equals(entity))
                            && (m.Weekdays.isEmpty() || m.Weekdays.contains(weekday))) {
                        JsonObject o = tree(m).getAsJsonObject();
                        for (JsonElement sub : o.getAsJsonArray("SubSetMeals")) {
                            sub.getAsJsonObject().addProperty("SetMealId", m.SetMealId);
                        }
                        list.add(o);
                    }
                }
                return ok("", "SetMeals", list);
            }
        });

        srv.on("/api/NutritiousMeal/SubmitOrder", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.param("PatientCardNo"));
                JsonElement cart = r.json != null && r.json.isJsonObject() ? get(r.json.getAsJsonObject(), "Details", "BalanceAccountDatas") : null;
                require(cart != null && cart.isJsonArray(), "购物车空空如也！");
                State.MealOrder o = new State.MealOrder();
                double total = 0;
                for (JsonElement e : cart.getAsJsonArray()) {
                    JsonObject d = e.getAsJsonObject();
                    State.OrderDay day = new State.OrderDay();
                    day.MealTime = text(get(d, "MealTime"));
                    require(State.dayOf(day.MealTime).compareTo(State.day(0)) >= 0, "用餐日期有误！");
                    for (String kind : new String[] {"SetMeals", "SubSetMeals"}) {
                        JsonElement items = get(d, kind);
                        for (JsonElement item : items != null && items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                            State.OrderLine line = line(st, item.getAsJsonObject(), kind.equals("SetMeals"));
                            total += Double.parseDouble(line.Price) * line.SubSetMealQuantity;
                            day.SubSetMealDetails.add(line);
                        }
                    }
                    if (!day.SubSetMealDetails.isEmpty()) {
                        o.SubSetMeals.add(day);
                    }
                }
                require(!o.SubSetMeals.isEmpty(), "购物车空空如也！");
                require(r.param("OrderAmount").isEmpty() || Math.abs(State.amount(r.param("OrderAmount")) - total) < 0.01, "订单金额有误，请重新下单！");
                for (String key : new String[] {"PatientStatus", "OperationTime", "EntityId", "Room", "DoctorAdvice", "AvoidCertainFood", "Remark", "AllergicHistory"}) {
                    try {
                        State.MealOrder.class.getDeclaredField(key).set(o, r.param(key));
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
                State.MealEntity entity = State.find(st.mealEntities, "EntityId", o.EntityId);
                o.EntityName = entity == null ? "" : entity.EntityName;
                o.OrderId = st.newId();
                o.PatientCardNo = p.HISCardCode;
                o.OrderAmount = State.money(total);
                o.OrderCreateTime = State.now();
                st.mealOrders.add(o);
                return ok("下单成功", "Order", o);
            }
        });

        srv.on("/api/NutritiousMeal/CancelOrder", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.MealOrder o = order(st, r.param("OrderId"));
                require("0".equals(o.OrderStatus), "只能取消待支付的订单！");
                o.OrderStatus = "3";
                o.OrderCancellationTime = State.now();
                return ok("订单已取消");
            }
        });

        // the card's orders whose status is in orderStatusJsonArray ("[0]"), newest first
        srv.on("/api/NutritiousMeal/GetOrder", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String statuses = r.param("orderStatusJsonArray").replaceAll("[\\[\\]\" ]", "");
                List<State.MealOrder> list = new ArrayList<State.MealOrder>();
                for (State.MealOrder o : st.mealOrders) {
                    if (o.PatientCardNo.equals(r.param("patientCardNo")) && ("," + statuses + ",").contains("," + o.OrderStatus + ",")) {
                        list.add(0, o);
                    }
                }
                JsonObject out = ok("", "Orders", list);
                out.addProperty("Hint", statuses.contains("0") ? "请在用餐前完成支付，未支付的订单不予配送。"
                        : statuses.matches(".*[45].*") ? "退餐的金额退回医卡通余额。" : "");
                return out;
            }
        });

        srv.on("/api/NutritiousMeal/PayOrder", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.MealOrder o = order(st, r.param("OrderId"));
                require("0".equals(o.OrderStatus), "该订单不是待支付订单！");
                st.debit(st.card(o.PatientCardNo), Double.parseDouble(o.OrderAmount), "营养餐订单" + o.OrderId);
                o.OrderStatus = "1";
                o.OrderPaymentTime = State.now();
                st.push(o.PatientCardNo, "订餐支付", "您的营养餐订单" + o.OrderId + "已支付" + o.OrderAmount + "元。");
                return ok("支付成功");
            }
        });

        // gives back Quantity of a paid line to the balance; with nothing left to give back: refunded
        srv.on("/api/NutritiousMeal/Refund", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.MealOrder o = order(st, r.param("OrderId"));
                require("1".equals(o.OrderStatus), "该订单不能退餐！");
                State.OrderLine line = null;
                String mealDay = "";
                for (State.OrderDay d : o.SubSetMeals) {
                    for (State.OrderLine l : d.SubSetMealDetails) {
                        if (State.dayOf(d.MealTime).equals(State.dayOf(r.param("MealTime"))) && l.SubSetMealId.equals(r.param("SubSetMealId"))
                                && (r.param("IsFamily").isEmpty() || l.IsFamily == Boolean.parseBoolean(r.param("IsFamily")))) {
                            line = l;
                            mealDay = State.dayOf(d.MealTime);
                        }
                    }
                }
                require(line != null, "未找到该餐品！");
                require(mealDay.compareTo(State.day(0)) >= 0, "已过用餐日期，不能退餐！");
                int n = Circles.number(r.param("Quantity"), 0);
                require(n >= 1 && n <= line.RefundableQuantity, "退餐数量有误！");
                line.RefundableQuantity -= n;
                st.credit(st.card(o.PatientCardNo), Double.parseDouble(line.Price) * n, "营养餐退餐" + o.OrderId);
                boolean left = false;
                for (State.OrderDay d : o.SubSetMeals) {
                    for (State.OrderLine l : d.SubSetMealDetails) {
                        left |= l.RefundableQuantity > 0;
                    }
                }
                if (!left) {
                    o.OrderStatus = "5";
                    o.OrderVoidTime = State.now();
                }
                return ok("退餐成功，" + State.money(Double.parseDouble(line.Price) * n) + "元已退回医卡通");
            }
        });
    }

    // an order line for a cart item, priced from the menu
    private static State.OrderLine line(State st, JsonObject item, boolean setMeal) {
        State.OrderLine l = new State.OrderLine();
        l.SubSetMealId = text(get(item, setMeal ? "SetMealId" : "SubSetMealId"));
        for (State.SetMeal m : st.setMeals) {
            if (setMeal && m.SetMealId.equals(l.SubSetMealId)) {
                l.SetMealId = m.SetMealId;
                l.SubSetMealName = m.SetMealName;
                l.Price = m.Price;
            }
            for (State.SubSetMeal s : setMeal ? new ArrayList<State.SubSetMeal>() : m.SubSetMeals) {
                if (s.SubSetMealId.equals(l.SubSetMealId)) {
                    l.SetMealId = m.SetMealId;
                    l.SubSetMealName = s.SubSetMealName;
                    l.Price = s.Price;
                }
            }
        }
        Handler.require(!l.SetMealId.isEmpty(), "餐品不存在：" + l.SubSetMealId);
        JsonElement count = get(item, "Count");
        l.SubSetMealQuantity = count == null ? 1 : count.getAsInt();
        Handler.require(l.SubSetMealQuantity >= 1 && l.SubSetMealQuantity <= 100, "餐品数量有误！");
        l.RefundableQuantity = l.SubSetMealQuantity;
        l.IsFamily = get(item, "IsFamily") != null && get(item, "IsFamily").getAsBoolean();
        return l;
    }

    private static State.MealOrder order(State st, String id) {
        State.MealOrder o = State.find(st.mealOrders, "OrderId", id);
        Handler.require(o != null, "未找到该订单！");
        return o;
    }

    // the member under the first of the names, without regard to case; null if none
    static JsonElement get(JsonObject o, String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static String text(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
