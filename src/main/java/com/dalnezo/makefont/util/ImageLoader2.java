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
import com.bumptech.glide.load.q.f.c_2;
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
 * Static helpers that load images into views through Glide or a shared Picasso instance. URLs
 * starting with "http" carry a fixed Referer value.
 */
public class ImageLoader2 {
	//添加通用参数
	private static com.bumptech.glide.load.p.j_2 headerOptions;
	static {
		// Built once when the class loads and shared by every Glide request that goes through
		// toGlideModel.
		com.bumptech.glide.load.p.j_2.a builder = new com.bumptech.glide.load.p.j_2.a();
		builder.b("Referer", "https://image.fontapp.example");
		headerOptions = builder.c();
	}
	
	
	@SuppressLint("StaticFieldLeak")
	private static volatile com.squareup.picasso.u picassoInstance = null;
	/**
	 * Lazy double-checked creation. The field is volatile, so a thread that sees it non-null also
	 * sees the fully built instance. The lock is the Picasso class object.
	 */
	private static com.squareup.picasso.u getPicasso(){
		if(picassoInstance==null){
			synchronized (com.squareup.picasso.u.class) {
				if(picassoInstance == null){
					Context context = MainApplication.getInstance2();
					com.squareup.picasso.u.b builder = new com.squareup.picasso.u.b(context);
					h.c0.a client = new h.c0.a();
					// Every request made through this Picasso instance passes this interceptor,
					// which adds the same Referer pair that Glide requests get from headerOptions.
					client.a(new h.z() {
						           @Override
						           public h.g0 intercept(h.z.a chain) {
							           h.e0.a requestBuilder = chain.request().i();
							           requestBuilder.a("Referer", "https://image.fontapp.example");
							           h.e0 request = requestBuilder.b();
							           return chain.a(request);
						           }
					           });
					h.c0 mOkHttpClient = client.c();
					builder.b(new com.squareup.picasso.t(mOkHttpClient));
					picassoInstance = builder.a();
				}
			}
		}
		return picassoInstance;
	}

	/**
	 * Only strings starting with "http" (which includes "https") are wrapped together with the
	 * Referer options. Null, empty and any other string are passed to Glide unchanged.
	 */
	private static Object toGlideModel(String url) {
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			return new com.bumptech.glide.load.p.g_2(url, headerOptions);
		} else {
			return url;
		}
	}

	public static void loadImageAndHide(Context ctx, final ImageView img, final View viewLoading, String imgUrl, Drawable dPlaceholder, final boolean isFullScreenPhone, final int imgWidth, final int imgHeight) {
		com.bumptech.glide.p.h_2 requestOptions = new com.bumptech.glide.p.h_2().f(com.bumptech.glide.load.o.j_2.a_4).k0(false).b0(dPlaceholder);
		com.bumptech.glide.b.u(ctx)
				.b()
				.G0(toGlideModel(imgUrl))
				.b(requestOptions)
				.z0(new com.bumptech.glide.p.l.g_2<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.p.m.d_2<? super Bitmap> glideAnimation) {
				// In full-screen mode the bitmap keeps its size and the view's height is set
				// instead. Otherwise the bitmap is resized to imgWidth x imgHeight.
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
	 * The view is tagged with the URL so a late result for an earlier URL does not overwrite a
	 * recycled view.
	 */
	public static void loadImageWithTag(Context ctx, final ImageView img, final String imgUrl, Drawable dPlaceholder) {
		// Appending "" turns a null URL into "null", so the tag and the later comparison always
		// hold a string.
		img.setTag(R.id.adapter_item_object, imgUrl + "");
		com.bumptech.glide.p.h_2 requestOptions = new com.bumptech.glide.p.h_2().k0(false).b0(dPlaceholder);
		com.bumptech.glide.b.u(ctx)
				.b()
				.G0(toGlideModel(imgUrl))
				.b(requestOptions)
				.z0(new com.bumptech.glide.p.l.g_2<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.p.m.d_2<? super Bitmap> glideAnimation) {
				if ((imgUrl + "").equals((String) img.getTag(R.id.adapter_item_object))) {
					// A view that is not yet measured reports width 0. The crop is skipped then,
					// and the full bitmap is shown.
					if (img.getWidth() > 0) {
						try {
							// Crops the bitmap from the top when, scaled to the view's width, it
							// would be taller than the view. Example: a 400x800 bitmap in a
							// 200x300 view scales to height 800*200/400 = 400, which is more than
							// 300. It is cropped to 400 x (300*400/200) = 400x600.
							if (bitmap.getHeight() * img.getWidth() / bitmap.getWidth() > img.getHeight()) {
								int width = bitmap.getWidth();
								int height = img.getHeight() * width / img.getWidth();
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					img.setImageBitmap(bitmap);
				}
			}
		});
	}

	public static void loadResourceImage(Context ctx, ImageView img, int resId) {
		com.bumptech.glide.b.u(ctx.getApplicationContext())
				.j(resId)
				.L0(new c_2().g())
				.C0(img);
	}

	public static void loadImageWithPlaceholder(Context ctx, ImageView img, String imgUrl, int defaultImg) {
		try {
			com.bumptech.glide.p.h_2 transitionOptions = new com.bumptech.glide.p.h_2().a0(defaultImg);
			com.bumptech.glide.k<c_2, Drawable> transition = new c_2();
			transition.c();
			com.bumptech.glide.b.u(ctx)
					.k(toGlideModel(imgUrl))
					.b(transitionOptions)
					.L0(transition)
					.C0(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadImageSized(Context ctx, final ImageView img, String imgUrl, int width, int height) {
		com.bumptech.glide.p.h_2 transitionOptions = new com.bumptech.glide.p.h_2().Z(width, height);
		com.bumptech.glide.k<c_2, Drawable> transition = new c_2();
		transition.c();
		com.bumptech.glide.b.u(ctx)
				.k(toGlideModel(imgUrl))
				.b(transitionOptions)
				.L0(transition)
				.E0(new com.bumptech.glide.p.g_2<Drawable>() {
					@Override
					public boolean a(com.bumptech.glide.load.o.q e, Object model, com.bumptech.glide.p.l.i_2<Drawable> target, boolean isFirstResource) {
						return false;
					}
					@Override
					public boolean b(Drawable resource, Object model, com.bumptech.glide.p.l.i_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
						// Marks the view once its image has arrived. Returning false lets Glide
						// still put the drawable into the view as usual.
						img.setTag(R.id.expression_pendant_ready, true);
						return false;
					}
				})
				.C0(img);
	}

	public static void loadImageWithListener(Context ctx, ImageView img, String imgUrl, com.bumptech.glide.p.g_2<Drawable> listener) {
		com.bumptech.glide.b.u(ctx)
				.k(toGlideModel(imgUrl))
				.E0(listener)
				.C0(img);
	}

	public static void loadImageWithError(ImageView img, int dEmptyImage, String imgUrl) {
		com.bumptech.glide.b.u(MainApplication.getInstance2())
				.k(toGlideModel(imgUrl))
				.i(dEmptyImage)
				.a0(dEmptyImage)
				.C0(img);
	}

	public static void loadImageWithDefault(ImageView img, String imgUrl) {
		com.bumptech.glide.b.u(MainApplication.getInstance2())
				.k(toGlideModel(imgUrl))
				.a0(R.drawable.font_bg_main_default)
				.C0(img);
	}

	public static void loadRoundedImage(Context ctx, final ImageView img, String imgUrl, int defaultImg, final float scale, Object holderObj) {
		// holderObj goes through String.valueOf, so null becomes "null". A different holderObj
		// string gives a different cache signature for the same URL.
		com.bumptech.glide.p.h_2 requestOptions = new com.bumptech.glide.p.h_2().i0(new com.bumptech.glide.q.d_2(String.valueOf(holderObj))).a0(defaultImg);
		com.bumptech.glide.b.u(ctx)
				.b()
				.G0(toGlideModel(imgUrl))
				.b(requestOptions)
				.z0(new com.bumptech.glide.p.l.g_2<Bitmap>(){
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.p.m.d_2<? super Bitmap> glideAnimation) {
				// Scaling keeps the aspect ratio. Example: scale 0.5 turns a 200x100 bitmap into
				// 100x50.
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

	public static void loadPicassoImage(Context ctx, final ImageView img, String imgUrl, int defaultImg) {
		// An empty URL is only logged. The view is left as it is and the placeholder is not
		// applied.
		if (TextUtils.isEmpty(imgUrl)) {
			LogUtil.logWarning("dev", "displayImageViewForProductEditFont imgUrl is empty .");
			return;
		}
		com.squareup.picasso.y requestCreator = ImageLoader2.getPicasso().i(imgUrl);
		requestCreator.f(defaultImg);
		requestCreator.d(img);
	}
	
	public static void loadPicassoImageWithTransform(Context ctx, final ImageView img, String imgUrl, int size) {
		if (TextUtils.isEmpty(imgUrl)) {
			LogUtil.logWarning("dev", "displayImageViewForProductEditFont imgUrl is empty .");
			return;
		}
		com.squareup.picasso.y requestCreator = ImageLoader2.getPicasso().i(imgUrl);
		requestCreator.h(new PicassoResizeTransform(size));
		requestCreator.d(img);
	}

	public static void loadImageNoCache(Context ctx, ImageView img, String imgUrl) {
		com.bumptech.glide.p.h_2 requestOptions = new com.bumptech.glide.p.h_2().f(com.bumptech.glide.load.o.j_2.a_4).k0(true);
		com.bumptech.glide.k<c_2, Drawable> transition = new c_2();
		transition.c();
		com.bumptech.glide.b.u(ctx)
				.k(toGlideModel(imgUrl))
				.b(requestOptions)
				.L0(transition)
				.C0(img);
	}

	public static void loadImageWithCacheStrategy(Context ctx, ImageView img, String url, int placeholderId) {
		com.bumptech.glide.p.h_2 options = new com.bumptech.glide.p.h_2().f(com.bumptech.glide.load.o.j_2.c).g().a0(placeholderId);
		com.bumptech.glide.k<c_2, Drawable> transition = new c_2();
		transition.c();
		com.bumptech.glide.b.u(ctx)
				.k(toGlideModel(url))
				.b(options)
				.L0(transition)
				.C0(img);
	}

	/**
	 * The same URL loads again whenever the signature value changes. A null signature becomes the
	 * string "null".
	 */
	public static void loadImageWithSignature(Context ctx, ImageView img, String url, int placeholderId, Long signature) {
		com.bumptech.glide.p.h_2 options = new com.bumptech.glide.p.h_2().i0(new com.bumptech.glide.q.d_2(String.valueOf(signature))).a0(placeholderId);
		com.bumptech.glide.k<c_2, Drawable> transition = new c_2();
		transition.c();
		com.bumptech.glide.b.u(ctx)
				.k(toGlideModel(url))
				.b(options)
				.L0(transition)
				.C0(img);
	}

	public static Bitmap loadBitmap(String url) {
		// Integer.MIN_VALUE for both sides is Glide's value for keeping the image's original size.
		return loadBitmapSync(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * Blocks the calling thread until the bitmap is ready. Returns null when interrupted or when
	 * loading fails.
	 */
	public static Bitmap loadBitmapSync(String url, int width, int height) {
		try {
			Future target = com.bumptech.glide.b.u(MainApplication.getInstance2())
							.b()
							.G0(toGlideModel(url))
							.K0(width, height);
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
		com.bumptech.glide.p.h_2 options = new com.bumptech.glide.p.h_2().k();
		com.bumptech.glide.b.u(context)
				.e()
				.F0(resourceId).b(options).C0(imageView);
	}

	/**
	 * 支持监听播放完成的gif加载方式
	 * @param context Context
	 * @param resourceId   gif图片的资源Id
	 * @param imageView    ImageView
	 * @param listener 监听器
	 */
	public static void loadGifWithCallback(Context context, int resourceId, ImageView imageView, final CompleteListener listener) {
		com.bumptech.glide.p.h_2 options = new com.bumptech.glide.p.h_2().k();
		com.bumptech.glide.b.u(context)
				.e()
				.F0(resourceId).b(options).E0(new com.bumptech.glide.p.g_2<GifDrawable>() {
					@Override
					public boolean a(com.bumptech.glide.load.o.q e, Object model, com.bumptech.glide.p.l.i_2<GifDrawable> target, boolean isFirstResource) {
						return false;
					}
					@Override
					public boolean b(GifDrawable resource, Object model, com.bumptech.glide.p.l.i_2<GifDrawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
						try {
							// The view's adapter_item_object tag now holds the GifDrawable,
							// replacing any earlier value under that key.
							imageView.setTag(R.id.adapter_item_object, resource);
							// Glide has no public per-frame delay, so reflection walks its private
							// fields (state, then frameLoader, then gifDecoder) to reach the
							// decoder. If those names change, an exception is printed and the
							// listener is never called.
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
							// Frame delays are in milliseconds. Example: 10 frames of 100 ms give
							// 1000, so onComplete runs 2000 ms after the first frame is ready.
							for (int i = 0; i < frameCount; i++) {
								duration += (int) delayMethod.invoke(gifDecoder, i);
							}
							// The callback is posted on the view, so it runs on the UI thread.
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
						return false;
					}
				}).C0(imageView);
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
		com.bumptech.glide.p.h_2 options = new com.bumptech.glide.p.h_2().k().k0(true);
		com.bumptech.glide.b.u(context)
				.e()
				.F0(resourceId).b(options).E0(new com.bumptech.glide.p.g_2<GifDrawable>() {
					@Override
					public boolean a(com.bumptech.glide.load.o.q e, Object model, com.bumptech.glide.p.l.i_2<GifDrawable> target, boolean isFirstResource) {
						LogUtil.logWarning("dev", "loadWriteGif onLoadFailed");
						return false;
					}
					@Override
					public boolean b(GifDrawable resource, Object model, com.bumptech.glide.p.l.i_2<GifDrawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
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
							if (listener != null) {
								listener.onDurationCalculated(duration);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						return false;
					}
				}).C0(imageView);

	}
	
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

}
