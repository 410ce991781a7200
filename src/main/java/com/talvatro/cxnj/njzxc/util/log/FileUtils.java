/*
 * Writes a string to a file path through the utilcode library, appending or overwriting, and
 * reports success as a boolean.
 */
package com.talvatro.cxnj.njzxc.util.log;

import com.blankj.utilcode.util.FileIOUtils;

/**
 * 日志文件写入
 */
public class FileUtils {

    public static boolean writeFile(String path, String content, boolean append) {
        return FileIOUtils.writeFileFromString(path, content, append);
    }
}
