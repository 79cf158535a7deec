/*
 * Adds a time-limited JSON file cache to ThreadClient's getJson_T. Each URL is keyed by
 * MD5.GetMD5Code(url), with a UrlSQLite row holding its cache_time and a file holding the JSON.
 * The wrapping listener forwards every callback to the user's listener first, which can
 * short-circuit the cache by returning true. onNetWorkBefore serves the cached file when the row
 * is still fresh; onNetWorkAfter writes the network result to the file and refreshes the row. Both
 * share the per-request isLocal flag.
 */
package com.bridanor.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridanor.io.File;
import com.bridanor.utils.MD5;
import com.bridanor.utils.SDate;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.params.HttpParams;

public class CacheThreadClient extends ThreadClient {
    public static final String OBJECT_SUFFIX = ".obj";
    public static final String JSON_SUFFIX = ".json";
    public static final String TEXT_SUFFIX = ".txt";
    /**
     * Subdirectory under the Context cache dir, giving paths like getCacheDir() + "/mesh/" + key +
     * ".json".
     */
    protected String mCachePath = "/mesh/";



    public CacheThreadClient() {
        super();
    }

    public CacheThreadClient(Context mContext) {
        super(mContext);
    }

    public CacheThreadClient(Context mContext, HttpParams mHttpParams) {
        super(mContext, mHttpParams);
    }

    public CacheThreadClient(int mConnectionTimed, int mSoTimed) {
        super( mConnectionTimed,  mSoTimed);
    }

    /**
     * A cacheTime of 0 disables caching. Any other value is added to the stored cache_time and
     * compared with SDate.__UDATETIME__(), so it uses that method's units.
     */
    public NetWorkHandler getJson_T(final String url,
			final Client.TYPE type,
			final List<NameValuePair> nParams,
			final int what,
			final int cacheTime) {
    	return getJson_T(url,	type,	nParams,what,
    			new OnNetWorkCallListener(){
    				// Set when the result came from the cache file, so onNetWorkAfter in this same
    				// listener skips rewriting it.
    				boolean isLocal = false;
					@Override
					public void onNetWorkResult(Message msg,String url,
							String result,NetWorkHandler handler) {
						if(getOnNetWorkCallListener()!=null){
						getOnNetWorkCallListener().onNetWorkResult(msg,url, result,handler);
						}
					}
					@Override
					public void onNetWorkRequest(Message msg) {
						if(getOnNetWorkCallListener()!=null){
							getOnNetWorkCallListener().onNetWorkRequest(msg);
							}
						
					}

					@Override
					public void onNetWorkError(Message msg,int errorCode,String error,String result) {
						if(getOnNetWorkCallListener()!=null){
							getOnNetWorkCallListener().onNetWorkError(msg,errorCode, error,result);
							}
					}
					@Override
					public boolean onNetWorkBefore(int what,
							NetWorkHandler handler) {
						// The caller's listener gets the first say, and returning true bypasses
						// the cache entirely.
						if(getOnNetWorkCallListener()!=null&&getOnNetWorkCallListener().onNetWorkBefore(what, handler)){
							return true;
					    }
						if(cacheTime==0){
							return false;
						}else{
							// A Context is required both for the database and for getCacheDir.
							if(getContentContext()==null){
								System.out.println("无法开启缓存，因为Android上下文为"+getContentContext());
								return false;
							}
							UrlSQLite meshUrl = new UrlSQLite(getContentContext(), UrlSQLite.DB_NAME, null, AbsSQLite.DB_VERSION);
							meshUrl.initDb();
							String md5 = MD5.GetMD5Code(url);
							// On the first request for a URL, a row is inserted with cache_time
							// set to now, and the method falls through to return false because no
							// file exists yet.
							if(!meshUrl.haveVaule("url", md5)){
								ContentValues cv = new ContentValues();
								cv.put("url", md5);
								cv.put("request_date", SDate.__UDATETIME__());
								cv.put("cache_time", SDate.__UDATETIME__());
								meshUrl.add(cv);
							}else{
								Cursor cursor = meshUrl.getField("url", md5);
								cursor.moveToFirst();
								
								System.out.println(cursor.getLong(cursor.getColumnIndex("cache_time"))+"<"+SDate.__UDATETIME__()+"="+(cursor.getLong(cursor.getColumnIndex("cache_time"))+cacheTime<SDate.__UDATETIME__()));
								// Fresh while cache_time + cacheTime is not below now. For
								// example, cache_time 1000 with cacheTime 60 is stale at now 1070,
								// since 1060 < 1070.
								boolean stale = cursor.getLong(cursor.getColumnIndex("cache_time"))+cacheTime<SDate.__UDATETIME__();
								cursor.close();
								if(stale){
									// A stale entry's timestamp is reset now and false is
									// returned, so the cached file is not used.
									meshUrl.setField("url=?", new String[]{md5}, "cache_time", String.valueOf(SDate.__UDATETIME__()));
								}else{
									File dir = new File(getContentContext().getCacheDir()+mCachePath);
									// A missing directory cannot hold a cached file, so it is only
									// created and the method returns false.
									if(!dir.exists()){
										dir.mkdirs();
									}else{
										File file = new File(getContentContext().getCacheDir()+mCachePath+md5+JSON_SUFFIX);
										if(file.exists()){
											ClientResult result = new ClientResult();
											result.url = url;
											// The handler is told of the request before the cached
											// object is loaded and passed to onNetWorkAfter,
											// following the same order as a live result.
											handler.sendDefaultRequest( what);
											result.obj = CacheThreadClient.getJson(file);
											// Set before handler.onNetWorkAfter so that this
											// listener's onNetWorkAfter, if reached for this
											// result, does not write it back.
											isLocal = true;
											System.out.println("从缓存文件读取数据...");
											handler.onNetWorkAfter(what, result, handler);
											return true;
										}
									}
								}
								
							}
						}
			           return false;
					}
					@Override
					public boolean onNetWorkAfter(int what,
							ClientResult result, NetWorkHandler handler) {
						if(getOnNetWorkCallListener()!=null&&getOnNetWorkCallListener().onNetWorkAfter(what, result, handler)){
							return true;
						}
						// Nothing is written when caching is off or the result was just read from
						// the file.
						if(cacheTime==0||isLocal){
							return false;
						}else{
							if(getContentContext()==null){
								System.out.println("无法开启缓存，因为Android上下文为"+getContentContext());
								return false;
							}
							UrlSQLite meshUrl = new UrlSQLite(getContentContext(), UrlSQLite.DB_NAME, null, AbsSQLite.DB_VERSION);
							meshUrl.initDb();
							String md5 = MD5.GetMD5Code(url);
							// Inserts the row when new, otherwise refreshes cache_time, so
							// freshness counts from this write.
							if(!meshUrl.haveVaule("url", md5)){
								ContentValues cv = new ContentValues();
								cv.put("url", md5);
								cv.put("request_date", SDate.__UDATETIME__());
								cv.put("cache_time", SDate.__UDATETIME__());
								meshUrl.add(cv);
							}else{
								meshUrl.setField("url=?", new String[]{md5}, "cache_time", String.valueOf(SDate.__UDATETIME__()));
							}

							File file = new File(getContentContext().getCacheDir()+mCachePath+md5+JSON_SUFFIX);
							if(!file.exists()){
								// com.bridanor.io.File.createNewFile also creates the missing cache
								// directory.
								file.createNewFile();
							}
							try {
								// writeValue serializes result.obj as JSON, replacing the file's
								// previous content.
								new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).writeValue(file, result.obj);
							}catch (JsonGenerationException e){
                                  e.printStackTrace();
                                  // The error is recorded on the result instead of thrown, so the
                                  // result is still delivered below.
                                  result.error = e;
							}catch (JsonMappingException e){
								e.printStackTrace();
								result.error = e;
							}catch (IOException e){
								e.printStackTrace();
								result.error = e;
							}
							// Delivers the result after caching it, and returns true.
							handler.sendDefaultResult(what, result, handler);
							return true;
						}
					}});
    }





}
