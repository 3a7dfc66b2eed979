/*
 * Runs two upload paths against a local MockWebServer. uploadImage posts a file to
 * FILE_SERVER_BASE_URL and parses the answer into ImageUpload. reportDebugLog posts a message to
 * the action log under CCPlusAPI.BASE_URL and keeps it in PrefUtil's exception slot until
 * uploadPendingLog gets a good answer. Both base URLs are static and overwritten here. Each test
 * owns its server and shuts it down in finally, so a failed assertion does not leave the port
 * open.
 */
package com.valvanor.tiananyungu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ImageUpload;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Uploads go to the file server as one multipart part named "file"; the action log waits for a good answer. */
@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    @Test
    public void uploadImageSendsTheFileToTheFileServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // The answer's storagePath is what the success callback must deliver.
        server.enqueue(new MockResponse().setBody(
                "{\"data\":[{\"fieldName\":\"file\",\"storagePath\":\"/img/a.jpg\",\"result\":true}]}"));
        server.start();
        try {
            // The trailing slash is cut because the upload path brings its own leading slash,
            // giving exactly the path checked below.
            DataApi.FILE_SERVER_BASE_URL = server.url("").toString().replaceAll("/$", "");
            // The file is written to the app's cache directory, and its name becomes the multipart
            // filename.
            File file = new File(CCApplicationDelegate.getAppContext().getCacheDir(), "a.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("JPEG-BYTES".getBytes("UTF-8"));
            }
            final AtomicReference<ImageUpload> answer = new AtomicReference<>();
            DataApi.uploadImage(file, new Callback<ImageUpload>() {
                @Override
                public void success(ImageUpload upload, Response response) {
                    answer.set(upload);
                }

                @Override
                public void failure(HttpError error) {
                    fail(error.toString());
                }
            });
            // Waits up to ten seconds for the callback, idling the main looper each round so its
            // delivery can run.
            long end = System.currentTimeMillis() + 10000;
            while (answer.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals("/img/a.jpg", answer.get().data.get(0).storagePath);
            RecordedRequest request = server.takeRequest();
            // The exact path is checked, query included.
            assertEquals("/fileManager/upload?isScaleImge=true", request.getPath());
            assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
            String body = request.getBody().readUtf8();
            // The part must be named "file" and carry the file's own name and bytes.
            assertTrue(body.contains("name=\"file\"; filename=\"a.jpg\""));
            assertTrue(body.contains("JPEG-BYTES"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void theDebugLogStaysPendingUntilTheServerTakesIt() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first post gets 503, so the log must stay pending; the retry gets a good answer.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"result\":true}"));
        server.start();
        try {
            CCPlusAPI.BASE_URL = server.url("/").toString();
            // reportDebugLog sends the message at once and also saves it in the preferences.
            DataApi.reportDebugLog("crash at start");
            RecordedRequest first = server.takeRequest();
            assertEquals("/log/actionLogs/add.json", first.getPath());
            assertTrue(first.getBody().readUtf8().contains("crash at start"));
            // After the failed post, the message is still held in the preferences for a later
            // retry.
            assertTrue(PrefUtil.getException().contains("crash at start"));

            // Resends what is pending; the queued true result is what lets it be cleared.
            DataApi.uploadPendingLog();
            // Waits until the retry has reached the server before polling for the cleared slot.
            server.takeRequest();
            long end = System.currentTimeMillis() + 10000;
            // The slot is cleared in the answer's handling, so the main looper is idled until it
            // is empty or ten seconds pass.
            while (!PrefUtil.getException().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("", PrefUtil.getException());
        } finally {
            server.shutdown();
        }
    }
}
