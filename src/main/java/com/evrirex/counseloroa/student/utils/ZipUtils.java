/*
 * Builds one zip from selected files of a single folder. It lists the folder, creates the zip's
 * missing parent folders, and then streams each chosen regular file into its own entry, named by
 * the bare file name. The zip stream is always finished and closed, even when copying a file
 * throws.
 */
package com.evrirex.counseloroa.student.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具：把日志文件夹里选中的文件打成一个zip
 */
public class ZipUtils {

    /**
     * 把srcFilePath文件夹中、文件名在choosen里的文件压缩到zipFilePath（已存在则覆盖）。
     * 子文件夹不处理；源文件夹不存在时不生成zip。
     */
    public static void ZipFolder(String srcFilePath, String zipFilePath, List<String> choosen) throws Exception {
        File[] files = new File(srcFilePath).listFiles();
        if (files == null) {
            return;
        }
        File zipFile = new File(zipFilePath);
        if (zipFile.getParentFile() != null && !zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        // The zip is created as soon as the folder can be listed. If none of its files are chosen,
        // the result is a valid zip with no entries.
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // One 4 KB buffer is reused for every file. Only the first len bytes of each read are
            // written, so a final read of 1000 bytes writes just those 1000.
            byte[] buffer = new byte[4096];
            for (File file : files) {
                // A file is kept only when its bare name equals an entry in choosen exactly; paths
                // in the list never match.
                if (!file.isFile() || !choosen.contains(file.getName())) {
                    continue;
                }
                outZip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        outZip.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                outZip.closeEntry();
            }
        } finally {
            outZip.finish();
            outZip.close();
        }
    }
}
