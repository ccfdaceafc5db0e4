// Stand-in of the licence recognition (OCR) service behind the server, which can't be had: it
// reads no text from the picture, so only the picture's address comes back and the user types the
// licence's fields.
package server;

import com.alibaba.fastjson.JSONObject;

final class LicenseOcr {

    private LicenseOcr() {
    }

    /** The fields read from the licence picture at url. */
    static JSONObject recognize(String url) {
        JSONObject licence = new JSONObject();
        licence.put("imageUrlOrCoding", url);
        return licence;
    }
}
