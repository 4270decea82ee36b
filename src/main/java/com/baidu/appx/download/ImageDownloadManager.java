/*
 * Downloads images over HTTP one at a time and caches them as files under one directory, reporting
 * each result through a callback. A null URL or an already cached file is answered at once; any
 * other request is queued, and startNextTask starts the queue head only when no task is busy.
 * loadTask opens the stream on a worker thread, loadHandler then starts saveTask on another
 * thread, and a handler calls finishTask, which reports, drops the head and starts the next task.
 * The current-task fields are shared by all these steps.
 */
package com.baidu.appx.download;

import android.os.Handler;
import android.os.Message;

import com.baidu.appx.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloadManager {
	
	/**
	 * Resolved once when the class loads; every cached file path starts with this directory.
	 */
	private static final String downloadDir = FileUtil.getStorageDir(StoragePaths.get())+"/com.baidu.appx.images.downloads/";
	
	/**
	 * Hold the queue head's URL, name and callback while busy; finishTask clears them before the
	 * next task starts.
	 */
	private String currentUrl = null;
	private String currentSpecialName = null;
	/**
	 * Lets only one download run; set in startNextTask and cleared only in finishTask.
	 */
	private boolean busy = false;
	
	private DownloadCallback callback;
	private ArrayList<HashMap<String, Object>> pendingTasks;
	
	/**
	 * Set by loadTask and read by saveTask on a later thread; null when the response was not 200
	 * or the URL could not be parsed.
	 */
	private ImageData currentImage = null;
	
	private ImageDownloadManager(){
	}
	
	private static class SingletonHolder {
		private static ImageDownloadManager INSTANCE  = new ImageDownloadManager();
	}
	
	/**
	 * The holder is initialised on the first call, so the instance and its Handlers bind to the
	 * Looper of the thread that calls first; finishTask and queued callbacks run there.
	 */
	public static ImageDownloadManager getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	public interface DownloadCallback{
		public void onResult(Error error, String url, String localPath);
	}
	
	public void download(String url, DownloadCallback callback){
		this.downloadNamed(url, null, callback);
	}
	
	/**
	 * A cache hit needs only an existing file at the built path. specialName is part of the file
	 * name, so the same URL under two names is cached twice.
	 */
	public void downloadNamed(String url, String specialName, DownloadCallback callback){
		if(url == null){
			if(callback != null){
				callback.onResult(new Error("DownloadImageMng: url cannot be empty!"), null, null);
			}
		} else if(new File(buildFilePath(url, specialName)).exists()){
			if(callback != null){
				callback.onResult(null, url, buildFilePath(url, specialName));
			}
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("KEY_URL", url);
			hashMap.put("KEY_CALLBACK", callback);
			hashMap.put("KEY_SPECIAL_NAME", specialName);
			
			this.getPendingTasks().add(hashMap);
			this.startNextTask();
		}
	}
	
	/**
	 * buildFilePath puts specialName first in each name, so passing a name used with downloadNamed
	 * deletes its cached images.
	 */
	public void clearCacheMatching(String special){
		File root = new File(downloadDir);
		File[] files = root.listFiles();
		for(int i=0; files != null && i<files.length; i++){
			File file = files[i];
			if(file.getName().contains(special)){
				file.delete();
			}
		}
	}
	
	private ArrayList<HashMap<String, Object>> getPendingTasks(){
		if(this.pendingTasks == null){
			this.pendingTasks = new ArrayList<HashMap<String, Object>>();
		}
		return pendingTasks;
	}
	
	private String buildFilePath(String url, String specialName){
		String localPath = "";
		String prefix = "";
		if(specialName != null && specialName.length() > 0)
			prefix = specialName;
		localPath = HashUtil.hash(url.getBytes());
			
		String[] urlSegs = url.split("\\.");
		String suffix = "";
		// A dot before the last slash is not a file suffix.
		if(urlSegs.length >= 2 && !urlSegs[urlSegs.length-1].contains("/"))
			suffix = "."+urlSegs[urlSegs.length-1];
		String filePath = downloadDir+prefix+localPath+suffix;
		return filePath;
	}
	
	private void startNextTask(){
		// The head is read but left in the list; finishTask removes it, so requests queued
		// meanwhile wait behind it.
		if(busy == false && getPendingTasks().size() > 0){
			HashMap<String, Object> hashMap = getPendingTasks().get(0);
			this.currentUrl = (String) hashMap.get("KEY_URL");
			this.currentSpecialName = (String) hashMap.get("KEY_SPECIAL_NAME");
			this.callback = (DownloadCallback)hashMap.get("KEY_CALLBACK");
			busy = true;
			new Thread(loadTask).start();
		}
	}
	
	private InputStream openImageStream(String urlString) throws Exception{
		InputStream inputStream = null;
		URL  url;
		try {
			url = new URL(urlString);
		} catch (Exception e) {
			return inputStream;
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);//连接超时
		conn.setRequestMethod("GET");
		System.out.println("!!!!!!!!!!!!!!! url ="+ url +" resonseCode = "+conn.getResponseCode());
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK ){
			inputStream = conn.getInputStream();
		}else{
			System.out.println("!!!!!!!!!!!!!!! connection fail");
		}
		
		return inputStream;
	}
	
	private void saveStream(InputStream inputStream, String urlString) throws IOException{
		File file = new File(downloadDir);  
		if(!file.exists()){//如果文件夹不存在
			file.mkdir();//创建文件夹
		}
		// Built from currentSpecialName, the same inputs completionHandler uses to report the
		// path.
		String path = buildFilePath(urlString, this.currentSpecialName);
		System.out.println("!!!!!!!!!!!!! path = "+path);
		FileUtil.writeToFile(path, inputStream);
	}
	
	
	/**
	 * The callback runs while busy is still true, so a download it requests is only queued; it
	 * starts after the head is removed below.
	 */
	private void finishTask(Error error, String localPath){
		if(callback != null){
			callback.onResult(error, this.currentUrl, localPath);
		}
		this.currentUrl = null;
		this.currentSpecialName = null;
		this.callback = null;
		
		this.busy = false;
		if(getPendingTasks().size() > 0)
			getPendingTasks().remove(0);
		this.startNextTask();
	}
	
	private Runnable saveTask = new Runnable(){
		public void run(){
			try {
				saveStream(currentImage, currentUrl);
				completionHandler.sendMessage(completionHandler.obtainMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = new Error("DownloadImageMng: IOException");
				loadHandler.sendMessage(msg);
			}
		}
	};
	
	private Handler completionHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj instanceof Error){
				finishTask((Error)msg.obj, null);
			} else {
				// The current fields are still set here because finishTask clears them only after
				// calling back.
				finishTask(null, buildFilePath(currentUrl, currentSpecialName));
			}
		}
	};
	
	private Runnable loadTask = new Runnable(){
		public void run(){
			InputStream is;
			try {
				is = openImageStream(currentUrl);
				currentImage = (is == null)? null : new ImageData(is);
				// An empty message is sent even for a null stream, so loadHandler still goes on to
				// the save step.
				loadHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.obj = new Error("DownloadImageMng: getImageStream exception");
				loadHandler.sendMessage(msg);
			}
		}
	};
	
	private Handler loadHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj instanceof Error){
				finishTask((Error)msg.obj, null);
			} else {
				new Thread(saveTask).start();
			}
		}
	};
}
