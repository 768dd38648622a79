/*
 * Picks storage directories, shrinks an image file into a JPEG under a size limit, and writes it
 * into an icon directory. saveCompressedIcon does this synchronously by calling
 * compressBitmapToStream, getFileNameWithoutExt and getIconDirPath in turn. saveIconAsync runs the
 * same work on the io scheduler and delivers the resulting File on the Android main thread.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {
    public static final String ICON_DIR = "icon";
    public static final String DOWNLOAD_DIR = "download";

    public static boolean isExternalStorageMounted() {
        // 首先检查媒体是否已加载
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 为缓存创建路径
     */
    public static File getFilesDirOrFallback(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable. The internal files
        // directory is then used, and type is ignored.
        File result = context.getExternalFilesDir(type);
        if (result != null) {
            return result;
        }
        return context.getFilesDir();
    }

    public static Observable<File> saveIconAsync(Context context, final String path) {
        // Each subscription compresses and writes a new file. The Observable emits one File and
        // never calls onComplete, and an IOException thrown in subscribe reaches the subscriber
        // through onError.
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<File> e) throws Exception {
                File f = saveCompressedIcon(context, path);
                e.onNext(f);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static String getIconDirPath(Context context, String type) {
        StringBuilder sb = new StringBuilder();
        // With storage mounted and type "icon", the path is the external root followed by "icon/".
        if (isExternalStorageMounted()) {
            sb.append(getExternalRootPath());
        } else {
            sb.append(getCacheDirPath(context));
        }
        sb.append(type).append(File.separator);
        String path = sb.toString();
        // If the directory cannot be made, the result is the external root plus type, with no
        // trailing separator.
        return ensureDirExists(path) ? path : (getExternalRootPath() + type);
    }


    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        return cacheDir.getAbsolutePath() + "/";
    }

    public static boolean ensureDirExists(String path) {
        File file = new File(path);
        // True when the path is already a directory or mkdirs creates it; a plain file at that
        // path gives false.
        return ((file.exists() && file.isDirectory()) || file.mkdirs());
    }

    public static File saveCompressedIcon(Context context, String path) throws IOException {

        ByteArrayOutputStream baos = compressBitmapToStream(path, 1024);
        String fileName = getFileNameWithoutExt(path);
        File cacheDir = new File(getIconDirPath(context, ICON_DIR));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // A millisecond timestamp follows the base name, so "/x/photo.png" becomes "photo", then
        // digits, then ".jpg", and repeated saves of one source do not overwrite each other.
        File file = new File(cacheDir, fileName + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(baos.toByteArray());
            //保存的压缩图片
            fos.flush();
        }
        baos.close();
        return file;
    }


    /**
     * 获得文件名
     * 不带后缀名
     */
    public static String getFileNameWithoutExt(String filePath) {
        // "/a/pic.v2.png" gives "pic.v2". "pic.png" has no slash, and "/a.b/pic" has its last dot
        // before its last slash, so both give null.
        int start = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        if (start != -1 && end > start) {
            return filePath.substring(start + 1, end);
        } else {
            return null;
        }

    }

    public static ByteArrayOutputStream compressBitmapToStream(String filePath, int maxSizeKb) {
        BitmapFactory.Options options;
        //获取bitmap的宽高
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills in outWidth and outHeight and
        // allocates no pixels.
        BitmapFactory.decodeFile(filePath, options);

        //设置缩放比
        options.inJustDecodeBounds = false;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int standard = 1;
        // Landscape images wider than 480 and portrait images taller than 800 are subsampled by
        // the truncated ratio. 2000×1000 gives 2000 / 480 = 4.16, so 4; 1000×3000 gives 3000 / 800
        // = 3.75, so 3; square images stay at 1.
        if (outWidth > outHeight && outWidth > 480f) {
            standard = (int) (options.outWidth / 480f);
        } else if (outWidth < outHeight && outHeight > 800f) {
            standard = (int) (options.outHeight / 800f);
        }
        options.inSampleSize = (standard > 0) ? standard : 1;
        //通过设置好的options对象，解析文件
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        //循环，压缩图片至目标大小
        int q = 90;  //初始压缩质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The first pass uses quality 100; each oversized result is redone at 90, then 80, and so
        // on. Size is checked in whole kilobytes by integer division, so with maxSizeKb 1024 a
        // result of up to 1,049,599 bytes passes.
        while ((baos.toByteArray().length / 1024) > maxSizeKb) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
            q -= 10;//每次都减小10

        }
        return baos;
    }
}
