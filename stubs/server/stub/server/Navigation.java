// Part of the stand-in for the hospital's HTTP server, which can't be had (see HospitalServer).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indoor navigation by beacons: points and rooms changed since the app's last copy, and the shortest
 * line between the points of two beacon MACs over the seeded lines.
 */
class Navigation {

    static void register(HospitalServer srv) {
        final State st = srv.state;

        // createtime "" all, else those created after it
        srv.on("/api/LanYa/GetAllPoints", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Point> list = new ArrayList<State.Point>();
                for (State.Point p : st.points) {
                    if (newer(p.CreateTime, r.param("createtime"))) {
                        list.add(p);
                    }
                }
                return ok("", "listPoints", list);
            }
        });

        srv.on("/api/LanYa/GetAllRooms", new Handler() {
            @Override
            JsonObject handle(Req r) {
                List<State.Room> list = new ArrayList<State.Room>();
                for (State.Room room : st.rooms) {
                    if (newer(room.CreateTime, r.param("createtime"))) {
                        list.add(room);
                    }
                }
                return ok("", "listRooms", list);
            }
        });

        // "id-->id-->…" from the point of p1mac to the point of p2mac, fewest steps first
        srv.on("/api/LanYa/GetDZLine", new Handler() {
            @Override
            JsonObject handle(Req r) {
                State.Point from = point(st, r.param("p1mac"));
                State.Point to = point(st, r.param("p2mac"));
                require(from != null && to != null, "未找到该位置！");
                Map<Integer, Integer> previous = new HashMap<Integer, Integer>();
                ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
                previous.put(from.PointID, from.PointID);
                queue.add(from.PointID);
                while (!queue.isEmpty() && !previous.containsKey(to.PointID)) {
                    int at = queue.poll();
                    for (int[] line : st.lines) {
                        int next = line[0] == at ? line[1] : line[1] == at ? line[0] : -1;
                        if (next >= 0 && !previous.containsKey(next)) {
                            previous.put(next, at);
                            queue.add(next);
                        }
                    }
                }
                require(previous.containsKey(to.PointID), "未找到到达该位置的路线！");
                String path = String.valueOf(to.PointID);
                for (int at = to.PointID; at != from.PointID; at = previous.get(at)) {
                    path = previous.get(at) + "-->" + path;
                }
                return ok("", "lyLine", path);
            }
        });
    }

    private static boolean newer(String created, String since) {
        return since.isEmpty() || State.time(created) > State.time(since);
    }

    private static State.Point point(State st, String mac) {
        for (State.Point p : st.points) {
            if (!mac.isEmpty() && p.Lymac.equalsIgnoreCase(mac)) {
                return p;
            }
        }
        return null;
    }
}
