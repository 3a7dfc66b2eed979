/*
 * Stand-in server (see StandInServer): the web endpoints - the H5 pages under h5/ (each a page whose buttons call
 * every JS-bridge handler through WebViewJavascriptBridge.callHandler, the smarti object's methods and the map
 * plug-in's zs object, and show each answer), an activity's history (HistroyActivityModel), a camera's preview URL
 * (LiveIscInfo) and its PTZ control, and the file server's scale-image servlet (stores the image and a copy at most
 * 200 px wide, and answers both paths as the upload handler reads them). The read marks are MessageEndpoints'.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static standin.server.State.str;

public class WebEndpoints {

    static final int SCALED_WIDTH = 200;

    /** The page's calls: bridge handler name and its data, then smarti and zs calls. */
    static final String[][] BRIDGE_CALLS = {
            {"getDeviceInfo", "{}"}, {"getNetworkType", "{}"}, {"getLocation", "{\"type\":\"gcj02\"}"},
            {"chooseImage", "{\"count\":1}"}, {"uploadImage", "{\"localId\":LAST_LOCAL_ID}"},
            {"scanQRCode", "{\"needResult\":1}"},
            {"shareTo", "{\"type\":\"weixin\",\"link\":PAGE_URL,\"title\":TITLE,\"desc\":\"园区服务\",\"imgUrl\":\"\"}"},
            {"openFreshDetail", "{\"id\":\"tp-1\"}"}, {"openTopic", "{\"id\":\"sub-food\"}"}, {"openSpecialTopic", "{\"id\":\"sp-green\"}"},
            {"viewCamera", "{\"cameraName\":\"A 座大堂\",\"cameraCode\":\"cam-lobby\",\"streamType\":0,\"ptz\":1}"},
            {"wxPay", "{\"prePayId\":\"wx-prepay-0001\"}"}};
    static final String[] SMARTI_CALLS = {"getTokenInfo()", "ccWeiXinPay('wx-prepay-0001', PAGE_URL)",
            "ccYCGWeiXinPay('wx-prepay-0002', PAGE_URL, 'ycg')", "ccJumpWxMiniProgramPay('pages/pay?id=1')",
            "weChartShareUrl(PAGE_URL)", "selectMailList()", "ccGetImageUrl(FILE_URL + '/files/banner-1.png')",
            "HikRealplayControl('cam-lobby')"};
    static final String[] ZS_CALLS = {"bleEnable()", "openCamera()", "closeCamera()", "detail('{\"id\":\"poi-1\"}')",
            "share('{\"title\":\"A 座\"}')"};

    private final StandInServer server;
    private final State state;

    public WebEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.onPrefix("h5/", this::page);
        server.onPrefix("30buymobile/", this::page); // a 30 购 product's page (HomeOfficeServiceGridAdatper)
        server.on("/social/mobile/activity/getHistoryActivity", this::historyActivity);
        server.on("pointnet/api/Camera/GetPreviewUrl", this::previewUrl);
        server.on("pointnet/api/Camera/PTZControl", this::ptzControl);
        server.on("fs:8080/fileserver/scaleImageServlet", this::scaleImage);
    }

    /** Any h5/ page: its name as the title, a button per call, each answer shown under it. */
    Object page(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
        StringBuilder buttons = new StringBuilder();
        int i = 0;
        for (String[] call : BRIDGE_CALLS) {
            buttons.append(String.format("<button id=\"bridge_%s\" onclick=\"bridge('%s', %s)\">%s</button>%n",
                    call[0], call[0], call[1].replace("\"", "&quot;"), call[0]));
        }
        for (String call : SMARTI_CALLS) {
            buttons.append(String.format("<button id=\"smarti_%d\" onclick=\"direct('smarti', &quot;%s&quot;)\">smarti.%s</button>%n",
                    i++, call.replace("\"", "\\&quot;"), call.substring(0, call.indexOf('('))));
        }
        for (String call : ZS_CALLS) {
            buttons.append(String.format("<button id=\"zs_%d\" onclick=\"direct('zs', &quot;%s&quot;)\">zs.%s</button>%n",
                    i++, call.replace("\"", "\\&quot;"), call.substring(0, call.indexOf('('))));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h3 id=\"title\">" + name + "</h3>\n"
                + "<p>token: <span id=\"token\">" + (req.param("token", req.param("access_token", ""))) + "</span> park: <span id=\"park\">"
                + req.param("parkId", "") + "</span></p>\n" + buttons + "<pre id=\"out\"></pre>\n<script>\n"
                + "var PAGE_URL = location.href, TITLE = document.title, FILE_URL = '" + server.fileUrl() + "', LAST_LOCAL_ID = '';\n"
                + "function show(name, answer) { var text = typeof answer === 'string' ? answer : JSON.stringify(answer);\n"
                + "  document.getElementById('out').textContent += name + ': ' + text + '\\n';\n"
                + "  var m = /ccplusfile:\\/\\/[^\"\\\\]+/.exec(text); if (m) LAST_LOCAL_ID = m[0]; }\n"
                + "function bridge(name, data) {\n"
                + "  if (!window.WebViewJavascriptBridge) { show(name, 'no bridge'); return; }\n"
                + "  WebViewJavascriptBridge.callHandler(name, data, function (answer) { show(name, answer); }); }\n"
                + "function direct(object, call) { if (!window[object]) { show(object, 'no ' + object); return; }\n"
                + "  try { show(object + '.' + call, String(eval(object + '.' + call))); } catch (e) { show(object + '.' + call, 'error ' + e); } }\n"
                + "</script></body></html>\n";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The history of an activity that has one (id: the activity's id, or a share URL ending in id=...). */
    Object historyActivity(Req req) {
        String id = req.param("id", "");
        id = id.contains("id=") ? id.substring(id.lastIndexOf("id=") + 3) : id;
        JsonObject a = State.find(state.seed.getAsJsonArray("activities"), "id", id);
        if (a == null || a.get("historyPublish").getAsInt() != 1) {
            return Req.fail("该活动没有回顾");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "name", "location", "startTime", "endTime", "parkId", "rule", "introduction",
                "historyTitle", "historyContent", "createTime", "registrationStartTime", "registrationEndTime", "isTop"}) {
            d.add(key, a.get(key));
        }
        d.addProperty("createUser", str(a, "sponsorId"));
        d.addProperty("joinCount", a.getAsJsonArray("joinUserIds").size());
        int comments = 0;
        for (JsonElement c : state.seed.getAsJsonArray("activityComments")) {
            comments += id.equals(str(c.getAsJsonObject(), "activityId")) ? 1 : 0;
        }
        d.addProperty("commentCount", comments);
        d.addProperty("imgPath", str(a, "imgPath"));
        d.addProperty("status", 1);
        d.addProperty("isDel", 0);
        d.addProperty("type", 1);
        d.addProperty("isKqActivity", "0");
        d.addProperty("updateTime", str(a, "createTime"));
        return Req.ok(d);
    }

    /** A known camera's stream address on this machine (the stream itself is the device's). */
    Object previewUrl(Req req) {
        JsonObject camera = State.find(state.seed.getAsJsonArray("cameras"), "id", req.param("id"));
        JsonObject out = new JsonObject();
        out.addProperty("msgGuid", state.newId());
        out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
        if (camera == null) {
            out.addProperty("result", false);
            out.addProperty("isSuccess", false);
            out.addProperty("errorCode", 404);
            out.addProperty("errorMsg", "监控点不存在");
            return out;
        }
        JsonObject data = new JsonObject();
        data.addProperty("previewurl", req.param("protocol", "rtsp") + "://127.0.0.1:554/openUrl/" + str(camera, "id"));
        out.addProperty("result", true);
        out.addProperty("isSuccess", true);
        out.addProperty("errorCode", 0);
        out.add("data", data);
        return out;
    }

    /** Logs the command for a camera that can turn (ptz 1). */
    Object ptzControl(Req req) {
        JsonObject camera = State.find(state.seed.getAsJsonArray("cameras"), "id", req.param("id"));
        if (camera == null || camera.get("ptz").getAsInt() != 1) {
            return Req.fail("该监控点不支持云台控制");
        }
        StandInServer.log("PTZ " + req.param("nPTZCommand") + " on " + str(camera, "id") + " speed " + req.param("speed"));
        return Req.ok(true);
    }

    /** Each uploaded image is stored, with a copy scaled down to at most SCALED_WIDTH wide beside it. */
    Object scaleImage(Req req) throws IOException {
        JsonArray stored = new JsonArray();
        for (Req.Part part : req.parts) {
            if (part.filename == null) {
                continue;
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.bytes));
            if (image == null) {
                return Req.fail("不是图片: " + part.filename);
            }
            String id = state.newId();
            String path = "/files/" + id + ".png";
            String scaledPath = "/files/" + id + "-s.png";
            int w = Math.min(SCALED_WIDTH, image.getWidth());
            int h = Math.max(1, image.getHeight() * w / image.getWidth());
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            state.files.put(path, new State.StoredFile("image/png", png(image)));
            state.files.put(scaledPath, new State.StoredFile("image/png", png(scaled)));
            JsonObject entry = new JsonObject();
            entry.addProperty("fieldName", part.name);
            entry.addProperty("storagePath", path);
            entry.addProperty("scaleImageStoragePath", scaledPath);
            entry.addProperty("postfix", "png");
            entry.addProperty("imageWidth", image.getWidth());
            entry.addProperty("imageHight", image.getHeight());
            entry.addProperty("result", true);
            stored.add(entry);
            StandInServer.log("stored " + path + " and " + w + "x" + h + " copy " + scaledPath);
        }
        return stored.size() == 0 ? Req.fail("no file in the request") : Req.ok(stored);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
