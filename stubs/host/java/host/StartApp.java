package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

/**
 * The start command (host glue, not a test): launches the app under Robolectric from its launcher
 * intent against the stand-in server, prints the texts on screen and writes a PNG of it under
 * target/. Each argument is the text of something to tap next (e.g. a button), after which the
 * screen is printed and drawn again.
 *
 * mvn -B -q test-compile exec:java -Dexec.mainClass=host.StartApp -Dexec.classpathScope=test -Dexec.args="OK"
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Robolectric instruments android-all itself, as in the tests (surefire's argLine)
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the test below runs in Robolectric's class loader: the taps go through a property
        System.setProperty("startapp.taps", String.join("\n", args));
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String property = System.getProperty("startapp.taps", "");
        String[] taps = property.isEmpty() ? new String[0] : property.split("\n");
        AppHost host = AppHost.launch();
        show(host, 0);
        for (int i = 0; i < taps.length; i++) {
            System.out.println("> tap \"" + taps[i] + "\"");
            host.click(taps[i]);
            show(host, i + 1);
        }
        StubServer.start().stop();
    }

    private static void show(AppHost host, int step) throws Exception {
        File png = new File("target/screen-" + step + ".png");
        host.screenshot(png);
        System.out.println("== " + host.current().getClass().getSimpleName() + " (" + png + ")");
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        if (!host.externalIntents.isEmpty()) {
            System.out.println("  opened outside the app: " + host.externalIntents);
        }
    }
}
