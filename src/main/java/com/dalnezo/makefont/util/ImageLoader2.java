/*
 * Static helpers that load images into views, mostly through Glide, with a few calls through a
 * lazily built Picasso instance. Every http(s) string URL goes through toGlideModel, which
 * attaches a fixed Referer header; Picasso's OkHttp client adds the same header through an
 * interceptor. Several loaders use a SimpleTarget to crop, scale or resize the bitmap before
 * setting it by hand. The GIF loaders use reflection to read each frame's delay from Glide's
 * decoder, which lets them report or wait out one play-through. Builder offers a fluent form of a
 * single request.
 */
package com.dalnezo.makefont.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * All members are static; the only shared state is the header set and the Picasso singleton.
 */
public class ImageLoader2 {
	//添加通用参数
	private static com.bumptech.glide.load.model.LazyHeaders headerOptions;
	static {
		// The headers are built once when the class loads, and toGlideModel reuses them for every
		// http(s) load.
		com.bumptech.glide.load.model.LazyHeaders.Builder builder = new com.bumptech.glide.load.model.LazyHeaders.Builder();
		builder.addHeader("Referer", "https://image.fontapp.example");
		headerOptions = builder.build();
	}
	
	
	/**
	 * Volatile so that the double-checked locking in getPicasso publishes a fully built instance
	 * to other threads.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile com.squareup.picasso.Picasso picassoInstance = null;
	/**
	 * Builds the instance at most once: the second null check inside the lock stops two threads
	 * that both passed the first check from each building one.
	 */
	private static com.squareup.picasso.Picasso getPicasso(){
		if(picassoInstance==null){
			synchronized (com.squareup.picasso.Picasso.class) {
				if(picassoInstance == null){
					Context context = MainApplication.getInstance2();
					com.squareup.picasso.Picasso.Builder builder = new com.squareup.picasso.Picasso.Builder(context);
					okhttp3.OkHttpClient.Builder client = new okhttp3.OkHttpClient.Builder();
					// Adds the Referer header to every request Picasso sends through this client.
					client.addInterceptor(new okhttp3.Interceptor() {
						           @Override
						           public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
							           okhttp3.Request.Builder requestBuilder = chain.request().newBuilder();
							           requestBuilder.addHeader("Referer", "https://image.fontapp.example");
							           okhttp3.Request request = requestBuilder.build();
							           return chain.proceed(request);
						           }
					           });
					okhttp3.OkHttpClient mOkHttpClient = client.build();
					builder.downloader(new com.squareup.picasso.OkHttp3Downloader(mOkHttpClient));
					picassoInstance = builder.build();
				}
			}
		}
		return picassoInstance;
	}

	/**
	 * Any non-empty string starting with "http", including https, becomes a GlideUrl that carries
	 * the header; null, empty and other strings are passed to Glide unchanged.
	 */
	private static Object toGlideModel(String url) {
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			return new com.bumptech.glide.load.model.GlideUrl(url, headerOptions);
		} else {
			return url;
		}
	}

	/**
	 * Not full screen: the bitmap is resized with BitmapUtils.resizeByRatio, and viewLoading is
	 * set VISIBLE. Full screen: the bitmap is set as is, the view's layout height becomes
	 * imgHeight, and viewLoading is set GONE.
	 */
	public static void loadImageAndHide(Context ctx, final ImageView img, final View viewLoading, String imgUrl, Drawable dPlaceholder, final boolean isFullScreenPhone, final int imgWidth, final int imgHeight) {
		// DiskCacheStrategy.ALL caches both the source data and the decoded result on disk.
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(dPlaceholder);
		com.bumptech.glide.Glide.with(ctx)
				.asBitmap()
				.load(toGlideModel(imgUrl))
				.apply(requestOptions)
				.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
				if (!isFullScreenPhone) {
					bitmap = BitmapUtils.resizeByRatio(bitmap, imgWidth, imgHeight);
				}
				img.setImageBitmap(bitmap);
				if (isFullScreenPhone) {
					ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
					layoutParams.height = imgHeight;
					img.requestLayout();
				}
				viewLoading.setVisibility(isFullScreenPhone ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * Stores the URL on the view as a tag, so the callback can tell whether the view was reused
	 * for another URL before this load finished; null becomes "null".
	 */
	public static void loadImageWithTag(Context ctx, final ImageView img, final String imgUrl, Drawable dPlaceholder) {
		img.setTag(R.id.adapter_item_object, imgUrl + "");
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().skipMemoryCache(false).placeholder(dPlaceholder);
		com.bumptech.glide.Glide.with(ctx)
				.asBitmap()
				.load(toGlideModel(imgUrl))
				.apply(requestOptions)
				.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
				// A stale result for a reused view is dropped, so it cannot replace the newer
				// image.
				if ((imgUrl + "").equals((String) img.getTag(R.id.adapter_item_object))) {
					// Before layout the width is 0; skipping the crop then also avoids dividing by
					// zero.
					if (img.getWidth() > 0) {
						try {
							// Crops the top when the bitmap, scaled to the view's width, would be
							// taller than the view. For example, a 400x1000 bitmap in a 200x300
							// view scales to 500 tall, so it keeps the top 400x600.
							if (bitmap.getHeight() * img.getWidth() / bitmap.getWidth() > img.getHeight()) {
								int width = bitmap.getWidth();
								int height = img.getHeight() * width / img.getWidth();
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
							}
						} catch (Exception e) {
							// If the view's height is 0, the crop height is 0; createBitmap then
							// throws, and the uncropped bitmap is used.
							e.printStackTrace();
						}
					}
					img.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Glide is bound to the application context here, so the request is not tied to ctx's
	 * lifecycle.
	 */
	public static void loadResourceImage(Context ctx, ImageView img, int resId) {
		com.bumptech.glide.Glide.with(ctx.getApplicationContext())
				.load(resId)
				.transition(new DrawableTransitionOptions().crossFade())
				.into(img);
	}

	/**
	 * Setup exceptions are printed and swallowed; dontTransition shows the image without a fade.
	 * loadImageWithDateSignature falls back to this loader.
	 */
	public static void loadImageWithPlaceholder(Context ctx, ImageView img, String imgUrl, int defaultImg) {
		try {
			com.bumptech.glide.request.RequestOptions transitionOptions = new com.bumptech.glide.request.RequestOptions().placeholder(defaultImg);
			com.bumptech.glide.TransitionOptions<DrawableTransitionOptions, Drawable> transition = new DrawableTransitionOptions();
			transition.dontTransition();
			com.bumptech.glide.Glide.with(ctx)
					.load(toGlideModel(imgUrl))
					.apply(transitionOptions)
					.transition(transition)
					.into(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces Glide to decode at width x height instead of the view's measured size.
	 */
	public static void loadImageSized(Context ctx, final ImageView img, String imgUrl, int width, int height) {
		com.bumptech.glide.request.RequestOptions transitionOptions = new com.bumptech.glide.request.RequestOptions().override(width, height);
		com.bumptech.glide.TransitionOptions<DrawableTransitionOptions, Drawable> transition = new DrawableTransitionOptions();
		transition.dontTransition();
		com.bumptech.glide.Glide.with(ctx)
				.load(toGlideModel(imgUrl))
				.apply(transitionOptions)
				.transition(transition)
				.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
						// Returning false lets Glide handle the failure with its normal target
						// behaviour.
						return false;
					}
					@Override
					public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
						// Marks the view as holding a loaded image; returning false still lets
						// Glide set the drawable into the view.
						img.setTag(R.id.expression_pendant_ready, true);
						return false;
					}
				})
				.into(img);
	}

	public static void loadImageWithListener(Context ctx, ImageView img, String imgUrl, com.bumptech.glide.request.RequestListener<Drawable> listener) {
		com.bumptech.glide.Glide.with(ctx)
				.load(toGlideModel(imgUrl))
				.listener(listener)
				.into(img);
	}

	/**
	 * The same drawable serves as placeholder and error image, and the request is bound to the
	 * application instance rather than a caller context.
	 */
	public static void loadImageWithError(ImageView img, int dEmptyImage, String imgUrl) {
		com.bumptech.glide.Glide.with(MainApplication.getInstance2())
				.load(toGlideModel(imgUrl))
				.error(dEmptyImage)
				.placeholder(dEmptyImage)
				.into(img);
	}

	/**
	 * The default background drawable is shown while the image loads.
	 */
	public static void loadImageWithDefault(ImageView img, String imgUrl) {
		com.bumptech.glide.Glide.with(MainApplication.getInstance2())
				.load(toGlideModel(imgUrl))
				.placeholder(R.drawable.font_bg_main_default)
				.into(img);
	}

	/**
	 * The string form of holderObj becomes the cache signature, so a different holderObj forces a
	 * fresh load instead of a cache hit.
	 */
	public static void loadRoundedImage(Context ctx, final ImageView img, String imgUrl, int defaultImg, final float scale, Object holderObj) {
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().signature(new com.bumptech.glide.signature.ObjectKey(String.valueOf(holderObj))).placeholder(defaultImg);
		com.bumptech.glide.Glide.with(ctx)
				.asBitmap()
				.load(toGlideModel(imgUrl))
				.apply(requestOptions)
				.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
				// Scales the bitmap by a matrix with filtering; for example, scale 0.5 turns a
				// 200x100 bitmap into 100x50. A scale of exactly 1.0 sets the bitmap unchanged.
				if (scale != 1.0f) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);

					Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
					img.setImageBitmap(resizedBitmap);
				} else {
					img.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * An empty URL is logged and the view is left untouched, without even a placeholder.
	 */
	public static void loadPicassoImage(Context ctx, final ImageView img, String imgUrl, int defaultImg) {
		if (TextUtils.isEmpty(imgUrl)) {
			LogUtil.logWarning("dev", "displayImageViewForProductEditFont imgUrl is empty .");
			return;
		}
		// Picasso loads the raw URL; the Referer header comes from the client's interceptor, not
		// from toGlideModel.
		com.squareup.picasso.RequestCreator requestCreator = ImageLoader2.getPicasso().load(imgUrl);
		requestCreator.placeholder(defaultImg);
		requestCreator.into(img);
	}
	
	public static void loadPicassoImageWithTransform(Context ctx, final ImageView img, String imgUrl, int size) {
		if (TextUtils.isEmpty(imgUrl)) {
			LogUtil.logWarning("dev", "displayImageViewForProductEditFont imgUrl is empty .");
			return;
		}
		com.squareup.picasso.RequestCreator requestCreator = ImageLoader2.getPicasso().load(imgUrl);
		requestCreator.transform(new PicassoResizeTransform(size));
		requestCreator.into(img);
	}

	/**
	 * Skips the memory cache but keeps DiskCacheStrategy.ALL, so each load rereads from disk or
	 * network instead of reusing a decoded copy in memory.
	 */
	public static void loadImageNoCache(Context ctx, ImageView img, String imgUrl) {
		com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true);
		com.bumptech.glide.TransitionOptions<DrawableTransitionOptions, Drawable> transition = new DrawableTransitionOptions();
		transition.dontTransition();
		com.bumptech.glide.Glide.with(ctx)
				.load(toGlideModel(imgUrl))
				.apply(requestOptions)
				.transition(transition)
				.into(img);
	}

	/**
	 * DiskCacheStrategy.DATA stores only the original downloaded bytes, and centerCrop is then
	 * applied at each decode.
	 */
	public static void loadImageWithCacheStrategy(Context ctx, ImageView img, String url, int placeholderId) {
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).centerCrop().placeholder(placeholderId);
		com.bumptech.glide.TransitionOptions<DrawableTransitionOptions, Drawable> transition = new DrawableTransitionOptions();
		transition.dontTransition();
		com.bumptech.glide.Glide.with(ctx)
				.load(toGlideModel(url))
				.apply(options)
				.transition(transition)
				.into(img);
	}

	/**
	 * The signature is the value's string form, so changing it invalidates cached entries; a null
	 * Long becomes "null".
	 */
	public static void loadImageWithSignature(Context ctx, ImageView img, String url, int placeholderId, Long signature) {
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().signature(new com.bumptech.glide.signature.ObjectKey(String.valueOf(signature))).placeholder(placeholderId);
		com.bumptech.glide.TransitionOptions<DrawableTransitionOptions, Drawable> transition = new DrawableTransitionOptions();
		transition.dontTransition();
		com.bumptech.glide.Glide.with(ctx)
				.load(toGlideModel(url))
				.apply(options)
				.transition(transition)
				.into(img);
	}

	/**
	 * Signs the load with a date given as text; a null or non-numeric date loads without a
	 * signature.
	 */
	public static void loadImageWithDateSignature(Context ctx, ImageView img, String url, int placeholderId, String date) {
		long signature;
		try {
			// For example, "12345" signs with 12345; Long.parseLong throws NumberFormatException
			// for null or for text like "2020-01", which takes the unsigned fallback.
			signature = Long.parseLong(date);
		} catch (NumberFormatException e) {
			loadImageWithPlaceholder(ctx, img, url, placeholderId);
			return;
		}
		loadImageWithSignature(ctx, img, url, placeholderId, signature);
	}

	public static Bitmap loadBitmap(String url) {
		// Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap is decoded at its full
		// size.
		return loadBitmapSync(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * Blocks the calling thread until the bitmap is ready, so call it off the main thread; returns
	 * null when interrupted or when the load fails.
	 */
	public static Bitmap loadBitmapSync(String url, int width, int height) {
		try {
			Future target = com.bumptech.glide.Glide.with(MainApplication.getInstance2())
							.asBitmap()
							.load(toGlideModel(url))
							.submit(width, height);
			return (Bitmap) target.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 加载gif
	 *
	 * @param context      Context
	 * @param resourceId   gif图片的资源Id
	 * @param imageView    ImageView
	 */
	public static void loadGifResource(Context context, ImageView imageView, int resourceId) {
		// dontTransform keeps the GIF frames from being cropped or scaled by transformations.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().dontTransform();
		com.bumptech.glide.Glide.with(context)
				.asGif()
				.load(resourceId).apply(options).into(imageView);
	}

	/**
	 * 支持监听播放完成的gif加载方式
	 * @param context Context
	 * @param resourceId   gif图片的资源Id
	 * @param imageView    ImageView
	 * @param listener 监听器
	 */
	public static void loadGifWithCallback(Context context, int resourceId, ImageView imageView, final CompleteListener listener) {
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().dontTransform();
		com.bumptech.glide.Glide.with(context)
				.asGif()
				.load(resourceId).apply(options).listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {
					@Override
					public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
						return false;
					}
					@Override
					public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
						try {
							// Keeps the GifDrawable on the view under the same tag key that
							// loadImageWithTag uses for URLs.
							imageView.setTag(R.id.adapter_item_object, resource);
							// Follows GifDrawable.state to GifState.frameLoader to
							// GifFrameLoader.gifDecoder through private fields; if any field,
							// class or method is missing, the catch blocks below print it and the
							// listener is never scheduled.
							Field stateField = GifDrawable.class.getDeclaredField("state");
							stateField.setAccessible(true);
							Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
							frameLoaderField.setAccessible(true);
							Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
							gifDecoderField.setAccessible(true);
							Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
							GifDecoder gifDecoder = (GifDecoder) gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
							Method delayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
							delayMethod.setAccessible(true);
							//只播放一次
							resource.setLoopCount(1);
							int duration = 0;
							final int frameCount = resource.getFrameCount();
							for (int i = 0; i < frameCount; i++) {
								// getDelay returns one frame's delay in milliseconds; for example,
								// 10 frames of 100 ms sum to 1000.
								duration += (int) delayMethod.invoke(gifDecoder, i);
							}
							// Waits one extra second past the summed delays, so the callback fires
							// after the last frame; with 1000 ms of frames it fires at 2000 ms.
							imageView.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (listener != null) {
										listener.onComplete();
									}
								}
							},duration +  1000);
						} catch (NoSuchFieldException e1) {
							e1.printStackTrace();
						} catch (ClassNotFoundException e1) {
							e1.printStackTrace();
						} catch (NoSuchMethodException e1) {
							e1.printStackTrace();
						} catch (IllegalAccessException e1) {
							e1.printStackTrace();
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						}
						// Returning false lets Glide still set the GIF into the view.
						return false;
					}
				}).into(imageView);
	}

	/**
	 * 加载gif并回调其动画时长
	 * @param context Context
	 * @param resourceId   gif图片的资源Id
	 * @param imageView    ImageView
	 * @param listener 时长监听器
	 */
	public static void loadGifWithDuration(Context context, int resourceId, ImageView imageView,
										   final DurationListener listener) {
		// Unlike loadGifWithCallback, this also skips the memory cache.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().dontTransform().skipMemoryCache(true);
		com.bumptech.glide.Glide.with(context)
				.asGif()
				.load(resourceId).apply(options).listener(new com.bumptech.glide.request.RequestListener<GifDrawable>() {
					@Override
					public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, boolean isFirstResource) {
						LogUtil.logWarning("dev", "loadWriteGif onLoadFailed");
						return false;
					}
					@Override
					public boolean onResourceReady(GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
						try {
							Field stateField = GifDrawable.class.getDeclaredField("state");
							stateField.setAccessible(true);

							Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
									.getDeclaredField("frameLoader");
							frameLoaderField.setAccessible(true);

							Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
									.getDeclaredField("gifDecoder");
							gifDecoderField.setAccessible(true);

							Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
							GifDecoder gifDecoder = (GifDecoder) gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
							Method delayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
							delayMethod.setAccessible(true);

							//只播放一次
							resource.setLoopCount(1);
							int duration = 0;
							final int frameCount = resource.getFrameCount();
							for (int i = 0; i < frameCount; i++){
								duration += (int) delayMethod.invoke(gifDecoder, i);
							}
							// The duration is only reported, never waited for; a null listener
							// just leaves the loop count set to 1.
							if (listener != null) {
								listener.onDurationCalculated(duration);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return false;
					}
				}).into(imageView);

	}
	
	/**
	 * Called on the main thread, through the view's postDelayed.
	 */
	public interface CompleteListener{
		void onComplete();
	}

	public interface DurationListener{
		/**
		 * gif动画的时长已经计算结束
		 * @param duration gif动画的时长
		 */
		void onDurationCalculated(int duration);
	}

	/**
	 * Each call returns a new builder, so options never carry over between requests.
	 */
	public static ImageRequestBuilder builder() {
		return new ImageRequestBuilder();
	}

	/**
	 * One image request: what to load (url, file, resource id, ...), how, and into which view.
	 */
	public static class Builder {
		/**
		 * A String model is already wrapped by toGlideModel; other model types go to Glide as is.
		 */
		private Object model;
		private int placeholderId;
		/**
		 * The placeholder is applied only when this is true and an id other than 0 was set.
		 */
		private boolean usePlaceholder = true;
		private boolean skipDiskCache;
		private boolean skipMemoryCache;
		private com.bumptech.glide.load.Transformation<Bitmap> transformation;

		public Builder load(Object model) {
			this.model = model instanceof String ? toGlideModel((String) model) : model;
			return this;
		}

		public Builder placeholder(int resId) {
			this.placeholderId = resId;
			return this;
		}

		public Builder setUsePlaceholder(boolean usePlaceholder) {
			this.usePlaceholder = usePlaceholder;
			return this;
		}

		public Builder skipDiskCache() {
			this.skipDiskCache = true;
			return this;
		}

		public Builder skipMemoryCache() {
			this.skipMemoryCache = true;
			return this;
		}

		public Builder transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
			this.transformation = transformation;
			return this;
		}

		/**
		 * Builds options from the flags: skipDiskCache selects DiskCacheStrategy.NONE, and the
		 * placeholder doubles as the error image. Glide is bound to the view's context.
		 */
		public void into(ImageView view) {
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().skipMemoryCache(skipMemoryCache);
			if (skipDiskCache) {
				options = options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
			}
			if (usePlaceholder && placeholderId != 0) {
				options = options.placeholder(placeholderId).error(placeholderId);
			}
			if (transformation != null) {
				options = options.transform(transformation);
			}
			com.bumptech.glide.Glide.with(view.getContext()).load(model).apply(options).into(view);
		}

		/**
		 * Downloads the url into Glide's disk cache on the calling (worker) thread; null on failure.
		 */
		public java.io.File downloadFile(String url) {
			try {
				// Uses only the url argument and ignores the builder's model and options;
				// submit().get() blocks until the file is in the disk cache.
				return com.bumptech.glide.Glide.with(MainApplication.getAppContext()).downloadOnly().load(toGlideModel(url)).submit().get();
			} catch (Exception e) {
				LogUtil.logError("ImageLoader2", "downloadFile failed: " + url);
				return null;
			}
		}
	}

	/**
	 * Adds no members; builder() returns this type, whose chained calls return Builder.
	 */
	public static class ImageRequestBuilder extends Builder {
	}
}
