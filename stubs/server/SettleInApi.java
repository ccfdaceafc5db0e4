package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Settle-in: uploads, licence recognition. */
public class SettleInApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handleUpload("/upload/files", (params, files, store) -> {
            JSONObject user = store.checkToken(params);
            if (files.isEmpty()) {
                throw new ApiError("No file");
            }
            JSONArray images = new JSONArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                JSONObject upload = new JSONObject();
                upload.put("url", StubServer.start() + "/upload/files/" + store.list("uploads").size()
                        + "/" + params.get(file.getKey()));
                upload.put("userId", user.getString("userId"));
                upload.put("size", file.getValue().length);
                store.add("uploads", upload);
                JSONObject image = new JSONObject();
                image.put("originalUrl", upload.getString("url"));
                images.add(image);
            }
            JSONObject data = new JSONObject();
            data.put("images", images);
            return data;
        });
        server.handle("/mall/license/recognize", (params, store) -> {
            JSONObject upload = store.find("uploads", "url", params.get("imgCoding"));
            if (upload == null) {
                throw new ApiError("Picture not found");
            }
            return LicenseOcr.recognize(upload);
        });
    }
}
