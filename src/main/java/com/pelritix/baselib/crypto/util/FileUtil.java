/*
 * Reads a whole file into memory, or writes bytes to a file, creating it or replacing whatever it
 * held before.
 */
package com.pelritix.baselib.crypto.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件读写
 */
public class FileUtil {

    /**
     * 读取文件全部内容
     */
    public static byte[] read4file(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * 将数据写入文件（覆盖原有内容）
     */
    public static void save2file(byte[] data, String path) throws IOException {
        Files.write(new File(path).toPath(), data);
    }
}
