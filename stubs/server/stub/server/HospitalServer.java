/*
 * Stands in for the hospital's HTTP server, which can't be had. A small working replacement built on
 * the JDK's com.sun.net.httpserver: it listens on ports 6063 (the API and two pages) and 6065 (a page)
 * of the address the hospital's host name has here (stubs/hosts: 127.0.0.1), keeps its state in
 * memory (seeded from stubs/seed.json) and computes every answer from that state and the requests
 * before it.
 *
 * Endpoints live in small group classes of this package (Accounts, Cards, Booking, Circles, Meals,
 * Reports, Embryo, Payments, Misc, Navigation). Each has a
 * static register(HospitalServer) that calls on(path, handler) once per endpoint; a new group is
 * added by one line in the constructor below, its data by fields in State and keys in seed.json.
 * Images the app loads from it (paths under /api/Images/ named in the seed) are small generated PNGs;
 * images uploaded to it (/api/Upload/...) are served back as sent.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;

public class HospitalServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HospitalServer running;

    /** The server's data; handlers run one at a time, locked on it. */
    public final State state;

    // "/api/Controller/Action" -> handler; paths match without regard to case
    private final Map<String, Handler> handlers = new TreeMap<String, Handler>(String.CASE_INSENSITIVE_ORDER);
    // "port/path" -> HTML page
    private final Map<String, String> pages = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** Starts the server once per JVM and returns the running instance. */
    public static synchronized HospitalServer start() {
        if (running == null) {
            try {
                running = new HospitalServer();
            } catch (IOException e) {
                throw new IllegalStateException("hospital server did not start", e);
            }
        }
        return running;
    }

    private HospitalServer() throws IOException {
        state = State.load("stubs/seed.json");
        Accounts.register(this);
        Cards.register(this);
        Booking.register(this);
        Circles.register(this);
        Meals.register(this);
        Reports.register(this);
        Embryo.register(this);
        Payments.register(this);
        Misc.register(this);
        Navigation.register(this);
        page(6063, "/Protocol/Register", "注册协议", "注册即表示您同意医院的服务条款与隐私政策。");
        page(6063, "/Protocol/Booking", "预约须知", "请按预约时段到院，当日到分诊台确认到院。");
        page(6065, "/protocol/bookingconfirmation", "到院确认", "请到达医院后再确认到院。");
        listen(6063);
        listen(6065);
    }

    /** The latest SMS code sent to this phone, or null. */
    public String smsCode(String phone) {
        return state.smsCode(phone);
    }

    /** Adds an endpoint. */
    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void page(int port, String path, String title, String text) {
        pages.put(port + path, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    private void listen(final int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("pay.hospital.example"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex, port);
            }
        });
        server.start();
    }

    private void serve(HttpExchange ex, int port) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Handler handler = port == 6063 ? handlers.get(path) : null;
            String page = pages.get(port + path);
            if (page == null && port == 6065) {
                page = Reports.checkupPage(state, path);   // null unless /report/{code}.html
            }
            if (handler != null) {
                Req req = Req.read(ex);
                System.out.println("[server] " + req.method + " " + path + " " + req.params
                        + (req.files.isEmpty() ? "" : " files " + req.files.keySet()));
                JsonObject answer;
                try {
                    synchronized (state) {
                        answer = handler.handle(req);
                    }
                } catch (Handler.Refused e) {
                    answer = Handler.fail(e.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            } else if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page);
            } else if (port == 6063 && image(path) != null) {
                byte[] bytes = image(path);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            } else {
                System.out.println("[server] 404 " + ex.getRequestMethod() + " " + port + path);
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    // an uploaded image, or a generated one for the seed's /api/Images/ paths; null if none
    private byte[] image(String path) throws IOException {
        synchronized (state) {
            byte[] uploaded = state.uploads.get(path.replaceFirst("(?i)^/api", ""));
            if (uploaded != null) {
                return uploaded;
            }
        }
        return path.toLowerCase().matches("/api/images/.+\\.(png|jpg|jpeg)") ? png(path, 64, 64) : null;
    }

    /** A small PNG of one colour (taken from the name) with a lighter band: a stand-in picture. */
    static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(0x404040 | (name.hashCode() & 0xbfbfbf));
        g.setColor(c);
        g.fillRect(0, 0, width, height);
        g.setColor(c.brighter());
        g.fillRect(0, height / 3, width, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
