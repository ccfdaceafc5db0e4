package com.sk.weichat.bean;

import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

/**
 * The answer to a file upload: the stored pictures' addresses.
 */
public class UploadFileResult extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Sources> images;

        public List<Sources> getImages() {
            return images;
        }

        public void setImages(List<Sources> images) {
            this.images = images;
        }
    }

    public static class Sources {
        private String originalUrl;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }
    }
}
