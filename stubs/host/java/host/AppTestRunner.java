package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Host glue: a Robolectric runner that starts the app for each test as Android starts it, in a new
 * process: the app's process-wide singletons are cleared (Robolectric keeps the classes of a
 * sandbox from test to test), and the manifest's content providers are installed before
 * Application.onCreate (IllicoApplication uses the database that the providers open), a step
 * Robolectric leaves off by default.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final String[] PROCESS_STATE = {
            "com.calvalin.illico.mobile.data.DatabaseHelper#currentInstance",
            "com.calvalin.illico.mobile.data.DatabaseHelper#dbHelper",
            "com.calvalin.illico.mobile.data.DatabaseHelper#appContext",
            "com.calvalin.illico.mobile.util.PersistentCookieStore#instance",
            "com.calvalin.illico.mobile.IllicoApplication#mActiveCloakAgent",
            "com.calvalin.illico.mobile.IllicoApplication#currentLinkMenuSelected",
            "com.calvalin.illico.mobile.IllicoApplication#currentMenuSelectedPosition",
            "com.calvalin.illico.mobile.IllicoApplication#previousLinkMenuSelected",
            "com.calvalin.illico.mobile.IllicoApplication#previousMenuSelectedPosition",
            "com.calvalin.illico.mobile.IllicoApplication#isGuestMode",
            "com.google.android.gms.tagmanager.TagManager#instance",
            "com.google.android.apps.analytics.GoogleAnalyticsTracker#instance",
            "com.obteria.media.ActiveCloakAgent#initialized",
            "com.obteria.media.ActiveCloakAgent#telemetryEnabled",
            "com.obteria.media.ActiveCloakAgent#contentUrlCount",
            "com.obteria.media.ActiveCloakAgent#appManager",
            "com.obteria.media.ActiveCloakNative#appContext",
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Only these static fields are cleared. Any other static keeps its value from the previous
        // test, unlike in a new Android process.
        for (String name : PROCESS_STATE) {
            String[] parts = name.split("#");
            Field field = sandbox.getRobolectricClassLoader().loadClass(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
        }
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
