/*
 * Stand-in for the Android phone a person runs the app on: launches MainActivity under Robolectric,
 * does what Android would for it (runs the main looper as real time passes, delivers started
 * services to QuantumAutoTradeService and destroys it when it stops itself, sends the ongoing
 * notification's STOP action, answers the file picker, plays clips through ShadowMediaPlayer), and
 * stands in for the two web pages (their bridge calls, links, page loads and script answers).
 * Reads typed commands from stdin and prints the screen after each; `help` lists them.
 * Not a test: DeviceMain runs it through JUnitCore (the name keeps surefire from picking it up).
 */
package stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.*;
import android.widget.*;

import com.valsaria.quantum.MainActivity;
import com.valsaria.quantum.QuantumAutoTradeService;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Device {
    static final String HELP = "screen | tap NAME|ok|cancel|profile | type N TEXT | check N on|off | back | portal CALL [ARG]"
            + " | link URL | loaded portal|trading | page RESULT | chooser | pick [URI...] | feed JSON | service start"
            + " | notification stop | wait SECONDS | quit";
    final LinkedBlockingQueue<String> in = new LinkedBlockingQueue<>();
    final List<String> uploads = new ArrayList<>();
    PrintStream out;
    ActivityController<MainActivity> ac;
    MainActivity a;
    android.app.Application app;
    ServiceController<QuantumAutoTradeService> sc;
    Intent picker;
    Object answered;
    String opened = "";
    final Object[] seen = new Object[2];
    int startId, toasts, clips, requests;
    long last;
    boolean closed;

    static long now() { // real time: java.time is not instrumented by Robolectric
        return Clock.systemUTC().millis();
    }

    @Test
    public void run() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) in.put(l.trim());
            } catch (Exception ignored) {
            }
            in.add("quit");
        }, "stdin");
        t.setDaemon(true);
        t.start();
        SystemClock.setCurrentTimeMillis(now()); // a phone's clock shows the real time
        // Every clip reports a 1500 ms duration and no preparation delay, whatever its source,
        // whereas a real MediaPlayer takes the length from the audio itself; the provider also
        // counts the clips for the screen.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { clips++; return new ShadowMediaPlayer.MediaInfo(1500, 0); });
        last = now();
        app = RuntimeEnvironment.getApplication();
        ac = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        a = ac.get();
        settle(300);
        screen();
        out.println("(commands: " + HELP + ")");
        for (String cmd; !"quit".equals(cmd = in.poll(20, TimeUnit.MILLISECONDS)); ) {
            step();
            if (cmd == null || cmd.isEmpty()) continue;
            out.println("> " + cmd);
            try {
                command(cmd);
            } catch (Throwable e) {
                out.println("!! " + e);
            }
            settle(300);
            screen();
        }
        if (sc != null) sc.destroy();
    }

    /** Lets the main looper and the clock move by the real time elapsed, then does Android's part. */
    void step() {
        long n = now(), d = n - last;
        last = n;
        try {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, d)));
        } catch (Throwable e) {
            out.println("!! the app threw on the main thread: " + e);
            Arrays.stream(e.getStackTrace()).limit(6).forEach(s -> out.println("     at " + s));
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // Started services reach the app only when step() polls for them, not at once as on
            // Android; onStartCommand always gets flags 0, with start ids counting up from 1.
            if (sc == null) sc = Robolectric.buildService(QuantumAutoTradeService.class, i).create();
            sc.withIntent(i).startCommand(0, ++startId);
            // Stopping is checked only right after each start, so a stopSelf made later from
            // another callback goes unnoticed until the next start, while Android would destroy
            // the service then.
            if (shadowOf(sc.get()).isStoppedBySelf()) {
                sc.destroy();
                sc = null;
            }
        }
        WebView[] webs = {a.valsaRiaWeb, a.quotexWeb};
        // Only the last loaded URL of each WebView is added to history at each poll, so two loads
        // between polls leave one entry, unlike a real WebView, which records every page.
        for (int k = 0; k < 2; k++) { // a WebView adds a history entry for each page it loads
            String u = shadowOf(webs[k]).getLastLoadedUrl();
            if (u != null && u != seen[k]) shadowOf(webs[k]).pushEntryToHistory((String) (seen[k] = u));
        }
        ShadowActivity sa = shadowOf(a);
        for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) {
            Intent i = r.intent;
            if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) picker = i;
            else if (i.getAction().endsWith("REQUEST_PERMISSIONS")) opened = "permission request " + Arrays.toString(i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) + " (left unanswered)";
            else opened = i.getAction() + " " + i.getData();
        }
        while (sa.getNextStartedActivity() != null) ;
    }

    void settle(long ms) throws InterruptedException {
        for (long end = now() + ms; now() < end; Thread.sleep(10)) step();
        step();
    }

    void command(String cmd) throws Exception {
        String[] w = cmd.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        Dialog d = dialog();
        if (closed && !cmd.matches("(screen|feed|service|notification|wait|help).*")) {
            out.println("(the app is closed)");
            return;
        }
        switch (w[0]) {
            case "screen": case "help": break;
            case "tap": {
                int id = rest.equals("ok") ? android.R.id.button1 : rest.equals("cancel") ? android.R.id.button2 : 0;
                View v = d == null ? null : id != 0 ? d.findViewById(id) : rest.equals("profile") ? views(d, Button.class).stream()
                        .filter(b -> b.getId() == View.NO_ID).findFirst().orElse(null) : null;
                if (d == null) v = a.findViewById(a.getResources().getIdentifier(rest, "id", a.getPackageName()));
                if (v == null || !v.isShown()) out.println("(nothing to tap called " + rest + (d != null ? " on the dialog)" : " on screen)"));
                else v.performClick();
                break;
            }
            case "type": case "check": {
                String[] p = rest.split(" ", 2);
                Class<? extends TextView> k = w[0].equals("type") ? EditText.class : CheckBox.class;
                List<? extends TextView> l = d == null ? List.of() : views(d, k);
                int n = Integer.parseInt(p[0]) - 1;
                if (n < 0 || n >= l.size()) out.println("(no such " + (w[0].equals("type") ? "field" : "check box") + ")");
                else if (l.get(n) instanceof CheckBox c) c.setChecked(p.length > 1 && p[1].equals("on"));
                else l.get(n).setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "back":
                if (d != null) d.onBackPressed();
                else {
                    a.onBackPressed();
                    if (a.isFinishing()) {
                        ac.pause().stop().destroy();
                        closed = true;
                    }
                }
                break;
            case "portal": bridge(rest); break;
            case "link": {
                WebView web = a.valsaRiaWeb;
                // A real WebView calls shouldOverrideUrlLoading itself on each navigation; here it
                // runs only for the `link` command.
                boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(rest));
                if (!taken) web.loadUrl(rest);
                out.println(taken ? "(the app took the link)" : "(the portal follows the link)");
                break;
            }
            case "loaded": {
                WebView web = rest.equals("trading") ? a.quotexWeb : a.valsaRiaWeb;
                // onPageFinished fires only when `loaded` is typed, not after a load ends as in a
                // WebView.
                shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
                break;
            }
            case "page": {
                ValueCallback<String> cb = shadowOf(a.quotexWeb).getLastEvaluatedJavascriptCallback();
                if (cb == null || cb == answered) out.println("(no script on the trading page is waiting for an answer)");
                else {
                    answered = cb;
                    // The answer comes from the user, not from running the script; quoting it
                    // matches the JSON string a WebView passes back for a string result.
                    cb.onReceiveValue(JSONObject.quote(rest));
                }
                break;
            }
            case "chooser": {
                int n = uploads.size();
                uploads.add("waiting");
                ValueCallback<Uri[]> cb = v -> uploads.set(n, v == null ? "null (cancelled)" : Arrays.toString(v));
                ((WebChromeClient) shadowOf(a.quotexWeb).getWebChromeClient()).onShowFileChooser(a.quotexWeb, cb, null);
                break;
            }
            case "pick": {
                if (picker == null) {
                    out.println("(no file picker is open)");
                    break;
                }
                Intent data = null;
                String[] uris = rest.isBlank() ? new String[0] : rest.split("\\s+");
                if (uris.length == 1) data = new Intent().setData(Uri.parse(uris[0]));
                else if (uris.length > 1) {
                    ClipData c = ClipData.newRawUri(null, Uri.parse(uris[0]));
                    for (int i = 1; i < uris.length; i++) c.addItem(new ClipData.Item(Uri.parse(uris[i])));
                    data = new Intent();
                    data.setClipData(c);
                }
                Intent p = picker;
                picker = null;
                shadowOf(a).receiveResult(p, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                break;
            }
            case "feed": Servers.setFeed(rest); break;
            case "service":
                app.startService(new Intent(app, QuantumAutoTradeService.class));
                break;
            case "notification": {
                Notification n = ongoing();
                if (n == null || n.actions == null) out.println("(no ongoing notification)");
                else for (Notification.Action x : n.actions) if (x.title.toString().equalsIgnoreCase(rest)) x.actionIntent.send();
                break;
            }
            case "wait": settle((long) (Double.parseDouble(rest) * 1000)); break;
            default: out.println("(unknown command; " + HELP + ")");
        }
    }

    /** The portal page calling a ValsaRiaNative method, on a thread of its own as a WebView does. */
    void bridge(String rest) throws Exception {
        String[] p = rest.split(" ", 2);
        Object br = shadowOf(a.valsaRiaWeb).getJavascriptInterface("ValsaRiaNative");
        Method m = Arrays.stream(br.getClass().getMethods()).filter(x -> x.getName().equals(p[0])
                && x.isAnnotationPresent(JavascriptInterface.class)).findFirst().orElse(null);
        if (m == null) {
            out.println("(the bridge has no method " + p[0] + ")");
            return;
        }
        String arg = p.length > 1 ? p[1] : "";
        Object[] args = m.getParameterCount() == 0 ? new Object[0] : new Object[]{
                m.getParameterTypes()[0] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg};
        Object[] res = new Object[1];
        // Each call gets a thread of its own, and the harness waits at most five seconds for it
        // before going on.
        Thread t = new Thread(() -> {
            try {
                res[0] = m.invoke(br, args);
            } catch (Exception e) {
                res[0] = "threw " + (e.getCause() != null ? e.getCause() : e);
            }
        }, "JavaBridge");
        t.start();
        t.join(5000);
        if (m.getReturnType() != void.class || res[0] != null) out.println("(returned " + res[0] + ")");
    }

    /** A main-frame GET request for url, as the page would make it (tests use it too). */
    public static WebResourceRequest request(String url) {
        // Every request is a main-frame GET with a user gesture, no redirect and no headers,
        // whatever the link.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static <T extends View> List<T> views(Dialog d, Class<T> type) {
        List<T> l = new ArrayList<>();
        collect(d.getWindow().getDecorView(), type, l);
        return l;
    }

    static <T extends View> void collect(View v, Class<T> type, List<T> l) {
        if (!v.isShown()) return;
        if (type.isInstance(v)) l.add(type.cast(v));
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, l);
    }

    Notification ongoing() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        return shadowOf(nm).getAllNotifications().stream().filter(n -> (n.flags & Notification.FLAG_ONGOING_EVENT) != 0).findFirst().orElse(null);
    }

    static String script(WebView web, Object answered) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        if (js == null) return "-";
        String first = js.lines().map(String::trim).filter(l -> !l.isEmpty()).findFirst().orElse("");
        LinkedHashSet<String> answers = new LinkedHashSet<>();
        for (Matcher m = Pattern.compile("return\\s+'([^']+)'").matcher(js); m.find(); ) answers.add(m.group(1));
        ValueCallback<String> cb = shadowOf(web).getLastEvaluatedJavascriptCallback();
        return (first.length() > 80 ? first.substring(0, 80) : first) + " [" + js.lines().count() + " lines"
                + (answers.isEmpty() ? "" : "; answers " + String.join(" ", answers))
                + (cb != null && cb != answered ? "; WAITING for `page`" : "") + "]";
    }

    void screen() {
        out.println("┌─ screen");
        if (closed) out.println("│ (the app is closed)");
        else {
            boolean cockpit = a.cockpitWrap.getVisibility() == View.VISIBLE;
            out.println("│ page: " + (cockpit ? "trading cockpit" : "portal"));
            out.println("│ portal url: " + a.valsaRiaWeb.getUrl() + "   script: " + script(a.valsaRiaWeb, null));
            out.println("│ trading url: " + a.quotexWeb.getUrl() + "   script: " + script(a.quotexWeb, answered));
            StringBuilder b = new StringBuilder();
            for (Button x : new Button[]{a.btnBackHome, a.btnModeLock, a.btnStakeCycle, a.btnSettings, a.btnArmStop, a.btnOpenPartner})
                b.append(" [").append(x.getText()).append(']');
            out.println("│ buttons:" + b);
            out.println("│ status: " + a.txtStatus.getText());
            out.println("│ " + a.txtSessionPnl.getText());
            if (a.txtCockpitBanner.getVisibility() == View.VISIBLE) out.println("│ banner: " + a.txtCockpitBanner.getText());
            Dialog d = dialog();
            if (d != null) {
                TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle), msg = d.findViewById(android.R.id.message);
                out.println("│ dialog: " + (title != null ? title.getText() : ""));
                if (msg != null && msg.isShown()) out.println("│   message: " + msg.getText());
                int f = 0, c = 0;
                String label = "";
                for (TextView v : views(d, TextView.class)) {
                    if (v instanceof EditText) out.println("│   field " + ++f + ": " + v.getText() + "   (" + label + ")");
                    else if (v instanceof CheckBox x) out.println("│   check " + ++c + ": [" + (x.isChecked() ? "x" : " ") + "] " + x.getText());
                    else if (v instanceof Button && v.getId() == View.NO_ID) out.println("│   profile: " + v.getText());
                    else if (v instanceof Button) out.println("│   " + (v.getId() == android.R.id.button1 ? "ok" : v.getId() == android.R.id.button2 ? "cancel" : "neutral") + ": " + v.getText());
                    else label = v.getText().toString();
                }
            }
            if (ShadowToast.getTextOfLatestToast() != null)
                out.println("│ toast" + (ShadowToast.shownToastCount() > toasts ? " (new)" : "") + ": " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            out.println("│ voice: " + (a.voice.player instanceof MediaPlayer mp && mp.isPlaying() ? "playing" : "silent") + " (clips played: " + clips + ")");
            if (picker != null) out.println("│ file picker open: " + picker.getType() + "   (answer with `pick URI...`)");
            if (!uploads.isEmpty()) out.println("│ page file choosers: " + uploads);
            if (!opened.isEmpty()) out.println("│ opened: " + opened);
            opened = "";
        }
        List<String> r = new ArrayList<>(Servers.requests());
        Map<String, Integer> got = new LinkedHashMap<>();
        r.subList(Math.min(requests, r.size()), r.size()).forEach(x -> got.merge(x.replaceAll("_t=\\d+", ""), 1, Integer::sum));
        requests = r.size();
        StringBuilder g = new StringBuilder();
        got.forEach((k, v) -> g.append(g.length() > 0 ? ", " : "").append(k).append(v > 1 ? " ×" + v : ""));
        if (g.length() > 0) out.println("│ servers got: " + g);
        Notification n = ongoing();
        out.println("│ notification: " + (n == null ? "-" : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " — "
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + (n.actions != null && n.actions.length > 0 ? "   [" + n.actions[0].title + "]" : "")));
        out.println("└─");
    }
}
