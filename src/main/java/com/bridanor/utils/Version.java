/*
 * Holds fixed library metadata as public constants: name, version, dates, contact and author
 * details, and a change log keyed by date. Nothing is computed, and the static values are set when
 * the class loads. The two nested classes record IDE and Android tool builds as plain instance
 * fields. The serial warning is suppressed because the change log is built from anonymous HashMap
 * and ArrayList subclasses, which are serializable without a serialVersionUID.
 */
package com.bridanor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Version 4.0.0 2015-09-09
 */
@SuppressWarnings("serial")
public class Version {
    /*
     * 版本信息
     */
    public static final String VERSION = "4.0.0";

    /**
     * Date strings here and in the UpdateLog keys are plain yyyy-MM-dd text, and nothing in this
     * class parses them.
     */
    public static final String CRATE_DATE = "2015-03-21";

    public static final String UPDATE_DATE = "2015-09-09";

    /**
     * Kept only as a string, and nothing in this class opens it.
     */
    public static final String UPDATE_ADDRESS = "http://updates.example/common-lib.jar";

    public static final String NAME = "BRIDANOR-COMMON-LIB";

    public static final String ADDRESS = "示例省示例市";

    public static final String WEBSITE = "htpp://www.homepage.example";

    /**
     * The arrays are final references, but their elements can still be reassigned.
     */
    public static final String[] AUTHER = {"DEVTEAM", "张三", "Alex"};

    public static final String[] EMAIL = {"dev@mail.example"};

    /*
     * 更新历史
     */
    public static final Map<String, List<String>> UpdateLog = new HashMap<String, List<String>>() {
        {
            // Double-brace initialization: each put passes an anonymous ArrayList subclass whose
            // instance initializer adds the lines, and the outer anonymous HashMap fills itself
            // the same way. HashMap guarantees no iteration order, so iterating UpdateLog does not
            // list releases by date. A caller wanting them in order must sort the keys, which sort
            // correctly as text because of their fixed-width yyyy-MM-dd form.
            put("2015-09-09", new ArrayList<String>() {
                {
                    // An entry ending in a colon serves as a heading for the entries after it in
                    // the same list.
                    add("重构底层框架:");
                    add("修复Activity检查未登录闪屏出现的BUG");
                    add("修复WebPageActivity存在的BUG");
                    add("修复ListViewActivity存在的BUG");
                    add("修复Action存在的BUG");
                    add("优化com.bridanor.android.TitleBar");
                    add("重构网络请求类。由com.bridanor.mesh更改为com.bridanor.network:");
                    add("修复内存释放的BUG");
                    add("可迅速整合到HttpClient4.X等任何版本");
                    add("添加快速存取Config类，可实现运行时存储，数据库存储");
                }
            });
            // Each key maps to one list, and a later put with an equal key replaces the earlier
            // list rather than merging with it.
            put("2015-08-18", new ArrayList<String>() {
                {
                    add("重构底层源码文件上传类 com.bridanor.mesh.UpdateFile:");
                    add("修复上传异常BUG");
                    add("添加异步上传类com.bridanor.mesh.ThreadUpdateFile:");
                    add("内部实现线程机制，实现了Android的Handler消息机制，处理UI更方便");
                }
            });
            put("2015-08-07", new ArrayList<String>() {
                {
                    add("增加CacheThreadMesh类库:");
                    add("实现UrlSQLite数据库操作");
                    add("实现CacheThreadMesh中JsonNode_T缓存方法，最后一个参数指明数据缓存本地时间!");
                }
            });
            put("2015-08-06", new ArrayList<String>() {
                {
                    add("更新ThreadMesh类库:");
                    add("初步实现UrlSQLite数据库操作");
                    add("初步添加CacheThreadMesh类库");
                }
            });
            put("2015-06-23", new ArrayList<String>() {
                {
                    add("更新Mesh类库:");
                    add("重写Mesh底层请求实现框架");
                    add("重写下载类DownLoadMesh.java");
                    add("Param.javaHtml参数分解类从Mesh.java中分解出来");
                    add("MeshCookie.javaCookie类从Mesh.java中分解出来");
                    add("修复ThreadMesh.java异常错误");
                }
            });
            put("2015-05-30", new ArrayList<String>() {
                {
                    add("更新Mesh类库:");
                    add("修复解析错误无法得到正常的错误码,主要在Mesh.getJsonNode,Mesh.getObject方法中进行修复");
                    add("修复Mesh.getString方法没有得到数据报错");
                }
            });
            put("2015-04-18", new ArrayList<String>() {
                {
                    add("更新MeshData类库:");
                    add("增加MeshData类库GET方法优化");
                    add("增加MeshData类库isExecute()是否执行方法");
                }
            });
            put("2015-04-11", new ArrayList<String>() {
                {
                    add("更新MeshData类库:");
                    add("增加MeshData类库POST、GET");
                }
            });
            put("2015-03-27", new ArrayList<String>() {
                {
                    add("MeshData 增加Cookie功能");
                }
            });
            put("2015-03-27", new ArrayList<String>() {
                {
                    add("整合jackson类库如下:");
                    // The package names are joined with + into one compile-time constant, so this
                    // list gets a single comma-separated entry, not one entry per package.
                    add("com.fasterxml.jackson.annotation,"
                            + "com.fasterxml.jackson.core,"
                            + "com.fasterxml.jackson.core.base,"
                            + "com.fasterxml.jackson.core.format,"
                            + "com.fasterxml.jackson.core.io,"
                            + "com.fasterxml.jackson.core.json,"
                            + "com.fasterxml.jackson.core.sym,"
                            + "com.fasterxml.jackson.core.type,"
                            + "com.fasterxml.jackson.core.util,"
                            + "com.fasterxml.jackson.databind,"
                            + "com.fasterxml.jackson.databind.annotation,"
                            + "com.fasterxml.jackson.databind.cfg,"
                            + "com.fasterxml.jackson.databind.deser,"
                            + "com.fasterxml.jackson.databind.deser.impl,"
                            + "com.fasterxml.jackson.databind.deser.std,"
                            + "com.fasterxml.jackson.databind.exc,"
                            + "com.fasterxml.jackson.databind.ext,"
                            + "com.fasterxml.jackson.databind.introspect,"
                            + "com.fasterxml.jackson.databind.jsonFormatVisitors,"
                            + "com.fasterxml.jackson.databind.jsonschema,"
                            + "com.fasterxml.jackson.databind.jsontype,"
                            + "com.fasterxml.jackson.databind.jsontype.impl,"
                            + "com.fasterxml.jackson.databind.module,"
                            + "com.fasterxml.jackson.databind.node,"
                            + "com.fasterxml.jackson.databind.ser,"
                            + "com.fasterxml.jackson.databind.ser.impl,"
                            + "com.fasterxml.jackson.databind.ser.std,"
                            + "com.fasterxml.jackson.databind.type,"
                            + "com.fasterxml.jackson.databind.util");
                }
            });
            // One-line lists use the same anonymous-subclass pattern as the longer ones.
            put("2015-03-24", new ArrayList<String>() {
                {
                    add("添加农历类com.bridanor.date.Lunar");
                }
            });
            put("2015-03-21", new ArrayList<String>() {
                {
                    add("添加文件WebJavaScript类至包com.bridanor.android,此类主要对Android WebView进行额外的扩展");
                    add("添加Download类和IDownload接口至包com.bridanor.mesh,Download类主要进行文件下载进行封装,IDownload接口是Download类事件接口");
                }
            });
        }
    };

    //IDE
    static public final class IDE {
        /**
         * These fields are public, non-static and non-final, so reading them needs an instance,
         * such as new Version.IDE().Name, and each instance can change its own copy.
         */
        public String Name = "Eclipse Platform";
        public String Version = "4.2.1.v20130118-173121-9MF7GHYdG0B5kx4E_SkfZV-1mNjVATf67ZAb7";
        public String BuildId = "M20130204-1200";
    }

    //ADT
    static public final class ADT {
        /**
         * Same layout as IDE, so new Version.ADT().BuildId reads this build string.
         */
        public String Name = "Android Developer Tools";
        public String Version = "v22.2.1-833290";
        public String BuildId = "v22.2.1-833290";
    }
}
