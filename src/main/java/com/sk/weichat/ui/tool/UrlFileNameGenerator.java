package com.sk.weichat.ui.tool;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;

public class UrlFileNameGenerator implements com.danikula.videocache.file.FileNameGenerator {

    private static final int extensionLength = 4;

    public UrlFileNameGenerator() {
    }

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name;
        int index = url.lastIndexOf('.');
        // Once the last dot is past index 18 and no slash follows those 18 characters, the name is
        // the 18 characters before it plus the dot and what follows.
        if (url.length() > 18 && index > 18 && url.indexOf('/', index - 18) == -1) {
            return url.substring(index - 18);
        }
        name = ProxyCacheUtils.computeMD5(url);
        name = !TextUtils.isEmpty(extension) ? name + "." + extension : name;
        return name;
    }

    private String getExtension(String url) {
        String extension;
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // An extension counts only after the last slash and when 4 or fewer characters follow the
        // dot, e.g. "v/a.mp4" gives "mp4".
        extension = dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + extensionLength > url.length()
                ? url.substring(dotIndex + 1, url.length())
                : "";

        return extension;
    }
}
