/*
 * Device harness (stand-in for the phone that hosts the app): under Robolectric it starts the app as Android would -
 * the manifest's Application (Robolectric makes it), the app's prefs pointed at the stand-in server, then the
 * manifest's launcher activity - and runs the harness commands (see command()). Activities the app starts are created
 * and stacked, results go back to their callers, services are created and started, and an intent for another app is
 * printed as "outside: <intent>".
 */
package standin.device;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    /** One activity on the stack, with who started it for a result. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Intent intent;
        final Entry caller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final PrintStream out;
    private final Application app;
    private int pushes;
    /**
     * One stack holds every activity: FLAG_ACTIVITY_NEW_TASK and task affinities make no separate
     * task here as they do on a device, so back always leads to the activity started just before.
     */
    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Binds not yet answered (intent, connection): settle() answers them after the starts, from the service the harness runs. */
    private final List<Object[]> binds = new ArrayList<>();
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest answered;
    /** The stand-in server's BASE address (expire asks the server there). */
    private String base;
    /** The phone's media store, made with the first photo. */
    private Gallery gallery;
    /** The app's notifications not cancelled, newest first (in the order the harness saw them come). */
    private final List<Notification> notifications = new ArrayList<>();
    /** The script and URL each page had when last looked at, so that what goes back to it is printed once. */
    private final Map<WebView, String[]> pagesSeen = new WeakHashMap<>();
    private int bridgeCalls;

    public Phone(PrintStream out) {
        this.out = out;
        this.app = RuntimeEnvironment.getApplication();
        catchBinds(app);
    }

    /** The context's binds go to the harness (Robolectric's own answer a null binder at once). */
    private void catchBinds(ContextWrapper context) {
        ReflectionHelpers.setField(ContextWrapper.class, context, "mBase", new ContextWrapper(context.getBaseContext()) {
            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
                // The flags are not read: unlike Android, where a bind without BIND_AUTO_CREATE
                // creates no service, settle() creates the service for every bind it answers.
                binds.add(new Object[] {intent, connection});
                return serviceName(intent) != null;
            }

            @Override
            public void unbindService(ServiceConnection connection) {
                // Only a bind not yet answered is dropped; an answered one's service gets no
                // onUnbind and keeps running, where Android unbinds it and, if nothing else holds
                // or started it, destroys it.
                binds.removeIf(b -> b[1] == connection);
            }
        });
    }

    /** Points the app at the stand-in server's BASE, EC and FS addresses, then starts the launcher activity. */
    public void boot(String base, String ec, String fs) {
        this.base = base;
        pointAt(base, ec, fs);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c0ffee0a1d2"); // the phone's id
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        String name = System.getProperty("standin.activity", info == null ? null : info.activityInfo.name);
        if (name == null) {
            out.println("error: the manifest names no launcher activity");
            return;
        }
        launch.setComponent(new ComponentName(app.getPackageName(), name));
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(launch);
        settle();
    }

    /**
     * The app's own way (its IPSetActivity and login): the prefs base_smarti_api, ec_base_url, base_file_server and
     * ip_ec, and the address fields that were read from them when their class loaded; WeChat's web API (WxAuthApi) at
     * the server's /sns/.
     */
    void pointAt(String base, String ec, String fs) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_smarti_api", base)
                .putString("ec_base_url", ec).putString("base_file_server", fs).commit();
        call("com.fenlario.common.utils.PrefHelper", "saveString", app, "ip_ec", ec);
        setStatic("com.valvanor.tiananyungu.api.CCPlusAPI", "BASE_URL", base);
        setStatic("com.valvanor.tiananyungu.api.CCPlusAPI", "ecBaseUrl", ec);
        setStatic("com.fenlario.common.httpapi.HttpParameters", "BASE_URL", ec);
        setStatic("com.valvanor.tiananyungu.api.DataApi", "BASE_URL", base);
        setStatic("com.valvanor.tiananyungu.api.DataApi", "FILE_SERVER_BASE_URL", fs);
        setStatic("com.valvanor.tiananyungu.api.WxAuthApi", "WX_API_URL", java.net.URI.create(base).resolve("/sns/").toString());
        out.println("app pointed at " + base + " (EC " + ec + ", files " + fs + ")");
    }

    /** Runs one command line; false for quit. */
    public boolean command(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        try {
            switch (words[0]) {
                case "":
                    return true;
                case "show":
                    show();
                    return true;
                case "tap":
                    tap(find(arg), arg, false);
                    break;
                case "longtap":
                    tap(find(arg), arg, true);
                    break;
                case "type": {
                    String[] idText = arg.split("\\s+", 2);
                    View view = find(idText[0]);
                    // The new text replaces all of the field's text at once through setText,
                    // rather than being typed at the cursor as an IME would, and it is set even on
                    // a field that is disabled or not editable.
                    view.requestFocus();
                    ((TextView) view).setText(idText.length > 1 ? idText[1] : "");
                    break;
                }
                case "back":
                    back();
                    break;
                case "wait":
                    waitIdle(arg.isEmpty() ? 5000 : (long) (Double.parseDouble(arg) * 1000));
                    break;
                case "location": {
                    String[] latLng = arg.split("[\\s,]+");
                    location(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    break;
                }
                case "push":
                    pushes++;
                    handOver("com.igexin.sdk.GTIntentService", "push",
                            new Class<?>[]{android.content.Context.class, String.class, String.class, byte[].class},
                            app, "task-" + pushes, "msg-" + pushes, arg.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    break;
                case "scan":
                    scan(arg);
                    break;
                case "grant":
                    grant();
                    break;
                case "photo":
                    photo(arg);
                    break;
                case "note":
                    note(arg);
                    break;
                case "key": {
                    TextView field = (TextView) find(arg);
                    int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    // A field with no action asks for IME_ACTION_DONE; the call goes straight to
                    // onEditorAction, with no IME and no key event.
                    field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                    break;
                }
                case "js": {
                    // Arguments are split on whitespace, so one holding a space becomes two;
                    // bridge keeps its JSON whole.
                    String[] methodArgs = arg.split("\\s+");
                    js(methodArgs[0], Arrays.copyOfRange(methodArgs, 1, methodArgs.length));
                    break;
                }
                case "bridge": {
                    String[] handlerJson = arg.split("\\s+", 2);
                    // as the bridge's script in the page does for WebViewJavascriptBridge.callHandler(name, data, callback)
                    js("send", handlerJson[0], handlerJson.length > 1 ? handlerJson[1] : "{}", "cb_" + ++bridgeCalls);
                    break;
                }
                case "wechat": {
                    String[] whatValue = arg.split("\\s+", 2);
                    weChat(whatValue[0], whatValue.length > 1 ? whatValue[1] : "");
                    break;
                }
                case "expire":
                    expire();
                    break;
                case "quit":
                    return false;
                default:
                    out.println("error: unknown command " + words[0] + " (show, tap, longtap, type, key, back, wait, location,"
                            + " push, note, scan, grant, photo, js, bridge, wechat, expire, quit)");
                    return true;
            }
            settle();
            pageAnswers();
        } catch (Throwable t) {
            out.println("error: " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("com.") && !e.getClassName().startsWith("com.android")) {
                    out.println("    at " + e);
                }
            }
        }
        return true;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    // ---- show

    void show() {
        Activity top = top();
        StringBuilder names = new StringBuilder();
        for (Entry e : stack) {
            names.append(names.length() == 0 ? "" : " > ").append(e.activity.getClass().getSimpleName());
        }
        out.println("activity: " + (top == null ? "(none)" : top.getClass().getName()) + "   stack: " + names);
        for (View root : windows()) {
            out.println("window: " + (top != null && root == top.getWindow().getDecorView() ? "activity"
                    : root.getContext().getClass().getSimpleName() + " " + root.getClass().getSimpleName()));
            print(root, 1);
        }
        for (Notification n : notifications()) {
            out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<?> toasts = shadowOf(app).getShownToasts();
        if (!toasts.isEmpty()) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast() + (toasts.size() > toastsSeen ? "  (new)" : ""));
        }
        toastsSeen = toasts.size();
    }

    private void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            line.append(idName(view)).append(' ');
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                line.append('"').append(text.getText().toString().replace("\n", "\\n")).append("\" ");
            }
            if (text.getHint() != null && text.getHint().length() > 0) {
                line.append("hint=\"").append(text.getHint()).append("\" ");
            }
        }
        if (view instanceof WebView) {
            line.append("url=\"").append(shadowOf((WebView) view).getLastLoadedUrl()).append("\" ");
        }
        int hidden = rows(view) - (view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0);
        if (hidden > 0) {
            line.append("[").append(hidden).append(" more rows] ");
        }
        if (line.length() > 0 || view.isClickable()) {
            line.insert(0, view.getClass().getSimpleName() + " ");
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? "[checked] " : "[unchecked] ");
            }
            if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
                line.append("[progress ").append(((ProgressBar) view).getProgress()).append("] ");
            }
            line.append(view.isClickable() ? "[clickable] " : "").append(view.isEnabled() ? "" : "[disabled] ")
                    .append(view.isSelected() ? "[selected] " : "").append(view.isFocused() ? "[focused] " : "");
            out.println("  ".repeat(depth) + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), line.length() > 0 ? depth + 1 : depth);
            }
        }
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    /** The top activity's window and the dialogs, popups and menus shown (but none of a destroyed activity's, gone with it on a device), topmost first. */
    List<View> windows() {
        List<View> shown = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (View root : roots) {
            boolean activityWindow = false;
            for (Entry e : stack) {
                activityWindow |= root == e.activity.getWindow().getDecorView();
            }
            if (activityWindow ? top() != null && root == top().getWindow().getDecorView() : root.isShown() && !ofDestroyed(root)) {
                shown.add(root);
            }
        }
        Collections.reverse(shown);
        return shown;
    }

    /** Whether the window (a dialog's, a popup's) belongs to an activity that is destroyed. */
    private static boolean ofDestroyed(View root) {
        android.content.Context context = root.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    // ---- finding and touching views

    /**
     * A shown view by id name, else by its text (whole, then a part), in the topmost window that has one, else a list's
     * or grid's row off screen with that text (the list is scrolled to it); "id#n": the n-th view with that id.
     */
    View find(String key) {
        if (key.matches("\\w+#\\d+")) {
            return nth(key.substring(0, key.indexOf('#')), Integer.parseInt(key.substring(key.indexOf('#') + 1)));
        }
        for (View root : windows()) {
            for (int pass = 0; pass < 3; pass++) {
                View found = find(root, key, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        View row = scrollTo(key);
        if (row != null) {
            return row;
        }
        throw new IllegalArgumentException("no view shown with id or text \"" + key + "\"");
    }

    private View find(View view, String key, int pass) {
        if (!view.isShown()) {
            return null;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        String hint = view instanceof TextView && ((TextView) view).getHint() != null ? ((TextView) view).getHint().toString() : null;
        if (pass == 0 && view.getId() > 0 && key.equals(idName(view))
                || pass == 1 && (key.equals(text) || key.equals(hint))
                || pass == 2 && text != null && text.contains(key)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key, pass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The n-th (from 1) shown view with that id, topmost window first; where one view alone has it, its n-th shown child (a rating's stars). */
    private View nth(String id, int n) {
        List<View> views = new ArrayList<>();
        for (View root : windows()) {
            shown(root, v -> v.getId() > 0 && id.equals(idName(v)), views);
        }
        if (views.size() == 1 && views.get(0) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) views.remove(0);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).isShown()) {
                    views.add(group.getChildAt(i));
                }
            }
        }
        if (n < 1 || n > views.size()) {
            throw new IllegalArgumentException("no view " + n + " of the " + views.size() + " shown with id \"" + id + "\"");
        }
        return views.get(n - 1);
    }

    /** The shown views under the view (itself included) that it picks, in order. */
    private static void shown(View view, Predicate<View> pick, List<View> into) {
        if (!view.isShown()) {
            return;
        }
        if (pick.test(view)) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), pick, into);
        }
    }

    /** A row off screen whose text is the key (whole, then a part): each shown list or grid with more rows is scrolled through until one shows it. */
    private View scrollTo(String key) {
        for (View root : windows()) {
            List<View> lists = new ArrayList<>();
            shown(root, v -> v instanceof AbsListView || v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() != null, lists);
            for (View shownList : lists) {
                ViewGroup list = (ViewGroup) shownList;
                if (!list.isShown() || rows(list) <= list.getChildCount()) {
                    continue;
                }
                int first = list instanceof AbsListView ? ((AbsListView) list).getFirstVisiblePosition()
                        : list.getChildCount() == 0 ? 0 : ((RecyclerView) list).getChildAdapterPosition(list.getChildAt(0));
                for (int position = 0; position < Math.min(rows(list), 500); position++) { // a carousel holds endless rows
                    scroll(list, position);
                    for (int pass = 1; pass < 3; pass++) {
                        View found = find(list, key, pass);
                        if (found != null) {
                            return found;
                        }
                    }
                }
                scroll(list, Math.max(first, 0)); // not there: back where it was
            }
        }
        return null;
    }

    /** How many rows a list or grid holds (0 for other views). */
    private static int rows(View view) {
        return view instanceof AbsListView ? ((AbsListView) view).getCount()
                : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null ? ((RecyclerView) view).getAdapter().getItemCount() : 0;
    }

    /** Scrolls the list so that the row is at its top, and lays it out. */
    private static void scroll(ViewGroup list, int position) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(position);
        } else {
            ((RecyclerView) list).scrollToPosition(position);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** A link in the text, else the view or its nearest clickable parent, else the list item it is in. */
    void tap(View view, String key, boolean longTap) {
        // On a device the finger picks the span under it; here the first clickable span
        // overlapping the key's first place in the text is clicked, and a key not in the text
        // (indexOf gives -1) tries position 0 over the key's length, e.g. 0 to 5 for a five-letter
        // key.
        if (!longTap && view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            int at = text.toString().indexOf(key);
            for (ClickableSpan span : text.getSpans(Math.max(at, 0), Math.max(at, 0) + key.length(), ClickableSpan.class)) {
                span.onClick(view);
                return;
            }
        }
        for (View v = view; v != null; ) {
            // performClick runs only the click listener: unlike a touch on a device, no
            // MotionEvent reaches an OnTouchListener, and a clickable view that is disabled is
            // still clicked, where Android ignores the touch.
            if (longTap ? v.isLongClickable() : v.isClickable()) {
                if (longTap) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                if (longTap && list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                } else if (!longTap) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        out.println("note: nothing " + (longTap ? "long-" : "") + "clickable at \"" + key + "\"");
    }

    /** Back to the topmost window: a dialog or popup gets the back key, an activity its key handler or onBackPressed. */
    void back() {
        View root = windows().isEmpty() ? null : windows().get(0);
        if (root != null && top() != null && root != top().getWindow().getDecorView()) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (top() != null && declares(top(), "dispatchKeyEvent", "onKeyDown", "onKeyUp")) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (top() != null && !handlesBack(top())) {
            top().finish(); // as Android's own back does: the activity's finish(), which Robolectric's onBackPressed skips
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    /** Whether the app's own code takes the back key: an enabled back callback, or onBackPressed in an app class. */
    private static boolean handlesBack(Activity activity) {
        return activity instanceof androidx.activity.ComponentActivity
                && ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().hasEnabledCallbacks()
                || declares(activity, "onBackPressed");
    }

    /** Whether an app class of the activity declares one of these methods (the key or back handling that reaches it on a device). */
    private static boolean declares(Activity activity, String... methods) {
        for (Class<?> c = activity.getClass(); c.getName().startsWith("com."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (Arrays.asList(methods).contains(m.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- hosts

    /** The location the device reports: Android's providers, and the Baidu location stand-in's entry if there is one. */
    void location(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers get the same point, stamped now with a fixed 10 m accuracy, and are
        // switched on; a device gives each provider its own fix and does not enable a provider the
        // user turned off.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setAccuracy(10);
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
        // TODO(stubs/baidu-location): its entry is any public static method of LocationClient taking (double, double).
        handOver("com.baidu.location.LocationClient", "location", new Class<?>[]{double.class, double.class}, lat, lng);
    }

    /** What the camera would decode: the capture screen's public onScanResult(String), else it returns the text as "result". */
    void scan(String text) {
        Activity top = top();
        try {
            top.getClass().getMethod("onScanResult", String.class).invoke(top, text);
        } catch (NoSuchMethodException e) {
            top.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
            top.finish();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows what the top activity asked for: the permissions are granted and handed to its onRequestPermissionsResult. */
    void grant() {
        // Every permission in the last request is granted; there is no way to deny one, as a
        // device's user can in the system dialog, and a request already answered is not answered
        // again.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            out.println("note: no permission request pending");
            return;
        }
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
    }

    /**
     * Hands a value to a host stand-in through its public static method with those parameter types (its name doesn't
     * matter), e.g. push: com.igexin.sdk.GTIntentService's static (Context, taskId, messageId, payload) entry.
     */
    private void handOver(String className, String what, Class<?>[] types, Object... args) {
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && java.util.Arrays.equals(m.getParameterTypes(), types)) {
                    m.invoke(null, args);
                    return;
                }
            }
            out.println("note: " + className + " has no static entry for " + what + " yet");
        } catch (ClassNotFoundException e) {
            out.println("note: no " + className + " stand-in yet: " + what + " not handed over");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what else a phone's user meets: the gallery, notifications, web pages, WeChat, a sign-in on another phone

    /** A picture taken with the camera: a small picture file in DCIM/Camera and its row in the media store. */
    void photo(String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File photo = new File(dir, name + ".png");
        dir.mkdirs();
        // The picture is a black 80 by 60 PNG whatever the name, where a camera shot on a device
        // holds the scene.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The media store exists only once this command has run, so before the first photo the
        // app's MediaStore queries find no provider here, where a device always has one.
        if (gallery == null) {
            gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }
        long now = System.currentTimeMillis() / 1000;
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        row.put(MediaStore.Images.Media.TITLE, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        row.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.DATE_ADDED, now);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> { // its content Uri opens the file
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        out.println("photo " + uri + " " + photo);
    }

    /** The app's notifications not cancelled, newest first. */
    private List<Notification> notifications() {
        List<Notification> active = shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        notifications.retainAll(active);
        for (Notification n : active) {
            if (!notifications.contains(n)) {
                notifications.add(0, n);
            }
        }
        return notifications;
    }

    /** A tap on the newest notification whose title or text holds the text: its content intent is sent, and an auto-cancel one goes. */
    void note(String text) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification n : notifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(text)
                    || String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                // The content intent is sent directly; on a device the system cancels an
                // auto-cancel notification on the tap, which the loop below does here by finding
                // the posted one by identity.
                n.contentIntent.send();
                for (StatusBarNotification posted : manager.getActiveNotifications()) {
                    if (posted.getNotification() == n && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                }
                return;
            }
        }
        throw new IllegalArgumentException("no notification with \"" + text + "\"");
    }

    /** The web views under the view (an activity's window). */
    private static List<WebView> pages(View view, List<WebView> into) {
        if (view instanceof WebView) {
            into.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pages(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * The page's script calls method(args) of a JS object that the top page registered (its @JavascriptInterface
     * methods; Robolectric's WebView runs no script); what the method returns is printed.
     */
    void js(String method, String... args) throws IllegalAccessException {
        for (WebView page : pages(top().getWindow().getDecorView(), new ArrayList<>())) {
            Map<String, Object> objects = ReflectionHelpers.getField(shadowOf(page), "javascriptInterfaces");
            for (Map.Entry<String, Object> object : objects.entrySet()) {
                for (Method m : object.getValue().getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                        m.setAccessible(true);
                        Object answer;
                        try {
                            // Invoked on the harness's thread with every argument a String: on a
                            // device JavaScript calls these methods on a background thread of the
                            // WebView and converts numbers and booleans, so here a method taking
                            // an int or boolean fails with an IllegalArgumentException.
                            answer = m.invoke(object.getValue(), (Object[]) args);
                        } catch (InvocationTargetException e) {
                            throw new IllegalStateException(e.getCause());
                        }
                        out.println(object.getKey() + "." + method + (m.getReturnType() == void.class ? "" : " -> " + answer));
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no JS object of the page shown has " + method + " with " + args.length + " arguments");
    }

    /** What went back to each page since the last look: a script handed to it (each a new string) or a page it loads. */
    private void pageAnswers() {
        List<WebView> all = new ArrayList<>();
        for (Entry e : stack) {
            pages(e.activity.getWindow().getDecorView(), all);
        }
        for (WebView page : all) {
            String[] now = {shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastLoadedUrl()};
            String[] seen = pagesSeen.getOrDefault(page, new String[2]);
            if (now[0] != null && now[0] != seen[0]) {
                out.println("page <- " + now[0]);
            }
            if (now[1] != null && now[1] != seen[1]) {
                out.println("page loads " + now[1]);
            }
            pagesSeen.put(page, now);
        }
    }

    /**
     * WeChat's answer, handed back as the WeChat app does: the SDK's channel starts the app's wxapi entry with the answer
     * and the checksum its handleIntent verifies. login: the sign-in's code (WXEntryActivity); pay: a payment's errCode
     * (WXPayEntryActivity).
     */
    void weChat(String what, String value) {
        BaseResp resp;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        if (what.equals("login")) {
            SendAuth.Resp auth = new SendAuth.Resp();
            // A sign-in always comes back ERR_OK with the given code, where the real sign-in can
            // also end denied or cancelled.
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = value;
            resp = auth;
        } else if (what.equals("pay")) {
            resp = new PayResp();
            resp.errCode = Integer.parseInt(value);
            args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        } else {
            throw new IllegalArgumentException("wechat login <code> or wechat pay <errCode>");
        }
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }

    /** The stand-in server forgets the tokens it gave, as when the account signs in on another phone. */
    void expire() throws IOException {
        HttpURLConnection request = (HttpURLConnection) java.net.URI.create(base).resolve("/standin/expire").toURL().openConnection();
        request.setRequestMethod("POST");
        out.println("server: " + new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    // ---- the Android side: activities, services, loopers

    /** Lets started IntentServices finish their work and runs what is due on the main thread, then starts, finishes and stops what the app asked for, until calm. */
    public void settle() {
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        // At most 50 rounds: an app that starts something anew in every round is left with work
        // pending here, and no error is printed.
        for (int round = 0; round < 50; round++) {
            for (ServiceController<? extends Service> service : services.values()) {
                if (service.get() instanceof IntentService) { // its worker thread finishes what it was handed
                    shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            notifications(); // noted in the order they come
            boolean changed = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = ReflectionHelpers.callInstanceMethod(instrumentation,
                    "getNextStartedActivityForResult")) != null; ) {
                started.add(0, next);
            }
            ReflectionHelpers.callInstanceMethod(instrumentation, "clearNextStartedActivities");
            for (ShadowActivity.IntentForResult next : started) {
                launch(next.intent, next.requestCode);
                changed = true;
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
                startService(intent);
            }
            for (Object[] bind; !binds.isEmpty(); changed = true) {
                bind = binds.remove(0);
                ServiceController<? extends Service> service = service(serviceName((Intent) bind[0]), (Intent) bind[0]);
                if (service != null) {
                    ((ServiceConnection) bind[1]).onServiceConnected(new ComponentName(app, service.get().getClass()),
                            service.get().onBind((Intent) bind[0]));
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                ServiceController<? extends Service> service = services.remove(serviceName(intent));
                if (service != null) {
                    // A stopped service is destroyed even while the app still holds a bind to it;
                    // Android keeps a bound service until its last client unbinds.
                    service.destroy();
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            out.println("outside: " + intent.toUri(0));
            // The other app is not run: a caller waiting for a result gets RESULT_CANCELED with no
            // data at once, where on a device it gets whatever that app returns when it finishes.
            if (caller != null && requestCode >= 0) {
                shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            out.println("error: no activity class " + component.getClassName());
            return;
        }
        int flags = intent.getFlags();
        // Only the manifest's singleTask is honoured: singleTop and singleInstance start a new
        // instance here, as does FLAG_ACTIVITY_SINGLE_TOP without CLEAR_TOP, where Android would
        // hand the activity already on top onNewIntent.
        if (info != null && info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP; // the open one, the activities above it closed, gets onNewIntent
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : new ArrayList<>(stack)) {
                e.activity.finish();
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() == cls) {
                    for (Entry e : stack.subList(i + ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 ? 1 : 0), stack.size())) {
                        e.activity.finish();
                    }
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).controller.newIntent(intent);
                        return;
                    }
                    break;
                }
            }
        }
        if (caller != null && !caller.stopped) {
            caller.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent), intent, caller, requestCode);
        stack.add(entry);
        entry.controller.setup();
        catchBinds(entry.activity);
        if (caller != null && !caller.stopped) {
            caller.controller.stop();
            caller.stopped = true;
        }
        out.println("started " + cls.getSimpleName());
        if (!entry.activity.isFinishing()) {
            entry.controller.windowFocusChanged(true); // the window in front gets focus, as on a device
        }
    }

    private void finish(Entry entry) {
        boolean wasTop = entry == stack.get(stack.size() - 1);
        stack.remove(entry);
        if (!entry.stopped) {
            entry.controller.pause();
        }
        if (entry.requestCode >= 0 && entry.caller != null && stack.contains(entry.caller)) {
            ShadowActivity finished = shadowOf(entry.activity);
            shadowOf(entry.caller.activity).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
        }
        Activity newTop = top();
        if (wasTop && newTop != null && !newTop.isFinishing() && stack.get(stack.size() - 1).stopped) {
            Entry below = stack.get(stack.size() - 1);
            below.controller.restart().resume();
            below.stopped = false;
            below.controller.windowFocusChanged(true);
        }
        (entry.stopped ? entry.controller : entry.controller.stop()).destroy();
        out.println("finished " + entry.activity.getClass().getSimpleName());
    }

    private void startService(Intent intent) {
        ServiceController<? extends Service> service = service(serviceName(intent), intent);
        if (service != null) {
            // The start id is the number of services the harness holds, not a count of this
            // service's starts: with only one service, its first and second starts both get 1,
            // where Android would give 1 then 2.
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The app's service of that name, created on first use; null (and said) for another app's or a missing class. */
    private ServiceController<? extends Service> service(String name, Intent intent) {
        if (name == null) {
            out.println("outside: " + intent.toUri(0));
            return null;
        }
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                out.println("error: no service class " + name);
                return null;
            }
            services.put(name, service);
            out.println("service " + name.substring(name.lastIndexOf('.') + 1) + " created");
        }
        return service;
    }

    private String serviceName(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName().equals(app.getPackageName()) ? intent.getComponent().getClassName() : null;
        }
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null || !info.serviceInfo.packageName.equals(app.getPackageName()) ? null : info.serviceInfo.name;
    }

    /**
     * Lets time pass (up to maxMillis of the app's clock) and background work finish: the main looper runs what falls
     * due, until neither the looper nor the app's thread pools have work left.
     */
    void waitIdle(long maxMillis) {
        // The app's clock moves only through idleFor here, jumping to each task that falls due
        // within maxMillis, unlike a device's clock, which runs on between commands; e.g. wait 2
        // at uptime 1000 sets until to 3000, so a task due at 2500 runs but one due at 3500 waits.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + maxMillis;
        // The wait also ends after 30 s of real time, or once five checks in a row (at least 200
        // ms of sleeps) find nothing busy and nothing due.
        long deadline = System.currentTimeMillis() + 30000;
        int calm = 0;
        while (calm < 5 && System.currentTimeMillis() < deadline) {
            settle();
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (busy()) {
                calm = 0;
                sleep(20);
            } else if (next > 0 && next <= until) {
                calm = 0;
                looper.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
            } else {
                calm++;
                sleep(40);
            }
        }
        settle();
    }

    /** Work queued or running on the app's thread pool or AsyncTask's. */
    private boolean busy() {
        // Only these pools are watched: work on other threads, such as a network library's own, is
        // waited for only through the quiet checks in waitIdle, so a slow request may still be
        // running when the wait ends.
        Object[] pools = {staticOrInstance("com.valvanor.tiananyungu.CCApplicationDelegate", "mThreadPool"), AsyncTask.THREAD_POOL_EXECUTOR,
                apiPool()};
        for (Object pool : pools) {
            if (pool instanceof ThreadPoolExecutor
                    && (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- reflection on app classes that may not be built yet

    private void setStatic(String className, String field, String value) {
        try {
            Field f = Class.forName(className).getField(field);
            if (!value.equals(f.get(null))) {
                f.set(null, value);
            }
        } catch (ClassNotFoundException e) {
            out.println("note: " + className + " not built yet");
        } catch (ReflectiveOperationException | LinkageError e) {
            out.println("note: " + className + "." + field + " not set (" + e + ")");
        }
    }

    private void call(String className, String method, Object... args) {
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.invoke(null, args);
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
            out.println("note: " + className + " not built yet");
        } catch (ReflectiveOperationException | LinkageError e) {
            out.println("note: " + className + "." + method + " not called (" + e + ")");
        }
    }

    /** CCPlusAPI's instance is made once per class loader, so it keeps the pool of the first application booted. */
    private static Object apiPool() {
        try {
            return ReflectionHelpers.getField(Class.forName("com.valvanor.tiananyungu.api.CCPlusAPI").getMethod("getInstance").invoke(null), "executor");
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }

    private static Object staticOrInstance(String className, String field) {
        try {
            Class<?> cls = Class.forName(className);
            Field f = cls.getField(field);
            return Modifier.isStatic(f.getModifiers()) ? f.get(null) : f.get(cls.getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }
}
