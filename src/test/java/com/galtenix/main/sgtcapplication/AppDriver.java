package com.galtenix.main.sgtcapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.galtenix.main.sgtcapplication.jsbridge.BridgeWebView;
import com.galtenix.main.sgtcapplication.util.FileUtils;
import com.galtenix.main.sgtcapplication.util.WebSocketManager;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Runs the app under Robolectric the way Android does: the Application from the manifest, then the
 * LAUNCHER activity; started activities are created on top, finished ones are popped. A finger's steps
 * (tap, type, draw, back) go to the windows the top screen shows, topmost first: its popups and dialogs,
 * then the screen. Used by the start command (AppStart) and the tests.
 */
public class AppDriver {
    /** The drivers of the running test, closed by closeAll. */
    private static final List<AppDriver> OPEN = new ArrayList<>();

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();
    private CharSequence lastToast;
    private int externalShown;
    private long homeOpened;
    private int callbacks;

    public AppDriver() {
        com.orange.auth.stub.AndroidKeyStoreProvider.install();
        // FileUtils keeps the storage folder of the JVM's first run (static final); later runs use it too.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtils.APP_PATH).getParentFile().toPath());
        // The user allows storage when DownloadActivity asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device has a front camera, as a phone does.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Camera id 0 is the front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // LOADED is static, so it is cleared here so that screen() shows only this driver's URLs.
        PageLog.LOADED.clear();
        OPEN.add(this);
    }

    public AppDriver launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public AppDriver start(Intent intent) {
        open(intent);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            // An intent whose component is not a class here, including an implicit intent with no
            // component, is recorded for screen() as started elsewhere.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            external.add(intent);
            return;
        }
        // CLEAR_TASK empties the stack first, as the logout in Utils.close asks.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                pop();
            }
        }
        // Only MainActivity is reused. The screens above it are popped, and it gets the new intent
        // and is resumed. Every other class gets a new instance each time.
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == cls && "MainActivity".equals(cls.getSimpleName())) {
                while (stack.size() > i + 1) {
                    pop();
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            // The covered screen is paused and stopped before the new one is created.
            stack.get(stack.size() - 1).pause().stop();
        }
        if ("MainActivity".equals(cls.getSimpleName())) {
            homeOpened = System.currentTimeMillis();
        }
        // setup() runs create, start, resume and makes the window visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Destroys the top screen; the dialogs and popups it leaves open are no longer shown (see windows). */
    private void pop() {
        stack.remove(stack.size() - 1).pause().stop().destroy();
    }

    /** Lets queued work run and applies started and finished activities until nothing changes. */
    public void settle() {
        // Capped at 50 rounds, so screens that keep starting each other cannot hang the test. Work
        // may still be pending when the cap is reached.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A started activity is applied before a finishing one is popped, one change per
            // round, and queued work runs again between changes.
            if (next != null) {
                open(next);
                continue;
            }
            Activity top = top();
            if (top != null && top.isFinishing()) {
                pop();
                if (!stack.isEmpty()) {
                    // The result goes to the screen below before it is restarted and resumed, the
                    // order in which Android calls onActivityResult and onResume.
                    deliverResult(top, top());
                    stack.get(stack.size() - 1).restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /** Hands a finished activity's result to the one below, when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity caller) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        } catch (RuntimeException e) {
            // Robolectric throws "No intent matches" when the screen below did not start this one
            // for a result. That case is ignored; any other failure propagates.
            if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
                throw e;
            }
        }
    }

    /**
     * Closes every screen and the dialogs and popups they left open, so that their windows, listeners and
     * sockets do not outlive the test; first lets the news tab's push poll, which a Timer that nothing cancels
     * runs 3 s after the home screen opens, be done.
     */
    public void close() {
        if (homeOpened > 0) {
            // The wait runs until 3.5 s after the home screen opened, e.g. 2.3 s when it opened
            // 1.2 s ago. That is 0.5 s past the 3 s timer.
            waitSeconds(Math.max(0, 3.5 - (System.currentTimeMillis() - homeOpened) / 1000.0));
            homeOpened = 0;
        }
        while (!stack.isEmpty()) {
            pop();
        }
        // Runs after all screens are popped. Dialogs are dismissed so ShadowDialog stops listing
        // them; other leftover windows are removed from the window manager directly.
        for (View window : allWindows()) {
            Dialog leaked = dialogOf(window);
            if (leaked != null) {
                leaked.dismiss();
            } else {
                ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(window);
            }
        }
    }

    /**
     * Closes the screens of every driver of the running test, and the live feed's socket, which the app keeps
     * for the whole process (MyBidActivity leaves it open).
     */
    public static void closeAll() {
        for (AppDriver driver : OPEN) {
            driver.close();
        }
        OPEN.clear();
        // Runs after every driver is closed, so no screen still uses the socket.
        WebSocketManager.getInstance().disConnect();
    }

    /** Lets time pass: background replies arrive and timers fire. */
    public void waitSeconds(double seconds) {
        // Each step really sleeps 100 ms so background threads make progress, then advances the
        // main looper by 100 ms. The step count rounds up, e.g. 0.25 s gives 3 steps.
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Lets time pass until the view shows (a server reply opens it), at most maxSeconds. */
    public View waitFor(String idName, double maxSeconds) {
        for (int i = 0; i < maxSeconds * 10; i++) {
            try {
                return find(idName);
            } catch (IllegalArgumentException notYet) {
                waitSeconds(0.1);
            }
        }
        // The last try is outside the loop, so a view that never shows fails with find's message.
        return find(idName);
    }

    /** The windows that Robolectric's window manager holds, in the order they were added. */
    private List<View> allWindows() {
        return new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
                .getViews());
    }

    /** The screen a window belongs to: the activity of its context, or the screen whose tab page that is. */
    private Activity owner(View window) {
        Context context = window.getContext();
        // Unwraps themed and other wrapper contexts until an Activity or a plain context remains.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        for (ActivityController<? extends Activity> screen : stack) {
            // A tab page's activity has no screen of its own in the stack, so its windows count as
            // the ActivityGroup's.
            if (screen.get() instanceof ActivityGroup && ((TabPages.Pages) Shadow.extract(
                    ((ActivityGroup) screen.get()).getLocalActivityManager())).holds(context)) {
                return screen.get();
            }
        }
        // Null for windows made from a non-activity context. windows() shows those over any
        // screen.
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows shown now, topmost first: the top screen's popups and dialogs, then the top screen. */
    public List<View> windows() {
        List<View> all = allWindows();
        List<View> shown = new ArrayList<>();
        // Walks from the newest window, so later-added windows come first as the topmost.
        for (int i = all.size() - 1; i >= 0; i--) {
            View window = all.get(i);
            // The application window type marks an activity's own window. Of those, only the top
            // screen's window counts.
            boolean screen = ((WindowManager.LayoutParams) window.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            // Expects a screen on the stack, since top() is dereferenced.
            if (window.getVisibility() == View.VISIBLE && (screen ? window == top().getWindow().getDecorView()
                    : owner(window) == top() || owner(window) == null)) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** The topmost dialog shown, if any. */
    public Dialog dialog() {
        for (View window : windows()) {
            if (dialogOf(window) != null) {
                return dialogOf(window);
            }
        }
        return null;
    }

    /** The dialog whose window that is, if any. */
    private static Dialog dialogOf(View window) {
        // A dialog is matched to its window by decor view identity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().getDecorView() == window) {
                return d;
            }
        }
        return null;
    }

    public View find(String idName) {
        return find(idName, 1);
    }

    /**
     * The index-th (from 1) shown view with that id name, or with that text where no id has the name, in the
     * windows topmost first.
     */
    public View find(String name, int index) {
        List<Integer> ids = new ArrayList<>();
        // Looks for an id in the app's package and in "android" (framework ids such as dialog
        // buttons). Only when neither has the name is it matched as the exact full text of a
        // TextView.
        for (String pkg : new String[]{app.getPackageName(), "android"}) {
            int id = app.getResources().getIdentifier(name, "id", pkg);
            if (id != 0) {
                ids.add(id);
            }
        }
        List<View> found = shown(v -> ids.isEmpty() ? v instanceof TextView
                && name.equals(((TextView) v).getText().toString()) : ids.contains(v.getId()));
        // The index counts from 1.
        if (found.size() < index) {
            throw new IllegalArgumentException("no visible view " + name + (index > 1 ? " " + index : ""));
        }
        return found.get(index - 1);
    }

    /** The shown views that match, in the windows topmost first. */
    private List<View> shown(Predicate<View> match) {
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            collect(window, match, found);
        }
        return found;
    }

    private static void collect(View v, Predicate<View> match, List<View> found) {
        // An invisible or gone view hides its whole subtree, even visible children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), match, found);
            }
        }
    }

    public void tap(String idName) {
        tap(idName, 1);
    }

    /**
     * Taps as a finger does: the view, or the nearest ancestor that takes clicks; on a row of a list, the
     * list's item click.
     */
    public void tap(String name, int index) {
        View view = find(name, index);
        // Climbs to the nearest clickable view. A row of an AdapterView gets the list's item click
        // instead. Reaching the root without either calls performClick on the found view itself.
        for (View at = view; ; ) {
            ViewParent parent = at.getParent();
            if (at.isClickable()) {
                at.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                break;
            }
            if (!(parent instanceof View)) {
                view.performClick();
                break;
            }
            at = (View) parent;
        }
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Moves one finger across the view through points of a 3 x 3 grid over it, numbered 1-9 row by row. */
    public void draw(String idName, int... points) {
        View view = find(idName);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Each point is the centre of its grid cell: point 1 is at (w/6, h/6), point 5 at
            // (w/2, h/2), point 9 at (5w/6, 5h/6).
            float x = view.getWidth() * ((points[i] - 1) % 3 + 0.5f) / 3;
            float y = view.getHeight() * ((points[i] - 1) / 3 + 0.5f) / 3;
            // All events share one timestamp. The first point is a DOWN, the rest are MOVEs, and
            // an UP follows at the last point, so a single point gives DOWN then UP.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        settle();
    }

    /** The back key, to the topmost window that takes keys: a dialog, a focusable popup, else the screen. */
    public void back() {
        View window = windows().get(0);
        Dialog d = dialogOf(window);
        // A popup with FLAG_NOT_FOCUSABLE takes no keys, so back goes to the screen beneath it.
        boolean keys = (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
        if (d != null) {
            // A dialog handles back itself and respects its cancelable setting.
            d.onBackPressed();
        } else {
            View target = keys ? window : top().getWindow().getDecorView();
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** What the push client does with a push: it broadcasts it, opened or received, with json as its extra. */
    public void push(String kind, String json) {
        String action = "opened".equals(kind) ? JPushInterface.ACTION_NOTIFICATION_OPENED
                : "received".equals(kind) ? JPushInterface.ACTION_MESSAGE_RECEIVED : null;
        if (action == null) {
            throw new IllegalArgumentException("push opened|received JSON");
        }
        // setPackage delivers the broadcast only to this app's receivers.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json));
        settle();
    }

    /**
     * Does what the shown H5 page's script does: counts its page as loaded (the bridge's start), then sends the
     * page's call of a bridge handler with data, as WebViewJavascriptBridge.js queues it.
     */
    public void js(String handler, String data) throws Exception {
        List<View> webs = shown(BridgeWebView.class::isInstance);
        if (webs.isEmpty()) {
            throw new IllegalArgumentException("no visible BridgeWebView");
        }
        BridgeWebView web = (BridgeWebView) webs.get(0);
        ShadowWebView page = shadowOf(web);
        // onPageFinished runs once per loaded URL, so repeated js() calls on the same page do not
        // start the bridge again.
        if (!page.getLastLoadedUrl().equals(((PageLog) page).finished)) {
            ((PageLog) page).finished = page.getLastLoadedUrl();
            page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        }
        // Callback ids count up per driver: cb_1, cb_2 and so on.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + (++callbacks));
        if (data != null) {
            message.put("data", data);
        }
        // The bridge reads this URL as its fetched queue: a URL-encoded JSON array of messages.
        // For example, handler "h" with data "{}" sends
        // [{"handlerName":"h","callbackId":"cb_1","data":"{}"}].
        page.getWebViewClient().shouldOverrideUrlLoading(web,
                "yy://return/_fetchQueue/" + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8"));
        settle();
    }

    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /**
     * What the screen shows: each shown window topmost first (a dialog or popup over the screen is named), each
     * visible view's id name and text; then what the app gave its web views since (a page's URL, a message to
     * the page's script), the intents handed to other apps (a viewer, the installer) and a new toast if any.
     */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName());
        List<View> windows = windows();
        List<String> kinds = new ArrayList<>();
        // Every window but the last lies over the screen; the last is the screen itself.
        for (View window : windows.subList(0, windows.size() - 1)) {
            kinds.add(dialogOf(window) != null ? "dialog" : "popup");
            out.append(" + ").append(kinds.get(kinds.size() - 1));
        }
        out.append('\n');
        kinds.add("screen");
        for (int i = 0; i < windows.size(); i++) {
            // The "-- kind" headers appear only when something lies over the screen.
            if (windows.size() > 1) {
                out.append("-- ").append(kinds.get(i)).append('\n');
            }
            describe(windows.get(i), out);
        }
        for (String url : PageLog.LOADED) {
            if (url.startsWith(TO_PAGE)) {
                out.append("to page: ").append(message(url)).append('\n');
            } else if (!url.startsWith("javascript:")) {
                out.append("web: ").append(url).append('\n');
            }
        }
        // Cleared so the next call reports only newer URLs.
        PageLog.LOADED.clear();
        for (Intent intent : external.subList(externalShown, external.size())) {
            out.append("started: ").append(intent.getAction());
            if (intent.getData() != null) {
                out.append(' ').append(intent.getData());
            }
            if (intent.getType() != null) {
                out.append(' ').append(intent.getType());
            }
            out.append('\n');
        }
        externalShown = external.size();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast is reported once. The same text shown again right after is not reported.
        if (toast != null && !toast.equals(lastToast)) {
            out.append("toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        return out.toString();
    }

    private void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids without a resource entry name count as unnamed.
        String name = v.getId() > 0 ? idName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        // A view with neither id name nor text is not printed, but its children still are.
        if (name != null || (text != null && text.length() > 0)) {
            out.append(name == null ? "-" : name).append(" [").append(v.getClass().getSimpleName()).append(']');
            if (text != null && text.length() > 0) {
                out.append(' ').append(text.toString().replace('\n', ' '));
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                out.append(" (checked)");
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out);
            }
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes a PNG of the screen and of the dialogs and popups over it. */
    public void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // At least 1 x 1, since a bitmap cannot have zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        // Draws bottom-up, so the topmost window is painted last.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Rect at = new Rect();
            // The screen is drawn at the top-left. The other windows are placed by their gravity
            // and x/y offsets within the bitmap, as the window manager places them.
            Gravity.apply(window == decor ? Gravity.TOP | Gravity.START : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** How BridgeWebView starts a javascript: URL that hands a message to the page's script. */
    public static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    /** The message (JSON) that a javascript: URL of BridgeWebView hands to the page's script. */
    public static String message(String url) {
        String literal = url.substring(TO_PAGE.length(), url.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && literal.charAt(i + 1) == 'u') {
                json.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '\\') {
                json.append(literal.charAt(++i));
            } else {
                json.append(c);
            }
        }
        return json.toString();
    }

    /** Robolectric's WebView, which keeps every URL the app gives a web view, in order, for the screen. */
    @Implements(WebView.class)
    public static class PageLog extends ShadowWebView {
        /**
         * Static and shared by every web view. The AppDriver constructor and screen() clear it.
         */
        static final List<String> LOADED = new ArrayList<>();
        /** The page that js() has counted as loaded. */
        String finished;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // super runs first, so getLastLoadedUrl already gives this URL.
            super.loadUrl(url, headers);
            LOADED.add(url);
        }
    }
}
