// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Doctor circles (DPC) and the consult: following, notes, circle lists, chat messages with the doctor,
 * unread counts, questions, replies and ratings. The doctor's
 * side has three calls of its own, for tests playing the doctor: DPC/ApproveMember (dpcid, cardno),
 * DPC/ReplyQuestion (cid, doctorreply) and DpcConsultation/DoctorSendMessage (CommunityId, CardNo,
 * Message, ImId, an optional Image file).
 */
class Circles {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        srv.on("/api/DPC/SubmitNewMember", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Circle c = circle(st, r.param("dpcid"));
                st.card(r.param("cardno"));
                State.Member m = member(st, c.DpcId, r.param("cardno"));
                require(m == null, "0".equals(m == null ? "" : m.MemberState) ? "您已是该医患圈成员！" : "申请已提交，请等待审核！");
                m = new State.Member();
                m.dpcid = c.DpcId;
                m.cardno = r.param("cardno");
                st.members.add(m);
                return ok("申请已提交，请等待审核！");
            }
        });

        srv.on("/api/DPC/RemoveMember", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Member m = member(st, r.param("dpcid"), r.param("cardno"));
                require(m != null, "您还未关注该医患圈！");
                st.members.remove(m);
                return ok("已取消关注！");
            }
        });

        srv.on("/api/DPC/ApproveMember", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Member m = member(st, r.param("dpcid"), r.param("cardno"));
                require(m != null && "99".equals(m.MemberState), "没有待审核的申请！");
                m.MemberState = "0";
                st.push(m.cardno, "医患圈", "您已加入" + circle(st, m.dpcid).DoctorName + "医生的医患圈。");
                return ok("审核通过");
            }
        });

        srv.on("/api/DPC/IsMember", new Handler() {
            @Override
            JsonObject handle(Req r) {
                JsonObject o = ok("");
                o.addProperty("dpc_isexist", member(st, r.param("dpcid"), r.param("cardno")) != null);
                return o;
            }
        });

        // the circle's notes, newest first
        srv.on("/api/DPC/GetDPCCurrentNote", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Note> notes = new ArrayList<State.Note>(circle(st, r.param("dpcid")).notes);
                Collections.sort(notes, new Comparator<State.Note>() {
                    @Override
                    public int compare(State.Note a, State.Note b) {
                        return b.createtime.compareTo(a.createtime);
                    }
                });
                return ok("", "listNote", notes);
            }
        });

        srv.on("/api/DPC/GetDpcInfo", new Handler() {
            @Override
            JsonObject handle(Req r) {
                return ok("", "DpcInfo", dpc(st, circle(st, r.param("dpcId")), r.param("patientCardNo")));
            }
        });

        // circles whose doctor, title or introduction holds the keyword: the card's own and the others
        srv.on("/api/DPC/GetGroupedDpcList", new Handler() {
            @Override
            JsonObject handle(Req r) {
                JsonArray mine = new JsonArray();
                JsonArray others = new JsonArray();
                String k = r.param("keyword");
                for (State.Circle c : st.circles) {
                    if ((c.DoctorName + c.DoctorTitle + c.DoctorInfo).contains(k)) {
                        State.Member m = member(st, c.DpcId, r.param("patientCardNo"));
                        (m != null && "0".equals(m.MemberState) ? mine : others).add(dpc(st, c, r.param("patientCardNo")));
                    }
                }
                JsonObject o = ok("", "MemberDpcList", mine);
                o.add("Others", others);
                return o;
            }
        });

        // type "0" the card's questions, "1" the others' answered ones; newest first, pages from 1
        srv.on("/api/DPC/QueryCommunications", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Question> list = new ArrayList<State.Question>();
                for (State.Question q : st.questions) {
                    boolean own = q.cardno.equals(r.param("cardno"));
                    if (q.dpcid.equals(r.param("dpcid")) && ("1".equals(r.param("type")) ? !own && !q.doctorreply.isEmpty() : own)) {
                        list.add(0, q);
                    }
                }
                return ok("", "listCommunication", page(list, number(r.param("pageNum"), 1) - 1, number(r.param("pageSize"), 20)));
            }
        });

        srv.on("/api/DPC/NewQuestion", new Handler() {
            @Override
            JsonObject handle(Req r) {
                requireMember(st, r.param("dpcid"), r.param("cardno"));
                require(!r.param("patientquestion").isEmpty(), "请输入咨询内容！");
                State.Question q = new State.Question();
                q.cid = st.newId();
                q.dpcid = r.param("dpcid");
                q.cardno = r.param("cardno");
                q.patientquestion = r.param("patientquestion");
                q.typecode = r.param("typecode");
                q.createtime = State.now();
                st.questions.add(q);
                return ok("提交成功");
            }
        });

        srv.on("/api/DPC/ReplyQuestion", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Question q = State.find(st.questions, "cid", r.param("cid"));
                require(q != null && !r.param("doctorreply").isEmpty(), "未找到该问题或回复为空！");
                q.doctorreply = r.param("doctorreply");
                st.push(q.cardno, "医生回复", "医生已回复您的咨询：" + q.patientquestion);
                return ok("回复成功");
            }
        });

        srv.on("/api/DPC/EvaluateQuestion", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Question q = State.find(st.questions, "cid", r.param("cid"));
                require(q != null && q.dpcid.equals(r.param("dpcid")), "未找到该咨询！");
                require(!q.doctorreply.isEmpty(), "医生尚未回复，暂不能评分！");
                require(q.evaluate.isEmpty(), "您已评价过该咨询！");
                int score = number(r.param("evaluate"), -1);
                require(score >= 0 && score <= 100, "请选择评分！");
                q.evaluate = String.valueOf(score);
                q.evaluate_content = r.param("evaluate_content");
                return ok("评分成功");
            }
        });

        srv.on("/api/DpcConsultation/GetUnreadMessageCount", new Handler() {
            @Override
            JsonObject handle(Req r) {
                int n = 0;
                for (State.ChatMsg m : st.chats) {
                    n += m.CardNo.equals(r.param("id")) && !m.Read && !"0".equals(m.MessageType) ? 1 : 0;
                }
                JsonObject o = ok("");
                o.addProperty("UnreadMessageCount", n);
                return o;
            }
        });

        // a thread per circle the card is a member of, the latest first
        srv.on("/api/DpcConsultation/GetConsultationList", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Patient p = st.card(r.param("id"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (State.Circle c : st.circles) {
                    State.Member m = member(st, c.DpcId, p.HISCardCode);
                    if (m == null || !"0".equals(m.MemberState)) {
                        continue;
                    }
                    State.ChatMsg last = null;
                    int unread = 0;
                    for (State.ChatMsg msg : thread(st, c.DpcId, p.HISCardCode)) {
                        last = msg;
                        unread += !msg.Read && !"0".equals(msg.MessageType) ? 1 : 0;
                    }
                    JsonObject o = community(st, c);
                    o.addProperty("LastUpdateTime", last == null ? "" : last.CreateTime);
                    o.addProperty("LastMessageContent", last == null ? "" : last.MessageContent);
                    o.addProperty("LastMessageType", last == null ? "" : last.MessageType);
                    o.addProperty("LastMessageImage", last == null ? "" : last.MessageImage);
                    o.addProperty("NoteMessage", note(c));
                    o.addProperty("Status", m.MemberState);
                    o.addProperty("UnreadCount", unread);
                    o.addProperty("PatientName", p.PatientName);
                    o.addProperty("PatientPhone", p.Telephone);
                    list.add(o);
                }
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("LastUpdateTime").getAsString().compareTo(a.get("LastUpdateTime").getAsString());
                    }
                });
                return ok("", "ConsultationList", list);
            }
        });

        // pages of pageSize counted from the newest (of those before messageTime, when sent), each
        // in time order; the first page marks the doctor's messages read
        srv.on("/api/DpcConsultation/GetConsultationDetails", new Handler() {
            @Override
            JsonObject handle(Req r) {
                long before = r.param("messageTime").isEmpty() ? Long.MAX_VALUE : State.time(r.param("messageTime"));
                List<State.ChatMsg> list = new ArrayList<State.ChatMsg>();
                for (State.ChatMsg m : thread(st, r.param("communityId"), r.param("cardNo"))) {
                    if (State.time(m.CreateTime) < before) {
                        list.add(m);
                    }
                    m.Read |= before == Long.MAX_VALUE && number(r.param("pageNum"), 0) == 0;
                }
                int size = number(r.param("pageSize"), 20) > 0 ? number(r.param("pageSize"), 20) : 20;
                Collections.reverse(list);
                List<State.ChatMsg> page = page(list, number(r.param("pageNum"), 0), size);
                Collections.reverse(page);
                JsonArray out = new JsonArray();
                for (State.ChatMsg m : page) {
                    JsonObject o = tree(m).getAsJsonObject();
                    o.addProperty("LoadStatus", 1);
                    o.addProperty("ImLocalId", "");
                    out.add(o);
                }
                return ok("", "Details", out);
            }
        });

        srv.on("/api/DpcConsultation/SendConsultationMessage", new Handler() {
            @Override
            JsonObject handle(Req r) {
                requireMember(st, r.param("CommunityId"), r.param("CardNo"));
                return ok("发送成功", "Detail", message(st, r, "0"));
            }
        });

        srv.on("/api/DpcConsultation/DoctorSendMessage", new Handler() {
            @Override
            JsonObject handle(Req r) {
                circle(st, r.param("CommunityId"));
                return ok("发送成功", "Detail", message(st, r, "1"));
            }
        });

        srv.on("/api/DpcConsultation/WithdrawConsultationMessage", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.ChatMsg m = State.find(st.chats, "ImId", r.param("ImId"));
                require(m != null && "0".equals(m.MessageType), "未找到该消息！");
                require(System.currentTimeMillis() - State.time(m.CreateTime) <= 3 * 60 * 1000L, "发送时间超过三分钟的消息，不能被撤回。");
                st.chats.remove(m);
                return ok("撤回成功");
            }
        });
    }

    // a new message of the thread from the patient ("0") or the doctor ("1"), with its image if sent
    private static State.ChatMsg message(State st, Req r, String type) {
        byte[] image = r.files.get("Image");
        Handler.require(!r.param("Message").isEmpty() || image != null, "消息内容不能为空！");
        String imId = r.param("ImId").isEmpty() ? st.newId() : r.param("ImId");
        Handler.require(State.find(st.chats, "ImId", imId) == null, "该消息已发送！");
        State.ChatMsg m = new State.ChatMsg();
        m.CommunityId = r.param("CommunityId");
        m.CardNo = r.param("CardNo");
        m.ImId = imId;
        m.CreateTime = State.now();
        m.MessageType = type;
        m.MessageContent = r.param("Message");
        m.Read = "0".equals(type);
        if (image != null) {
            m.MessageImage = "/Upload/Consult/" + st.newId() + ".png";
            m.MessageOriginalImage = m.MessageImage;
            st.uploads.put(m.MessageImage, image);
        }
        st.chats.add(m);
        return m;
    }

    // the messages between the card and the circle's doctor, in time order
    private static List<State.ChatMsg> thread(State st, String dpcId, String card) {
        List<State.ChatMsg> list = new ArrayList<State.ChatMsg>();
        for (State.ChatMsg m : st.chats) {
            if (m.CommunityId.equals(dpcId) && m.CardNo.equals(card)) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<State.ChatMsg>() {
            @Override
            public int compare(State.ChatMsg a, State.ChatMsg b) {
                return a.CreateTime.compareTo(b.CreateTime);
            }
        });
        return list;
    }

    /** A circle as a project's Community. */
    static JsonObject community(State st, State.Circle c) {
        JsonObject o = new JsonObject();
        o.addProperty("CommunityId", c.DpcId);
        o.addProperty("MemberCount", String.valueOf(count(st, c.DpcId)));
        for (String key : new String[] {"DoctorCode", "DoctorName", "DoctorGender", "DoctorTitle", "DoctorInfo", "DoctorPhoto"}) {
            o.add(key, Handler.tree(c).getAsJsonObject().get(key));
        }
        return o;
    }

    // a circle as the card sees it
    private static JsonObject dpc(State st, State.Circle c, String card) {
        JsonObject o = Handler.tree(c).getAsJsonObject();
        o.remove("notes");
        State.Member m = member(st, c.DpcId, card);
        List<State.ChatMsg> thread = thread(st, c.DpcId, card);
        State.ChatMsg last = thread.isEmpty() ? null : thread.get(thread.size() - 1);
        o.addProperty("MemberCount", String.valueOf(count(st, c.DpcId)));
        o.addProperty("MemberState", m == null ? "" : m.MemberState);
        o.addProperty("LastConsultationTime", last == null ? "" : last.CreateTime);
        o.addProperty("LastConsultationMessageContent", last == null ? "" : last.MessageContent);
        o.addProperty("LastConsultationMessageType", last == null ? "" : last.MessageType);
        o.addProperty("LastConsultationMessageImage", last == null ? "" : last.MessageImage);
        o.addProperty("NoteMessage", note(c));
        return o;
    }

    private static String note(State.Circle c) {
        State.Note latest = null;
        for (State.Note n : c.notes) {
            latest = latest == null || n.createtime.compareTo(latest.createtime) > 0 ? n : latest;
        }
        return latest == null ? "" : latest.notemsg;
    }

    private static State.Circle circle(State st, String dpcId) {
        State.Circle c = State.find(st.circles, "DpcId", dpcId);
        Handler.require(c != null, "未找到该医患圈！");
        return c;
    }

    private static State.Member member(State st, String dpcId, String card) {
        for (State.Member m : st.members) {
            if (m.dpcid.equals(dpcId) && m.cardno.equals(card) && !card.isEmpty()) {
                return m;
            }
        }
        return null;
    }

    private static void requireMember(State st, String dpcId, String card) {
        State.Member m = member(st, dpcId, card);
        Handler.require(m != null && "0".equals(m.MemberState), "您还不是该医患圈成员！");
    }

    private static int count(State st, String dpcId) {
        int n = 0;
        for (State.Member m : st.members) {
            n += m.dpcid.equals(dpcId) && "0".equals(m.MemberState) ? 1 : 0;
        }
        return n;
    }

    /** Page n (from 0) of the list. */
    static <T> List<T> page(List<T> list, int n, int size) {
        int from = Math.max(n, 0) * size;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
