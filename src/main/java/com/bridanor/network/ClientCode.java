/*
 * Integer error codes that Client writes into ClientResult.errorCode, grouped by hundreds: 0 and 1
 * for general outcome, 200s for HTTP and entity failures, 300s for Jackson failures, 400 for
 * addresses, and 100 for files.
 */
package com.bridanor.network;

/**
 * 网络请求错误码定义
 */
public class ClientCode {

    /**
     * 网络类
     */
    public static final int NETWORK = -1;
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    /**
     * 网络类
     */
    public static final int MESH_PARSEEXCEPTION = 200;
    /**
     * Each of these is set by Client for the matching caught exception.
     */
    public static final int MESH_CLIENTPROTOCOLEXCEPTION = 201;
    public static final int MESH_IOEXCEPTION = 202;
    public static final int MESH_ENTITY_PARSEEXCEPTION = 203;
    public static final int MESH_ENTITY_IOEXCEPTION = 204;
    public static final int MESH_URLENCODED_ENCODINGEXCEPTION = 205;
    public static final int MESH_URL_EMPTY = 206;
    /**
     * 解析jsonStr到实体类
     */
    public static final int JACKSON_MAPPINGEXCEPTION = 300;
    public static final int JACKSON_PARSEEXCEPTION = 301;
    public static final int JACKSON_PROCESSINGEXCEPTION = 302;
    public static final int JACKSON_IOEXCEPTION = 303;
    /**
     * 地址错误
     */
    protected static int URLEXCEPTION = 400;
    /**
     * file出现错误
     */
    public static final int FILE_IOEXCEPTION = 100;
}
