package com.draritro.cnpmobile2.app;

import android.app.Activity;
import android.content.Intent;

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
 * camera IMAGE-FILE | scan CODE | sketch IMAGE-FILE | sync (wait until the started services report back) |
 * pick ID ENTRY (a spinner entry by its shown text) | swipe LIST ROW BUTTON (a list row's swipe button, counted
 * from the right) | swipeleft ROW-TEXT | draw ID | gesture ID X,Y[,X,Y] X,Y[,X,Y] (fingers from, to) |
 * wait MILLIS (frames drawn) | answer ok|cancel (the last request made of another app or the system)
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
            String[] all = line.split("\\s+");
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
                case "pick": app.pick(words[1], words[2]); break;
                case "swipe": app.swipe(words[1], Integer.parseInt(all[2]), Integer.parseInt(all[3]), 72); break;
                case "swipeleft": app.swipeLeft(app.row(rest)); break;
                case "draw": app.stroke(rest); break;
                case "gesture": app.gesture(words[1], floats(all[2]), floats(all[3])); break;
                case "wait": app.waitFor(Long.parseLong(rest)); break;
                case "answer": app.answerLast("ok".equals(rest) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent()); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            show(app, n, line);
        }
    }

    private static float[] floats(String commaSeparated) {
        String[] parts = commaSeparated.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        System.out.println("=== " + n + ": " + step);
        System.out.print(app.screen());
        app.savePng(new File("target/screens/" + String.format("%02d", n) + "-" + step.replaceAll("[^A-Za-z0-9]+", "_") + ".png"));
    }
}
