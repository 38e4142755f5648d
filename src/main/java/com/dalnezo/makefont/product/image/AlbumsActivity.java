/*
 * Lets the user pick a photo from the first album folder on the device, or take one with the
 * camera, and hands it to a single-picture edit screen whose result goes back to the caller.
 * initData checks storage permission, configures the GalleryFinal library and loads photos on a
 * worker thread, then posts the grid refresh to the UI thread. A tapped or captured photo goes
 * through openCropView, which turns away oversized images before launching the editor. The camera
 * path keeps the target file in fromFile from the moment it launches the capture until it handles
 * the result.
 */
package com.dalnezo.makefont.product.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.utils.AppFileProvider;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.ProductImage;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlbumsActivity extends  SuperActivity {

    public static final String IMAGE_PATH ="imagePath";

	/**
	 * Filled on a worker thread by loadPhotos and handed to the adapter only on the UI thread in
	 * refreshAdapter.
	 */
	private final ArrayList<cn.finalteam.galleryfinal.model.PhotoInfo> data = new ArrayList<>();
	public AlbumsAdapter adapter;
	public static final int ALBUMSACTIVITY_REQUESTCODE_CAMERA = 101;

	private final AlbumsAdapter.OnAlbumClickListener onGalleryListListener = photo -> openCropView(photo);
	private static final int REQUEST_CODE_JIGSAW = 1003;
	private void getPhotos() {
		runOnWorkThread(this::loadPhotos);
	}

	/**
	 * Sets GalleryFinal's global config: editing, cropping and preview on, its own camera off, up
	 * to 6 selections, Glide for display, and requests paused while flinging.
	 */
	private void initConfig() {
		cn.finalteam.galleryfinal.FunctionConfig.Builder navigation = new cn.finalteam.galleryfinal.FunctionConfig.Builder();
		navigation.setSelected(new ArrayList<>());
		navigation.setEnableEdit(true);
		navigation.setEnableCrop(true);
		navigation.setEnableCamera(false);
		navigation.setEnablePreview(true);
		navigation.setMutiSelectMaxSize(6);
		cn.finalteam.galleryfinal.FunctionConfig functionConfig = navigation.build();
		GlideImageLoader imageLoader = new GlideImageLoader();

		GlideRequestController controller = new GlideRequestController(false, true);
		ThemeConfig theme = ThemeConfig.DEFAULT;

		cn.finalteam.galleryfinal.CoreConfig.Builder coreConfigBuilder = new cn.finalteam.galleryfinal.CoreConfig.Builder(MainApplication.getInstance2(), imageLoader, theme);
		coreConfigBuilder.setFunctionConfig(functionConfig);// 配置功能
		coreConfigBuilder.setPauseOnScrollListener(controller);
		cn.finalteam.galleryfinal.GalleryFinal.init(coreConfigBuilder.build());
	}


	private void loadPhotos() {
		// Only the first folder the library returns is shown; an empty folder list or a null photo
		// list leaves the grid empty.
		List<cn.finalteam.galleryfinal.model.PhotoFolderInfo> photoFolderList= cn.finalteam.galleryfinal.utils.PhotoTools.getAllPhotoFolder(this,new ArrayList<>());
		data.clear();
		if (photoFolderList.size()>0) {
			List<cn.finalteam.galleryfinal.model.PhotoInfo> photoList = photoFolderList.get(0).getPhotoList();
			if (photoList != null) {
				data.addAll(photoList);
			}
		}

		// The adapter must be touched on the UI thread, so the refresh is posted back.
		post(this::refreshAdapter);
	}

	private void refreshAdapter() {
		adapter.setAlbums(data);
		adapter.notifyDataSetChanged();
	}

	private void openCropView(cn.finalteam.galleryfinal.model.PhotoInfo photo) {
		String imagePath = photo.getPhotoPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile only fills in the size fields and loads no
		// pixels.
		BitmapFactory.decodeFile(imagePath, options);
		float imgW = options.outWidth;
		float imgH = options.outHeight;
		options.inJustDecodeBounds = false;
        // Estimated size at 4 bytes per pixel: 4000x3000 gives about 45.8 MB and passes, while
        // 6000x4000 gives about 91.6 MB and is turned away. Any height over 8000 is turned away
        // too.
        float MB = imgW * imgH * 4f / (1024f * 1024f);
		boolean toobig = MB > 90 || imgH > 8000;
		if (toobig) {
			ToastUtils.showText("图片尺寸过大，无法处理");
			return;
		}
		Intent intent = new Intent(AlbumsActivity.this, SinglePictureEditActivity.class);
		intent.putExtra("bk_image_path", imagePath);
		startActivityForResult(intent, REQUEST_CODE_JIGSAW);
	}

	/**
	 * The right button first shows a camera permission dialog and opens the camera only if that
	 * dialog reports success.
	 */
	private void onToolbarClick(View v) {
		if (v.getId() == R.id.iv_actionbar_left) {
            onBackPressed();
		} else if (v.getId() == R.id.iv_actionbar_right) {
			PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过您的相机采集图像",
					new PermissionDialogHelper.PermissionCallback() {
						@Override public void onResult(boolean success) {
							if (success) {
								openCamera();
							}
						}
					}, Manifest.permission.CAMERA);
		}
	}

	/**
	 * Calls super.initData directly, because this class's initData override is the permission gate
	 * that leads here. Without storage permission the screen closes.
	 */
	public void initData_QsPermission_0(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if (PermissionHelper.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			initConfig();
			getPhotos();
		} else {
			ToastUtils.showText("请打开本应用的sd卡读权限");
			activityFinish();
		}
	}
	/**
	 * Set when the camera is launched and read when its result arrives; if it is null by then, the
	 * capture is dropped.
	 */
	private File fromFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case ALBUMSACTIVITY_REQUESTCODE_CAMERA: {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						LogUtil.logError("TestFile",
								"SD card is not avaiable/writeable right now.");
						return;
					}
					// For this model no output path was passed to the camera, so the photo path is
					// read from the returned Uri's MediaStore DATA column and replaces fromFile.
					if ("LG-H868".equals(Build.MODEL)) {
						Uri uri = data.getData();
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						String img_path = actualimagecursor.getString(actual_image_column_index);
						actualimagecursor.close();
						fromFile = new File(img_path);
					}
					if (fromFile == null){
						LogUtil.logError("TestFile",
								"fromFile  == null .");
						return;
					}
					// Wraps the captured file as a PhotoInfo so it goes through the same size
					// check and editor path as a grid photo.
					cn.finalteam.galleryfinal.model.PhotoInfo imageInfo = new cn.finalteam.galleryfinal.model.PhotoInfo();
					imageInfo.setAddImageIcon(false);
					Random r = new Random(99999);
					imageInfo.setPhotoId(r.nextInt());
					imageInfo.setPhotoPath(fromFile.getAbsolutePath());
					imageInfo.setUsedPhotoPath(fromFile.getAbsolutePath());
					openCropView(imageInfo);
					// Asks the media scanner to index the new file so it shows up in the device
					// gallery.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fromFile.getAbsolutePath())));
				}
				break;
				case REQUEST_CODE_JIGSAW:
					// Forwards the editor's ProductImage to this screen's caller under the same
					// key, then closes.
					ProductImage bk = (ProductImage) data.getSerializableExtra(AlbumsActivity.IMAGE_PATH);
					Intent intent = new Intent();
					intent.putExtra(AlbumsActivity.IMAGE_PATH, bk);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}

	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		View contentView = inflater.inflate(R.layout.activity_albums, container, false);
		View actionbarLeft = contentView.findViewById(R.id.iv_actionbar_left);
		View actionbarRight = contentView.findViewById(R.id.iv_actionbar_right);
		RecyclerView mPhotoList = (RecyclerView) contentView.findViewById(R.id.activity_albums_photo_list);
		View.OnClickListener listener = this::onToolbarClick;
		actionbarRight.setOnClickListener(listener);
		actionbarLeft.setOnClickListener(listener);
		// Three columns; GridSpacingDecoration's modulo 3 assumes this count.
		mPhotoList.setLayoutManager(new GridLayoutManager(this,3));


		mPhotoList.addItemDecoration(new GridSpacingDecoration());

		// refreshAdapter uses this adapter, so it must exist before the photos finish loading.
		adapter = new AlbumsAdapter();
		adapter.setListener(onGalleryListListener);
		mPhotoList.setAdapter(adapter);
		return contentView;
	}


	/**
	 * Checks camera permission again, then creates a timestamped file under the DCIM Camera folder
	 * and asks the capture app to write there through AppFileProvider's Uri.
	 */
	public void openCamera_QsPermission_1() {
		if (!PermissionHelper.isPermissionGranted(Manifest.permission.CAMERA)) {
			ToastUtils.showText("请打开本应用的拍照权限");
			return;
		}
		String imgPath = "albums" + System.currentTimeMillis() + ".jpg";
		fromFile = FileUtils.createFile(AppConfig.getDCIMPath() + "/Camera/" + imgPath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (!"LG-H868".equals(Build.MODEL)) {//LG的手机，要Uri返回，所以就不设路径了
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AppFileProvider.getUriForFile(intent, fromFile));
		}
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, AlbumsActivity.ALBUMSACTIVITY_REQUESTCODE_CAMERA);
	}

	/**
	 * The column index is position modulo 3. Left, middle and right cells get horizontal insets of
	 * 0+2, 1+1 and 2+0 px, so each loses 2 px and all keep equal width, with 3 px below each row.
	 */
	private static class GridSpacingDecoration extends RecyclerView.ItemDecoration  {
		private final int spacing;

		public GridSpacingDecoration() {
			this.spacing = 1;
		}

		@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int index=parent.getChildAdapterPosition(view)%3;
			if (index == 0) {
				outRect.set(0, 0, spacing * 2, spacing * 3);
			} else if (index == 1) {
				outRect.set(spacing, 0, spacing, 3);
			} else {
				outRect.set(spacing * 2, 0, 0, spacing * 3);
			}
		}
	}
	/**
	 * Display hook for GalleryFinal: loads the local file through Glide with the given
	 * placeholder, full disk caching and no transition animation.
	 */
	private static class GlideImageLoader implements cn.finalteam.galleryfinal.ImageLoader {
		@Override
		public void displayImage(Context activity, String path, GFImageView imageView, Drawable defDrawable, int resizeWidth, int resizeHeight) {
			com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
					.placeholder(defDrawable)
					.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
			com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(activity)
					.load("file://" + path)
					.apply(requestOptions);

			 com.bumptech.glide.TransitionOptions<com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions, Drawable> builder = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
			builder.dontTransition();
			requestBuilder.transition(builder).into(imageView);
		}

		@Override
		public void clearMemoryCache() {

		}
	}
	/**
	 * Goes straight to the camera when permission is already held; otherwise it asks
	 * PermissionHelper, passing AlbumsCameraPermissionListener.
	 */
	public void openCamera(){
		String [] permissionsParams = new String[]{Manifest.permission.CAMERA};
		if (PermissionHelper.isPermissionGranted(permissionsParams)) {
			openCamera_QsPermission_1();
		} else {
			PermissionHelper.getInstance().startRequestPermission(new AlbumsCameraPermissionListener(this), false, "未打开相应权限", permissionsParams);
		}
	}

	@Override
	public int contentViewLayoutId() {
		return R.layout.activity_albums;
	}

	/**
	 * Entry point for data setup: with storage permission it continues to initData_QsPermission_0,
	 * otherwise it starts a permission request with AlbumsInitPermissionListener carrying the
	 * saved state.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		String [] permissionsParams = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (PermissionHelper.isPermissionGranted(permissionsParams)) {
			initData_QsPermission_0(savedInstanceState);
		} else {
			PermissionHelper.getInstance().startRequestPermission(new AlbumsInitPermissionListener(this, savedInstanceState), false, "未打开相应权限", permissionsParams);
		}
	}

	@Override
	public boolean isOpenSlidingToClose() {
		return false;
	}
	/**
	 * Maps GalleryFinal's scroll pause and resume to pausing and resuming Glide requests for the
	 * list's activity.
	 */
	private static class GlideRequestController extends PauseOnScrollListener {

		GlideRequestController(boolean pauseOnScroll, boolean pauseOnFling) {
			super(pauseOnScroll, pauseOnFling);
		}

		@Override
		public void pause() {
			com.bumptech.glide.Glide.with(getActivity()).pauseRequests();

		}

		@Override
		public void resume() {
			com.bumptech.glide.Glide.with(getActivity()).resumeRequests();

		}
	}
}
