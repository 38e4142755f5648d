/*
 * Static helpers for the pen engine: converting and merging float and integer rectangles, mapping
 * rectangles to and from coordinates relative to a center and scale, and placing a rotated shape's
 * text region. Other helpers probe the device by reflection, reading per-user hover settings, a
 * camera lock system property and a service manager class looked up by name. The looked-up classes
 * are cached in static fields, so only the first call pays for Class.forName. Probe failures are
 * printed and swallowed, so callers get a default result instead of an exception. applyTextSetting
 * seeds a shape's spans and paragraphs from text settings only where none exist yet.
 */
package com.samsung.android.sdk.pen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.sdk.pen.SpenSettingTextInfo;
import com.samsung.android.sdk.pen.document.SpenObjectShape;
import com.samsung.android.sdk.pen.document.textspan.SpenAlignmentParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenBoldSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenBulletParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenFontNameSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenFontSizeSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenForegroundColorSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenItalicSpan;
import com.samsung.android.sdk.pen.document.textspan.SpenLineSpacingParagraph;
import com.samsung.android.sdk.pen.document.textspan.SpenTextParagraphBase;
import com.samsung.android.sdk.pen.document.textspan.SpenTextSpanBase;
import com.samsung.android.sdk.pen.document.textspan.SpenUnderlineSpan;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SpenEngineUtil {
    /**
     * Read once when the class is initialized and kept for the life of the process.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public static final int ACTION_PEN_DOWN = 211;
    public static final int ACTION_PEN_UP = 212;
    public static final int ACTION_PEN_MOVE = 213;

    /**
     * Lazily filled by isLinkPreviewEnabled; stays null until the first successful lookup, so each
     * later call skips the lookup.
     */
    private static Class<?> systemClass;
    /**
     * Lazily filled and then shared by dismissHermes and showHermes, whichever runs first; if the
     * class is missing, it stays null and every call retries the lookup.
     */
    private static Class<?> hermesManagerClass;
    private static final int USER_CURRENT_OR_SELF = -3;
    private static final String PEN_HOVERING = "pen_hovering";
    private static final String PEN_HOVERING_LINK_PREVIEW = "pen_hovering_link_preview";

    /**
     * Rounds outward so the integer rect fully covers the float one: left and top go down with
     * floor, right and bottom go up with ceil. For example (1.2, 3.7, 5.1, 8.0) becomes (1, 3, 6,
     * 8), and a left of -1.5 becomes -2, not -1.
     */
    public static void ExtendRectFromRectF(Rect rct, RectF rctf) {
        rct.left = (int) Math.floor(rctf.left);
        rct.top = (int) Math.floor(rctf.top);
        rct.right = (int) Math.ceil(rctf.right);
        rct.bottom = (int) Math.ceil(rctf.bottom);
    }

    /**
     * Same outward rounding as ExtendRectFromRectF, but it returns a new Rect instead of writing
     * into one the caller supplies.
     */
    public static Rect MakeNewExtendRect(RectF rctf) {
        return new Rect((int) Math.floor(rctf.left), (int) Math.floor(rctf.top), (int) Math.ceil(rctf.right),
                (int) Math.ceil(rctf.bottom));
    }

    public static void printRect(String tag, String comment, Rect rt) {
        String str = comment + " (" + rt.left + ", " + rt.top + ") (" + rt.right + ", " + rt.bottom + ") w = "
                + (rt.right - rt.left) + " h = " + (rt.bottom - rt.top);
    }

    public static void printRect(String tag, String comment, RectF rt) {
        if (rt != null) {
            String str = comment + " (" + rt.left + ", " + rt.top + ") (" + rt.right + ", " + rt.bottom + ") w = "
                    + (rt.right - rt.left) + " h = " + (rt.bottom - rt.top);
        } else {
            String str = comment + " null";
        }
    }

    /**
     * Grows dest to the union of dest and rt in place. A rect counts as empty when left >= right
     * or top >= bottom. An empty or null rt changes nothing, and an empty dest is simply replaced
     * by rt. For example, joining (0,0,10,10) with (5,-2,20,4) gives (0,-2,20,10).
     */
    public static void joinRect(RectF dest, RectF rt) {
        if ((dest == null) || (rt == null)) {
            return;
        }
        if ((rt.left >= rt.right) || (rt.top >= rt.bottom)) {
            return;
        }
        if ((dest.left >= dest.right) || (dest.top >= dest.bottom)) {
            dest.left = rt.left;
            dest.right = rt.right;
            dest.top = rt.top;
            dest.bottom = rt.bottom;
        } else {
            if (rt.left < dest.left) {
                dest.left = rt.left;
            }
            if (rt.top < dest.top) {
                dest.top = rt.top;
            }
            if (rt.right > dest.right) {
                dest.right = rt.right;
            }
            if (rt.bottom > dest.bottom) {
                dest.bottom = rt.bottom;
            }
        }
    }

    /**
     * Shifts each edge so the center point becomes the origin, then multiplies by scale. With
     * centerX 100 and scale 2, a left edge of 150 maps to 100. absoluteCoordinate undoes this.
     */
    public static void relativeCoordinate(RectF relativeRect, RectF origRect, float centerX, float centerY, float scale) {
        relativeRect.left = (origRect.left - centerX) * scale;
        relativeRect.right = (origRect.right - centerX) * scale;
        relativeRect.top = (origRect.top - centerY) * scale;
        relativeRect.bottom = (origRect.bottom - centerY) * scale;
    }

    /**
     * Inverse of relativeCoordinate: divides by scale, then adds the center back, so 100 with
     * scale 2 and centerX 100 returns to 150. A scale of 0 yields infinite or NaN edges under
     * float division.
     */
    public static void absoluteCoordinate(RectF absoluteRect, RectF relativeRect, float centerX, float centerY,
            float scale) {
        absoluteRect.left = (relativeRect.left / scale) + centerX;
        absoluteRect.right = (relativeRect.right / scale) + centerX;
        absoluteRect.top = (relativeRect.top / scale) + centerY;
        absoluteRect.bottom = (relativeRect.bottom / scale) + centerY;
    }

    /**
     * Same mapping as the RectF overload, but each edge is cast to int, which truncates toward
     * zero. So -2.5 becomes -2 and 7.9 becomes 7, unlike the outward rounding of
     * ExtendRectFromRectF.
     */
    public static void absoluteCoordinate(Rect absoluteRect, float left, float top, float right,
            float bottom, float centerX, float centerY, float scale) {
        absoluteRect.left = (int) ((left / scale) + centerX);
        absoluteRect.right = (int) ((right / scale) + centerX);
        absoluteRect.top = (int) ((top / scale) + centerY);
        absoluteRect.bottom = (int) ((bottom / scale) + centerY);
    }

    /**
     * Returns true only when both per-user settings read as 1: first pen hovering, then link
     * preview. Only toolType 2 is checked, and any other tool type returns false. getIntForUser is
     * reached by reflection, so any lookup or invocation failure leaves the result false. The
     * second setting is read only when hovering is on.
     */
    public static boolean isLinkPreviewEnabled(Context context, int toolType) {
        boolean isHoverEnabled = false;
        boolean isLinkPreviewEnabled = false;

        int result = 0;
        // Cached across calls; if the class cannot be found, the method returns false without
        // caching anything.
        if (SpenEngineUtil.systemClass == null) {
            try {
                SpenEngineUtil.systemClass = Class.forName("android.provider.Settings$System");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        switch (toolType) {
            case 2:
                Method method = null;
                try {
                    method = SpenEngineUtil.systemClass.getMethod("getIntForUser", new Class[] {
                            ContentResolver.class, String.class, int.class, int.class
                    });
                    // The arguments are the resolver, the key, a default of 0 used when the key is
                    // unset, and the current-or-self user id, so an unset key counts as disabled.
                    result = (Integer) method.invoke(null, new Object[] {
                            context.getContentResolver(), PEN_HOVERING, Integer.valueOf(0),
                            Integer.valueOf(USER_CURRENT_OR_SELF)
                    });
                    isHoverEnabled = result == 1 ? true : false;
                    if (isHoverEnabled) {
                        result = (Integer) method.invoke(null, new Object[] {
                                context.getContentResolver(), PEN_HOVERING_LINK_PREVIEW, Integer.valueOf(0),
                                Integer.valueOf(USER_CURRENT_OR_SELF)
                        });
                        isLinkPreviewEnabled = result == 1 ? true : false;
                    }
                } catch (NoSuchMethodError e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return isLinkPreviewEnabled;
    }

    /**
     * Probes the camera by trying to open it: any exception from Camera.open is taken to mean the
     * camera is in use, and true is returned. A successful open is released at once in the finally
     * block so the probe does not hold the camera. If open returns null, the result is false.
     */
    public static boolean isCameraInUse() {
        boolean enabled = false;
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
            enabled = true;
        } finally {
            if (cam != null) {
                cam.release();
            }
        }
        return enabled;
    }

    /**
     * Reads the persist.sys.camera_lock system property through the reflectively loaded
     * SystemProperties.get. Returns false only when the value equals "camera_lock.enabled". It
     * returns true when the property holds any other value, and also when reflection fails and
     * value stays null.
     */
    public static boolean checkMDMCameraLock(Context context) {
        String value = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties", true,
                    context.getClassLoader());
            Method method = systemPropertiesClass.getMethod("get", new Class[] {
                String.class
            });
            value = (String) (method.invoke(null, new Object[] {
                    new String("persist.sys.camera_lock")
            }));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (value == null) {
            return true;
        }

        if ("camera_lock.enabled".equals(value)) {
            return false;
        }

        return true;
    }

    /**
     * Creates a new manager instance with the given context on every call and invokes its
     * no-argument dismissHermes method. A missing class, constructor or method is printed and
     * ignored, so the call quietly does nothing.
     */
    public static void dismissHermes(Context context) {
        if (hermesManagerClass == null) {
            try {
                hermesManagerClass = Class.forName("com.samsung.android.hermes.HermesServiceManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        Constructor<?> constructor;
        try {
            constructor = hermesManagerClass.getConstructor(new Class[] {
                    Context.class
            });
            // Makes the constructor callable through reflection before newInstance is invoked.
            constructor.setAccessible(true);
            Object hsManager = constructor.newInstance(context);
            Method dismissHermesMethod = hermesManagerClass.getMethod("dismissHermes");
            dismissHermesMethod.invoke(hsManager);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the view's on-screen position into a Point; the view must already be attached, or the
     * reported location is not meaningful.
     */
    public static Point getScreenPointOfView(View view) {
        Point point = new Point();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        point.x = location[0];
        point.y = location[1];
        return point;
    }

    /**
     * Uses the same lazy class lookup and per-call manager construction as dismissHermes, then
     * calls showHermes(String, Rect, int) with the text, the rect and a fixed int argument of 1.
     * Failures are printed and swallowed.
     */
    public static void showHermes(Context context, String text, Rect rect) {
        if (hermesManagerClass == null) {
            try {
                hermesManagerClass = Class.forName("com.samsung.android.hermes.HermesServiceManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }

        Constructor<?> constructor;
        try {
            constructor = hermesManagerClass.getConstructor(new Class[] {
                    Context.class
            });
            constructor.setAccessible(true);
            Object hsManager = constructor.newInstance(context);
            Method showHermesMethod = hermesManagerClass.getMethod("showHermes", new Class[] {
                    String.class, Rect.class, int.class
            });
            showHermesMethod.invoke(hsManager, text, rect, 1);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the configuration's portrait or landscape flag with the display rotation to tell a
     * normal orientation from a reversed one. The result is -1 when the configuration is neither
     * portrait nor landscape.
     */
    public static int getScreenOrientation(Context context) {
        int screenOrt = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        // The configuration orientation picks the portrait or landscape branch, and the rotation
        // then picks normal or reverse within it.
        int configOrt = context.getResources().getConfiguration().orientation;
        int orientation = -1;
        if (configOrt == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            // In portrait only rotations 0 and 90 count as upright. Any other rotation is
            // reported as reverse portrait.
            if (screenOrt != Surface.ROTATION_0 && screenOrt != Surface.ROTATION_90)
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (configOrt == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape uses the same rotation test as portrait: rotations 0 and 90 keep the
            // normal value, and any other rotation gives the reverse value.
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (screenOrt != Surface.ROTATION_0 && screenOrt != Surface.ROTATION_90)
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        return orientation;
    }

    /**
     * Insets the shape rect by its four base margins, rotates those two corners about the shape's
     * center, then rotates them back by the same angle about their own midpoint. The result is an
     * unrotated rect of the inset size, centered where the rotated inset center lands. For rect
     * (0,0,100,100), left margin 10 and rotation 90, the corners go (10,0),(100,100) to
     * (100,10),(0,100), with midpoint (50,55), and back to (5,5,95,105).
     */
    public static void getTextRegionRect(SpenObjectShape containerObject, RectF outRect) {
        float[] points = new float[4];
        points[0] = containerObject.getRect().left + containerObject.getLeftBaseMargin();
        points[1] = containerObject.getRect().top + containerObject.getTopBaseMargin();
        points[2] = containerObject.getRect().right - containerObject.getRightBaseMargin();
        points[3] = containerObject.getRect().bottom - containerObject.getBottomBaseMargin();

        Matrix matrix = new Matrix();
        matrix.setRotate(containerObject.getRotation(), containerObject.getRect().centerX(), containerObject.getRect()
                .centerY());
        matrix.mapPoints(points);

        matrix.reset();
        matrix.setRotate(-containerObject.getRotation(), (points[0] + points[2]) / 2, (points[1] + points[3]) / 2);
        matrix.mapPoints(points);
        // Unrotating about the midpoint keeps the center of the rotated text area while restoring
        // the rect's upright width and height.
        outRect.set(points[0], points[1], points[2], points[3]);
    }

    /**
     * Fills defaults only where the shape has none yet: existing spans or paragraphs are left
     * untouched, even when textInfo differs from them. Every new span and most new paragraphs
     * cover the whole text, from 0 to its current length. With null text the range is 0 to 0.
     */
    public static void applyTextSetting(SpenObjectShape shape, SpenSettingTextInfo textInfo) {
        if (shape == null || textInfo == null) {
            return;
        }

        int textlen = 0;
        if (shape.getText() != null) {
            textlen = shape.getText().length();
        }

        // Set TextSpan
        if (shape.getTextSpan() == null) {
            ArrayList<SpenTextSpanBase> spans = new ArrayList<SpenTextSpanBase>();
            SpenFontSizeSpan fontSizeSpan = new SpenFontSizeSpan();
            fontSizeSpan.setPosition(0, textlen);
            fontSizeSpan.setSize(textInfo.size);
            spans.add(fontSizeSpan);
            String str = "size = " + textInfo.size;

            SpenForegroundColorSpan colorSpan = new SpenForegroundColorSpan();
            colorSpan.setPosition(0, textlen);
            colorSpan.setColor(textInfo.color);
            spans.add(colorSpan);
            str = "color = " + textInfo.color;

            SpenBoldSpan boldSpan = new SpenBoldSpan();
            boldSpan.setPosition(0, textlen);
            // Style is a bit mask: bit 1 is bold, bit 2 italic and bit 4 underline. A style of 5,
            // for example, turns on bold and underline but not italic.
            boldSpan.setBoldStyleEnabled((textInfo.style & 1) == 1);
            spans.add(boldSpan);
            str = "bold = " + (boldSpan.isBoldStyleEnabled() ? "true" : "false");

            SpenItalicSpan italicSpan = new SpenItalicSpan();
            italicSpan.setPosition(0, textlen);
            italicSpan.setItalicStyleEnabled((textInfo.style & 2) == 2);
            spans.add(italicSpan);
            str = "italic = " + (italicSpan.isItalicStyleEnabled() ? "true" : "false");

            SpenUnderlineSpan underlineSpan = new SpenUnderlineSpan();
            underlineSpan.setPosition(0, textlen);
            underlineSpan.setUnderlineStyleEnabled((textInfo.style & 4) == 4);
            spans.add(underlineSpan);
            str = "underline = " + (underlineSpan.isUnderlineStyleEnabled() ? "true" : "false");

            SpenFontNameSpan fontSpan = new SpenFontNameSpan();
            fontSpan.setPosition(0, textlen);
            fontSpan.setName(textInfo.font);
            spans.add(fontSpan);
            str = "font = " + textInfo.font;

            shape.setTextSpan(spans);
        }

        // Paragraph settings are checked separately from spans, so a shape that already has spans
        // can still get default alignment, bullet and line spacing here.
        if (shape.getTextParagraph() == null) {
            ArrayList<SpenTextParagraphBase> paragraphs = new ArrayList<SpenTextParagraphBase>();
            SpenAlignmentParagraph alignmentParagraph = new SpenAlignmentParagraph();
            alignmentParagraph.setAlignment(textInfo.align);
            alignmentParagraph.setPosition(0, textlen);
            paragraphs.add(alignmentParagraph);
            String str = "align = " + textInfo.align;

            SpenBulletParagraph bulletParagraph = new SpenBulletParagraph();
            bulletParagraph.setBulletType(textInfo.bulletType);
            paragraphs.add(bulletParagraph);
            str = "bullet = " + textInfo.bulletType;

            SpenLineSpacingParagraph lineSpacingParagraph = new SpenLineSpacingParagraph();
            lineSpacingParagraph.setLineSpacingType(textInfo.lineSpacingType);
            lineSpacingParagraph.setLineSpacing(textInfo.lineSpacing);
            lineSpacingParagraph.setPosition(0, textlen);
            paragraphs.add(lineSpacingParagraph);
            str = "lineSpacing = " + textInfo.lineSpacingType;

            shape.setTextParagraph(paragraphs);
        }
    }
}
