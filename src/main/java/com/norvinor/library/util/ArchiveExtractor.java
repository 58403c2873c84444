/*
 * Static helpers for local files: zip extraction with progress, text reading and writing,
 * recursive listing and deletion, MD5, scaled bitmap decoding and deep copies through
 * serialization. The extraction methods open the archive with GBK entry names and sum the entry
 * sizes first to get the progress total. Each entry then goes through writeEntry and copyStream,
 * which carry a running byte count across entries, so one ProgressListener sees a single rising
 * total. Failures are reported through return values such as false, null, an empty string or an
 * empty list, after the stack trace is printed, instead of being thrown.
 */
package com.norvinor.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipException;

import okio.BufferedSource;
import okio.HashingSink;
import okio.Okio;

/**
 * 文件与压缩包工具类：解压、文件读写、删除、复制
 */
public class ArchiveExtractor {

    /**
     * 压缩包内的文件名按 GBK 解码
     */
    private static final String ZIP_ENCODING = "GBK";

    /**
     * Called on the extracting thread after each written chunk; percent is current * 100 / total.
     */
    public interface ProgressListener {
        void onProgress(long current, long total, int percent);
    }

    /**
     * null, "" and whitespace-only strings are blank.
     */
    public static boolean isBlank(String text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 目录不存在时创建（含父目录），已是目录时直接返回 true
     */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) return false;
        // An existing plain file at the path gives false rather than being replaced.
        if (dir.exists()) return dir.isDirectory();
        return dir.mkdirs();
    }

    /**
     * 文件不存在时创建（含父目录），已是文件时直接返回 true
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        // A bare relative name has no parent, so ensureDirectory(null) returns false and such a
        // file is never created.
        if (!ensureDirectory(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<File> listFiles(String dirPath, FileFilter filter) {
        return listFiles(dirPath, filter, false);
    }

    /**
     * Files (not folders) under dirPath accepted by filter; recursive also walks sub folders. A
     * missing folder gives an empty list.
     */
    public static List<File> listFiles(String dirPath, FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        // A blank path returns the empty list without touching the file system.
        if (isBlank(dirPath)) return result;
        collectFiles(new File(dirPath), filter, recursive, result);
        return result;
    }

    private static void collectFiles(File dir, FileFilter filter, boolean recursive, List<File> result) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path, a plain file or an unreadable folder, and any
        // of these ends the walk here.
        if (files == null) return;
        for (File file : files) {
            // Folders are never added and never passed to the filter; when recursive is set they
            // are walked whatever the filter says.
            if (file.isDirectory()) {
                if (recursive) {
                    collectFiles(file, filter, true, result);
                }
            } else if (filter == null || filter.accept(file)) {
                result.add(file);
            }
        }
    }

    public static boolean deletePath(String path) {
        if (isBlank(path)) return false;
        return deleteFile(new File(path));
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at the path.
     */
    public static boolean deleteFile(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty folder. Their
                    // results are ignored, and any leftover child makes the final delete return
                    // false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 读取文本（UTF-8），文件不存在或读取失败返回 null
     */
    public static String readText(String path) {
        if (isBlank(path)) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Without a listener copyStream is a plain copy; its returned byte count is not used.
            copyStream(in, out, null, 0, 0);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写入文本（UTF-8），覆盖原内容，父目录不存在时创建
     */
    public static boolean writeText(String path, String content) {
        if (isBlank(path)) return false;
        File file = new File(path);
        // FileOutputStream can create the file but not missing folders, so the folders are made
        // here first.
        if (!createOrExistsFile(file)) return false;
        try (OutputStream out = new FileOutputStream(file, false)) {
            // Null content writes an empty file, which truncates any earlier text.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件 MD5（小写十六进制），读取失败返回 ""
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) return "";
        try (BufferedSource in = Okio.buffer(Okio.source(file));
             HashingSink md5 = HashingSink.md5(Okio.blackhole())) {
            // The whole file streams into a sink that discards the bytes after hashing them, so
            // memory use does not grow with file size.
            in.readAll(md5);
            return md5.hash().hex();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the picture at path sampled down by powers of two until it fits within maxWidth x
     * maxHeight (a bound of 0 or less is ignored). Null when the file is missing or not a picture.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (isBlank(path) || !new File(path).isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file BitmapFactory cannot read leaves non-positive dimensions, which ends the method
        // here.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sampleSize = 1;
        // Doubling stops once halving again would drop below the bound. For a 4000x3000 picture
        // with max 1000x1000: 4000/2=2000 and 4000/4=1000 both reach 1000, so sampleSize becomes
        // 4. Then 4000/8=500 and 3000/8=375 are both below the bound, so the picture decodes at
        // about 1000x750.
        while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Deep copy through Java serialization, so the copy shares no object with the source. Null
     * for a null source or when copying fails.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T source) {
        if (source == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // Every object reachable from source must be Serializable; otherwise writeObject
                // throws and null is returned.
                out.writeObject(source);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deep copy of the set, keeping its order; a null source or a failed copy gives an empty set.
     */
    public static <E extends Serializable> LinkedHashSet<E> copySet(Set<E> source) {
        if (source == null) return new LinkedHashSet<>();
        // Copying into a LinkedHashSet first fixes the serialized type, so the result is a
        // LinkedHashSet whatever Set type was passed in.
        LinkedHashSet<E> copy = deepCopy(new LinkedHashSet<>(source));
        return copy == null ? new LinkedHashSet<>() : copy;
    }

    /**
     * 解压后的总大小（所有文件条目大小之和）
     */
    private static long getUnzipSize(ZipFile zipFile) {
        long total = 0;
        Enumeration<ZipEntry> entries = zipFile.getEntries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // Folders and entries of unknown size (-1) add nothing, so the total can be lower than
            // the bytes actually written; this is why copyStream caps percent at 100.
            if (!entry.isDirectory() && entry.getSize() > 0) {
                total += entry.getSize();
            }
        }
        return total;
    }

    /**
     * Extracts the first file entry of the zip into the zip's folder and returns its path. A file
     * that is not a zip is returned as it is; null when extraction fails.
     */
    public static String extractFile(String archivePath, ProgressListener listener) {
        File archive = new File(archivePath);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(archive, ZIP_ENCODING);
            long total = getUnzipSize(zipFile);
            Enumeration<ZipEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) continue;
                File target = new File(archive.getParentFile(), new File(entry.getName()).getName());
                // Progress starts at 0 while total covers every entry. With entries of 300 and 700
                // bytes, writing the first one ends at 30 percent.
                writeEntry(zipFile, entry, target, listener, 0, total);
                return target.getAbsolutePath();
            }
        } catch (ZipException e) {
            return archivePath;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ZipFile.closeQuietly(zipFile);
        }
        // Reached when the zip has no file entries or an I/O error occurred.
        return null;
    }

    /**
     * Extracts every file entry of the zip into the zip's folder and returns the written paths in
     * entry order. deleteArchive removes the zip after a full extraction; without overwrite an
     * existing file of the entry's size is kept; junkPaths drops the entries' folders. A file
     * that is not a zip gives a list holding only its own path.
     */
    public static List<String> extractAll(String archivePath, boolean deleteArchive, boolean overwrite,
                                          boolean junkPaths, ProgressListener listener) {
        List<String> result = new ArrayList<>();
        File archive = new File(archivePath);
        File targetDir = archive.getParentFile();
        ZipFile zipFile = null;
        // Set only after every entry has been handled, so deleteArchive never removes a zip whose
        // extraction stopped on an exception.
        boolean complete = false;
        try {
            zipFile = new ZipFile(archive, ZIP_ENCODING);
            long total = getUnzipSize(zipFile);
            long current = 0;
            // The trailing separator makes a sibling folder whose name shares the prefix fail the
            // check: the root /data/a/ does not match /data/ab/x.
            String targetRoot = targetDir.getCanonicalPath() + File.separator;
            Enumeration<ZipEntry> entries = zipFile.getEntries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) continue;
                // Without junkPaths, createOrExistsFile recreates the entry's folders under
                // targetDir.
                String name = junkPaths ? new File(entry.getName()).getName() : entry.getName();
                File target = new File(targetDir, name);
                // 跳过解压到目标目录之外的条目
                if (!target.getCanonicalPath().startsWith(targetRoot)) continue;
                // The check compares length only, so an existing file with the same size is kept
                // even if its content differs. Skipped bytes still advance current so later
                // percentages stay consistent, but no callback fires for them.
                if (!overwrite && target.isFile() && target.length() == entry.getSize()) {
                    current += Math.max(entry.getSize(), 0);
                } else {
                    current = writeEntry(zipFile, entry, target, listener, current, total);
                }
                result.add(target.getAbsolutePath());
            }
            complete = true;
        } catch (ZipException e) {
            // complete stays false on both exceptions, so a file that is not a zip is never
            // deleted, even with deleteArchive.
            result.add(archivePath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ZipFile.closeQuietly(zipFile);
        }
        if (complete && deleteArchive) {
            // The result of delete is ignored; a zip that cannot be removed still returns the full
            // list.
            archive.delete();
        }
        return result;
    }

    /**
     * Writes one entry to target and returns the running byte count.
     */
    private static long writeEntry(ZipFile zipFile, ZipEntry entry, File target, ProgressListener listener,
                                   long current, long total) throws IOException {
        if (!createOrExistsFile(target)) {
            // Thrown so the caller's IOException handler ends the whole extraction instead of
            // skipping just this entry.
            throw new IOException("cannot create " + target);
        }
        try (InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
             OutputStream out = new FileOutputStream(target)) {
            // Opening FileOutputStream truncates the target, so an overwritten file never keeps
            // old trailing bytes.
            return copyStream(in, out, listener, current, total);
        }
    }

    private static long copyStream(InputStream in, OutputStream out, ProgressListener listener,
                                   long current, long total) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            current += read;
            if (listener != null) {
                // Multiplying before dividing keeps whole-percent precision: 512 of 2048 bytes
                // gives 25. A total of 0 reports 0 instead of dividing by zero.
                int percent = total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
                listener.onProgress(current, total, percent);
            }
        }
        // In extractAll the returned count becomes the starting point for the next entry.
        return current;
    }
}
