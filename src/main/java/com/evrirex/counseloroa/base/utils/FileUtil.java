package com.evrirex.counseloroa.base.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.evrirex.counseloroa.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Local files on external storage (the FileConfig folders), file names and sizes, and the paths
 * files get on the cloud.
 */
public class FileUtil {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    private FileUtil() {
    }

    public static boolean isCanUseSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @param relativeDir a FileConfig folder such as "/CrmOA/save_voice/"
     * @return that folder on external storage, created if missing; null without external storage
     */
    public static File getFile(String relativeDir) {
        if (!isCanUseSD()) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), relativeDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * @return absolute path of {@link #getFile(String)}, without a trailing separator; null without
     * external storage
     */
    public static String getFilePath(String relativeDir) {
        File dir = getFile(relativeDir);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * @return false for null, empty or missing paths
     */
    public static boolean isFileExit(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Copies oldPath to newPath, replacing it and creating its folder. Nothing happens when the
     * source is missing or both are the same file.
     */
    public static void copyFile(String oldPath, String newPath) {
        if (!isFileExit(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        File source = new File(oldPath);
        File target = new File(newPath);
        try {
            if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes everything inside the folder, sub-folders included; the folder itself stays.
     */
    public static void delAllFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * Decided by the file's first bytes ("GIF8"), not by its name.
     */
    public static boolean isGif(String path) {
        if (!isFileExit(path)) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
    }

    /**
     * @return the file name with its suffix, i.e. the part after the last '/'; "" for null
     */
    public static String getNameByFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * Percent-encodes (UTF-8) the non-ASCII characters and spaces of a URL and leaves the rest,
     * so "http://a/资料.pdf" becomes "http://a/%E8%B5%84%E6%96%99.pdf".
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int codePoint = url.codePointAt(i);
            int count = Character.charCount(codePoint);
            if (codePoint == ' ') {
                builder.append("%20");
            } else if (codePoint > 0x7F) {
                try {
                    builder.append(URLEncoder.encode(url.substring(i, i + count), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    builder.append(url, i, i + count);
                }
            } else {
                builder.append((char) codePoint);
            }
            i += count;
        }
        return builder.toString();
    }

    /**
     * @return the list icon for the file type: Word, Excel, PowerPoint, PDF, or the generic one
     */
    public static int showImageByFileSuffix(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.mipmap.message_chatlist_word_icon_normal;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.mipmap.message_chatlist_excel_icon_normal;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.mipmap.message_chatlist_ppt_icon_normal;
        } else if (name.endsWith(".pdf")) {
            return R.mipmap.message_chatlist_pdf_icon_normal;
        }
        return R.mipmap.message_chatlist_fileother_icon_normal;
    }

    /**
     * @param byteNum size in bytes
     * @return e.g. "500B", "2.0KB", "1.5MB", "1.2GB"; "" for a negative size
     */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024L) {
            return byteNum + "B";
        } else if (byteNum < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", byteNum / 1024d);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", byteNum / (1024d * 1024));
        }
        return String.format(Locale.US, "%.1fGB", byteNum / (1024d * 1024 * 1024));
    }

    /**
     * @param size a number such as "12" or "1.5"
     * @param unit "B", "K"/"KB", "M"/"MB" or "G"/"GB", any case
     * @return the size in bytes; 0 when size is not a number
     */
    public static long memorySize2Byte(String size, String unit) {
        double value;
        try {
            value = Double.parseDouble(size.trim());
        } catch (Exception e) {
            return 0;
        }
        String u = unit == null ? "" : unit.trim().toUpperCase(Locale.US);
        if (u.startsWith("K")) {
            value *= 1024;
        } else if (u.startsWith("M")) {
            value *= 1024 * 1024;
        } else if (u.startsWith("G")) {
            value *= 1024 * 1024 * 1024;
        }
        return (long) value;
    }

    /**
     * Cloud path with a generated name that keeps the file's suffix:
     * cloudDir/md5(device, time, index).suffix.
     *
     * @param index the upload's task id, so files picked together get different names
     */
    public static String setCloudFileName(Context context, String filePath, String cloudDir, int index) {
        return cloudDir + "/" + generateName(context, index) + getSuffix(filePath);
    }

    /**
     * Like {@link #setCloudFileName} but always with the ".mp3" suffix, for voice messages.
     */
    public static String setMp3CloudFileName(Context context, String filePath, String cloudDir, int index) {
        return cloudDir + "/" + generateName(context, index) + ".mp3";
    }

    /**
     * Cloud path that keeps the file's own name: cloudDir/fileName. The index is not used.
     */
    public static String setCloudFileNoReName(String filePath, String cloudDir, int index) {
        return cloudDir + "/" + getNameByFileSuffix(filePath);
    }

    private static String generateName(Context context, int index) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Utils.disgest(device + "_" + System.currentTimeMillis() + "_" + index);
    }

    /**
     * @return ".jpg" for "/a/b.jpg"; "" when the name has no suffix
     */
    private static String getSuffix(String filePath) {
        String name = getNameByFileSuffix(filePath);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
