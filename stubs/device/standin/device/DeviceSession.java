/*
 * Device harness (see Phone): the one "test" that Device runs through Robolectric's runner, so the app runs in
 * Robolectric's sandbox as under JUnit (sdk from robolectric.properties). It boots the app against the stand-in server
 * named by the system properties standin.base, standin.ec and standin.fs, and runs the command lines read from standard input (echoed, # for
 * comments) until quit or its end.
 */
package standin.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceSession {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone(System.out);
        phone.boot(System.getProperty("standin.base"), System.getProperty("standin.ec"), System.getProperty("standin.fs"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line); // so a piped session reads as one
            if (!phone.command(line)) {
                break;
            }
            System.out.flush();
        }
    }
}
