/*
 * Downloads an APK on a background thread and, when the isUpdate extra is set, reports progress in
 * a notification and starts installation. onStartCommand reads the URL, version and flags, derives
 * the final and temporary file paths in the cache directory, and optionally posts a 0%
 * notification before starting DownloadTask. DownloadTask streams the body into the temporary file
 * through downloadFile, then posts what=0 for a non-empty result or what=1 otherwise to handler.
 * On the service's main thread, handler renames the file, updates the notification, installs if
 * needed, and always stops the service.
 */
package com.dalnezo.makefont.commservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	/**
	 * These fields are set in onStartCommand and read from both the download thread and the
	 * handler, so they must be assigned before the task starts.
	 */
	private File cacheDir = null; 
	private File apkFile = null;
	private File tempFile = null;
	private String downloadUrl;
	private boolean isUpdate;
	private NotificationManager notificationManager = null;
	private Notification notification = null;	
	private PendingIntent pendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) { 
		return null;
	}
	
	/**
	 * The handler is created with the service, so messages run on the main thread. Code 0 is
	 * success, 1 is an error or an empty download, and any other code only stops the service.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {  
		public void handleMessage(Message msg) { 
			
			switch (msg.what) { 
			case 0:
				// The body is written to the .tm file and renamed only on success, so the final
				// .apk name appears only after a complete, non-empty download.
				if (tempFile.exists()) {
					tempFile.renameTo(apkFile);
				} 

				if(isUpdate)
				{
					//关闭升级通知
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The install intent gets its URI from AppFileProvider rather than a raw file
					// path.
					intent.setDataAndType(AppFileProvider.getUriForFile(intent, apkFile), "application/vnd.android.package-archive");
					pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this, "update_apk_channel");
					builder.setAutoCancel(false);
					builder.setOngoing(true);
					builder.setContentTitle(getString(R.string.str_service_app_name))
							.setTicker("")
							.setContentText(getString(R.string.str_service_download_finish))
							.setContentIntent(pendingIntent)
							.setSmallIcon(R.drawable.ic_launcher_main)
							.setWhen(System.currentTimeMillis());
					notification = builder.build();
					// Notification id 0 is shared with the progress notifications, so this one
					// replaces them.
					notificationManager.notify(0, notification);
					FileUtils.installApk(UpdateService.this,apkFile);
				}
				// The service stops after success whether or not installation was requested.
				UpdateService.this.stopSelf();
				break;
			case 1:
				if(isUpdate)
				{
					NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this, "update_apk_channel");
					builder.setAutoCancel(false);
					builder.setOngoing(true);
					builder.setContentTitle(getString(R.string.str_service_app_name))
							.setTicker("")
							.setContentText(getString(R.string.str_service_download_error))
							.setContentIntent(pendingIntent)
							.setSmallIcon(R.drawable.ic_launcher_main)
							.setWhen(System.currentTimeMillis());
					notification = builder.build();
					// The error text also replaces the progress notification under the same id 0.
					notificationManager.notify(0, notification);
				}
				UpdateService.this.stopSelf();
				break;
				
				default:
					UpdateService.this.stopSelf();
					break;
			}
		} 
	}; 
	
	/**
	 * The Message is obtained when the task is constructed, and each path through run sends it
	 * exactly once, with what set to 0 or 1.
	 */
	class DownloadTask implements Runnable {
		Message message = handler.obtainMessage();
		public void run() {
			message.what = 0;
			try { 
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}  
				if(!tempFile.exists())
				{
					tempFile.createNewFile();
				} 

				long fileSize = downloadFile(downloadUrl, tempFile);
				// A zero-byte body is reported as a failure, just like an exception.
				if (fileSize > 0) {
					handler.sendMessage(message);
				} else {
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (Exception e) { 
				e.printStackTrace(); 
				message.what = 1;
				handler.sendMessage(message);

			} 
		} 
	} 

	/**
	 * The whole response body is written over file, and the byte count is returned. Any failure,
	 * including a 404, is logged and rethrown as an IOException. The connection and streams are
	 * released in finally, so a partial file can remain after an error.
	 */
	public long downloadFile(String fileUrl, File file) throws IOException {    
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		long filesize = 0;
		try {
			URL url = new URL(fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			connection.setRequestProperty("Referer", "https://zz.example");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			int contentLength = connection.getContentLength(); 
			// Only 404 is rejected here. Other error statuses fail inside getInputStream and end
			// up in the same catch block.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			inputStream = connection.getInputStream();
			outputStream = new FileOutputStream(file, false);
			byte[] buffer = new byte[8192];
			int readLength = -1;
			int progress = -1;
			while ((readLength = inputStream.read(buffer)) != -1){
				outputStream.write(buffer, 0, readLength);
				filesize += readLength;
				if(isUpdate) {
					// For example, 3,000,000 of 10,000,000 bytes gives 30. A notification is
					// posted only for a new, positive, even percentage, which caps the updates at
					// about fifty.
					int value = (int) (100 * filesize / contentLength);
					if (value > 0 && value != progress) {
						if (value % 2 == 0) {
							progress = value;
							NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "update_apk_channel");
							builder.setAutoCancel(false);
							builder.setOngoing(true);
							builder.setContentTitle(getString(R.string.str_service_downloading))
									.setTicker("")
									.setContentText(progress + "%")
									.setContentIntent(pendingIntent)
									.setSmallIcon(R.drawable.ic_launcher_main)
									.setWhen(System.currentTimeMillis());
							notification = builder.build();
							notificationManager.notify(0, notification);
						}
					}
				}
			}   
		} catch (Exception e) { 
			LogUtil.logWarning("dev", "downloadUpdateFile fail :" + e.getMessage());
			throw new IOException(e);
		} finally { 
			if (connection != null) {
				connection.disconnect(); 
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return filesize;
	}
	
	/**
	 * A null intent starts no download. The return value is left to the Service default.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			int titleId = intent.getIntExtra("titleId", 0);
			downloadUrl = intent.getStringExtra("urldownload");
			String verStr = intent.getStringExtra("verStr");
			isUpdate = intent.getBooleanExtra("isUpdate", false);

			cacheDir = new File(AppConfig.getCacheDir());
			// For example, a title string "Foo" and verStr "2.1" give Foo_2.1.apk, with the
			// temporary file Foo_2.1.apk.tm.
			apkFile = new File(cacheDir.getPath(),
					getResources().getString(titleId) + "_" + verStr + ".apk");
			tempFile = new File(cacheDir.getPath(),
					getResources().getString(titleId) + "_" + verStr + ".apk" + ".tm");

			if(isUpdate) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The channel must exist on Android O and later before notifications built with
				// the "update_apk_channel" id can be posted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel channel = new NotificationChannel("update_apk_channel", "update_apk"
							, NotificationManager.IMPORTANCE_LOW);
					notificationManager.createNotificationChannel(channel);
				}
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "update_apk_channel");
				builder.setAutoCancel(false);
				builder.setOngoing(true);
				builder.setContentTitle(getString(R.string.str_service_app_name))
						.setTicker(getString(R.string.str_service_start_download))
					   	.setContentText("0%")
					   	.setContentIntent(pendingIntent)
					   	.setSmallIcon(R.drawable.ic_launcher_main)
					   	.setWhen(System.currentTimeMillis());
				notification = builder.build();
				notificationManager.notify(0, notification);
			}
			DownloadTask task = new DownloadTask();
			// Each start command launches its own thread, and that thread overwrites the shared
			// fields above.
			new Thread(task).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
