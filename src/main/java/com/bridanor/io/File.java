/*
 * Extends java.io.File so that creating a file also creates its missing parent directories, and
 * adds static helpers that write a String or char array, read a file as concatenated text lines,
 * or read it as raw bytes. Each blocking helper has a _T twin that runs it on a new thread and
 * posts the outcome to an Android Handler as a Message carrying the caller's what code. The
 * outcome goes under the bundle keys "CODE", "LINE" and "DATA", or in obj. I/O errors are printed
 * rather than thrown, and callers see them as false, 0 or null.
 */
package com.bridanor.io;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

public class File extends java.io.File {

	public File(File dir, String name) {
		super(dir, name);
	}

	public File(String dirPath, String name) {
		super(dirPath, name);
	}

	public File(String path) {
		super(path);
	}

	public File(URI uri) {
		super(uri);
	}
	
	@Override
	public boolean createNewFile(){
		boolean result = false;
		// The parent is taken from the absolute path, so a bare relative name like "a.txt" still
		// resolves to the working directory rather than a null parent.
		File dir = new File(this.getAbsoluteFile().getParent());
		// If the directory is missing and mkdirs fails, the file is not attempted and false is
		// returned.
		if(!dir.exists()&&!dir.mkdirs()){
			System.out.println("创建目录失败");
		}else{
			try {
				super.createNewFile();
				// Set whenever no IOException is thrown, so a file that already existed also
				// yields true, even though super.createNewFile returned false.
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static final boolean put_content(File file, String content){
		boolean result = false;
		FileWriter fwriter;
		try {
			// FileWriter replaces any existing content rather than appending.
			fwriter = new FileWriter(file);
			fwriter.write(content);
			fwriter.flush();
			fwriter.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static final void put_content_T(final File file,final String content,final Handler h,final int what){
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = what;
				// put_content runs on this worker thread, and its boolean reaches the handler's
				// thread in the message bundle under "CODE".
				msg.getData().putBoolean("CODE", put_content(file, content));
				h.sendMessage(msg);
			};
		}.start();
	}
	
	
	public static final boolean put_content(File file,char content[]){
		FileWriter fwriter = null;
        try {
            fwriter = new FileWriter(file);
            fwriter.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	// 只要能正常刷新并关闭即视为成功
        	try {
        		// fwriter is null only when the FileWriter constructor failed, and then the method
        		// falls through to return false.
        		if(fwriter!=null){
	                fwriter.flush();
	                fwriter.close();
	                return true;
        		}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		return false;
	}
	
	public static final void put_content_T(final File file,final char content[],final Handler h,final int what){
		new Thread() {
			@Override
			public void run() {
			
				Message msg = new Message();
				msg.what = what;
				msg.getData().putBoolean("CODE", put_content(file, content));
				h.sendMessage(msg);
			};
		}.start();
		
	}
	
	/**
	 * Lines are appended without their separators, so a file holding "a\nb" leaves "ab" in sb and
	 * returns 2. An empty or unopenable file returns 0, and a mid-read error keeps the lines
	 * already appended.
	 */
	public static final int get_content(File file,StringBuffer sb){
		BufferedReader reader = null;
		int line = 0;
		try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
		return line;
	}
	public static final void get_content_T(final File file,final StringBuffer sb,final Handler h,final int what){
		new Thread() {
			@Override
			public void run() {
				// The text is gathered in a fresh buffer and sent as msg.obj, with the line count
				// under "LINE".
				StringBuffer text = new StringBuffer();
				int line = get_content(file,text);
				Message msg = new Message();
				msg.what = what;
				msg.obj = text.toString();
				msg.getData().putInt("LINE", line);
				h.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * Reads the whole file in 1000-byte chunks into memory. It returns null when the file cannot
	 * be opened or a read fails.
	 */
	public static final byte[] get_content(File file) {
		byte[] buff = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			buff = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// bos is created right after fis succeeds, so checking fis alone covers both
				// streams.
				if(fis!=null){
				fis.close();
				bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buff;
	}
	public static final void get_content_T(final File file,final Handler h,final int what){
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = what;
				// The array stored under "DATA" is null when reading failed.
				msg.getData().putByteArray("DATA", get_content(file));
				h.sendMessage(msg);
			};
		}.start();
	}
}
