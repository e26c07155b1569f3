package com.draritro.cnpmobile2.app;

import com.draritro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The app's start here: Robolectric is its host. Starts the stand-in servers, grants the manifest's permissions,
 * launches CnpMainActivity, then plays the steps file named by -Dsteps=FILE, printing the screen as text and saving
 * a PNG of the window under target/screens after each step. Run it with
 * {@code mvn -B test -Dtest=AppRunner -Dsteps=steps.txt} (see README). Surefire's default run leaves it out.
 *
 * Steps, one a line ('#' starts a comment):
 * click ID-or-TEXT | type ID TEXT | menu ID | back | drawer left|right | choose ID ENTRY |
 * camera IMAGE-FILE | scan CODE | sketch IMAGE-FILE | sync (wait until the started services report back)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps");
        if (steps == null) {
            throw new IllegalArgumentException("name a steps file with -Dsteps=FILE");
        }
        File base = new File(steps).getAbsoluteFile().getParentFile();
        StubServer.startAll();
        AppDriver app = AppDriver.start();
        show(app, 0, "start");
        List<String> lines = Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
        int n = 0;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            n++;
            String[] words = line.split("\\s+", 3);
            String rest = line.substring(words[0].length()).trim();
            switch (words[0]) {
                case "click": app.click(rest); break;
                case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "menu": app.menu(rest); break;
                case "back": app.back(); break;
                case "drawer": app.drawer("left".equals(rest)); break;
                case "choose": app.choose(words[1], words[2]); break;
                case "camera": app.answerCamera(new File(base, rest)); break;
                case "scan": app.answerScan(rest); break;
                case "sketch": app.answerSketch(new File(base, rest)); break;
                case "sync": app.settle(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            show(app, n, line);
        }
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        System.out.println("=== " + n + ": " + step);
        System.out.print(app.screen());
        app.savePng(new File("target/screens/" + String.format("%02d", n) + "-" + step.replaceAll("[^A-Za-z0-9]+", "_") + ".png"));
    }
}
