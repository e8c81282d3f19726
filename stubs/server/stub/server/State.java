// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data, kept in memory. Fields named as the keys of stubs/seed.json are filled from it;
 * transient fields are made while running. Handlers run locked on this object. A seed string may hold
 * "{today}" or "{today-3}" (days from today), replaced on load by the date as yyyy-MM-dd, so schedules and
 * records stay relative to the day the server starts. Classes whose fields are named as JSON keys are sent
 * as they are; their other fields (ids of links) go along as extra keys the app ignores.
 */
public class State {

    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    List<Account> accounts = new ArrayList<Account>();
    List<Patient> patients = new ArrayList<Patient>();
    Version version = new Version();
    // booking (Booking)
    List<Department> departments = new ArrayList<Department>();
    List<Project> projects = new ArrayList<Project>();
    List<Schedule> schedules = new ArrayList<Schedule>();
    List<Booking> bookings = new ArrayList<Booking>();
    // doctor circles and consult (Circles)
    List<Circle> circles = new ArrayList<Circle>();
    List<Member> members = new ArrayList<Member>();
    List<ChatMsg> chats = new ArrayList<ChatMsg>();
    List<Question> questions = new ArrayList<Question>();
    // meals (Meals)
    List<MealStatus> mealStatuses = new ArrayList<MealStatus>();
    List<MealEntity> mealEntities = new ArrayList<MealEntity>();
    List<SetMeal> setMeals = new ArrayList<SetMeal>();
    List<MealOrder> mealOrders = new ArrayList<MealOrder>();
    // records, shown as seeded (Reports): lab sheets, B-ultrasound, visits
    List<JsonObject> lisSheets = new ArrayList<JsonObject>();
    List<JsonObject> ultrasounds = new ArrayList<JsonObject>();
    List<JsonObject> visits = new ArrayList<JsonObject>();
    // check-up reports, served as pages :6065/report/{ReportCode}.html (Reports)
    List<JsonObject> checkups = new ArrayList<JsonObject>();
    // embryo storage (Embryo)
    List<EmbryoRecord> embryos = new ArrayList<EmbryoRecord>();
    List<JsonObject> embryoCharges = new ArrayList<JsonObject>();
    List<JsonObject> embryoApplications = new ArrayList<JsonObject>();
    // money (Payments)
    List<Recipe> recipes = new ArrayList<Recipe>();
    List<Consumption> consumptions = new ArrayList<Consumption>();
    List<Recharge> recharges = new ArrayList<Recharge>();
    List<Payment> payments = new ArrayList<Payment>();
    // tasks, push messages, hospital, feedback (Misc)
    List<Task> tasks = new ArrayList<Task>();
    List<PushMsg> messages = new ArrayList<PushMsg>();
    Hospital hospital = new Hospital();
    List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    // indoor navigation (Navigation): beacon points, rooms, lines between points [a, b]
    List<Point> points = new ArrayList<Point>();
    List<Room> rooms = new ArrayList<Room>();
    List<int[]> lines = new ArrayList<int[]>();
    /** Uploaded images by path ("/Upload/..."), served under :6063/api. */
    transient Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    // phone -> latest code sent, and when
    private transient Map<String, String> smsCodes = new HashMap<String, String>();
    private transient Map<String, Long> smsTimes = new HashMap<String, Long>();
    private transient Random random = new Random();
    private transient long lastId = 100000;

    /** An app account (one phone), linked to the account holder's HIS patient by PatientID. */
    static class Account {
        String Telephone = "", PPpassWord = "";   // the password as md5 hex, as the app sends it
        String pPatientID = "", AccountID = "", AccountState = "1";   // pPatientID numeric, non-zero
        String PatientID = "";                    // own HIS patient, "" before a card is bound
        String IDType = "", CardNO = "", Referee = "", pcreateTime = "";   // CardNO: ID number
    }

    /** A HIS patient (card holder); field names are the JSON keys the app reads. */
    static class Patient {
        String PatientID = "0", PatientRelationID = "0";   // spouse's PatientID or "0"
        String HISCardCode = "", CardPassWord = "";         // card code; md5 of the card password
        String PatientName = "", GenderCode = "", Telephone = "", IDType = "", CardNO = "", BirthDay = "";
        String JobCode = "", NationCode = "", MarriageStatus = "", EducationCode = "";
        String ResidenceProvinceCode = "", ResidenceCityCode = "", ResidenceAreaCode = "";
        String ResidenceAreaOther = "", ResidenceAreaAll = "";
        String ProvinceNowCode = "", CityNowCode = "", AreaNowCode = "", AreaNowOther = "", AreaNowAll = "";
        String CardState = "1";
        double Fee, DepositHospitalization, DepositOperation;   // balance and deposits
        int xnbs, yhqs, rws, ghs;                               // coins, coupons, tasks, bookings
    }

    /** The newest app version (GetVersionInfo). */
    static class Version {
        String Version = "1.0", DownloadUrl = "", Introduction = "";
    }

    static class Department {
        String DepartmentId = "", FullName = "", ShortName = "";
    }

    /** A bookable project; DpcId links its doctor circle (sent as Community). */
    static class Project {
        String ProjectId = "", DepartmentId = "", ProjectName = "", Introduction = "", ProjectImg = "", Protocol = "";
        String DpcId = "";
    }

    /**
     * A doctor's half-day of work on the days Days (0 = today .. 7), one booking per time point; on the
     * days Unreleased it shows "未放号". Its work on a day has WorkId ScheduleId_yyyy-MM-dd.
     */
    static class Schedule {
        String ScheduleId = "", ProjectId = "", DoctorName = "", RoomName = "", WaitingArea = "", Meridiem = "AM";
        List<Integer> Days = new ArrayList<Integer>(), Unreleased = new ArrayList<Integer>();
        List<String> TimePoints = new ArrayList<String>();
    }

    /** A booking; BookingId is WorkId_n for the n-th time point (BookingNo n). */
    static class Booking {
        String BookingId = "", WorkId = "", BookingNo = "", TimePoint = "", BookingTime = "", BookingStatus = "1";
        String PatientCardNo = "", PatientIdCard = "", PatientName = "", PatientGender = "", PatientPhone = "";
        String PatientIntention = "";
        boolean Confirmation, Cancelled;
    }

    /** A doctor circle (DPC); DoctorCode is the doctor's IM user. */
    static class Circle {
        String DpcId = "", DoctorCode = "", DoctorName = "", DoctorGender = "", DoctorTitle = "", DoctorInfo = "";
        String DoctorPhoto = "";
        List<Note> notes = new ArrayList<Note>();
    }

    static class Note {
        String notemsg = "", createtime = "";
    }

    /** A card's membership of a circle: MemberState "99" applied, "0" member. */
    static class Member {
        String dpcid = "", cardno = "", MemberState = "99";
    }

    /** A consult chat message; MessageType "0" from the patient, "1" from the doctor. */
    static class ChatMsg {
        String CommunityId = "", CardNo = "", ImId = "", CreateTime = "", MessageType = "0", MessageContent = "";
        String MessageImage = "", MessageOriginalImage = "", MessageAudio = "";
        boolean Read;
    }

    /** A question to a circle's doctor, with the reply and the patient's rating (20..100). */
    static class Question {
        String cid = "", dpcid = "", cardno = "", patientquestion = "", typecode = "", doctorreply = "";
        String evaluate = "", evaluate_content = "", createtime = "";
    }

    /** A patient's meal status: VIPBZ is the meal category, BZFL the entity of category "1". */
    static class MealStatus {
        String CARDCODE = "", VIPBZ = "0", BZFL = "", BZFLMC = "", Address = "", DiningTime = "";
    }

    static class MealEntity {
        String EntityId = "", EntityName = "", CategoryCode = "";
    }

    /**
     * A set meal of an entity ("" = every entity) under a result type ("0" recommended, "1" other,
     * "2" family, "3" a la carte), served on the Weekdays (1 Monday .. 7; empty = every day).
     */
    static class SetMeal {
        String SetMealId = "", EntityId = "", ResultType = "0", SetMealName = "", SetMealImage = "";
        String SetMealIntroduction = "", Price = "0";
        List<Integer> Weekdays = new ArrayList<Integer>();
        List<SubSetMeal> SubSetMeals = new ArrayList<SubSetMeal>();
    }

    /** A sub-meal; BlsFlag and Category name its meal time (早餐, 午餐, 晚餐). */
    static class SubSetMeal {
        String SetMealId = "", SubSetMealId = "", SubSetMealName = "", BlsFlag = "", Category = "";
        String SubSetMealImage = "", SubSetMealIntroduction = "", Price = "0";
        List<JsonObject> Dishes = new ArrayList<JsonObject>();
    }

    /** A meal order; OrderStatus "0" unpaid, "1" paid, "3" cancelled, "4" refund pending, "5" refunded. */
    static class MealOrder {
        String OrderId = "", PatientCardNo = "", EntityId = "", EntityName = "", OrderAmount = "0", OrderStatus = "0";
        String PatientStatus = "", Room = "", OperationTime = "", DoctorAdvice = "", AvoidCertainFood = "";
        String Remark = "", AllergicHistory = "", OrderCreateTime = "", OrderPaymentTime = "";
        String OrderCancellationTime = "", OrderVoidTime = "";
        List<OrderDay> SubSetMeals = new ArrayList<OrderDay>();
    }

    /** The lines of an order for one meal date. */
    static class OrderDay {
        String MealTime = "";
        List<OrderLine> SubSetMealDetails = new ArrayList<OrderLine>();
    }

    /** An order line: a set meal or a sub-meal (SubSetMealId holds the one ordered). */
    static class OrderLine {
        String SubSetMealId = "", SubSetMealName = "", SetMealId = "", Price = "0";
        int SubSetMealQuantity, RefundableQuantity;
        boolean IsFamily;
    }

    /** A couple's frozen-embryo storage, found by either card. */
    static class EmbryoRecord {
        String RecordId = "", CardCodeFemale = "", CardCodeMale = "", UnitPrice = "0", ExpiryDate = "";
        String PatientNameMale = "", PatientIdCardNoMale = "", PatientNameFemale = "", PatientIdCardNoFemale = "";
        int MinChargeMonthCount = 1;
        List<JsonObject> SupplementaryPaymentInfo = new ArrayList<JsonObject>();   // arrears, each with Fee
    }

    /** A prescription; RecipeStatusCode "1" unpaid, "3" paid. */
    static class Recipe {
        String RecipeCode = "", PatientCardNo = "", RecipeFee = "0", RecipeStatusCode = "1", RecipeStatusName = "";
        String RecipeTime = "", DoctorName = "", DepartmentName = "";
        List<JsonObject> DrugRecipeDetails = new ArrayList<JsonObject>();
    }

    /** A payment from the balance, by HIS PatientID. */
    static class Consumption {
        String PatientID = "", ConsumeTime = "", ItemName = "", PayMode = "医卡通";
        double Fee;
    }

    /** A credited recharge, by AccountID. */
    static class Recharge {
        String AccountID = "", PatientID = "", PatientName = "", RechargeTime = "", Channel = "", PaymentSerialNumber = "";
        double Fee;
    }

    /** A payment serial number; Status "0" until the billing service confirms it ("1"). */
    static class Payment {
        String PaymentSerialNumber = "", Channel = "", AccountId = "", PatientID = "", CreateTime = "", Status = "0";
        double Fee;
    }

    /** A task of an account: TaskStatus "0" open, "1" completed, "2" rewarded. */
    static class Task {
        String TaskId = "", AccountID = "", TaskName = "", TaskTypeDescription = "", TaskReward = "0";
        String TaskStatus = "0", CreateTime = "";
    }

    /** A push message to a card; MessageStatus "1" read. */
    static class PushMsg {
        String MsgID = "", PatientCardNo = "", MessageTitle = "", Messagecontent = "", CreateTime = "";
        String MessageStatus = "0";
    }

    static class Hospital {
        String HospitalId = "", HospitalName = "", HospitalIntroduction = "";
    }

    static class Point {
        int PointID, Floor, X, Y;
        String PointName = "", Lymac = "", CreateTime = "";
    }

    static class Room {
        String ID = "", RoomName = "", CreateTime = "";
        int PointID;
    }

    static State load(String file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            State st = HospitalServer.GSON.fromJson(in, State.class);
            try {
                walk(st);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return st;
        }
    }

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    // replaces "{today±n}" in every seeded string, through lists, JSON and this package's classes
    private static Object walk(Object o) throws IllegalAccessException {
        if (o instanceof String) {
            Matcher m = TODAY.matcher((String) o);
            StringBuffer b = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(b, day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""))));
            }
            return m.appendTail(b).toString();
        } else if (o instanceof JsonPrimitive) {
            JsonPrimitive p = (JsonPrimitive) o;
            return p.isString() ? new JsonPrimitive((String) walk(p.getAsString())) : p;
        } else if (o instanceof JsonObject) {
            for (String key : new ArrayList<String>(((JsonObject) o).keySet())) {
                ((JsonObject) o).add(key, (JsonElement) walk(((JsonObject) o).get(key)));
            }
        } else if (o instanceof JsonArray) {
            JsonArray a = (JsonArray) o;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, (JsonElement) walk(a.get(i)));
            }
        } else if (o instanceof List) {
            @SuppressWarnings("unchecked")
            ListIterator<Object> it = ((List<Object>) o).listIterator();
            while (it.hasNext()) {
                it.set(walk(it.next()));
            }
        } else if (o != null && o.getClass().getName().startsWith("stub.server.")) {
            for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isTransient(mod)) {
                    f.setAccessible(true);
                    f.set(o, walk(f.get(o)));
                }
            }
        }
        return o;
    }

    /** Today plus the days, as yyyy-MM-dd. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A date or time as the app sends it (yyyy-MM-dd'T'HH:mm:ss, yyyy-MM-dd HH:mm:ss, yyyy-M-d); -1 if none. */
    static long time(String s) {
        for (String f : new String[] {DATE, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d"}) {
            try {
                return new SimpleDateFormat(f).parse(s.trim()).getTime();
            } catch (ParseException e) {
                // next
            }
        }
        return -1;
    }

    /** The day of a date or time, as yyyy-MM-dd ("" if it does not parse). */
    static String dayOf(String s) {
        long t = time(s);
        return t < 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /** An amount as the app shows it. */
    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    /** The amount in a parameter; refuses unless it is a number. */
    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Handler.Refused("金额有误！");
        }
    }

    /** The patient holding the card, or null. */
    Patient byCard(String card) {
        return find(patients, "HISCardCode", card);
    }

    /** The patient holding the card; refuses if none. */
    Patient card(String card) {
        Patient p = byCard(card);
        Handler.require(p != null, card.isEmpty() ? "请先绑定医卡通！" : "未找到医卡通信息！");
        return p;
    }

    /** The spouse's patient, or null. */
    Patient spouse(Patient p) {
        return p == null ? null : find(patients, "PatientID", p.PatientRelationID);
    }

    /** Takes the amount from the patient's balance, as a consumption row; refuses if it is short. */
    void debit(Patient p, double fee, String item) {
        Handler.require(p.Fee + 0.001 >= fee, "医卡通余额不足！");
        p.Fee = Math.round((p.Fee - fee) * 100) / 100.0;
        Consumption c = new Consumption();
        c.PatientID = p.PatientID;
        c.ConsumeTime = now();
        c.ItemName = item;
        c.Fee = fee;
        consumptions.add(c);
    }

    /** Gives the amount back to the balance, as a negative consumption row. */
    void credit(Patient p, double fee, String item) {
        p.Fee = Math.round((p.Fee + fee) * 100) / 100.0;
        Consumption c = new Consumption();
        c.PatientID = p.PatientID;
        c.ConsumeTime = now();
        c.ItemName = item;
        c.Fee = -fee;
        consumptions.add(c);
    }

    /** Sends a push message to the card. */
    void push(String card, String title, String text) {
        PushMsg m = new PushMsg();
        m.MsgID = newId();
        m.PatientCardNo = card;
        m.MessageTitle = title;
        m.Messagecontent = text;
        m.CreateTime = now();
        messages.add(m);
    }

    /** Now, as the app parses dates. */
    static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    /** A date as the app sends it, in milliseconds; 0 when it does not parse. */
    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The first row whose field (named as its JSON key) equals the value; null if none or the value is empty. */
    static <T> T find(List<T> rows, String field, String value) {
        try {
            for (T row : rows) {
                Object v = row.getClass().getDeclaredField(field).get(row);
                if (value != null && !value.isEmpty() && value.equals(v)) {
                    return row;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /** A new numeric id, unique in this run (seeded ids stay below 100000). */
    String newId() {
        return String.valueOf(++lastId);
    }

    /** Sends a new code to the phone: printed on the console, as no SMS can be received. */
    synchronized void sendSms(String phone) {
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[SMS] " + phone + ": " + smsCodes.get(phone));
    }

    /** Refuses unless the code is the latest sent to the phone and still valid. */
    synchronized void checkSms(String phone, String code) {
        Handler.require(code.equals(smsCodes.get(phone)), "验证码错误！");
        long age = System.currentTimeMillis() - smsTimes.get(phone);
        Handler.require(age <= SMS_VALID_MS, "验证码已过期，请重新获取！");
    }

    /** The latest code sent to the phone, or null (for tests). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A list of the state (e.g. "payments", "feedbacks") as JSON (for tests). */
    public synchronized JsonArray rows(String list) throws ReflectiveOperationException {
        return HospitalServer.GSON.toJsonTree(State.class.getDeclaredField(list).get(this)).getAsJsonArray();
    }
}
