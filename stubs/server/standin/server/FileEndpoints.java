/*
 * Stand-in server (see StandInServer): the file server (FS, under /fs). A multipart POST to any FS path stores each
 * file part (at the "filePath" part's path when one is sent, else under /files/) and answers ImageUpload's shape;
 * a GET serves the stored bytes back.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FileEndpoints {

    private final State state;

    public FileEndpoints(StandInServer server) {
        this.state = server.state;
        server.onPrefix("/fs", this::files);
    }

    Object files(Req req) throws IOException {
        if ("GET".equals(req.method)) {
            State.StoredFile file = state.files.get(req.path.substring("/fs".length()));
            if (file == null) {
                throw new StandInServer.NotFound(req.path);
            }
            return new StandInServer.Raw(file.contentType, file.bytes);
        }
        JsonArray stored = new JsonArray();
        String filePath = req.param("filePath");
        for (Req.Part part : req.parts) {
            if (part.filename == null) {
                continue;
            }
            int dot = part.filename.lastIndexOf('.');
            String postfix = dot < 0 ? "" : part.filename.substring(dot + 1);
            String path = filePath != null && filePath.contains(".") ? StandInServer.normalise(filePath)
                    : "/files/" + state.newId() + (postfix.isEmpty() ? "" : "." + postfix);
            state.files.put(path, new State.StoredFile(part.contentType == null ? "application/octet-stream" : part.contentType, part.bytes));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.bytes));
            JsonObject entry = new JsonObject();
            entry.addProperty("fieldName", part.name);
            entry.addProperty("storagePath", path);
            entry.addProperty("postfix", postfix);
            entry.addProperty("imageWidth", image == null ? 0 : image.getWidth());
            entry.addProperty("imageHight", image == null ? 0 : image.getHeight());
            entry.addProperty("result", true);
            stored.add(entry);
            StandInServer.log("stored " + part.bytes.length + " bytes at " + path);
        }
        return stored.size() == 0 ? Req.fail("no file in the request") : Req.ok(stored);
    }
}
