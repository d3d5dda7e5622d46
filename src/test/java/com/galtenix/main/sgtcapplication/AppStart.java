/*
 * Runs an interactive session with the app under Robolectric from a plain main method, so that a
 * person or a script can drive it through standard input. main hands Session to JUnitCore, prints
 * the trace of each failure to standard error and exits with 0 only when the run succeeded.
 * Session launches the app through AppDriver, prints the screen and saves a first shot, then turns
 * each input line into one AppDriver call. The screen is printed after each recognised step, until
 * input ends or no activity is left.
 */
package com.galtenix.main.sgtcapplication;

import com.galtenix.main.sgtcapplication.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the app under Robolectric, its host (MyApplication, then the LAUNCHER activity),
 * prints the screen, writes target/start.png, then reads steps from standard input, one a line:
 * tap ID-OR-TEXT [N], type ID TEXT, draw ID P1 P2 ..., js HANDLER [DATA], push opened|received JSON, back,
 * wait SECONDS, shot FILE.png. The screen is printed after each step.
 */
public class AppStart {
    public static void main(String[] args) {
        // Session goes through JUnitCore so that its RobolectricTestRunner builds the Android
        // environment; calling run() directly from main would have none.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppDriver app = new AppDriver().launch();
            System.out.print(app.screen());
            app.shot("target/start.png");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // The limit of three parts keeps everything after the second word in step[2],
                // spaces included: "type et_name Zhang San" gives ["type", "et_name", "Zhang
                // San"].
                String[] step = line.trim().split(" ", 3);
                System.out.println("> " + line);
                try {
                    switch (step[0]) {
                        case "tap":
                            // Drops "tap " and splits only at a space before trailing digits, so
                            // "tap OK 2" gives ["OK", "2"] while inner spaces stay in the text.
                            // "tap 2" gives just ["2"] and taps the text "2". A bare "tap" throws
                            // here and is reported by the catch below.
                            String[] target = line.trim().substring(4).trim().split(" (?=\\d+$)");
                            app.tap(target[0], target.length > 1 ? Integer.parseInt(target[1]) : 1);
                            break;
                        case "type":
                            app.type(step[1], step.length > 2 ? step[2] : "");
                            break;
                        case "draw":
                            // Splits on runs of spaces, and every word from the third on must be
                            // an integer: "draw pad 10 20 30 40" gives id "pad" and {10, 20, 30,
                            // 40}.
                            String[] points = line.trim().split(" +");
                            int[] dots = new int[points.length - 2];
                            for (int i = 0; i < dots.length; i++) {
                                dots[i] = Integer.parseInt(points[i + 2]);
                            }
                            app.draw(points[1], dots);
                            break;
                        case "js":
                            // Unlike type, which falls back to "", js passes null when no data
                            // follows the handler.
                            app.js(step[1], step.length > 2 ? step[2] : null);
                            break;
                        case "push":
                            // Both parts are required; a line with fewer words throws, and the
                            // catch reports it.
                            app.push(step[1], step[2]);
                            break;
                        case "back":
                            app.back();
                            break;
                        case "wait":
                            app.waitSeconds(Double.parseDouble(step[1]));
                            break;
                        case "shot":
                            app.shot(step[1]);
                            break;
                        default:
                            // Unknown words and blank lines skip the closed check and the screen
                            // print.
                            continue;
                    }
                } catch (Exception e) {
                    // A failing step is printed with a "! " prefix and the session goes on with
                    // the next line.
                    System.out.println("! " + e);
                }
                // When a step such as back leaves no activity, top() gives null and the session
                // ends here without printing a screen.
                if (app.top() == null) {
                    System.out.println("== (app closed)");
                    return;
                }
                System.out.print(app.screen());
            }
        }
    }
}
