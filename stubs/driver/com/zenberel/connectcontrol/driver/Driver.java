// Host side of the app's run under Robolectric: the step runner. It plays the system and the user
// around the app: launches activities as Android does and follows the ones the app starts (a back
// stack), lets time run, performs the steps of a steps file and prints the screen as text.
// DriverMain runs it for the README's start command; tests use it directly. Needs a Robolectric
// sandbox with HostShadows.
package com.zenberel.connectcontrol.driver;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.zenberel.connectcontrol.cloud.CloudStandIn;
import com.zenberel.connectcontrol.gateway.GatewayStandIn;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Driver implements AutoCloseable {
    /** Time runs in slices this long, on the looper's clock and on the wall clock alike. */
    private static final long SLICE_MS = 50;
    /** How long the user looks at the screen after an action, so short postDelayed calls fire. */
    private static final long AFTER_ACTION_MS = 250;

    private final Application app = RuntimeEnvironment.getApplication();
    /** The back stack; the last one is on top. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent outside itself (browser, mail, permission request) during the last step. */
    private final List<String> outside = new ArrayList<>();
    private Toast toast;
    private long toastShownAt;
    /** The stand-ins the app talks to (null: none); see standIns. */
    private GatewayStandIn gateway;
    private CloudStandIn cloud;
    /** The last step was a "gateway" step: the screen shows the stand-in's state. */
    private boolean showGateway;
    /** The last step was a "cloud" step: the screen shows the cloud stand-in's state. */
    private boolean showCloud;
    /** The last http(s) page the app opened outside itself: the browser's page ("browser" step). */
    private String browserUrl;
    /** Permission requests already answered; the app in the background (Home button). */
    private final List<Object> answered = new ArrayList<>();
    /** The system's permission dialogs not yet answered, oldest first: {activity, request intent}. */
    private final List<Object[]> permissionDialogs = new ArrayList<>();
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private boolean background;
    /** Services the app started, one running instance each, as Android keeps them until they stop. */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /** An intent the app sent outside for a result (system settings): the app waits behind it until "back". */
    private Intent outsideForResult;
    /** "wifi off" closed the gateway stand-in's ports; "wifi on" opens them again. */
    private boolean wifiCutGateway;

    /**
     * The stand-ins, on loopback, before the app starts: the gateways of a site file (null: none, so
     * discovery finds nothing) and the cloud (null: stubs/sites/cloud.json). close() stops them.
     */
    public Driver standIns(String site, String cloudFile) throws Exception {
        cloud = CloudStandIn.start(Paths.get(cloudFile == null ? "stubs/sites/cloud.json" : cloudFile));
        if (site != null) gateway = GatewayStandIn.start(Paths.get(site));
        return this;
    }

    public GatewayStandIn gateway() {
        return gateway;
    }

    public CloudStandIn cloud() {
        return cloud;
    }

    @Override
    public void close() {
        // the app's process ends: its activities go, and its Rx timers with them (a discovery's
        // one-minute timer would fire in the next test); the stand-ins' ports close even when that
        // throws, so the next test can open them
        try {
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (state(c) == Lifecycle.State.RESUMED) c.pause();
                if (state(c) == Lifecycle.State.STARTED) c.stop();
                if (state(c) != Lifecycle.State.DESTROYED) c.destroy();
            }
        } finally {
            rx.schedulers.Schedulers.shutdown();
            rx.schedulers.Schedulers.start();
            if (gateway != null) gateway.stop();
            if (cloud != null) cloud.stop();
        }
    }

    /**
     * Bluetooth on (Wi-Fi and Play services: HostShadows); the manifest's content providers come up
     * as at process start (Robolectric does not: its issue 8461); then the launcher opens the app.
     */
    public void start() throws Exception {
        freshModel();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) throw new IllegalStateException("the manifest has no launcher activity");
        launch(launcher);
        settle();
    }

    /**
     * A launch is a new process, but tests of one class share a sandbox, and the app's Model and
     * the activity tracking of com.sjl.foreground are singletons that outlive their Application:
     * a Model an earlier run started, or one made for an earlier Application, is shut and replaced,
     * and the tracking starts again on this Application (else "background" goes unnoticed). This
     * Application's onCreate points an earlier Model at itself, so the Model's Reachability, made
     * with the Model, tells which Application it was made for.
     */
    private void freshModel() throws Exception {
        com.zenberel.connectcontrol.model.Model old = com.zenberel.connectcontrol.model.Model.Static.getInstance();
        java.lang.reflect.Field started = com.zenberel.connectcontrol.model.Model.class.getDeclaredField("started");
        started.setAccessible(true);
        java.lang.reflect.Field madeFor = com.zenberel.connectcontrol.network.reachability.Reachability.class.getDeclaredField("context");
        madeFor.setAccessible(true);
        if (old == null || (!started.getBoolean(old) && madeFor.get(old.getReachability()) == app)) return;
        if (started.getBoolean(old)) {
            old.getDiscovery().stopDiscovery();
            for (com.minelix.connectcommon.Gateway g : new ArrayList<>(old.getGateways())) g.close();
        }
        java.lang.reflect.Field tracking = com.sjl.foreground.Foreground.class.getDeclaredField("instance");
        tracking.setAccessible(true);
        tracking.set(null, null);
        com.sjl.foreground.Foreground.init(app);
        java.lang.reflect.Field f = com.zenberel.connectcontrol.model.Model.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        com.zenberel.connectcontrol.model.Model.Static.getInstance((com.zenberel.connectcontrol.Application) app);
    }

    /** One line of a steps file; see README "Start". */
    public void step(String line) {
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) return;
        outside.clear();
        showGateway = false;
        showCloud = false;
        String[] words = s.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": {
                // a finger down and up at the view's centre: the view takes it, else the first parent that
                // does, as Android passes a touch on (a row that only listens to touches gets it); that one
                // clicks, unless it is disabled
                View v = find(arg), p = v;
                float[] at = point(v, "50%", "50%");
                long down = SystemClock.uptimeMillis();
                while (p != null && !touch(p, p == v, android.view.MotionEvent.ACTION_DOWN, down, at)) p = p.getParent() instanceof View ? (View) p.getParent() : null;
                if (p != null) touch(p, p == v, android.view.MotionEvent.ACTION_UP, down, at);
                break;
            }
            case "longpress": longClickable(find(arg)).performLongClick(); break;
            case "type": {
                // "type @id text", or "type text" into the first field on the screen (a dialog's unnamed one)
                boolean named = arg.startsWith("@");
                String[] idText = named ? target(arg) : new String[]{"", arg};
                EditText field = (EditText) (named ? find(idText[0]) : search(root(), EditText.class));
                if (field == null) throw new IllegalArgumentException("no text field on the screen");
                field.requestFocus();
                field.setText(idText[1]);
                break;
            }
            case "menu": {
                // the app's ids, or android's: "menu @android:home" is the toolbar's up arrow
                String name = arg.replaceFirst("^@", "");
                boolean android = name.startsWith("android:");
                int id = app.getResources().getIdentifier(name.replaceFirst("^android:", ""), "id", android ? "android" : app.getPackageName());
                if (id == 0) throw new IllegalArgumentException("no id " + arg);
                shadowOf(top()).clickMenuItem(id);
                break;
            }
            case "select": {
                // "select @id <item text>": a spinner's item, as picked from its drop-down; a number
                // picker's value (by its shown text), as scrolled to
                String[] idText = target(arg);
                if (find(idText[0]) instanceof android.widget.NumberPicker) {
                    android.widget.NumberPicker p = (android.widget.NumberPicker) find(idText[0]);
                    String[] shown = p.getDisplayedValues();
                    int v = p.getMinValue();
                    while (v <= p.getMaxValue() && !(shown != null ? shown[v - p.getMinValue()] : String.valueOf(v)).equals(idText[1])) v++;
                    // "+N" / "-N": the wheel turned N values on or back, round where it wraps; a value: turned to it
                    boolean by = v > p.getMaxValue() && idText[1].matches("[+-]\\d+");
                    if (v > p.getMaxValue() && !by) throw new IllegalArgumentException("no value " + arg);
                    int turn = by ? Integer.parseInt(idText[1]) : v - p.getValue();
                    // the finger's scroll states around the turn (touch, then idle when it lets go); the
                    // wheel passes each value on its way, and each is a change
                    android.widget.NumberPicker.OnScrollListener sl = org.robolectric.util.ReflectionHelpers.getField(p, "mOnScrollListener");
                    if (sl != null && turn != 0) sl.onScrollStateChange(p, android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    android.widget.NumberPicker.OnValueChangeListener l = shadowOf(p).getOnValueChangeListener();
                    for (int i = 0; i < Math.abs(turn); i++) {
                        int old = p.getValue(), to = old + Integer.signum(turn);
                        if (to < p.getMinValue() || to > p.getMaxValue()) {
                            if (!p.getWrapSelectorWheel()) break;
                            to = to < p.getMinValue() ? p.getMaxValue() : p.getMinValue();
                        }
                        p.setValue(to);
                        if (l != null) l.onValueChange(p, old, to);
                    }
                    if (sl != null && turn != 0) sl.onScrollStateChange(p, android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
                    break;
                }
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idText[0]);
                int i = 0;
                while (i < list.getCount() && !String.valueOf(list.getItemAtPosition(i)).equals(idText[1])) i++;
                if (i == list.getCount()) throw new IllegalArgumentException("no item " + arg);
                list.setSelection(i);
                break;
            }
            case "scroll": {
                // "scroll @id <n>": a list (RecyclerView) moved by a finger until its item n shows,
                // to the middle when it is on screen already (a wheel picks the item in the middle)
                String[] idPos = target(arg);
                if (!(find(idPos[0]) instanceof androidx.recyclerview.widget.RecyclerView)) {
                    find(idPos[0]).scrollBy(0, Integer.parseInt(idPos[1]));   // another view (a web page): n pixels down
                    break;
                }
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(idPos[0]);
                View item = list.getLayoutManager().findViewByPosition(Integer.parseInt(idPos[1]));
                if (item == null) list.smoothScrollToPosition(Integer.parseInt(idPos[1]));
                else list.smoothScrollBy(0, (item.getTop() + item.getBottom() - list.getHeight()) / 2);
                break;
            }
            case "swipe": {
                // "swipe @id left|right": a finger across a pager (ViewPager, ViewPager2): left brings the next page, right the one before
                String[] idWay = target(arg);
                View swiped = find(idWay[0]);
                if (swiped instanceof androidx.recyclerview.widget.RecyclerView) {
                    // a paging list: up (or left) brings the next page, down (or right) the one before
                    androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) swiped;
                    int way = idWay[1].equals("up") || idWay[1].equals("left") ? 1 : -1;
                    boolean across = list.getLayoutManager().canScrollHorizontally();
                    list.smoothScrollBy(across ? way * list.getWidth() : 0, across ? 0 : way * list.getHeight());
                    break;
                }
                float by = (idWay[1].equals("left") ? -0.7f : 0.7f) * swiped.getWidth();
                if (swiped instanceof androidx.viewpager2.widget.ViewPager2) {
                    androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) swiped;
                    pager.beginFakeDrag();
                    pager.fakeDragBy(by);
                    pager.endFakeDrag();
                    break;
                }
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) swiped;
                pager.beginFakeDrag();
                pager.fakeDragBy(by);
                pager.endFakeDrag();
                break;
            }
            case "touch": case "drag": {
                // "touch @id x y": a finger taps that point of the view; "drag @id x1 y1 x2 y2": presses at
                // the first point and moves to the second (pixels of the view, or "N%" of its width / height)
                String[] t = target(arg), w = t[1].split("\\s+");
                View v = find(t[0]);
                float[] from = point(v, w[0], w[1]);
                finger(v.getRootView(), from, words[0].equals("drag") ? point(v, w[2], w[3]) : from);
                break;
            }
            case "back": {
                if (outsideForResult != null) {
                    // back from the outside screen: the app comes back with its result (none: canceled)
                    background = false;
                    if (state(stack.get(stack.size() - 1)) == Lifecycle.State.CREATED) stack.get(stack.size() - 1).restart();
                    shadowOf(top()).receiveResult(outsideForResult, Activity.RESULT_CANCELED, null);
                    outsideForResult = null;
                } else if (dialog() != null) dialog().onBackPressed();
                else top().onBackPressed();
                break;
            }
            case "wait": run((long) (Double.parseDouble(arg) * 1000)); return;
            case "start": launch(new Intent(app, activityClass(arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
            case "grant": case "deny": answerPermissions(words[0].equals("grant")); break;
            case "background": toBackground(); break;
            case "foreground": background = false; break;
            case "wifi": wifi(arg.equals("on")); break;
            case "bluetooth": HostBluetooth.power(arg.equals("on")); break;
            case "gateway": gatewayStep(arg); break;
            case "cloud":
                // "cloud stop" / "cloud start": the cloud out of reach, and back (state kept)
                try {
                    if (arg.equals("stop")) cloud.stop();
                    else if (arg.equals("start")) cloud.reopen();
                    else if (!arg.isEmpty()) throw new IllegalArgumentException("unknown step: " + s);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                showCloud = true;
                break;
            case "open": open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg))); break;
            case "browser": {
                // "browser name=value ...": the user fills the form of the page the app opened and submits it
                try {
                    HostBrowser.Outcome o = HostBrowser.submitForm(browserUrl, arg);
                    if (o.appUri != null) open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(o.appUri)));
                    else outside.add("browser shows: " + o.page);
                } catch (Exception e) {
                    throw new IllegalStateException("browser: " + e, e);
                }
                break;
            }
            case "push":
                try {
                    HostMessaging.push(app, arg);
                } catch (Exception e) {
                    throw new IllegalStateException("push: " + e, e);
                }
                break;
            default: throw new IllegalArgumentException("unknown step: " + s);
        }
        run(AFTER_ACTION_MS);
    }

    /** The current activity, its views, showing dialogs, a toast still on screen, intents sent out. */
    public String screen() {
        StringBuilder b = new StringBuilder("== ");
        Activity top = stack.isEmpty() ? null : top();
        b.append(top == null ? "(no activity)" : top.getClass().getSimpleName());
        for (int i = stack.size() - 2; i >= 0; i--) {
            b.append(i == stack.size() - 2 ? "  (back: " : " < ").append(stack.get(i).get().getClass().getSimpleName());
        }
        b.append(stack.size() > 1 ? ")\n" : "\n");
        if (top != null) tree(top.findViewById(android.R.id.content), 0, b);
        Dialog dialog = dialog();
        if (dialog != null) {
            b.append("dialog\n");
            tree(dialog.findViewById(android.R.id.content), 0, b);
        }
        View popup = top == null ? null : popup();
        if (popup != null) {
            b.append("popup\n");
            tree(popup, 0, b);
        }
        long toastMs = toast == null ? 0 : toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;
        if (toast != null && SystemClock.uptimeMillis() - toastShownAt < toastMs) {
            b.append("toast \"").append(oneLine(ShadowToast.getTextOfLatestToast())).append("\"\n");
        }
        for (String o : outside) b.append("outside the app: ").append(o).append('\n');
        if (showGateway) b.append(gateway.state());
        if (showCloud) b.append(cloud.printState());
        return b.toString();
    }

    /**
     * The system's answer to the app's open permission request, all granted or all denied. Android
     * shows one request of an activity at a time (a second one while it shows gets an empty result
     * at once, from the framework's Activity.requestPermissions); the answer is the result of the
     * permission dialog's activity, as the system delivers it.
     */
    private void answerPermissions(boolean grant) {
        while (!permissionDialogs.isEmpty()) {
            Object[] open = permissionDialogs.remove(0);
            Activity a = (Activity) open[0];
            if (a.isFinishing() || a.isDestroyed()) continue;   // the dialog went with its activity
            Intent request = (Intent) open[1];
            String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(app).grantPermissions(names);
            else shadowOf(app).denyPermissions(names);
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r != null && java.util.Arrays.equals(r.requestedPermissions, names)) answered.add(r);
            shadowOf(a).receiveResult(request, Activity.RESULT_OK,
                    new Intent().putExtra(PERMISSION_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r == null || answered.contains(r)) continue;
            answered.add(r);
            int[] results = new int[r.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(app).grantPermissions(r.requestedPermissions);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            return;
        }
        throw new IllegalStateException("no permission request to answer");
    }

    /** As the Home button: the top activity pauses and stops, and stays so until "foreground". */
    private void toBackground() {
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
        if (state(c) == Lifecycle.State.RESUMED) c.pause();
        if (state(c) == Lifecycle.State.STARTED) c.stop();
        background = true;
    }

    /**
     * Wi-Fi drops or comes back: the connectivity state changes and the system broadcasts it. The
     * gateways are on that Wi-Fi: while it is off the phone does not reach them (their ports close
     * as the phone sees them, state kept); the cloud stays reachable.
     */
    private void wifi(boolean on) {
        if (gateway != null && !on && !wifiCutGateway) {
            gateway.stop();
            wifiCutGateway = true;
        } else if (gateway != null && on && wifiCutGateway) {
            try {
                gateway.reopen();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            wifiCutGateway = false;
        }
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // the active network first: setting none forgets every network's info, and the Wi-Fi one
        // stays known (disconnected) on a phone
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /**
     * "gateway": the stand-in's state is printed after the screen; "gateway stop" / "gateway start":
     * its ports close / open again (state kept); "gateway unpair <app id or nickname>"; "gateway admin on|off";
     * "gateway runmode Off|Antifreeze|Manual|Automatic" (set on the gateway itself: the apps get indications);
     * "gateway alarm overheat|filter on|off <room id or name>" (the room's devices, likewise).
     */
    private void gatewayStep(String arg) {
        if (gateway == null) throw new IllegalStateException("no gateway stand-in: start with -Dsite=<site file>");
        String[] w = arg.split("\\s+", 2);
        switch (w[0]) {
            case "": break;
            case "stop": gateway.stop(); break;
            case "start":
                try {
                    gateway.reopen();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "unpair": gateway.unpair(w[1]); break;
            case "admin": gateway.adminRequired(w[1].equals("on")); break;
            case "runmode": gateway.runMode(w[1]); break;
            case "alarm": {
                String[] a = w[1].split("\\s+", 3);
                gateway.alarm(a[0], a[1].equals("on"), a[2]);
                break;
            }
            default: throw new IllegalArgumentException("unknown step: gateway " + arg);
        }
        showGateway = true;
    }

    public Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity on the screen");
        return stack.get(stack.size() - 1).get();
    }

    /** Lets time run: the main looper's clock and the wall clock (Rx timers, sockets) together. */
    private void run(long ms) {
        settle();
        for (long t = 0; t < ms; t += SLICE_MS) {
            try {
                Thread.sleep(SLICE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowMainLooper().idleFor(Duration.ofMillis(SLICE_MS));
            frame();
            settle();
        }
    }

    /**
     * A frame drawn: each shown view's computeScroll, as drawing calls it (Robolectric draws none),
     * so a ViewPager's page change and a smooth scroll move on and end.
     */
    private void frame() {
        if (stack.isEmpty() || background) return;
        scrolls(top().getWindow().getDecorView());
        if (dialog() != null) scrolls(dialog().getWindow().getDecorView());
    }

    private static void scrolls(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) scrolls(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Runs what is due, opens the activities the app started, drops the finished ones: as Android
     * does, a finished one pauses, the one below comes back, then the finished one stops.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            shadowMainLooper().idle();
            changed = false;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                launch(i);
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
                // a start reaches the running instance (created first when none runs)
                String name = i.getComponent() != null ? i.getComponent().getClassName() : app.getPackageManager().resolveService(i, 0).serviceInfo.name;
                try {
                    if (!services.containsKey(name)) services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), i).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.get(name).withIntent(i).startCommand(0, 1);
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
            }
            List<ActivityController<? extends Activity>> finished = new ArrayList<>();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    int below = stack.indexOf(c) - 1;
                    stack.remove(c);
                    try {   // started for a result: the activity below gets it
                        if (below >= 0) shadowOf(stack.get(below).get()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without
                    }
                    if (state(c) == Lifecycle.State.RESUMED) c.pause();
                    finished.add(c);
                    changed = true;
                }
            }
            if (!stack.isEmpty() && !background && state(stack.get(stack.size() - 1)) != Lifecycle.State.RESUMED) {
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                if (state(c) == Lifecycle.State.CREATED) c.restart();
                c.resume().topActivityResumed(true);
                changed = true;
            }
            for (ActivityController<? extends Activity> c : finished) {
                if (state(c).isAtLeast(Lifecycle.State.STARTED)) c.stop();
                if (state(c) != Lifecycle.State.DESTROYED) c.destroy();
            }
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            toastShownAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * The system hands the app a VIEW intent (a browser's redirect, a link): an activity of the stack
     * with launchMode singleTask gets it as a new intent, the ones above it close; else one starts.
     */
    private void open(Intent intent) {
        ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
        for (int i = stack.size() - 1; r != null && i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().getClass().getName().equals(r.activityInfo.name) || r.activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) continue;
            for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
            settle();
            c.newIntent(intent);
            return;
        }
        launch(intent);
    }

    /** As Android starts an activity: the one below pauses, the new one comes up, the one below stops. */
    private void launch(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        ResolveInfo resolved = name == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null && app.getPackageName().equals(resolved.activityInfo.packageName)) {
            name = resolved.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (RuntimeException | ClassNotFoundException e) {
            String[] permissions = intent.getStringArrayExtra(PERMISSION_NAMES);
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && String.valueOf(intent.getData()).startsWith("http")) browserUrl = String.valueOf(intent.getData());
            outside.add(permissions != null ? "permission request " + String.join(" ", permissions)
                    : intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
            // the system's permission dialog, for the activity on top (the one that asked)
            if (permissions != null && !stack.isEmpty()) permissionDialogs.add(new Object[]{top(), intent});
            for (ShadowActivity.IntentForResult r; permissions == null && !stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode >= 0 && r.intent.filterEquals(intent)) {
                    outsideForResult = r.intent;
                    toBackground();
                }
            }
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();   // a new task replaces the stack
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.get().getClass() == cls && !below.get().isFinishing() && singleTop(cls, intent)) {
            below.newIntent(intent);   // singleTop: the one on top gets it
            return;
        }
        if (below != null && state(below) == Lifecycle.State.RESUMED) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        stack.add(c);
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null && !below.get().isFinishing() && state(below) == Lifecycle.State.STARTED) below.stop();
    }

    private boolean singleTop(Class<? extends Activity> cls, Intent intent) {
        try {
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> c) {
        if (c.get() instanceof LifecycleOwner) return ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
        try {   // a plain Activity (e.g. AzureAuthActivity): the controller's own record of its state
            java.lang.reflect.Field f = ActivityController.class.getDeclaredField("currentState");
            f.setAccessible(true);
            switch (String.valueOf(f.get(c))) {
                case "INITIAL": return Lifecycle.State.INITIALIZED;
                case "RESUMED": return Lifecycle.State.RESUMED;
                case "STARTED": case "RESTARTED": case "PAUSED": return Lifecycle.State.STARTED;
                case "DESTROYED": return Lifecycle.State.DESTROYED;
                default: return Lifecycle.State.CREATED;   // CREATED, STOPPED
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** By simple or full class name, among the manifest's activities. */
    private Class<? extends Activity> activityClass(String name) {
        try {
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.equals(name) || a.name.endsWith("." + name)) return Class.forName(a.name).asSubclass(Activity.class);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** The dialog on top, if one is showing. */
    private Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) showing = d;
        }
        return showing;
    }

    /** The showing popup window (PopupWindow) on top, else null. */
    private View popup() {
        View found = null;
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(top().getWindowManager())).getViews()) {
            if (v.getClass().getName().startsWith("android.widget.PopupWindow$") && v.isAttachedToWindow()) found = v;
        }
        return found;
    }

    private View root() {
        Dialog d = dialog();
        View popup = popup();
        return popup != null ? popup : d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** A point of a view ("N%" of its width / height, or pixels) in its window. */
    private static float[] point(View v, String x, String y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + (x.endsWith("%") ? v.getWidth() * Float.parseFloat(x.replace("%", "")) / 100 : Float.parseFloat(x)),
                at[1] + (y.endsWith("%") ? v.getHeight() * Float.parseFloat(y.replace("%", "")) / 100 : Float.parseFloat(y))};
    }

    /**
     * A finger on a window: down at from, moved to to in steps, lifted. If the app starts a drag and
     * drop on the way down, the system's drag follows the finger instead (started, locations, drop, ended).
     */
    private void finger(View window, float[] from, float[] to) {
        Object attach = org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo");
        org.robolectric.util.ReflectionHelpers.setField(attach, "mDragToken", null);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        boolean drag = org.robolectric.util.ReflectionHelpers.getField(attach, "mDragToken") != null;
        if (drag) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_CANCEL, from[0], from[1], 0));
            window.dispatchDragEvent(android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DRAG_STARTED, from[0], from[1], 0, 0, 0, null, null, null, null, null, false));
        }
        for (int i = 1; i <= 10 && to != from; i++) {
            float x = from[0] + (to[0] - from[0]) * i / 10, y = from[1] + (to[1] - from[1]) * i / 10;
            if (drag) window.dispatchDragEvent(android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DRAG_LOCATION, x, y, 0, 0, 0, null, null, null, null, null, false));
            else window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            shadowMainLooper().idle();
        }
        if (drag) {
            window.dispatchDragEvent(android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DROP, to[0], to[1], 0, 0, 0, null, null, null, null, null, false));
            window.dispatchDragEvent(android.view.DragEvent.obtain(android.view.DragEvent.ACTION_DRAG_ENDED, to[0], to[1], 0, 0, 0, null, null, null, null, null, true));
            org.robolectric.util.ReflectionHelpers.setField(attach, "mDragToken", null);
        } else {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 250, android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
        }
    }

    /** A touch at a point of the window to view p: to p and its children if p is the target, else to p alone. */
    private static boolean touch(View p, boolean target, int action, long down, float[] at) {
        float[] o = point(p, "0", "0");
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, down, action, at[0] - o[0], at[1] - o[1], 0);
        if (target) return p.dispatchTouchEvent(e);
        Object li = org.robolectric.util.ReflectionHelpers.getField(p, "mListenerInfo");
        View.OnTouchListener l = li == null ? null : org.robolectric.util.ReflectionHelpers.getField(li, "mOnTouchListener");
        return (l != null && p.isEnabled() && l.onTouch(p, e)) || p.onTouchEvent(e);
    }

    private static View search(View v, Class<?> cls) {
        if (v.getVisibility() != View.VISIBLE || offPage(v)) return null;
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A visible view on the showing dialog, else on the activity: "@id" or its exact text; "... #N": the N-th of them.
     * Not there yet: the user waits for it, up to 8 s.
     */
    private View find(String target) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+) #(\\d+)").matcher(target);
        View found = null;
        for (int wait = 0; found == null && wait <= 8000; wait += 250) {
            if (wait > 0) run(250);
            if (nth.matches()) {
                List<View> all = new ArrayList<>();
                collect(root(), nth.group(1), all);
                int n = Integer.parseInt(nth.group(2));
                if (n >= 1 && n <= all.size()) found = all.get(n - 1);
            } else {
                found = search(root(), target);
            }
        }
        if (found == null) throw new IllegalArgumentException("not on the screen: " + target + "\n" + screen());
        return found;
    }

    /** "@id [#N] rest" of a step: {the target, with its #N, the rest ("" if none)}. */
    private static String[] target(String arg) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\S+(?:\\s+#\\d+)?)(?:\\s+(.*))?").matcher(arg);
        m.matches();
        return new String[]{m.group(1), m.group(2) == null ? "" : m.group(2)};
    }

    private static void collect(View v, String target, List<View> all) {
        if (v.getVisibility() != View.VISIBLE || offPage(v)) return;
        if (target.startsWith("@") ? target.substring(1).equals(idName(v)) : target.equals(text(v))) all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), target, all);
    }

    private static View search(View v, String target) {
        if (v.getVisibility() != View.VISIBLE || offPage(v)) return null;
        if (target.startsWith("@") ? target.substring(1).equals(idName(v)) : target.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), target);
            if (found != null) return found;
        }
        return null;
    }

    /** A page a ViewPager keeps beside the one it shows, wholly off screen: not seen, not tappable. */
    private static boolean offPage(View v) {
        if (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)) return false;
        View pager = (View) v.getParent();
        return pager.getWidth() > 0 && (v.getRight() <= pager.getScrollX() || v.getLeft() >= pager.getScrollX() + pager.getWidth());
    }

    /** A text in a list row: the row takes the long press. */
    private static View longClickable(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isLongClickable()) return p;
        }
        return v;
    }

    /** Depth-first; a view shows when it has an id, a text or a state; the others only hold children. */
    private void tree(View v, int depth, StringBuilder b) {
        // a number picker's text hides while its wheel draws the value (after the app turned it): still shown
        if (v == null || (v.getVisibility() != View.VISIBLE && !(v.getParent() instanceof android.widget.NumberPicker)) || offPage(v)) return;
        String id = idName(v);
        String text = text(v);
        StringBuilder line = new StringBuilder();
        if (v instanceof CompoundButton) line.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        else if (v instanceof Checkable && ((Checkable) v).isChecked()) line.append(" checked");
        if (!v.isEnabled()) line.append(" disabled");
        if (v.isSelected()) line.append(" selected");
        String image = v instanceof ImageView ? drawableName(((ImageView) v).getDrawable())
                : v instanceof androidx.appcompat.view.menu.ActionMenuItemView ? drawableName(((TextView) v).getCompoundDrawables()[0]) : null;
        if (image != null) line.append(" image ").append(image);
        if (v instanceof com.github.mikephil.charting.charts.BarChart) line.append(bars((com.github.mikephil.charting.charts.BarChart) v));
        boolean shown = depth > 0 && (id != null || text != null || line.length() > 0);
        if (shown) {
            String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName();
            b.append("  ".repeat(depth)).append(cls).append(id != null ? " @" + id : "");
            b.append(text != null ? " \"" + text + "\"" : "").append(line).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tree(((ViewGroup) v).getChildAt(i), shown || depth == 0 ? depth + 1 : depth, b);
        }
    }

    /** A bar chart's entries, each at its x axis label: " bars <x label>=<value>, ...". */
    private static String bars(com.github.mikephil.charting.charts.BarChart c) {
        StringBuilder b = new StringBuilder();
        com.github.mikephil.charting.formatter.ValueFormatter x = c.getXAxis().getValueFormatter() != null ? c.getXAxis().getValueFormatter()
                : new com.github.mikephil.charting.formatter.ValueFormatter() { };
        for (int s = 0; c.getData() != null && s < c.getData().getDataSets().size(); s++) {
            com.github.mikephil.charting.interfaces.datasets.IBarDataSet set = c.getData().getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                b.append(b.length() == 0 ? " bars " : ", ").append(x.getAxisLabel(set.getEntryForIndex(i).getX(), c.getXAxis())).append('=').append(set.getEntryForIndex(i).getY());
            }
        }
        return b.toString();
    }

    /** The drawable resource an image shows (as the app loaded it), else null. */
    private String drawableName(android.graphics.drawable.Drawable d) {
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        try {
            return res > 0 ? app.getResources().getResourceEntryName(res) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View v) {
        if (!(v instanceof TextView)) return null;
        TextView t = (TextView) v;
        if (t.getText().length() > 0) return oneLine(t.getText());
        if (v instanceof EditText && t.getHint() != null) return "(hint) " + oneLine(t.getHint());
        return null;
    }

    private static String oneLine(CharSequence s) {
        return String.valueOf(s).replace("\n", "\\n");
    }
}
