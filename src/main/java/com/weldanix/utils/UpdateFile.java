/*
 * Posts text fields and files to a URL as one multipart/form-data request and returns the response
 * body as a string. update opens the connection and the shared ds stream and writes the text parts
 * from SplitData. FileSplit then writes one part per file, followed by the closing boundary, so it
 * only works inside update after ds is open.
 */
package com.weldanix.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFile {
    private DataOutputStream ds = null;
    /**
     * Each part starts with "--weldanix" plus CRLF, and the body ends with "--weldanix--"; the
     * boundary has to match the one named in the Content-Type header.
     */
    public static final String twoHyphens = "--";
    public static final String end = "\r\n";
    public static final String boundary = "weldanix";

    public String update(String strUrl, File[] file, String param) throws IOException {
        // 初始化数据
        URL url = new URL(strUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Charset", "UTF-8");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        ds = new DataOutputStream(con.getOutputStream());

        // 提交数据
        ds.writeBytes(SplitData(param));

        // 提交文件
        FileSplit(file);
        ds.flush();
        // Closing the body before getInputStream completes the request; the reply is then read
        // line by line and joined with its line breaks dropped.
        ds.close();

        // 取返回来的数据
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                con.getInputStream()));

        StringBuilder sb2 = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb2.append(line);
        }
        return sb2.toString();
    }

    /**
     * 写入文件数据
     */
    private void FileSplit(File[] file) throws IOException {

        for (int i = 0; i < file.length; i++) {
            try {
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data;  name=\"file[]\";" + "filename=\""
                        + file[i].getName() + "\"" + end);
                ds.writeBytes(end);

                FileInputStream fStream = new FileInputStream(file[i].getPath());

                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                while ((length = fStream.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
                ds.writeBytes(end);
                fStream.close();
            } catch (IOException e) {
                // The original exception is replaced, so its message and cause are not passed on.
                throw new IOException("文件写入时失败!");
            }
        }
        ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
    }

    /**
     * 拼接文本数据
     */
    public String SplitData(String str) {
        // Builds one text part per &-separated pair. For "a=1&b=x=y&c" the parts are a with 1, b
        // with x=y, and c with an empty body.
        String param[] = str.split("&");
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < param.length; i++) {
            String kv[] = param[i].split("=", 2); // 只按第一个“=”拆开，避免值中含有“=”时多余的部分丢失
            if (kv.length > 0) {
                sb.append(twoHyphens + boundary + end);
                sb.append("Content-Disposition: form-data; name=\"" + kv[0] + "\"" + end);
                sb.append(end);

                if (kv.length > 1) { // 有些消息是单词没有等号
                    sb.append(kv[1] + end);
                }
            }
        }
        return sb.toString();
    }

}
