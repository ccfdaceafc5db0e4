/*
 * Reads the upload server's answer on top of the http library's Result. Beyond Result's own fields
 * it adds how many files were sent and stored, and a Data object whose images list pairs each
 * file's original name with its URL. Callers go from getData() to getImages() and then read each
 * Sources entry.
 */
package com.sk.weichat.bean;

import com.xuan.xuanhttplibrary.okhttp.result.Result;

import java.util.List;

/**
 * The upload server's answer: for each uploaded image its original file name and its URL.
 */
public class UploadFileResult extends Result {
    private int total;
    private int success;
    /**
     * Stays null when the answer has no data part, so callers check it before calling getImages.
     */
    private Data data;

    /** How many files were sent. */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** How many files were stored. */
    public int getSuccess() {
        // Fewer stored than sent means some uploads failed, e.g. total 3 and success 2 leave one
        // file without a URL.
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

    /**
     * Wraps the list of uploaded images; the list may be null when the answer has none.
     */
    public static class Data {
        private List<Sources> images;

        public List<Sources> getImages() {
            return images;
        }

        public void setImages(List<Sources> images) {
            this.images = images;
        }
    }

    /**
     * Lets a caller match each sent file to its stored URL by the original file name.
     */
    public static class Sources {
        private String originalFileName;
        private String originalUrl;

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }
    }
}
