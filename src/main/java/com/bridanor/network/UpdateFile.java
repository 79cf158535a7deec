/*
 * Builds a multipart/form-data POST to mUrl carrying the files in mFiles and the fields in
 * mParams, sends it, then reads the reply. update() drives a fixed order: createRequest opens and
 * configures the connection, addData writes every file part followed by the field parts and the
 * closing delimiter, and acceptResponse reads the body and hands it to responseView. Subclasses
 * supply the four abstract view hooks, which are called on the thread running update() for
 * per-file progress, success, failure and the response. Each failure is stored in mError, read
 * through getError(), and reported as a false return.
 */
package com.bridanor.network;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 上传文件类 自定义View更新进度
 *
 */
public abstract class UpdateFile {
    public static final long version = 2;
    /**
     * 起始标记
     */
    public static final String twoHyphens = "--";
    /**
     * 结束标记
     */
    public static final String end = "\r\n";
    /**
     * 最大缓存
     */
    public static final int MAX_BUFFER = 1024 * 1024 * 4;
    /**
     * 分隔符 标记
     */
    protected String boundary = "FormBoundary";
    /**
     * 上传流
     */
    protected DataOutputStream mDs = null;
    /**
     * 请求连接
     */
    protected HttpURLConnection mCon = null;
    /**
     * 请求地址
     */
    protected URL mUrl = null;
    /**
     * 参数集合
     */
    protected List<NameValuePair> mParams = new ArrayList<NameValuePair>();
    /**
     * 上传文件
     */
    protected File[] mFiles;
    /**
     * 线程
     */
    protected Thread mThread;
    /**
     * 是否上传
     */
    protected boolean isUpdate = false;

    /**
     * 异常
     */
    protected Exception mError;

    /**
     * 创建请求 打开getUrl()的连接并设置请求头
     *
     * @return 是否成功
     */
    protected boolean createRequest() {
        try {
            if (getUrl() == null) {
                return false;
            }
            // openConnection does not contact the server yet; it only returns a connection object
            // to be configured below.
            mCon = (HttpURLConnection) getUrl().openConnection();
            // 允许输入
            mCon.setDoInput(true);
            // 允许输出
            mCon.setDoOutput(true);
            // 不允许Caches
            mCon.setUseCaches(false);
            // POST提交
            mCon.setRequestMethod("POST");
            // 设置接收长连接
            mCon.setRequestProperty("Connection", "Keep-Alive");
            // 设置编码
            mCon.setRequestProperty("Charset", "UTF-8");
            // 设置文件类型
            mCon.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException are both IOExceptions, so they must be
            // caught before the general IOException case.
            new Exception("找不地址:" + e.getMessage()).printStackTrace();
            mError = e;
            return false;
        } catch (ProtocolException e) {
            new Exception("协议不正确:" + e.getMessage()).printStackTrace();
            mError = e;
            return false;
        } catch (IOException e) {
            new Exception("IO错误:" + e.getMessage()).printStackTrace();
            mError = e;
            return false;
        }
        return true;
    }

    /**
     * 设置好POST要上传的键值对FILES
     *
     * @param files 键值
     */
    public void setFiles(File[] files) {
        this.mFiles = files;
    }

    /**
     * 设置好POST要上传的键值对
     *
     * @param params 键值
     */
    public void setParams(String params) {
        mParams = Client.StringToNameValuePair(params);
    }

    /**
     * 设置好POST要上传的键值对
     *
     * @param params 键值
     */
    public void setParams(Map<String, String> params) {
        this.mParams = Client.MapToNameValuePair(params);
    }

    /**
     * 设置好POST要上传的键值对
     *
     * @param params 键值
     */
    public void setParams(List<NameValuePair> params) {
        this.mParams = params;
    }

    /**
     * 添加POST要上传的键值对
     *
     * @param key   字段名
     * @param value 值
     */
    public void addParams(final String key, final String value) {
        // Wraps the pair in an anonymous NameValuePair. mParams keeps insertion order and allows
        // duplicate names, and each entry becomes its own form part.
        addParams(new NameValuePair() {
            @Override
            public String getValue() {
                return value;
            }

            @Override
            public String getName() {
                return key;
            }
        });
    }

    /**
     * 添加POST要上传的键值对
     *
     * @param key 键值
     */
    public void addParams(NameValuePair key) {
        // Appends to whatever list was last set, so a later setParams call replaces everything
        // added here.
        mParams.add(key);
    }

    /**
     * 添加POST要上传的键值对
     *
     */
    public void addParams(Map<String, String> keyMap) {
        Iterator<Map.Entry<String, String>> it = keyMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> temp = it.next();
            addParams(temp.getKey(), temp.getValue());
        }
    }

    /**
     * 更新同步 在请求更新时 请求服务器更新
     *
     * @return boolean
     * @throws InterruptedException
     */
    public boolean update() throws InterruptedException {
        // isUpdate is cleared on every return and throw below, so isUpdate() is true only while a
        // transfer is running.
        this.isUpdate = true;
        if (!createRequest()) {
            this.isUpdate = false;
            return false;
        }
        if (!this.addData()) {
            this.isUpdate = false;
            return false;
        }
        // Thread.interrupted() also clears the flag. A stop() that arrives during addData is
        // reported by this throw rather than by a false return.
        if (Thread.interrupted()) {
            this.isUpdate = false;
            throw new InterruptedException();
        }
        if (!acceptResponse()) {
            this.isUpdate = false;
            return false;
        }
        this.isUpdate = false;
        return true;
    }

    /**
     * 接收服务器数据
     *
     * @return 是否成功
     */
    protected boolean acceptResponse() {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // HttpURLConnection's getInputStream throws IOException for an HTTP error status,
            // which ends here as a false return.
            br = new BufferedReader(new InputStreamReader(mCon.getInputStream()));
            String temp;
            // readLine strips line breaks, so a multi-line reply is joined with no separator:
            // "a\nb" becomes "ab".
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    mError = e;
                    // A failing close returns false from the finally block, so responseView is not
                    // called even though the body was read.
                    return false;
                }
            }
        }
        responseView(sb.toString());
        return true;
    }

    /**
     * 添加数据 FormData 文件+字符串
     *
     * @return 是否成功
     */
    protected boolean addData() {
        try {
            mDs = new DataOutputStream(mCon.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
            return false;
        }
        // Files go before the fields because addString writes the closing delimiter that ends the
        // body.
        if (!this.addFiles()) {
            return false;
        }
        if (!this.addString()) {
            return false;
        }
        // Flush and close failures are stored in mError but still give true, so update() goes on
        // to read the response.
        try {
            mDs.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
        }
        try {
            mDs.close();
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
        }
        return true;
    }

    /**
     * 添加文件 分隔流
     *
     * @return 是否成功
     */
    protected boolean addFiles() {
        if (mFiles == null) {
            return true;
        }
        for (int i = 0; i < mFiles.length; i++) {
            long fileLength = mFiles[i].length();

            long now = 0;
            String FileName = mFiles[i].getName();
            try (FileInputStream fin = new FileInputStream(mFiles[i])) {
                // The buffer is a hundredth of the file size, clamped to 1 through MAX_BUFFER,
                // which gives about 100 progress calls per file. A 250,000-byte file uses a
                // 2,500-byte buffer; a 50-byte file uses 1 byte and makes 50 calls.
                int bufferSize = (int) (fileLength / 100);
                if (bufferSize <= 1) {
                    bufferSize = 1;
                }
                if (bufferSize > MAX_BUFFER) {
                    bufferSize = MAX_BUFFER;
                }
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                mDs.writeBytes(twoHyphens + boundary + end);
                // Every file goes out under the same field name file[]. The filename is encoded as
                // UTF-8, whereas writeBytes keeps only the low byte of each char, which is enough
                // for the ASCII delimiter lines.
                mDs.write(("Content-Disposition: form-data;  name=\"file[]\";filename=\"" + FileName + "\"" + end).getBytes("UTF-8"));
                mDs.writeBytes(end);
                // An empty file reads -1 at once, so success is reported with no progress call and
                // no division by its zero length.
                while ((length = fin.read(buffer)) != -1) {
                    // A stopped upload (its thread interrupted) fails the file it is sending.
                    if (Thread.currentThread().isInterrupted()) {
                        // InterruptedIOException is caught by the IOException case below.
                        // isInterrupted() leaves the flag set, so each remaining file also fails
                        // after its first read, and update() then sees the interrupt.
                        throw new InterruptedIOException();
                    }
                    mDs.write(buffer, 0, length);
                    now += length;
                    // 更新进度条
                    updateView(new BigDecimal((double) now / (double) fileLength * 100.0).setScale(2, BigDecimal.ROUND_DOWN).floatValue(), i);
                }
                mDs.writeBytes(end);
                updateSuccessView(i);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mError = e;
                // A failed file is only reported. The loop moves on to the next file, addFiles
                // still returns true, and any bytes already written stay in the body.
                updateFailView(i, e);
            } catch (IOException e) {
                e.printStackTrace();
                mError = e;
                updateFailView(i, e);
            }
        }

        return true;
    }

    /**
     * 添加字符串 分隔流
     *
     * @return 是否成功
     */
    protected boolean addString() {
        StringBuffer sb = new StringBuffer();
        // An empty parameter list writes only the closing delimiter, which ends the whole body.
        for (int i = 0; i < mParams.size(); i++) {
            sb.append(twoHyphens + boundary + end);
            sb.append("Content-Disposition: form-data; name=\"" + mParams.get(i).getName() + "\"" + end);
            sb.append(end);
            // A null value is appended as the text "null" by StringBuffer.
            sb.append(mParams.get(i).getValue());
            sb.append(end);
        }
        // The closing delimiter is the boundary with two trailing hyphens, for example
        // --FormBoundary--.
        sb.append(twoHyphens + boundary + twoHyphens + end);
        try {
            mDs.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            mError = e;
            return false;
        }
        return true;
    }

    /**
     * 获取地址
     */
    public URL getUrl() {
        return mUrl;
    }

    /**
     * 设置地址
     *
     * @param str 地址
     * @return 是否成功
     */
    public boolean setUrl(String str) {
        try {
            // On a malformed string, mUrl keeps its previous value.
            mUrl = new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mError = e;
            return false;
        }
        return true;
    }

    /**
     * 是否在运行
     *
     */
    public boolean isUpdate() {
        return this.isUpdate;
    }

    /**
     * 获取错误
     *
     * @return 错误
     */
    public Exception getError() {
        return mError;
    }

    /**
     * 成功时更新界面
     *
     * @param i 标记 从0开始
     */
    protected abstract void updateSuccessView(int i);

    /**
     * 上传一个文件失败时更新界面
     *
     * @param i 标记 从0开始
     * @param e 导常
     */
    protected abstract void updateFailView(int i, Exception e);

    /**
     * 进度条更新
     *
     * @param progress 进度
     * @param i        表示
     */
    protected abstract void updateView(float progress, int i);

    /**
     * 请求后更新界面
     *
     * @param out 相应内容
     */
    protected abstract void responseView(String out);
}
