package server;

import com.alibaba.fastjson.JSONObject;

/** Settle-in: licence recognition. */
public class SettleInApi implements Api {

    @Override
    public void register(StubServer server) {
        server.handle("/mall/license/recognize", (params, store) -> {
            String url = String.valueOf(params.get("imgCoding"));
            JSONObject file = store.find("files", "name", url.substring(url.lastIndexOf('/') + 1));
            if (file == null || !url.equals(StubServer.fileUrl(file.getString("name")))) {
                throw new ApiError("Picture not found");
            }
            return LicenseOcr.recognize(url);
        });
    }
}
