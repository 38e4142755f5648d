/*
 * Keeps a font's local OCR config (a JSON FontIni listing each character's hex code and picture
 * file name) in step with OSS storage and the font server. The changing entry points
 * (uploadCharacterPics, updateCharacterPic, removeCharacterList) must run off the main thread.
 * They check the network, fill any missing OSS paths through ensureOssPaths, change the local
 * pictures, and then call pushIniFile, which uploads the new config and only then replaces the
 * local file. submitFontInfo then reports the character counts to the server and delivers the
 * outcome through Callback. computeCharStats and countEffectiveRemoved count how many config codes
 * appear in the character record sets that FileUtils loads.
 */
package com.dalnezo.makefont.createrttf.ocr.fontsync;

import android.os.Looper;

import com.google.gson.Gson;
import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.PersonalFontCreatePostAliyunUploadInfoResult;
import com.dalnezo.makefont.createrttf.ocr.model.CharacterSplitIni;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.model.EmptyBean;
import com.dalnezo.makefont.model.ToggleBean;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.upload.OssHelper;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FontSyncUtil {

	/**
	 * Receives each operation's outcome; message is null except when the network is unavailable,
	 * where it carries the network_bad string resource.
	 */
	public interface Callback {
		void onResult(boolean success, String message);
	}

	/**
	 * 上传ini
	 */
	public static boolean uploadIniFile(String fontId) {
		// Refuses to run on the main thread because ensureOssPaths and the OSS upload below are
		// called directly on the current thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new IllegalStateException("uploadFontCharacters()不能在UI线程执行!");
		}

		//是否有网络
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			return false;
		}
		
		// 确保oss路径
		if (!ensureOssPaths(fontId)) {
			LogUtil.logWarning("FontSyncUtil", "oss路径获取失败");
			return false;
		}

		String alyPath; // 更新ini到oss
		alyPath = PersonalFontConfig.getInstance().getOcrWritingConfAliyunPath(UserConfig.getInstance().userId, fontId);
		LogUtil.logWarning("FontSyncUtil", "oss 上传ini->" + alyPath);
		try {
			// Uploads the local config file itself, unlike pushIniFile, which writes and uploads a
			// temp copy before replacing the local file.
			OssHelper.uploadFile(alyPath, FontPaths.getOcrConfFile(fontId));
    	} catch (Exception e) {
    		// 异常处理
			LogUtil.logErrorWithThrowable("FontSyncUtil", "更新出错，ini提交失败", e);
			return false;
    	}
		return true;
	}
	
	/**
	 * 向服务器提交字库信息
	 *
	 * @param ini  字库文件，如果为null，从本地ini读取
	 * @param enableFiftyCharactorLimit 为true时附带前5个字的编码
	 */
	public static void submitFontInfo(final String fontId, FontIni ini, final int step, final boolean enableFiftyCharactorLimit, final Callback callback) {
		if (ini == null) {
			ini = loadLocalIni(fontId);
		}
		String characters = "";
        // 取字库中前5个编码，以逗号分隔
		if (enableFiftyCharactorLimit && ini != null) {
	        for (int i = 0; i < ini.chars.size(); i++) {
	            characters += (Integer.parseInt(ini.chars.get(i).code, 16) + ",");
	            if (i == 4) {
	                break;
	            }
	        }
	        characters = characters.substring(0, characters.length() - 1);
        }

		// Passing null sets makes computeCharStats load both record sets itself; index 2 is the
		// number of distinct codes found in the full record set, and index 3 is the number also
		// found in the common Chinese set, which must reach 100 for the boolean flag below to be
		// true.
		final int[] countCount = computeCharStats(ini, null, null);
        final int totalCnt = countCount[2];
        final int cnStrCnt = countCount[3];
        
		// step is passed through unchanged: callers use 0 after a removal, 1 after a single
		// picture replacement, and the uploaded count after a batch upload.
		FontRepository.getInstance().submitPersonalFontCreate(true, UserConfig.getInstance().userId, fontId, characters, totalCnt,
				enableFiftyCharactorLimit ? 1 : 0, step, cnStrCnt >= 100,
                new ResultCallback<PersonalFontCreatePostAliyunUploadInfoResult>() {
			@Override
			public void onFailure(String msg) {
				// Both outcomes move to a work thread before the callback runs, so callers never
				// receive results on the network library's callback thread.
				ThreadUtils.runOnWorkThread(new SafeRunnable() {
					@Override
					protected void safeRun() {
						if (callback != null) {
							callback.onResult(false, null);
						}
					}
				});
			}

			@Override
			public void onSuccess(final PersonalFontCreatePostAliyunUploadInfoResult result) {
				ThreadUtils.runOnWorkThread(new SafeRunnable() {
					@Override
					protected void safeRun() {
						// A result string of "0" counts as success: it stores the server date as
						// the font's update time, marks the app initialized and posts an EmptyBean
						// event; any other or null result reports failure.
						if (result.getResult() != null && result.getResult().equalsIgnoreCase("0")) {
							PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, fontId, result.getDate());
							AppConstants.isInitialized = true;
							EventHelper.eventPost(new EmptyBean());
							if (callback != null) {
								callback.onResult(true, null);
							}
						} else {
							if (callback != null) {
								callback.onResult(false, null);
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Checks the four cached OSS paths (OCR picture, OCR config, writing picture, writing config).
	 * If any is empty, it fetches the font directory synchronously and saves it only when all four
	 * returned paths are non-empty. It returns false on an incomplete response or any exception,
	 * so callers stop before touching OSS.
	 */
	private static boolean ensureOssPaths(String fontId) {
		if (CharSequenceUtil.isEmpty(PersonalFontConfig.getInstance().getOcrWritingPicAliyunPath(UserConfig.getInstance().userId, fontId))
				|| CharSequenceUtil.isEmpty(PersonalFontConfig.getInstance().getOcrWritingConfAliyunPath(UserConfig.getInstance().userId, fontId))
				|| CharSequenceUtil.isEmpty(PersonalFontConfig.getInstance().getWritingPicAliyunPath(UserConfig.getInstance().userId, fontId))
				|| CharSequenceUtil.isEmpty(PersonalFontConfig.getInstance().getWritingConfAliyunPath(UserConfig.getInstance().userId, fontId))) {
			LogUtil.logError("FontSyncUtil", "读取oss路径");
			// 确保oss路径
			try {
				FontApi fontApi = HttpClient.createService(FontApi.class);
				CommonResponse<FontDir> r = HttpClient.executeRequest(fontApi.getFontDirById(fontId));
				if (r != null) {
					if (r.data != null && !CharSequenceUtil.isEmpty(r.data.smallImagePath) && !CharSequenceUtil.isEmpty(r.data.configPath)
							&& !CharSequenceUtil.isEmpty(r.data.ocrSmallImagePath) && !CharSequenceUtil.isEmpty(r.data.ocrConfigPath)) { // 获取oss路径
						r.data.saveDirs();// 字库服务器返回的地址更新到本地
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * 监测网络，删除字符图片
	 *
	 * @param removedTemp 删除的字符内容
	 */
	private static void removeCharacters(final String fontId, FontIni removedTemp, final Callback callback) {
		// 异常处理
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			// The failure callback fires before the exception is thrown, so callers waiting on it
			// are released.
			if (callback != null) {
				callback.onResult(false, null);
			}
			throw new IllegalStateException("uploadFontCharacters()不能在UI线程执行!");
		}

		//是否有网络
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			if (callback != null) {
				callback.onResult(false, MainApplication.getInstance2().getResources().getString(R.string.network_bad));
			}
			return;
		}

		// 确保oss路径
		if (!ensureOssPaths(fontId)) {
			LogUtil.logWarning("FontSyncUtil", "oss路径获取失败");
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}

		FontIni nowFont = loadLocalIni(fontId);
		// Compares only the sizes: it fails when there is no local config or when more items are
		// being removed than exist, but does not check that the items are actually present.
		if (nowFont == null || nowFont.chars == null || nowFont.chars.size() < removedTemp.chars.size()) {
			LogUtil.logWarning("FontSyncUtil", "异常：删除的字符多于现有字符");
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}

		// 先修改ini
		FontIni newFontIni = new FontIni();
		newFontIni.chars = new ArrayList<FontIni.FontIniItem>();
		// Keeps the original order and drops every entry equal to one in the removal list, so the
		// result depends on how FontIniItem defines equality.
		for (FontIni.FontIniItem itemNow : nowFont.chars) {
			if (!removedTemp.chars.contains(itemNow)) {
				newFontIni.chars.add(itemNow);
			}
		}

		// 更新ini到oss
		try {
			// Pictures are deleted only after the new config has been uploaded and written
			// locally; if the push fails, both the pictures and the old local config stay.
			if (pushIniFile(fontId, newFontIni)) {
				// 删除多余的图片
				for (FontIni.FontIniItem itemRemove : removedTemp.chars) {
					new File(FontPaths.getOcrCharsDir(fontId) + itemRemove.pic).delete();
				}
				// 上传至服务器
				submitFontInfo(fontId, newFontIni, 0, false, callback);
				// submitFontInfo delivers the callback, so returning here prevents the failure
				// callback below from firing a second time.
				return; // 到这里结束正常逻辑
			}
    	} catch (Exception e) {// 异常处理
    		e.printStackTrace();
    	}

		if (callback != null) {
			callback.onResult(false, null);
		}
	}

	/**
	 *
	 * @param charList  要删除的编码
	 */
	public static void removeCharacterList(final String fontId, ArrayList<FontIni.FontIniItem> charList, final Callback callback) {
		// Copies the caller's list into a fresh FontIni, so the list passed in is not changed.
		FontIni removedTemp = new FontIni();
		removedTemp.chars = new ArrayList<FontIni.FontIniItem>();
		removedTemp.chars.addAll(charList);
		removeCharacters(fontId, removedTemp, callback);
	}

	/**
	 * 返回[总字数，有多张图的字数，有效字数，有效常用汉字数]
	 */
    public static int[] computeCharStats(FontIni ini, HashSet<FileUtils.CharRecord> allCharRecords, HashSet<FileUtils.CharRecord> cnRecords) {
        // Stays all zeros when ini or its list is null; index 0 counts entries, index 1 counts
        // codes that have more than one picture.
        int[] result = new int[4];

        if (ini == null || ini.chars == null) {
            return result;
        }

        result[0] = ini.chars.size();

        // Groups pictures by code, joined with ";;"; e.g. two entries for code "4e00" with a.png
        // and b.png become "a.png;;b.png", and that code adds one to duplicateCnt.
        HashMap<String, String> codePicMap = new HashMap<String, String>();
        for (FontIni.FontIniItem item : ini.chars) {
            if(codePicMap.containsKey(item.code)){
                String pic = codePicMap.get(item.code);
                pic = pic +";;" + item.pic;
                codePicMap.put(item.code, pic);
            }else{
                codePicMap.put(item.code, item.pic);
            }
        }
        
        try {
        	// If either set is null, both are reloaded, so a set the caller passed in is replaced;
        	// if loading throws, the null sets skip the counting and only index 0 is filled.
        	if (cnRecords == null  || allCharRecords == null) {
				cnRecords = new HashSet<>(FileUtils.loadCharRecords(true));
				allCharRecords = FileUtils.loadAllCharRecords();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        

        try {
	        if (cnRecords != null && allCharRecords != null) {
	        	long st = System.currentTimeMillis();

	        	FileUtils.CharRecord record;
	            int duplicateCnt = 0;
	            int effectiveALLCharCnt = 0;
	            int effectiveCharCnt = 0;
	            for (String code : codePicMap.keySet()) {
	            	
	            	record = new FileUtils.CharRecord();
	                record.code = code;
	                //字库记录的编码转码格式是4位，这里要判断位数一致才能比对
	                if (record.code.length() == 3) {
	                	record.code = "0" + record.code;
					}else if (record.code.length() == 2) {
						record.code = "00" + record.code;
					}
	                // A code counts toward the common-Chinese total only when it is also in the
	                // full record set.
	                if (allCharRecords.contains(record)) {
	                	effectiveALLCharCnt ++;
	                	if (cnRecords.contains(record)) {
	                		effectiveCharCnt ++;
						}
					}
	                
					String pics =  codePicMap.get(code);
	                if(pics != null){
	                	int indexOf = pics.indexOf(";;"); 
	                    //如果小于0说明这一个字保存的图只有一个
	                    if(indexOf > -1){
	                        duplicateCnt ++;
	                    }
	                }


	            }
	            result[1] = duplicateCnt;
	            result[2] = effectiveALLCharCnt;
	            result[3] = effectiveCharCnt;
	            LogUtil.logWarning("OcrFontSyncUtil", "all="+result[0] +"  duplicate="+result[1] +"  effectiveALL="+effectiveALLCharCnt +"   effectiveCN="+effectiveCharCnt+"  耗时=" + (System.currentTimeMillis()-st));
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return result;
    }

	/**
	 * 计算删除指定字符后，剩余字符中在统计集合内的数量
	 * @return 剩余字符中在统计集合内的数量，失败返回-1
	 */
	public static int countEffectiveRemoved(String fontId, ArrayList<FontIni.FontIniItem> removeChars, HashSet<FileUtils.CharRecord> needCountRecods) {
		// Applies the same equality filter as removeCharacters but without the size check, then
		// counts every remaining entry rather than each distinct code, so two pictures of one code
		// count twice.
		FontIni removedTemp = new FontIni();
		removedTemp.chars = new ArrayList<FontIni.FontIniItem>();
		removedTemp.chars.addAll(removeChars);
		FontIni nowFont = loadLocalIni(fontId);

		if (nowFont == null || nowFont.chars == null){
			LogUtil.logWarning("FontSyncUtil", "异常：删除的字符多于现有字符");
			return -1;
		}

		FontIni newFontIni = new FontIni();
		newFontIni.chars = new ArrayList<FontIni.FontIniItem>();
		for (FontIni.FontIniItem itemNow: nowFont.chars) {
			if (!removedTemp.chars.contains(itemNow)) {
				newFontIni.chars.add(itemNow);
			}
		}

		try {
			// A null set is replaced by the common-Chinese records; -1 is returned when there is
			// no local config or loading throws.
			if (needCountRecods == null) {
				needCountRecods = new HashSet<>(FileUtils.loadCharRecords(true));
			}
			if (needCountRecods != null) {
				int effectiveCharCnt = 0;
				FileUtils.CharRecord record;
				for (FontIni.FontIniItem item : newFontIni.chars) {
					record = new FileUtils.CharRecord();
					record.code = item.code;
					if (record.code.length() == 3) {
						record.code = "0" + record.code;
					} else if (record.code.length() == 2) {
						record.code = "00" + record.code;
					}
					if (needCountRecods.contains(record)) {
						effectiveCharCnt++;
					}
				}
				return effectiveCharCnt;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * ocr本地ini
	 */
	public static FontIni loadLocalIni(String fontId) {
		// Returns null when the file is missing, parses to null, or has an empty or missing char
		// list, so callers can treat null as "no characters".
		FontIni fontIni = null;
		if (new File(FontPaths.getOcrConfFile(fontId)).exists()) {
			String content = FileUtils.readFileToString(FontPaths.getOcrConfFile(fontId));
			fontIni = new Gson().fromJson(content, FontIni.class);
		}
		if (fontIni == null || fontIni.chars == null || fontIni.chars.size() <= 0) {
			fontIni = null;
		}
		return fontIni;
	}
	
	/**
	 * 监测网络，更新ocr的单字图和ini
	 *
	 * @param charCode 要替换的字的编码
	 * @param oldPicName 要替换的原图片名
	 * @param newPicPath  新图存储本地的路径
	 */
	public static void updateCharacterPic(final String fontId, String charCode, String oldPicName, final String newPicPath, final Callback callback) {
		// 异常处理
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if(callback!=null)callback.onResult(false, null);
			throw new IllegalStateException("updateFontCharacterPic()不能在UI线程执行!");
		}

		//是否有网络
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			if (callback != null) {
				callback.onResult(false, MainApplication.getInstance2().getResources().getString(R.string.network_bad));
			}
			return;
		}

		// 读取本地ini
		FontIni localIni = loadLocalIni(fontId);

		if (localIni != null && localIni.chars != null) {

			// 修改ini和单字图文件名
			// 确保oss路径
			if (!ensureOssPaths(fontId)) {
				LogUtil.logWarning("FontSyncUtil", "oss路径获取失败");
				if (callback != null) {
					callback.onResult(false, null);
				}
				return;
			}

			try {
				// c. 修改ini的图片
				String name2Replace = System.nanoTime() + ".png";
				boolean isModify = false;
				for (FontIni.FontIniItem item : localIni.chars) {
					if (item.code.equals(charCode) && item.pic.equals(oldPicName)) {
						// 替换为新的图片名
						item.pic = name2Replace;
						isModify = true;
						break;
					}
				}

				if (!isModify) {
					LogUtil.logWarning("FontSyncUtil", "更新出错，找不到原始字");
					if (callback != null) {
						callback.onResult(false, null);
					}
					return;
				}

				// d. 替换图片

				FileUtils.copyFile(new File(newPicPath), new File(FontPaths.getOcrCharsDir(fontId) + name2Replace));
				String alyCharPath = PersonalFontConfig.getInstance().getOcrWritingPicAliyunPath(UserConfig.getInstance().userId, fontId) + name2Replace;
				LogUtil.logError("FontSyncUtil", "开始上传单字图  -> " + alyCharPath);
				OssHelper.uploadFile(alyCharPath, FontPaths.getOcrCharsDir(fontId) + name2Replace);

				if (pushIniFile(fontId, localIni)) {
					submitFontInfo(fontId, localIni, 1, false, callback);
					return; // 到这里结束正常逻辑
				}
	    	} catch (Exception e) {
	    		// 异常处理
				LogUtil.logErrorWithThrowable("FontSyncUtil", "更新出错，oss提交图片失败", e);
	    	}
			// Reached after an exception or when pushIniFile returns false.
			if (callback != null) {
				callback.onResult(false, null);
			}
		} else {
			LogUtil.logWarning("FontSyncUtil", "更新出错");
			if (callback != null) {
				callback.onResult(false, null);
			}
		}
	}

	/**
	 * 上传ini文件到oss
	 */
	private static boolean pushIniFile(String fontId, FontIni aIni) throws IOException {
		// a. to json and create tmp file
		LogUtil.logError("FontSyncUtil", "生成临时ini");
		// The order matters: write a temp file, upload it, and only then overwrite the local
		// config, so a failed upload leaves the local config unchanged. IOExceptions from writing
		// or copying propagate to the caller.
		String content = new Gson().toJson(aIni);
		File tmpFile = new File(FontPaths.getOcrConfTempFile(fontId));
		FileUtils.writeStringToFile(tmpFile.getAbsolutePath(), content);

		// b. 上传ini
		String alyIniPath = PersonalFontConfig.getInstance().getOcrWritingConfAliyunPath(UserConfig.getInstance().userId, fontId);
		LogUtil.logError("FontSyncUtil", "开始上传ini  - > " + alyIniPath);
		try {
			OssHelper.uploadFile(alyIniPath, tmpFile.getAbsolutePath());
    	} catch (Exception e) {
    		// 异常处理
			LogUtil.logErrorWithThrowable("FontSyncUtil", "更新出错，ini提交图片失败", e);
			return false;
    	}

		// c. 替换本地ini
		LogUtil.logError("FontSyncUtil", "更新本地ini");
		FileUtils.copyFile(tmpFile, new File(FontPaths.getOcrConfFile(fontId)));

		// d. 删除临时ini
		tmpFile.delete();

		// Posted only after the local config has been replaced.
		EventHelper.eventPost(new ToggleBean(fontId,false));
		return true;
	}

	/**
	 * 把单字图片上传到阿里云，并提交字库配置到服务器
	 * 批量更新单字图
	 */
	public static void uploadCharacterPics(final String fontId, CharacterSplitIni uploadIni, final boolean[] isCancel, final Callback callback) {
		// isCancel is a one-element flag that another thread may set. Checks between steps return
		// without calling the callback. Pictures are uploaded before the config, and a failed
		// upload stops the run while keeping the pictures already uploaded.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (callback != null) {
				callback.onResult(false, null);
			}
			throw new IllegalStateException("uploadFontCharacters()不能在UI线程执行!");
		}

		//是否有网络
		if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
			if (callback != null) {
				callback.onResult(false, MainApplication.getInstance2().getResources().getString(R.string.network_bad));
			}
			return;
		}

		// 确保oss路径
		if (!ensureOssPaths(fontId)) {
			LogUtil.logWarning("FontSyncUtil", "oss路径获取失败");
			if (callback != null) {
				callback.onResult(false, null);
			}
			return;
		}

		if (isCancel[0]) {
			return;
		}

		// 开始上传单字图
		String uploadPic;
		LogUtil.logError("FontSyncUtil", "开始上传单字图");
		for (CharacterSplitIni.CharacterSplitItem item : uploadIni.characters) {
			// The remote name is the local file's name appended to the font's OCR picture path.
			uploadPic = PersonalFontConfig.getInstance().getOcrWritingPicAliyunPath(UserConfig.getInstance().userId, fontId) + new File(item.filePath).getName();
			LogUtil.logError("FontSyncUtil", "上传单字图  -> " + uploadPic);
			if (isCancel[0]) {
				return;
			}
			try {
				OssHelper.uploadFile(uploadPic, item.filePath);
	    	} catch (Exception e) {
	    		// 异常处理
				LogUtil.logErrorWithThrowable("FontSyncUtil", "单字图片上传失败", e);
				if (callback != null) {
					callback.onResult(false, null);
				}
				return;
			}
		}

		// a. 更新ini
		FontIni localIni = loadLocalIni(fontId);
		// With no usable local config, a new empty one is started, so the first batch still
		// produces a config.
		if (localIni == null) {
			localIni = new FontIni();
			localIni.chars = new ArrayList<FontIni.FontIniItem>();
		}
		// Walking backwards and inserting at index 0 puts the batch at the front in its original
		// order, e.g. items A,B give B at 0, then A at 0, so the result is [A,B, old entries].
		for (int i = uploadIni.characters.size() - 1; i >= 0; i--) {
			CharacterSplitIni.CharacterSplitItem item = uploadIni.characters.get(i);
			FontIni.FontIniItem ini = new FontIni.FontIniItem();
			// Only the first char of item.character is converted to a radix-16 code.
			ini.code = NumberUtils.toRadixString(item.character.charAt(0), 16);
			ini.pic = new File(item.filePath).getName();
			localIni.chars.add(0, ini);
		}

		try {
			// b. 更新本地单字图
			LogUtil.logError("FontSyncUtil", "更新本地图片");
			if (isCancel[0]) {
				return;
			}
			for (CharacterSplitIni.CharacterSplitItem item : uploadIni.characters) {
				FileUtils.copyFile(new File(item.filePath), new File(FontPaths.getOcrCharsDir(fontId) + new File(item.filePath).getName()));
			}

			if (isCancel[0]) {
				return;
			}
			if (pushIniFile(fontId, localIni)) {
				// The step argument is the number of characters in this batch.
				submitFontInfo(fontId, localIni, uploadIni.characters.size(), false, callback);
				return; // 到这里结束正常逻辑
			}
		} catch (Exception e) {// 异常处理
			e.printStackTrace();
		}

		if (callback != null) {
			callback.onResult(false, null);
		}
	}

}
