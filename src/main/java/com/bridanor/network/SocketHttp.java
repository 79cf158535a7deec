/*
 * A minimal HTTP/1.1 client that writes a hand-built GET or POST request over a raw Socket and
 * reads the whole reply line by line. Get and Post set the method, form body and referer fields.
 * Request then parses the URL, assembles the header, sends it, and splits the reply into a header
 * buffer, up to the first empty line, and a data buffer. These buffers, the cookie and the referer
 * stay on the instance between calls, so each request replaces the last stored reply. isOk and
 * getStatus read the status line back out of the stored header.
 */
package com.bridanor.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

public class SocketHttp {
    protected URL urlBase;
    protected String charset = "UTF-8";
    protected String inputCookie;
    protected String inputReferer;
    protected String inputMethod = "GET";
    /**
     * Left holding the last POST body; a later Get switches the method, so Request no longer sends
     * it.
     */
    protected String inputPost = "";
    protected String inputContentType = "";
    protected StringBuffer header = new StringBuffer();
    protected StringBuffer data = new StringBuffer();
    /**
     * Local port of the last socket, recorded after the request is sent.
     */
    protected int mPrevPort = 0;

    public SocketHttp() {
        charset = "UTF-8";
    }

    public SocketHttp(String charset) {
        inputMethod = "GET";
        this.charset = charset;
    }

    public boolean Get(String urlStr) {
        inputMethod = "GET";
        return Request(urlStr);
    }

    public boolean Get(String urlStr, String referer) {
        inputMethod = "GET";
        if (referer != null)
            inputReferer = referer;
        return Request(urlStr);
    }

    public boolean Post(String urlStr, Map<String, String> nameValuePairs) {
        inputMethod = "POST";
        // A whole header line, CRLF included, that Request appends as it stands.
        inputContentType = "Content-Type: application/x-www-form-urlencoded\r\n";
        String body = "";
        // Each pair becomes key=encodedValue&, and keys are not encoded. The map must hold at
        // least one entry, because the substring cuts the trailing &. For example {a=1, b="x y"}
        // gives "a=1&b=x+y", in the map's order.
        for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
            try {
                body += entry.getKey() + "="
                        + URLEncoder.encode(entry.getValue(), this.charset)
                        + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset stops the call before any connection is made.
                return false;
            }
        }
        inputPost = body.substring(0, body.length() - 1);
        return Request(urlStr);
    }

    public boolean Post(String urlStr, Map<String, String> nameValuePairs, String referer) {
        inputMethod = "POST";
        inputContentType = "Content-Type: application/x-www-form-urlencoded\r\n";
        String body = "";
        for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
            try {
                body += entry.getKey()
                        + "="
                        + URLEncoder.encode(entry.getValue(),
                        this.charset) + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
        }
        inputPost = body.substring(0, body.length() - 1);
        // Unlike the other overloads, a null referer here clears any earlier one, so Request falls
        // back to the URL.
        inputReferer = referer;
        return Request(urlStr);
    }

    public boolean Request(String urlStr) {
        if (!ParseUrl(urlStr)) {
            return false;
        }
        String host = urlBase.getHost();
        // A URL with no path asks for "/".
        String path = (urlBase.getPath().length() > 0 ? urlBase.getPath() : "/")
                + (urlBase.getQuery() != null ? "?" + urlBase.getQuery() : "");
        // getPort returns -1 when the URL names no port, so 80 is used.
        int port = urlBase.getPort() > 0 ? urlBase.getPort() : 80;

        // Once set, the referer stays on the instance and later requests reuse it.
        if (inputReferer == null)
            inputReferer = urlStr;
        StringBuffer inputHeader = new StringBuffer(inputMethod + " " + path + " HTTP/1.1\r\n");

        inputHeader.append("Accept: */*\r\n");
        inputHeader.append("Referer: " + inputReferer + "\r\n");
        inputHeader.append("Accept-Language: zh-cn\r\n");
        inputHeader.append("User-Agent: Yuncms2012\r\n");
        inputHeader.append("Host: " + host + "\r\n");
        if (inputCookie != null)
            inputHeader.append("Cookie: " + inputCookie + "\r\n");
        if (inputMethod == "POST") {
            inputHeader.append(inputContentType);
            inputHeader.append("Content-Length: " + inputPost.length() + "\r\n");
            inputHeader.append("Cache-Control: no-cache\r\n");
            inputHeader.append("Connection: Close\r\n\r\n");
            inputHeader.append(inputPost);
        } else {
            inputHeader.append("Connection: Close\r\n\r\n");
            inputHeader.append("\r\n");
        }
        try {
            // 创建 socket
            Socket s = new Socket(host, port);

            // 设置 BufferedReader
            BufferedReader br;

            // The reply is decoded with the instance's charset.
            br = new BufferedReader(new InputStreamReader(s.getInputStream(),
                    charset));

            // 发送消息
            if (inputMethod == "POST") {
                PrintWriter os = new PrintWriter(s.getOutputStream());
                os.print(inputHeader.toString());
                os.flush();

            } else {
                OutputStream out = s.getOutputStream();
                out.write(inputHeader.toString().getBytes());
            }

            mPrevPort = s.getLocalPort();

            // 读取消息
            String tmp;

            // Reading stops once data is past maxsize chars; the line that crosses the limit is
            // still kept, so data can run over it by one line.
            int maxsize = 1024000;
            boolean start = false;
            // Reset before reading so header and data hold only this reply.
            header.delete(0, header.length());
            data.delete(0, data.length());
            // Lines up to and including the first empty line go to header, and the empty line
            // switches to body. readLine drops line endings, so every line is stored ending in \n.
            while ((tmp = br.readLine()) != null) {
                if (!start) {
                    header.append(tmp + "\n");

                    if (tmp.equals(""))
                        start = true;
                    continue;
                }
                if (data.length() <= maxsize) {
                    data.append(tmp + "\n");
                } else {
                    break;
                }
            }
            br.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Returns true only for a 200 status; any other status still leaves header and data
        // readable.
        return isOk();
    }

    public void Save(String file) {

    }

    public void setCookie(String name, String value) {
        // Pairs build up as name=value; and are never cleared: setCookie("a","1") then
        // setCookie("b","2") gives "a=1;b=2;".
        inputCookie = (inputCookie == null ? "" : inputCookie) + name + "=" + value + ";";
    }

    public String getData() {
        return data.toString();
    }

    public String getHeader() {
        return header.toString();
    }

    public boolean isOk() {
        String[] status = getStatus();
        // "HTTP/1.1 200 OK" splits into three parts; only a status of exactly "200" counts as
        // success.
        // No status line at all (the connection closed with no reply) is no success either.
        return status.length > 1 && status[1].equals("200");
    }

    public String[] getStatus() {
        // Takes the text before the first \n. With an empty header, indexOf gives -1, which is
        // clamped to 0 so the result is [""] rather than an exception. The split yields at most
        // version, code and reason.
        return header.substring(0, Math.max(header.indexOf("\n"), 0)).split(" ", 3);
    }

    public boolean ParseUrl(String strUrl) {
        try {
            urlBase = new URL(strUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public int getPrevPort() {
        return mPrevPort;
    }
}
