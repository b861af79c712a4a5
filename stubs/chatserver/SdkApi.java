/*
 * Stands in for the chat server's HTTP side that EChatCore and its tasks call: config check,
 * push-info bind and unbind, metaData update, closing chats, anonymous-to-member bind, upload
 * target and upload (the file is kept, served back at its fileUrl, and a finished video, voice or
 * file is announced with mt 866 through `uploaded`), visitor events and text messages. Each call is checked against this
 * server's appId/appSecret, stored as received (form and query fields, JSON body) and answered
 * {"successful":true,...} or {"successful":false,"errorCode":..,"errorMsg":..}. The chat page
 * sdkValidate names (/h5) is served as well.
 */
package chatserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class SdkApi {
    /** Paths answered here, as EChatCore and its tasks build them on the API host. */
    public static final String[] PATHS = {"/chatapi/sdkValidate", "/chatapi/sdkLogin/1.0", "/chatapi/sdkLogout/1.0",
            "/chatapi/sdkUpdateMetaData", "/chatapi/sdkcmsc", "/chatapi/sdkbavr", "/chatapi/sdkguctf",
            "/chatapi/upload", "/pushVisitorEvent/1.1", "/stm/1.1"};

    private final String appId;
    private final String appSecret;
    private volatile long companyId = 1L;
    private volatile int companyVersionType = 2;
    /** Every call, in order: its path and fields (a JSON body under "body"). */
    private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    /** Uploaded file bytes by clientFileId. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Told of each kept upload: its form fields and its fileUrl. */
    BiConsumer<Map<String, String>, String> uploaded = (fields, fileUrl) -> { };

    public SdkApi(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** The company id sdkValidate reports; the SDK saves it as its platform id. */
    public SdkApi setCompanyId(long companyId) {
        this.companyId = companyId;
        return this;
    }

    public void install(ServletContextHandler context) {
        ServletHolder holder = new ServletHolder(new Endpoints());
        holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        for (String path : PATHS) {
            context.addServlet(holder, path);
        }
        context.addServlet(new ServletHolder(new H5Page()), "/h5");
    }

    /** The chat page sdkValidate reports as sdkHtmlUrl, of version H5_VERSION. */
    public static final String H5_VERSION = "1.2.0";

    private static class H5Page extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("<html><head><meta name=\"version\" content=\"" + H5_VERSION + "\"></head></html>");
        }
    }

    public List<Map<String, String>> calls() {
        return calls;
    }

    public byte[] upload(String clientFileId) {
        return uploads.get(clientFileId);
    }

    private class Endpoints extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getServletPath();
            String baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
            Map<String, String> fields = new HashMap<>();
            fields.put("path", path);
            String contentType = String.valueOf(request.getContentType());
            if (contentType.startsWith("multipart/")) {
                try {
                    for (Part part : request.getParts()) {
                        if (part.getSubmittedFileName() == null) {
                            fields.put(part.getName(), new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                    uploads.put(fields.get("clientFileId"), request.getPart("file").getInputStream().readAllBytes());
                } catch (Exception e) {
                    answer(response, "{\"successful\":false,\"errorCode\":400,\"errorMsg\":\"bad upload\"}");
                    return;
                }
            } else {
                request.getParameterMap().forEach((k, v) -> fields.put(k, v[0]));
                if (contentType.startsWith("application/json")) {
                    fields.put("body", new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            calls.add(fields);
            // The upload is known by its clientFileId instead of the app's id and secret.
            boolean allowed = path.equals("/chatapi/upload") || (appSecret.equals(fields.get("appSecret"))
                    && appId.equals(fields.get("appId")));
            if (!allowed) {
                answer(response, "{\"successful\":false,\"errorCode\":401,\"errorMsg\":\"appId or appSecret is wrong\"}");
            } else if (path.equals("/chatapi/sdkValidate")) {
                answer(response, "{\"successful\":true,\"result\":{\"companyId\":" + companyId
                        + ",\"companyVersionType\":" + companyVersionType + ",\"sdkHtmlUrl\":\"" + baseUrl + "/h5\"}}");
            } else if (path.equals("/chatapi/upload") && "GET".equals(request.getMethod())) {
                byte[] file = uploads.get(String.valueOf(fields.get("clientFileId")));
                if (file == null) {
                    response.sendError(404);
                } else {
                    response.getOutputStream().write(file);
                }
            } else if (path.equals("/chatapi/upload")) {
                answer(response, "{\"successful\":true}");
                response.flushBuffer();
                uploaded.accept(fields, baseUrl + path + "?clientFileId=" + fields.get("clientFileId"));
            } else if (path.equals("/chatapi/sdkguctf")) {
                answer(response, "{\"successful\":true,\"result\":{\"uploadUrl\":\"" + baseUrl + "/chatapi/upload\"}}");
            } else {
                answer(response, "{\"successful\":true}");
            }
        }

        private void answer(HttpServletResponse response, String json) throws IOException {
            response.setContentType("application/json;charset=utf-8");
            response.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
