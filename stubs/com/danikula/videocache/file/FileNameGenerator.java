// Stand-in of danikula AndroidVideoCache (not served): the cache's file naming interface.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
