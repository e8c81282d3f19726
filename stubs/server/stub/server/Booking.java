// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Booking: departments, projects, the doctors' work of the next 8 days with the count of free time
 * points, booking, quick booking, the booking list, cancel, queue and arrival.
 * A work is a schedule on one day (WorkId ScheduleId_yyyy-MM-dd); its count is its time points less
 * its active bookings, so a booking lowers it and a cancel raises it back.
 */
class Booking {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/Booking/GetDepartment", new Handler() {
            @Override
            JsonObject handle(Req r) {
                return ok("", "Departments", st.departments);
            }
        });

        srv.on("/api/Booking/GetProject", new Handler() {
            @Override
            JsonObject handle(Req r) {
                JsonArray list = new JsonArray();
                for (State.Project p : st.projects) {
                    if (!r.param("departmentId").isEmpty() && !p.DepartmentId.equalsIgnoreCase(r.param("departmentId"))) {
                        continue;
                    }
                    boolean open = false;
                    for (JsonObject w : works(st, p.ProjectId, State.day(0), State.day(7))) {
                        open |= w.get("NumberCount").getAsInt() > 0;
                    }
                    if ("true".equalsIgnoreCase(r.param("onlyAvailable")) && !open) {
                        continue;
                    }
                    JsonObject o = tree(p).getAsJsonObject();
                    o.addProperty("DepartmentName", department(st, p));
                    State.Circle c = State.find(st.circles, "DpcId", p.DpcId);
                    if (c != null) {
                        o.add("Community", Circles.community(st, c));
                    }
                    list.add(o);
                }
                return ok("", "Projects", list);
            }
        });

        // beginDate..endDate (yyyy-MM-dd), today..today+7 when not sent
        srv.on("/api/Booking/GetDoctorWork", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String begin = r.param("beginDate").isEmpty() ? State.day(0) : State.dayOf(r.param("beginDate"));
                String end = r.param("endDate").isEmpty() ? State.day(7) : State.dayOf(r.param("endDate"));
                return ok("", "DoctorWorks", works(st, r.param("projectId"), begin, end));
            }
        });

        // the free time points of a work
        srv.on("/api/Booking/GetBookingTable", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Schedule s = schedule(st, r.param("workId"));
                require(s != null, "未找到该排班！");
                require(!s.Unreleased.contains(offset(r.param("workId"))), "该时段尚未放号！");
                JsonArray list = new JsonArray();
                for (int i = 1; i <= s.TimePoints.size(); i++) {
                    String id = r.param("workId") + "_" + i;
                    if (taken(st, id) == null && !passed(r.param("workId"), s.TimePoints.get(i - 1))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("BookingId", id);
                        o.addProperty("TimePoint", s.TimePoints.get(i - 1));
                        list.add(o);
                    }
                }
                return ok("", "BookingTable", list);
            }
        });

        // the bookings of the card and of its spouse's card
        srv.on("/api/Booking/GetBookingInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.param("patientCardNo"));
                State.Patient spouse = st.spouse(p);
                List<State.Booking> mine = new ArrayList<State.Booking>();
                for (State.Booking b : st.bookings) {
                    if (!b.Cancelled && (b.PatientCardNo.equals(p.HISCardCode)
                            || spouse != null && b.PatientCardNo.equals(spouse.HISCardCode))) {
                        mine.add(b);
                    }
                }
                Collections.sort(mine, new Comparator<State.Booking>() {
                    @Override
                    public int compare(State.Booking a, State.Booking b) {
                        return (date(a.WorkId) + a.TimePoint).compareTo(date(b.WorkId) + b.TimePoint);
                    }
                });
                JsonArray list = new JsonArray();
                for (State.Booking b : mine) {
                    list.add(out(st, b));
                }
                return ok("", "BookingInfo", list);
            }
        });

        srv.on("/api/Booking/SubmitBooking", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String id = r.param("BookingId");
                require(!id.isEmpty(), "请选择就诊时间！");
                int cut = id.lastIndexOf('_');
                return ok("提交成功", "BookInfo", book(st, r, cut < 0 ? id : id.substring(0, cut),
                        cut < 0 ? -1 : number(id.substring(cut + 1))));
            }
        });

        // the first free time point of the project today (the app shows today's date), in the half
        // day EndPoint (AM/PM)
        srv.on("/api/Booking/QuickBooking", new Handler() {
            @Override
            JsonObject handle(Req r) {
                String end = r.param("EndPoint").toUpperCase();
                String meridiem = end.isEmpty() ? "" : end.contains("P") || end.contains("下") || end.equals("1") ? "PM" : "AM";
                for (int d = 0; d <= 0; d++) {
                    for (State.Schedule s : st.schedules) {
                        String workId = s.ScheduleId + "_" + State.day(d);
                        if (!s.ProjectId.equalsIgnoreCase(r.param("ProjectId")) || !s.Days.contains(d)
                                || s.Unreleased.contains(d) || !meridiem.isEmpty() && !s.Meridiem.equals(meridiem)) {
                            continue;
                        }
                        for (int i = 1; i <= s.TimePoints.size(); i++) {
                            if (taken(st, workId + "_" + i) == null && !passed(workId, s.TimePoints.get(i - 1))) {
                                return ok("预约成功", "BookingInfo", book(st, r, workId, i));
                            }
                        }
                    }
                }
                throw new Refused("该项目今日暂无可预约的号源！");
            }
        });

        srv.on("/api/Booking/CancelBooking", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Booking b = taken(st, r.param("BookingId"));
                require(b != null, "未找到该预约！");
                require(b.PatientCardNo.equals(r.param("PatientCardNo"))
                        && (r.param("PatientIdCard").isEmpty() || b.PatientIdCard.equalsIgnoreCase(r.param("PatientIdCard"))), "预约人信息不符！");
                require(!b.Confirmation, "已确认到院的预约不能取消！");
                require(!passed(b.WorkId, b.TimePoint), "已过就诊时间，不能取消！");
                b.Cancelled = true;
                b.BookingStatus = "3";
                st.push(b.PatientCardNo, "预约取消", b.PatientName + "，您" + date(b.WorkId) + " " + b.TimePoint + "的预约已取消。");
                return ok("取消预约成功");
            }
        });

        // bookings of the same work are called in time-point order once their time has come
        srv.on("/api/Booking/GetQueueInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Booking mine = taken(st, r.param("bookingId"));
                require(mine != null && mine.PatientCardNo.equals(r.param("patientCardNo")), "未找到该预约！");
                int current = 0;
                int before = 0;
                for (State.Booking b : st.bookings) {
                    if (b.Cancelled || !b.WorkId.equals(mine.WorkId)) {
                        continue;
                    }
                    boolean called = passed(b.WorkId, b.TimePoint);
                    current = called ? Math.max(current, number(b.BookingNo)) : current;
                    before += !called && number(b.BookingNo) < number(mine.BookingNo) ? 1 : 0;
                }
                JsonObject o = ok("");
                o.addProperty("IsCalled", passed(mine.WorkId, mine.TimePoint));
                o.addProperty("CurrentCallingNo", String.valueOf(current));
                o.addProperty("RemainingCount", before);
                return o;
            }
        });

        // arrival on the day, confirmed by the card of either spouse
        srv.on("/api/Booking/ConfirmBooking", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Booking b = taken(st, r.param("BookingId"));
                require(b != null, "未找到该预约！");
                State.Patient p = st.card(r.param("PatientCardNo"));
                State.Patient spouse = st.spouse(p);
                require(b.PatientCardNo.equals(p.HISCardCode) || spouse != null && b.PatientCardNo.equals(spouse.HISCardCode), "预约人信息不符！");
                require(date(b.WorkId).equals(State.day(0)), "只能确认当天的预约！");
                b.Confirmation = !"false".equalsIgnoreCase(r.param("Confirmation"));
                b.BookingStatus = b.Confirmation ? "2" : "1";
                return ok("确认成功");
            }
        });
    }

    // a new booking of the work's n-th time point for the patient of the request
    private static JsonObject book(State st, Req r, String workId, int n) {
        State.Schedule s = schedule(st, workId);
        Handler.require(s != null && n >= 1 && n <= s.TimePoints.size() && !s.Unreleased.contains(offset(workId)), "该时间点不存在！");
        State.Patient p = st.card(r.param("PatientCardNo"));
        Handler.require(p.CardNO.equalsIgnoreCase(r.param("PatientIdCard")), "就诊人证件信息不符！");
        String id = workId + "_" + n;
        Handler.require(taken(st, id) == null, "该时间点已被预约，请重新选择！");
        Handler.require(!passed(workId, s.TimePoints.get(n - 1)), "该时间点已过，请重新选择！");
        for (State.Booking b : st.bookings) {
            Handler.require(b.Cancelled || !b.WorkId.equals(workId) || !b.PatientCardNo.equals(p.HISCardCode), "您已预约过该时段！");
        }
        State.Booking b = new State.Booking();
        b.BookingId = id;
        b.WorkId = workId;
        b.BookingNo = String.valueOf(n);
        b.TimePoint = s.TimePoints.get(n - 1);
        b.BookingTime = State.now();
        b.PatientCardNo = p.HISCardCode;
        b.PatientIdCard = p.CardNO;
        b.PatientName = r.param("PatientName").isEmpty() ? p.PatientName : r.param("PatientName");
        b.PatientGender = r.param("PatientGender").isEmpty() ? p.GenderCode : r.param("PatientGender");
        b.PatientPhone = r.param("PatientPhone").isEmpty() ? p.Telephone : r.param("PatientPhone");
        b.PatientIntention = r.param("PatientIntention");
        st.bookings.add(b);
        p.ghs++;
        st.push(b.PatientCardNo, "预约成功", b.PatientName + "，您已预约" + date(workId) + " " + b.TimePoint + "，序号" + n + "。");
        return out(st, b);
    }

    // a booking as the app's booking entity reads it
    private static JsonObject out(State st, State.Booking b) {
        State.Schedule s = State.find(st.schedules, "ScheduleId", b.WorkId.substring(0, Math.max(b.WorkId.lastIndexOf('_'), 0)));
        s = s != null ? s : new State.Schedule();
        State.Project p = State.find(st.projects, "ProjectId", s.ProjectId);
        JsonObject o = Handler.tree(b).getAsJsonObject();
        o.remove("Cancelled");
        o.addProperty("WorkDate", date(b.WorkId) + "T00:00:00");
        o.addProperty("Meridiem", s.Meridiem);
        o.addProperty("ProjectName", p == null ? "" : p.ProjectName);
        o.addProperty("DepartmentName", p == null ? "" : department(st, p));
        o.addProperty("DoctorName", s.DoctorName);
        o.addProperty("RoomName", s.RoomName);
        o.addProperty("WaitingArea", s.WaitingArea);
        o.addProperty("WaitingText", "请于" + date(b.WorkId) + " " + b.TimePoint + "前到" + s.WaitingArea + "候诊");
        o.addProperty("Tips", "到院后请在预约列表中确认到院；如不能就诊，请提前取消预约。");
        return o;
    }

    // the works of the project's schedules on the days begin..end, with their free counts
    private static List<JsonObject> works(State st, String projectId, String begin, String end) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int d = 0; d <= 7; d++) {
            String day = State.day(d);
            for (State.Schedule s : st.schedules) {
                if (!s.ProjectId.equalsIgnoreCase(projectId) || !s.Days.contains(d) || day.compareTo(begin) < 0 || day.compareTo(end) > 0) {
                    continue;
                }
                String workId = s.ScheduleId + "_" + day;
                int free = 0;
                for (int i = 1; i <= s.TimePoints.size(); i++) {
                    free += taken(st, workId + "_" + i) == null && !passed(workId, s.TimePoints.get(i - 1)) ? 1 : 0;
                }
                boolean unreleased = s.Unreleased.contains(d);
                State.Project p = State.find(st.projects, "ProjectId", s.ProjectId);
                JsonObject o = new JsonObject();
                o.addProperty("WorkId", workId);
                o.addProperty("WorkDate", day + "T00:00:00");
                o.addProperty("Meridiem", s.Meridiem);
                o.addProperty("NumberCount", unreleased ? 0 : free);
                o.addProperty("WorkState", unreleased ? "未放号" : free > 0 ? "可预约" : "已约满");
                o.addProperty("DoctorName", s.DoctorName);
                o.addProperty("ProjectName", p.ProjectName);
                o.addProperty("DepartmentName", department(st, p));
                o.addProperty("RoomName", s.RoomName);
                o.addProperty("WaitingArea", s.WaitingArea);
                list.add(o);
            }
        }
        return list;
    }

    private static String department(State st, State.Project p) {
        State.Department d = State.find(st.departments, "DepartmentId", p.DepartmentId);
        return d == null ? "" : d.FullName;
    }

    // the schedule of a work id, or null
    private static State.Schedule schedule(State st, String workId) {
        int cut = workId.lastIndexOf('_');
        State.Schedule s = cut < 0 ? null : State.find(st.schedules, "ScheduleId", workId.substring(0, cut));
        return s != null && s.Days.contains(offset(workId)) ? s : null;
    }

    private static String date(String workId) {
        return workId.substring(workId.lastIndexOf('_') + 1);
    }

    // days from today to the work's day
    private static int offset(String workId) {
        long t = State.time(date(workId));
        long today = State.time(State.day(0));
        return t < 0 ? -1 : (int) Math.round((t - today) / 86400000.0);
    }

    // whether the time point of the work has come
    private static boolean passed(String workId, String timePoint) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        return (date(workId) + " " + timePoint).compareTo(now) <= 0;
    }

    // the active booking with this id, or null
    private static State.Booking taken(State st, String bookingId) {
        for (State.Booking b : st.bookings) {
            if (!b.Cancelled && b.BookingId.equals(bookingId)) {
                return b;
            }
        }
        return null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
