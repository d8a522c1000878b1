/*
 * Stand-in server for the launcher app's remote services (not the real services): the files it
 * serves, i.e. solid-colour images made at run time, package files and small HTML pages.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Assets {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Assets() {
    }

    /**
     * A solid-colour image; the colour follows from the path, so each item gets its own. Icons and
     * logos are 96x96, wallpapers 360x640, everything else 180x320. PNG, or JPEG for .jpg/.jpeg.
     */
    static StubServer.Reply image(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        boolean jpeg = p.endsWith(".jpg") || p.endsWith(".jpeg");
        byte[] bytes = CACHE.computeIfAbsent("img:" + p, k -> {
            int w = 180;
            int h = 320;
            if (p.contains("icon") || p.contains("logo")) {
                w = 96;
                h = 96;
            } else if (p.contains("wallpaper")) {
                w = 360;
                h = 640;
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            float hue = (p.hashCode() & 0xffff) / 65536f;
            g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, jpeg ? "jpg" : "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return StubServer.Reply.file(jpeg ? "image/jpeg" : "image/png", bytes);
    }

    /**
     * Package files. Theme packages (under /themes/) come from the file in stubserver.themeApk, or
     * from "<package>.apk" beside it if that exists; 404 when missing. The stubserver.themeApk
     * package is served renamed to the package of the file name, since the launcher looks up a
     * theme's resources by that package. Any other .apk is a small generated zip with a placeholder
     * AndroidManifest.xml.
     */
    static StubServer.Reply apk(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/themes/")) {
            File theme = new File(System.getProperty("stubserver.themeApk", "target/theme-stub.apk"));
            File own = new File(theme.getAbsoluteFile().getParentFile(), name);
            File file = own.isFile() ? own : theme;
            if (!file.isFile()) {
                return StubServer.Reply.text(404, "no theme package at " + file);
            }
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                if (file == theme && name.endsWith(".apk")) {
                    bytes = renamePackage(bytes, name.substring(0, name.length() - 4));
                }
                return StubServer.Reply.file("application/vnd.android.package-archive", bytes);
            } catch (IOException e) {
                return StubServer.Reply.text(404, "cannot read " + file + ": " + e);
            }
        }
        byte[] bytes = CACHE.computeIfAbsent("apk:" + name, k -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<!-- placeholder package " + name + " from the stand-in server; not installable -->\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return StubServer.Reply.file("application/vnd.android.package-archive", bytes);
    }

    /** The apk with the package name in its resources.arsc (UTF-16, 128 chars) set to pkg. */
    private static byte[] renamePackage(byte[] apk, String pkg) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(apk));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                byte[] bytes = data.toByteArray();
                if (e.getName().equals("resources.arsc")) {
                    ByteBuffer arsc = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                    int name = 12 + arsc.getInt(12 + 4) + 12; // table header, string pool, package id
                    for (int i = 0; i < 128; i++) {
                        arsc.putChar(name + 2 * i, i < pkg.length() ? pkg.charAt(i) : 0);
                    }
                }
                zip.putNextEntry(new ZipEntry(e.getName()));
                zip.write(bytes);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A plain page for the news, banner and other links this server hands out. */
    static StubServer.Reply page(String path) {
        return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>资讯</title></head><body>"
                + "<h2>本地测试页面</h2><p>" + esc(path) + "</p></body></html>");
    }

    /**
     * The in-launcher app store page for one category. It hands its apps to the app's JS bridge
     * (window.AdH5Activity.initApp), drives it with startDownload / pauseDownload / installApp /
     * startApp by id, and defines changeType(id, type) and downLoad(progress, id) for the app.
     */
    static StubServer.Reply appStorePage(String title, JsonArray apps) {
        JsonArray bridge = new JsonArray();
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : apps) {
            JsonObject a = e.getAsJsonObject();
            String id = Routes.str(a, "id");
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            b.addProperty("down_url", Routes.str(a, "down_url"));
            b.addProperty("package", Routes.str(a, "package"));
            b.addProperty("name", Routes.str(a, "name"));
            bridge.add(b);
            rows.append("<li><img src=\"").append(esc(Routes.str(a, "icon"))).append("\" width=\"48\" height=\"48\"> ")
                    .append(esc(Routes.str(a, "name"))).append(" <small>").append(esc(Routes.str(a, "briefContent")))
                    .append("</small> <button id=\"b-").append(esc(id)).append("\" onclick=\"tap('").append(esc(id))
                    .append("')\">下载</button></li>\n");
        }
        String script = "var apps=" + bridge + ";var state={};\n"
                + "var labels={1:'下载',2:'暂停',3:'继续',4:'安装',5:'打开'};\n"
                + "function app(id){for(var i=0;i<apps.length;i++){if(apps[i].id==id)return apps[i];}return null;}\n"
                + "function tap(id){var a=app(id),j=window.AdH5Activity,s=state[id]||1;if(!a||!j)return;\n"
                + " if(s==1||s==3)j.startDownload(a.down_url,id);else if(s==2)j.pauseDownload(a.down_url,id);\n"
                + " else if(s==4)j.installApp(a.name,id);else if(s==5)j.startApp(a.name,id);}\n"
                + "function changeType(id,type){state[id]=parseInt(type,10);var b=document.getElementById('b-'+id);\n"
                + " if(b)b.textContent=labels[state[id]]||String(type);}\n"
                + "function downLoad(progress,id){var b=document.getElementById('b-'+id);if(b)b.textContent=progress+'%';}\n"
                + "if(window.AdH5Activity){window.AdH5Activity.initApp(JSON.stringify(apps));}\n";
        return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + "<h3>" + esc(title) + "</h3><ul>\n" + rows + "</ul><script>\n" + script + "</script></body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
