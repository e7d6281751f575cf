// Stand-in for the repackaged Blankj utilcode FileIOUtils (com.pelrinex.thirdpart.blankj, not served): writes a
// stream to a file, handing the copy on to okio.
package com.pelrinex.thirdpart.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class FileIOUtils {

    /**
     * @return false when the stream is null or writing fails
     */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        if (file == null || is == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Source source = Okio.source(is); BufferedSink sink = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file))) {
            sink.writeAll(source);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
