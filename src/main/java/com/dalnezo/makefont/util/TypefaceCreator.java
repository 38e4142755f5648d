/*
 * Builds a Typeface from an asset or a file path. When Build.MANUFACTURER matches the one string
 * it checks, it uses reflection on non-public members of Typeface and FontFamily; otherwise it
 * uses the public factory methods. The two public entry points pick one private builder by
 * SDK_INT, each builder catches its exceptions and returns null, and a null result makes the entry
 * point fall back to the public factory. The family-based builders share one sequence: obtain a
 * family, add the font, pass its native pointer in a one-element array to nativeCreateFromArray,
 * and wrap the returned handle with Typeface's private long constructor.
 */
package com.dalnezo.makefont.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

public class TypefaceCreator {

    /**
     * Asset builder for API 26 and up. It returns null with an error log when the static
     * sFallbackFonts field is null. A null fontPath throws from requireNonNull before the try, so
     * here that exception reaches the caller instead of becoming null.
     */
    private static Typeface createFromAssetFamilyOreo(AssetManager assets, String fontPath){
        Objects.requireNonNull(fontPath);
        try {
            Field sFallbackFontsField = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFontsField.setAccessible(true);
            Object fallbackObj  = sFallbackFontsField.get(null);
            if (fallbackObj == null) {
                Log.e("TypefaceCreator","createFromAssets_Hi Font not found, path:"+fontPath);
                return null;
            }

            Class<?> familyClass = Class.forName("android.graphics.FontFamily");

            Object familyObj = familyClass.newInstance();
            Method addFontMethod = null;
            // The method is matched by name only, so its parameter list is not checked against the
            // eight arguments passed below. If several declared methods share the name, the last
            // one returned is kept.
            for (Method item : familyClass.getDeclaredMethods()) {
                if ("addFontFromAssetManager".equals(item.getName())) {
                    addFontMethod = item;
                }
            }
            // Without that method no family can be filled, so null is returned and the caller
            // falls back to the public factory.
            if (addFontMethod == null) {
                return null;
            }
            addFontMethod.setAccessible(true);
            // The boolean result decides whether the family is completed or aborted.
            boolean isAddSuccess = (boolean) addFontMethod.invoke(familyObj, assets, fontPath, 0, true, 0, -1, -1, null);

            if (isAddSuccess) {
                Method allowUnsupportedFontMethod = familyClass.getDeclaredMethod("allowUnsupportedFont");
                allowUnsupportedFontMethod.setAccessible(true);
                allowUnsupportedFontMethod.invoke(familyObj);

                Method freezeFontMethod = familyClass.getDeclaredMethod("freeze");
                freezeFontMethod.setAccessible(true);
                freezeFontMethod.invoke(familyObj);

                Object families = Array.newInstance(familyClass, 1);
                Array.set(families, 0, familyObj);

                // The native pointer is read only after allowUnsupportedFont and freeze have run,
                // and that pointer is what nativeCreateFromArray receives.
                Field ptrField = familyClass.getDeclaredField("mNativePtr");
                ptrField.setAccessible(true);
                long familyPtr = ptrField.getLong(familyObj);

                long[] familyPtrs = {familyPtr};

                // This lookup asks for the overload taking the pointer array plus two ints, unlike
                // the single-array overload used by the older builders.
                Method createFromArrayMethod = Typeface.class.getDeclaredMethod("nativeCreateFromArray", new Class[]{long[].class, int.class, int.class});
                createFromArrayMethod.setAccessible(true);

                Object createFromArrayResult = createFromArrayMethod.invoke(null, familyPtrs, -1, -1);

                // The result is cast to Long and unboxed into newTypefaceFromPtr. A null result
                // would throw NullPointerException, which the catch below turns into a null
                // return.
                return newTypefaceFromPtr((Long) createFromArrayResult);
            }else{
                // On a failed add, the family is aborted instead of frozen.
                Method abortCreationMethod = familyClass.getDeclaredMethod("abortCreation");
                abortCreationMethod.setAccessible(true);
                abortCreationMethod.invoke(familyObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Asset builder for SDK 20 and below. It calls the static nativeCreateFromAsset and wraps the
     * handle with the private long constructor, without any FontFamily.
     */
    private static Typeface createFromAssetNative(AssetManager assets, String fontPath){
        try {
            Method nativeCreateFromAssetMethod = Typeface.class.getDeclaredMethod("nativeCreateFromAsset", new Class[]{AssetManager.class, String.class});
            nativeCreateFromAssetMethod.setAccessible(true);

            Object nativePtr = nativeCreateFromAssetMethod.invoke(null, new Object[]{assets, fontPath});

            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(new Class[]{long.class});
            typefaceConstructor.setAccessible(true);

            return typefaceConstructor.newInstance(new Object[]{nativePtr});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Asset builder for SDK 21 to 25. It reads mNativePtr right after construction and passes it
     * to the static nAddFontFromAsset, then uses the single-array nativeCreateFromArray. A false
     * add result returns null with no abort step.
     */
    private static Typeface createFromAssetFamilyLegacy(AssetManager assets, String fontPath){
        try {
            Class<?> familyClass = Class.forName("android.graphics.FontFamily");
            Object familyObj = familyClass.newInstance();
            Field ptrField  = familyClass.getDeclaredField("mNativePtr");
            ptrField.setAccessible(true);
            long familyPtr = ptrField.getLong(familyObj);

            Method addFontMethod = familyClass.getDeclaredMethod("nAddFontFromAsset", new Class[]{long.class, AssetManager.class, String.class});
            addFontMethod.setAccessible(true);

            boolean isAddSuccess = (boolean) addFontMethod.invoke(null, familyPtr, assets, fontPath);
            if(isAddSuccess) {

                Object families = Array.newInstance(familyClass, 1);
                Array.set(families, 0, familyObj);

                long[] familyPtrs = {familyPtr};
                Method createFromArrayMethod = Typeface.class.getDeclaredMethod("nativeCreateFromArray", new Class[]{long[].class});
                createFromArrayMethod.setAccessible(true);

                Object createFromArrayResult = createFromArrayMethod.invoke(null, new Object[]{familyPtrs});

                Constructor<Typeface> constructor = Typeface.class.getDeclaredConstructor(new Class[]{long.class});
                constructor.setAccessible(true);

                // The Object result is passed straight to the long constructor, which unboxes it
                // during the reflective call.
                return constructor.newInstance(new Object[]{createFromArrayResult});

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * File counterpart of the asset builder for API 26 and up. It has the same fallback-fonts
     * guard, the same name-only lookup (here of addFont), allowUnsupportedFont and freeze on
     * success, and abortCreation on failure. This one does not null-check fontPath up front.
     */
    private static Typeface createFromFileFamilyOreo(String fontPath){
        boolean isAddSuccess;
        try {
            Field sFallbackFontsField = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFontsField.setAccessible(true);
            Object fallbackObj  = sFallbackFontsField.get(null);
            if (fallbackObj == null) {
                Log.e("TypefaceCreator","createFromFile_Hi Font not found, path:" + fontPath);
                return null;
            }

            Class<?> familyClass = Class.forName("android.graphics.FontFamily");

            Object familyObj = familyClass.newInstance();
            Method addFontMethod = null;
            for (Method item : familyClass.getDeclaredMethods()) {
                if ("addFont".equals(item.getName())) {
                    addFontMethod = item;
                }
            }
            if (addFontMethod == null) {
                return null;
            }
            addFontMethod.setAccessible(true);
            isAddSuccess = (boolean) addFontMethod.invoke(familyObj, fontPath, 0, null, -1, -1);

            if (isAddSuccess) {
                Method allowUnsupportedFontMethod = familyClass.getDeclaredMethod("allowUnsupportedFont");
                allowUnsupportedFontMethod.setAccessible(true);
                allowUnsupportedFontMethod.invoke(familyObj);

                Method freezeFontMethod = familyClass.getDeclaredMethod("freeze");
                freezeFontMethod.setAccessible(true);
                freezeFontMethod.invoke(familyObj);

                Field ptrField = familyClass.getDeclaredField("mNativePtr");
                ptrField.setAccessible(true);
                long familyPtr = ptrField.getLong(familyObj);

                long[] familyPtrs = {familyPtr};

                Method createFromArrayMethod = Typeface.class.getDeclaredMethod("nativeCreateFromArray", new Class[]{long[].class, int.class, int.class});
                createFromArrayMethod.setAccessible(true);
                Object createFromArrayResult = createFromArrayMethod.invoke(null, familyPtrs, -1, -1);

                return newTypefaceFromPtr((Long) createFromArrayResult);
            }else{
                Method abortCreationMethod = familyClass.getDeclaredMethod("abortCreation");
                abortCreationMethod.setAccessible(true);
                abortCreationMethod.invoke(familyObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * File builder for SDK 20 and below. The handle from the static nativeCreateFromFile is
     * wrapped directly by the private long constructor.
     */
    private static Typeface createFromFileNative(String fontPath){
        try {
            Method nativeCreateFromAssetMethod = Typeface.class.getDeclaredMethod("nativeCreateFromFile", new Class[]{String.class});
            nativeCreateFromAssetMethod.setAccessible(true);

            Object nativePtr = nativeCreateFromAssetMethod.invoke(null, new Object[]{fontPath});

            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(new Class[]{long.class});
            typefaceConstructor.setAccessible(true);

            return typefaceConstructor.newInstance(new Object[]{nativePtr});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * File builder for SDK 24 and 25. It requires a non-null sFallbackFonts and adds the font
     * through the addFont(String, int) overload. On success it reads mNativePtr without calling
     * freeze, and a failed add returns null with no abort step.
     */
    private static Typeface createFromFileFamilyAddFont(String fontPath){
        boolean isAddSuccess;
        try {
            Field sFallbackFontsField = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFontsField.setAccessible(true);
            Object fallbackObj  = sFallbackFontsField.get(null);
            if (fallbackObj != null) {
                Class<?> familyClass = Class.forName("android.graphics.FontFamily");

                Object familyObj = familyClass.newInstance();

                Method addFontNativeMethod = familyClass.getDeclaredMethod("addFont", new Class[]{String.class, int.class});
                addFontNativeMethod.setAccessible(true);

                isAddSuccess = (boolean) addFontNativeMethod.invoke(familyObj, fontPath, 0);

                if(isAddSuccess){


                    Field ptrField = familyClass.getDeclaredField("mNativePtr");
                    ptrField.setAccessible(true);
                    long familyPtr = ptrField.getLong(familyObj);

                    long[] familyPtrs = {familyPtr};
                    Method createFromArrayMethod = Typeface.class.getDeclaredMethod("nativeCreateFromArray", new Class[]{long[].class});
                    createFromArrayMethod.setAccessible(true);

                    Object createFromArrayResult = createFromArrayMethod.invoke(null, new Object[]{familyPtrs});


                    return newTypefaceFromPtr((Long) createFromArrayResult);
                }

            }  else {
                Log.e("TypefaceCreator","createFromFile_Nor_H.... Font not found, path:"+fontPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * File builder for SDK 21 to 23. It creates the native family handle through the static
     * nCreateFamily and adds the file with nAddFont. The typeface is built from that handle
     * without any FontFamily object.
     */
    private static Typeface createFromFileFamilyNative(String fontPath){

        try {
            Class<?> familyClass = Class.forName("android.graphics.FontFamily");

            Method createFamilyMethod = familyClass.getDeclaredMethod("nCreateFamily", new Class[]{String.class, int.class});
            createFamilyMethod.setAccessible(true);

            // In invoke the first null is the receiver for a static call, so nCreateFamily
            // receives null and 0. The cast to long unboxes the returned Long.
            long familyPtr = (long) createFamilyMethod.invoke(null, null, 0);

            Method addFontNativeMethod = familyClass.getDeclaredMethod("nAddFont", new Class[]{long.class, String.class});
            addFontNativeMethod.setAccessible(true);

            if( (boolean)addFontNativeMethod.invoke(null, familyPtr, fontPath) ) {

                long[] familyPtrs = {familyPtr};
                Method createFromArrayMethod = Typeface.class.getDeclaredMethod("nativeCreateFromArray", new Class[]{long[].class});
                createFromArrayMethod.setAccessible(true);

                Object createFromArrayResult = createFromArrayMethod.invoke(null, new Object[]{familyPtrs});


                return newTypefaceFromPtr((Long) createFromArrayResult);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 适用于华为 assets 目录的字体加载
     */
    public static Typeface createFromAssetHuawei(AssetManager assets, String fontPath) {

        Typeface typeface;

        // Only when the manufacturer matches, ignoring case, is a reflective builder chosen by SDK
        // level. Level 26 and up uses the addFontFromAssetManager family builder, 21 to 25 the
        // nAddFontFromAsset one, and 20 and below nativeCreateFromAsset. A null from any of them,
        // or a different manufacturer, leads to the public Typeface.createFromAsset.
        String manufacturer = Build.MANUFACTURER;
        if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
            int ver = Build.VERSION.SDK_INT;
            if(ver >= Build.VERSION_CODES.O) {
                typeface = createFromAssetFamilyOreo(assets, fontPath);
            }else if(ver > 20) {
                typeface = createFromAssetFamilyLegacy(assets, fontPath);
            }else{
                typeface = createFromAssetNative(assets, fontPath);
            }
            if(typeface == null){
                typeface = Typeface.createFromAsset(assets, fontPath);
            }
        } else{
            typeface = Typeface.createFromAsset(assets, fontPath);
        }
        return typeface;
    }

    /**
     * Tests four SDK bands in this order: 26 and up, 21 to 23, 24 and 25, then anything below 21.
     * For example, SDK 25 fails the first two tests and takes the addFont(String, int) builder. A
     * null result, or another manufacturer, falls back to Typeface.createFromFile.
     */
    public static Typeface createFromFileHuawei(String fontPath) {

        Typeface typeface;

        String manufacturer = Build.MANUFACTURER;
        if ("HUAWEI".equalsIgnoreCase(manufacturer)) {
            int ver = Build.VERSION.SDK_INT;
            if(ver >= Build.VERSION_CODES.O) { // O
                typeface = createFromFileFamilyOreo(fontPath);
            }else if(ver >= Build.VERSION_CODES.LOLLIPOP && ver <= Build.VERSION_CODES.M) { // L M
                typeface = createFromFileFamilyNative(fontPath);
            }else if(ver >= Build.VERSION_CODES.N) {
                typeface = createFromFileFamilyAddFont(fontPath);
            }else{
                typeface = createFromFileNative(fontPath);
            }
            if(typeface == null){
                typeface = Typeface.createFromFile(fontPath);
            }
        } else{
            typeface = Typeface.createFromFile(fontPath);
        }
        return typeface;
    }
    /**
     * Wraps a native typeface handle with Typeface's private single-long constructor. It returns
     * null if that constructor is missing or throws.
     */
    private static Typeface newTypefaceFromPtr(long nativePtr){
        try {
            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(new Class[]{long.class});
            typefaceConstructor.setAccessible(true);
            return typefaceConstructor.newInstance(new Object[]{nativePtr});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
