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
    /** Permission requests already answered; the app in the background (Home button). */
    private final List<Object> answered = new ArrayList<>();
    private boolean background;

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

    @Override
    public void close() {
        if (gateway != null) gateway.stop();
        if (cloud != null) cloud.stop();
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
     * A launch is a new process, but tests of one class share a sandbox, and the app's Model is a
     * singleton that outlives its Application: an earlier run's Model is shut and replaced.
     */
    private void freshModel() throws Exception {
        com.zenberel.connectcontrol.model.Model old = com.zenberel.connectcontrol.model.Model.Static.getInstance();
        java.lang.reflect.Field started = com.zenberel.connectcontrol.model.Model.class.getDeclaredField("started");
        started.setAccessible(true);
        if (old == null || !started.getBoolean(old)) return;
        old.getDiscovery().stopDiscovery();
        for (com.minelix.connectcommon.Gateway g : new ArrayList<>(old.getGateways())) g.close();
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
        String[] words = s.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": clickable(find(arg), false).performClick(); break;
            case "longpress": clickable(find(arg), true).performLongClick(); break;
            case "type": {
                // "type @id text", or "type text" into the first field on the screen (a dialog's unnamed one)
                boolean named = arg.startsWith("@");
                String[] idText = named ? arg.split("\\s+", 2) : new String[]{"", arg};
                EditText field = (EditText) (named ? find(idText[0]) : search(root(), EditText.class));
                if (field == null) throw new IllegalArgumentException("no text field on the screen");
                field.requestFocus();
                field.setText(idText.length > 1 ? idText[1] : "");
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
                String[] idText = arg.split("\\s+", 2);
                if (find(idText[0]) instanceof android.widget.NumberPicker) {
                    android.widget.NumberPicker p = (android.widget.NumberPicker) find(idText[0]);
                    String[] shown = p.getDisplayedValues();
                    int v = p.getMinValue();
                    while (v <= p.getMaxValue() && !(shown != null ? shown[v - p.getMinValue()] : String.valueOf(v)).equals(idText.length > 1 ? idText[1] : "")) v++;
                    if (v > p.getMaxValue()) throw new IllegalArgumentException("no value " + arg);
                    int old = p.getValue();
                    p.setValue(v);
                    android.widget.NumberPicker.OnValueChangeListener l = shadowOf(p).getOnValueChangeListener();
                    if (l != null && old != v) l.onValueChange(p, old, v);
                    break;
                }
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idText[0]);
                int i = 0;
                while (i < list.getCount() && !String.valueOf(list.getItemAtPosition(i)).equals(idText.length > 1 ? idText[1] : "")) i++;
                if (i == list.getCount()) throw new IllegalArgumentException("no item " + arg);
                list.setSelection(i);
                break;
            }
            case "scroll": {
                // "scroll @id <n>": a list (RecyclerView) moved by a finger until its item n shows,
                // to the middle when it is on screen already (a wheel picks the item in the middle)
                String[] idPos = arg.split("\\s+", 2);
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(idPos[0]);
                View item = list.getLayoutManager().findViewByPosition(Integer.parseInt(idPos[1]));
                if (item == null) list.smoothScrollToPosition(Integer.parseInt(idPos[1]));
                else list.smoothScrollBy(0, (item.getTop() + item.getBottom() - list.getHeight()) / 2);
                break;
            }
            case "back": if (dialog() != null) dialog().onBackPressed(); else top().onBackPressed(); break;
            case "wait": run((long) (Double.parseDouble(arg) * 1000)); return;
            case "start": launch(new Intent(app, activityClass(arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
            case "grant": case "deny": answerPermissions(words[0].equals("grant")); break;
            case "background": {
                // as the Home button: the top activity pauses and stops, and stays so until "foreground"
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                if (state(c) == Lifecycle.State.RESUMED) c.pause();
                if (state(c) == Lifecycle.State.STARTED) c.stop();
                background = true;
                break;
            }
            case "foreground": background = false; break;
            case "wifi": wifi(arg.equals("on")); break;
            case "gateway": gatewayStep(arg); break;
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
        long toastMs = toast == null ? 0 : toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000;
        if (toast != null && SystemClock.uptimeMillis() - toastShownAt < toastMs) {
            b.append("toast \"").append(oneLine(ShadowToast.getTextOfLatestToast())).append("\"\n");
        }
        for (String o : outside) b.append("outside the app: ").append(o).append('\n');
        if (showGateway) b.append(gateway.state());
        return b.toString();
    }

    /** The system's answer to the app's last open permission request: all granted or all denied. */
    private void answerPermissions(boolean grant) {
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

    /** Wi-Fi drops or comes back: the connectivity state changes and the system broadcasts it. */
    private void wifi(boolean on) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(on ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /**
     * "gateway": the stand-in's state is printed after the screen; "gateway stop" / "gateway start":
     * its ports close / open again (state kept); "gateway unpair <app id or nickname>"; "gateway admin on|off";
     * "gateway runmode Off|Antifreeze|Manual|Automatic" (set on the gateway itself: the apps get indications).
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
            settle();
        }
    }

    /** Runs what is due, opens the activities the app started, drops the finished ones. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            shadowMainLooper().idle();
            changed = false;
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
                launch(i);
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    Lifecycle.State state = state(c);
                    if (state == Lifecycle.State.RESUMED) c.pause();
                    if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop();
                    if (state != Lifecycle.State.DESTROYED) c.destroy();
                    changed = true;
                }
            }
            if (!stack.isEmpty() && !background && state(stack.get(stack.size() - 1)) != Lifecycle.State.RESUMED) {
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                if (state(c) == Lifecycle.State.CREATED) c.restart();
                c.resume().topActivityResumed(true);
                changed = true;
            }
        }
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            toastShownAt = SystemClock.uptimeMillis();
        }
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
            String[] permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            outside.add(permissions != null ? "permission request " + String.join(" ", permissions)
                    : intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
            return;
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && state(below) == Lifecycle.State.RESUMED) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        stack.add(c);
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null && !below.get().isFinishing() && state(below) == Lifecycle.State.STARTED) below.stop();
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> c) {
        return ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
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

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static View search(View v, Class<?> cls) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (cls.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** A visible view on the showing dialog, else on the activity: "@id" or its exact text; "... #N": the N-th of them. */
    private View find(String target) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+) #(\\d+)").matcher(target);
        View found = null;
        if (nth.matches()) {
            List<View> all = new ArrayList<>();
            collect(root(), nth.group(1), all);
            int n = Integer.parseInt(nth.group(2));
            if (n >= 1 && n <= all.size()) found = all.get(n - 1);
        } else {
            found = search(root(), target);
        }
        if (found == null) throw new IllegalArgumentException("not on the screen: " + target);
        return found;
    }

    private static void collect(View v, String target, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (target.startsWith("@") ? target.substring(1).equals(idName(v)) : target.equals(text(v))) all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), target, all);
    }

    private static View search(View v, String target) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (target.startsWith("@") ? target.substring(1).equals(idName(v)) : target.equals(text(v))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = search(((ViewGroup) v).getChildAt(i), target);
            if (found != null) return found;
        }
        return null;
    }

    /** A text in a list row: the row takes the click. */
    private static View clickable(View v, boolean longClick) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (longClick ? p.isLongClickable() : p.isClickable()) return p;
        }
        return v;
    }

    /** Depth-first; a view shows when it has an id, a text or a state; the others only hold children. */
    private void tree(View v, int depth, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = text(v);
        StringBuilder line = new StringBuilder();
        if (v instanceof CompoundButton) line.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        else if (v instanceof Checkable && ((Checkable) v).isChecked()) line.append(" checked");
        if (!v.isEnabled()) line.append(" disabled");
        if (v.isSelected()) line.append(" selected");
        String image = v instanceof ImageView ? drawableName(((ImageView) v).getDrawable()) : null;
        if (image != null) line.append(" image ").append(image);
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
