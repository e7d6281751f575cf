/*
 * Downloads a file from a URL into a chosen directory and reports the outcome to a listener on the
 * Android main thread. One request fetches the response; its Content-Disposition header supplies
 * the file name, and the body is streamed to disk on an IO thread. The shared singleton holds a
 * single Disposable, so starting a new download cancels the one before it. HTTP failures are
 * turned into error messages taken from the server's error body where one can be read.
 */
package com.pelrinex.livescenes.feature.interact.download;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.net.api.PLVFoundationApiManager;
import com.pelrinex.thirdpart.blankj.utilcode.util.FileIOUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class PLVInteractFileDownloadManager {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private static final String TAG = "PLVInteractFileDownloadManager";

    /**
     * Eagerly created singleton; every caller shares the one downloadDisposable below.
     */
    private static final PLVInteractFileDownloadManager INSTANCE = new PLVInteractFileDownloadManager();

    public static PLVInteractFileDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Holds only the latest download; it is overwritten on each request and is not cleared when
     * the download finishes.
     */
    private Disposable downloadDisposable;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="http 请求">
    public void requestDownLoadFile(final String fileDownloadUrl, final String saveDirPath, final IPLVInteractFileDownloadListener downloadListener){
        // Cancels any download still running, so only the most recent request can reach its
        // listener.
        disposableDownload();

        //先请求文件名
        downloadDisposable = PLVFoundationApiManager.getPlvUrlApi().requestUrlFileName(fileDownloadUrl)
                .map(new Function<Response<ResponseBody>, Boolean>() {
                    @Override
                    public Boolean apply(Response<ResponseBody> response) throws Exception {
                        // A non-2xx response becomes an HttpException, which sends control to the
                        // error consumer, where getErrorMessage reads its error body.
                        if (!response.isSuccessful()) {
                            throw new HttpException(response);
                        }
                        // The header is split on ";" with an optional following space. For
                        // example, attachment; filename="a%20b.pdf" gives ["attachment",
                        // "filename=\"a%20b.pdf\""].
                        String[] splitStr = response.headers().get("Content-Disposition").split("; ?");//得到文件名
                        String fileNameStart = "filename=\"";
                        String fileRealName = "";
                        for (String split : splitStr) {
                            if (split.startsWith(fileNameStart)) {//如果满足就赋值
                                // Drops the filename=" prefix and the closing quote, so the
                                // example becomes a%20b.pdf. If several parts match, the last one
                                // wins.
                                fileRealName = split.substring(fileNameStart.length(), split.length() - 1);
                            }
                        }
                        // Percent-decodes the name, turning a%20b.pdf into "a b.pdf". URLDecoder
                        // also turns '+' into a space.
                        fileRealName = URLDecoder.decode(fileRealName, "UTF-8");

                        File outDirFile = new File(saveDirPath, fileRealName);
                        // Both paths are canonicalised, so a name like ../x that escapes
                        // saveDirPath throws an IOException before anything is written.
                        checkInsideDir(new File(saveDirPath, "."), outDirFile);
                        // Overwrites any existing file (append is false) and returns false instead
                        // of throwing when the write fails.
                        return FileIOUtils.writeFileFromIS(outDirFile, response.body().byteStream(), false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean downloadSuccess) throws Exception {
                        // Runs on the main thread because of observeOn, so listeners may touch UI
                        // directly.
                        if(downloadSuccess){
                            downloadListener.onSuccess();
                        } else {
                            downloadListener.onFailed("write file failed", null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        downloadListener.onFailed(getErrorMessage(throwable), throwable);
                    }
                });
    }

    /**
     * Disposing a download that has already finished does nothing, so this is harmless to call at
     * any time.
     */
    void disposableDownload(){
        if(downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="工具">
    private static void checkInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/dl2 from matching /data/dl. It also
        // makes an empty file name fail, because that resolves to the directory itself, which has
        // no trailing separator.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + file.getName());
        }
    }

    /**
     * Falls back to the throwable's own message. For HTTP errors it tries to use the server's
     * error body instead; if that body is missing or unreadable, the exception is logged and the
     * fallback is kept.
     */
    private String getErrorMessage(Throwable throwable) {
        String result = throwable.getMessage();
        if (throwable instanceof HttpException) {
            try {
                ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
                result = responseBody.string();
            } catch (Exception e) {
                PLVCommonLog.d(TAG, "getErrorMessage：" + e.getMessage());
            }
        }
        return result;
    }
    // </editor-fold>
}
