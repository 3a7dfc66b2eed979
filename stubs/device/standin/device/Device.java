/*
 * Device harness (see Phone): the program's start. Starts the stand-in server on 127.0.0.1 (port: system property
 * standin.port, 0 for a free one), then runs DeviceSession under Robolectric's runner, which boots the app and reads
 * commands from standard input. Run: mvn -B -q test-compile exec:exec@device
 */
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.server.StandInServer;

public class Device {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 0));
        System.setProperty("standin.base", server.baseUrl());
        System.setProperty("standin.ec", server.ecUrl());
        System.setProperty("standin.fs", server.fileUrl());
        Result result = new JUnitCore().run(Request.method(DeviceSession.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
