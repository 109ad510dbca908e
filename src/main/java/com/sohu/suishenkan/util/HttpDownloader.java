/*
 * Fetches HTTP resources through HttpURLConnection: download reads a whole response as text, and
 * downFileByUrl saves a response body to a file through FileUtil unless that file already exists.
 * Both catch every exception, log its message through the package Log wrapper and return a
 * fallback value instead of throwing, so callers see failure only in the result. downFileByUrl
 * gets its stream from getInputSteamFromUrl and always closes it itself.
 */
package com.sohu.suishenkan.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 获取网络资源的通用工具类
 */
public class HttpDownloader {

    /**
     * Tag passed with every log message from this class.
     */
    private final String TAG = "HttpDownloader";

    /**
     * 通过指定URL获取网络资源
     *
     * @deprecated 暂时无用
     *
     * @param urlStr 资源地址
     * @return 获取到的文本内容
     */
    @Deprecated
    public String download(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;

        BufferedReader buffer = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

            while ((line = buffer.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so multi-line text
                // comes back joined into one line.
                sb.append(line);
            }
        } catch (Exception e) {
            // Anything read before the error is still returned, so a connection that fails at once
            // gives "" and a read that breaks mid-way gives partial text.
            Log.e(TAG, e.getMessage());
        } finally {
            // buffer stays null when URL parsing or connecting failed, so only an opened reader is
            // closed.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return sb.toString();
    }

    /**
     * 将图片存放在SD卡上
     * @param urlStr 图片获取URL
     * @param path 图片存放SD的路径
     * @param fileName 图片名字
     * @return 是否存放成功
     */
    public Boolean downFileByUrl(String urlStr, String path, String fileName) {
        Boolean fileState;

        //判断图片是否已经下载，如果已经下载则不再下载
        if (FileUtil.isFileExist(path + fileName)) {
            fileState = true;
        } else {
            InputStream in = null;
            try {
                in = getInputSteamFromUrl(urlStr);
                File resultFile = FileUtil.writeToFileFromInputInSD(path, fileName, in);
                // FileUtil reports a failed write by returning null.
                if (resultFile == null) {
                    fileState = false;
                } else {
                    fileState = true;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                fileState = false;
            } finally {
                // in stays null when opening the connection failed; otherwise it is closed here
                // whether or not the write succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return fileState;
    }

    /**
     * 从一个URL地址抓取一个InputSteam文件流
     * @param urlStr 抓取的地址
     * @return 抓取到的文件流
     * @throws MalformedURLException 格式不正确
     * @throws IOException 网络不好或者无法访问
     */
    private InputStream getInputSteamFromUrl(String urlStr) throws MalformedURLException, IOException {
		/*
		 * 创建一个URL地址的对象，再将其转化成一个链接
		 * 利用Stream获取链接的输入流
		 */
        URL url = new URL(urlStr);
        // A URL whose connection is not an HttpURLConnection makes this cast throw
        // ClassCastException, which downFileByUrl catches and turns into false.
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }
}
