package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Host glue: runs the app under Robolectric as Android would. It launches the manifest's launcher
 * activity, starts each activity the app asks for (keeping the back stack, with CLEAR_TOP) and runs
 * the services it starts, lets the main looper and the background work run until the screen
 * settles, and reads, clicks and draws what is on screen (activity and dialog windows). Intents
 * that no activity of the app answers (the browser, the store) are kept in {@link #externalIntents}.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> externalIntents = new ArrayList<Intent>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

    /** Starts the stand-in server and the app from its launcher intent, and waits for the screen. */
    public static AppHost launch() throws IOException {
        StubServer.start();
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        host.settle();
        return host;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            externalIntents.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get().getClass().getName().equals(component.getClassName())) {
                    boolean top = stack.peek() == controller;
                    while (stack.peek() != controller) {
                        stack.pop().pause().stop().destroy();
                    }
                    // an activity that was under others was stopped: it starts again
                    (top ? controller.pause() : controller.restart()).newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent.setComponent(component)).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (and time, for delayed work) and lets background work (the AsyncTasks and
     * loaders) finish, starting and finishing activities as the app asks, until the screen stays the
     * same.
     */
    public void settle() {
        String last = null;
        int stable = 0;
        for (int i = 0; i < 600 && stable < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (current() != null) {
                slide(current().getWindow().getDecorView());
            }
            startRequestedActivities();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                runService(intent);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            String now = stack.size() + ":" + texts();
            ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            boolean working = background.getActiveCount() > 0 || !background.getQueue().isEmpty();
            stable = now.equals(last) && !working ? stable + 1 : 0;
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Moves the drawers' slides on, as a device does at each frame it draws: a DrawerLayout slides
     * in computeScroll, and tells its listener that it opened or closed when the slide ends.
     */
    private static void slide(View view) {
        if (view instanceof DrawerLayout) {
            view.computeScroll();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            slide(((ViewGroup) view).getChildAt(i));
        }
    }

    /** @return the windows of the top activity, bottom first: the activity, then its dialogs */
    private List<View> windows() {
        List<View> windows = new ArrayList<View>();
        Activity activity = current();
        if (activity == null) {
            return windows;
        }
        windows.add(activity.getWindow().getDecorView());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && !windows.contains(root) && ownerOf(root) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static Activity ownerOf(View view) {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** @return the texts of the text views on screen, in window and layout order */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (View window : windows()) {
            collect(window, texts, null);
        }
        return texts;
    }

    private static View collect(View view, List<String> texts, String wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (wanted != null && text.equals(wanted)) {
                return view;
            }
            if (texts != null && !text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = collect(((ViewGroup) view).getChildAt(i), texts, wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return the shown view with this text, in the topmost window that has one, or null */
    public View find(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = collect(windows.get(i), null, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text (or its clickable parent, or its list row), then waits for the screen. */
    public void click(String text) {
        tap(text);
        settle();
    }

    /** Clicks the shown view with this text (or its clickable parent, or its list row), and doesn't wait. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a list row: the list reports the click of the item
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the shown view with this id, in the topmost window that has one, then waits. */
    public void click(int id) {
        View view = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = windows.get(i).findViewById(id);
        }
        if (view == null || !view.isShown()) {
            throw new AssertionError("No view " + app.getResources().getResourceEntryName(id) + " on screen: " + texts());
        }
        view.performClick();
        settle();
    }

    /**
     * Turns the device: the activities the app asked for start, then the top one is re-created at
     * once, as Android does on a rotation. The screen settles at the next {@link #settle()}.
     */
    public void rotate() {
        startRequestedActivities();
        stack.peek().recreate();
    }

    /** Starts the activities the app asked for since the last call. */
    private void startRequestedActivities() {
        // Robolectric hands out the most recent first: start them in the order the app asked
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        for (Intent intent : started) {
            start(intent);
        }
    }

    /** On the sign-in screen: types the user and the password, then connects. */
    public void logIn(String user, String password) {
        ((EditText) current().findViewById(R.id.login_username)).setText(user);
        ((EditText) current().findViewById(R.id.login_password)).setText(password);
        click(R.id.login_connect);
    }

    /**
     * Presses Back on the top activity, then waits for the screen: as Android's Activity does, Back
     * first pops the activity's fragment back stack (Robolectric's onBackPressed only finishes it).
     */
    public void back() {
        if (!current().getFragmentManager().popBackStackImmediate()) {
            current().onBackPressed();
        }
        settle();
    }

    /** Taps the action bar's home button (the drawer's icon or the Up caret), then waits for the screen. */
    public void up() {
        View home = current().getWindow().getDecorView().findViewById(android.R.id.home);
        while (!home.isClickable()) {
            home = (View) home.getParent();
        }
        home.performClick();
        settle();
    }

    /** Draws the windows on screen, dialogs centred over the activity, into a PNG. */
    public void screenshot(File file) throws IOException {
        List<View> windows = windows();
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the stand-in server and the app from this intent (e.g. a link it answers), and waits for the screen. */
    public static AppHost open(Intent intent) throws IOException {
        StubServer.start();
        AppHost host = new AppHost();
        host.start(intent);
        host.settle();
        return host;
    }

    /** Runs a service the app started, as Android would: an IntentService handles the intent and stops. */
    private void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
