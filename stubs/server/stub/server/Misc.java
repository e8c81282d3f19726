// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Tasks and their rewards, push messages and their read state, the hospital's information and
 * feedback (the app version is in Accounts).
 */
class Misc {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        // tag "1" open, "2" completed (rewarded or not), "" all; accountId "" is every account's
        srv.on("/api/TaskCenter/GetTask", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Task> list = new ArrayList<State.Task>();
                for (State.Task t : st.tasks) {
                    boolean open = "0".equals(t.TaskStatus);
                    if ((r.param("accountId").isEmpty() || t.AccountID.equals(r.param("accountId")))
                            && (r.param("tag").isEmpty() || "1".equals(r.param("tag")) == open)) {
                        list.add(t);
                    }
                }
                return ok("", "Tasks", list);
            }
        });

        srv.on("/api/TaskCenter/CompleteTask", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Task t = task(st, r.param("TaskId"));
                require("0".equals(t.TaskStatus), "该任务已完成！");
                t.TaskStatus = "1";
                return ok("任务已完成");
            }
        });

        // a completed task's reward goes to the account holder's coins
        srv.on("/api/TaskCenter/GetReward", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Task t = task(st, r.param("TaskId"));
                require(!"0".equals(t.TaskStatus), "请先完成任务！");
                require(!"2".equals(t.TaskStatus), "奖励已领取！");
                t.TaskStatus = "2";
                State.Account a = State.find(st.accounts, "AccountID", t.AccountID);
                State.Patient p = a == null ? null : State.find(st.patients, "PatientID", a.PatientID);
                if (p != null) {
                    p.xnbs += Circles.number(t.TaskReward, 0);
                    p.rws++;
                }
                JsonObject o = ok("领取成功");
                o.addProperty("TaskReward", t.TaskReward);
                return o;
            }
        });

        // newest first (by CreateTime), pages of pageSize from 1
        srv.on("/api/Msg/GetPatientMessage", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.PushMsg> list = new ArrayList<State.PushMsg>();
                for (State.PushMsg m : st.messages) {
                    if (m.PatientCardNo.equals(r.param("patientCardNo"))) {
                        list.add(0, m);
                    }
                }
                java.util.Collections.sort(list, new java.util.Comparator<State.PushMsg>() {
                    @Override
                    public int compare(State.PushMsg a, State.PushMsg b) {
                        return b.CreateTime.compareTo(a.CreateTime);
                    }
                });
                return ok("", "listPushMsg", Circles.page(list, Circles.number(r.param("pageNum"), 1) - 1, Circles.number(r.param("pageSize"), 20)));
            }
        });

        srv.on("/api/Msg/UpdateMessageStatus", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.PushMsg m = State.find(st.messages, "MsgID", r.param("messageId"));
                require(m != null, "未找到该消息！");
                m.MessageStatus = "1";
                return ok("");
            }
        });

        srv.on("/api/Msg/GetUnreadMessageCount", new Handler() {
            @Override
            JsonObject handle(Req r) {
                int n = 0;
                for (State.PushMsg m : st.messages) {
                    n += m.PatientCardNo.equals(r.param("patientCardNo")) && !"1".equals(m.MessageStatus) ? 1 : 0;
                }
                JsonObject o = ok("");
                o.addProperty("UnreadMessageCount", n);
                return o;
            }
        });

        // the picture goes as base64 PNG bytes
        srv.on("/api/Hospital/GetHospitalInfo", new Handler() {
            @Override
            JsonObject handle(Req r) throws Exception {
                require(st.hospital.HospitalId.equals(r.param("hospitalId")), "未找到医院信息！");
                JsonObject o = tree(st.hospital).getAsJsonObject();
                o.addProperty("HospitalImage", Base64.getEncoder().encodeToString(HospitalServer.png(st.hospital.HospitalName, 120, 80)));
                return ok("", "HospitalInfo", o);
            }
        });

        // Content and up to two images, Img1 and Img2
        srv.on("/api/Feedback/SubmitComment", new Handler() {
            @Override
            JsonObject handle(Req r) {
                require(!r.param("Content").isEmpty(), "请输入反馈内容！");
                JsonObject f = new JsonObject();
                f.addProperty("PatientCardNo", r.param("PatientCardNo"));
                f.addProperty("Content", r.param("Content"));
                f.addProperty("CreateTime", State.now());
                for (String name : new String[] {"Img1", "Img2"}) {
                    if (r.files.containsKey(name)) {
                        String path = "/Upload/Feedback/" + st.newId() + ".png";
                        st.uploads.put(path, r.files.get(name));
                        f.addProperty(name, path);
                    }
                }
                st.feedbacks.add(f);
                return ok("感谢您的反馈，我们会尽快处理！");
            }
        });
    }

    private static State.Task task(State st, String id) {
        State.Task t = State.find(st.tasks, "TaskId", id);
        Handler.require(t != null, "未找到该任务！");
        return t;
    }
}
