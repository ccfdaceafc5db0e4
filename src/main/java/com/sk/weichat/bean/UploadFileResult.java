package com.sk.weichat.bean;

import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

/**
 * The server's answer to an upload: how many files were sent and stored, and their addresses.
 */
public class UploadFileResult extends Result {
    private int total;
    private int success;
    private Data data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The stored files, by kind. */
    public static class Data {
        private List<Sources> images;

        public List<Sources> getImages() {
            return images;
        }

        public void setImages(List<Sources> images) {
            this.images = images;
        }
    }

    /** One stored file's address. */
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
