/*
 * Groups view and display helpers: dp, sp and px conversion from display density, screen size and
 * aspect checks, layout inflation, system bar styling, simple slide-and-fade animations, and
 * geometry of views and images. The size methods read the context's DisplayMetrics, while
 * getRealScreenHeight and getRealScreenWidth read full display metrics through reflection;
 * comparing the two drives the navigation bar checks. Several methods return 0 for a null context
 * instead of throwing, and reflection failures also yield 0, which callers receive as an ordinary
 * value. The system bar calls act only from the API levels they test.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.kk.movie.base.BaseApplication;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * The threshold in dp that isPhoneSized and isSmallScreen compare against; a value at or below
     * it counts as phone-sized or small.
     */
    public static final long TABLET_WIDTH_DP = 570L;

    /**
     * Passing the parent lets the root's XML layout attributes produce matching LayoutParams,
     * while attachToRoot false leaves adding the view to the caller.
     */
    public static View inflateLayout(ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * With a null root, the inflated root's layout_ attributes are not turned into LayoutParams,
     * so the caller must supply them.
     */
    public static View inflateLayoutFromContext(Context context, @LayoutRes int resId) {
        return LayoutInflater.from(context).inflate(resId, null);
    }

    public static float getHalfDensity(Context context) {
        return getDensity(context) / 2;
    }

    public static int getScreenHeightDp(Context context) {
        if (context == null) {
            return 0;
        }
        // Pixel height divided by density and truncated; for example, 2340 px at density 3.0 gives
        // 780 dp.
        return (int)pxToDp(context, getScreenHeightPx(context));
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;

    }

    /**
     * Adds the navigation bar height only for the ROM type checked below, and only when the API is
     * below 17 or the global "force_fsg_nav_bar" setting is non-zero; any exception while reading
     * leaves the plain height.
     */
    public static int getScreenHeightWithNav(Context context) {
        int heightPixels = getScreenHeightPx(context);

        try {
            if (RomDetector.getRomType() == RomType.XIAOMI) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {

                    heightPixels += getNavigationBarHeight(context);
                }
            }
        } catch (Exception e) {
        }

        return heightPixels;
    }

    public static int getContentHeightPx(Context context) {
        return getScreenHeightPx(context) - getStatusBarHeight(context);
    }

    public static int getShorterSidePx(Context context) {
        int heightPx = getScreenHeightPx(context);
        int widthPx = getScreenWidthPx(context);
        // Returns the smaller of the two sides; on 1080x2340 this is 1080.
        return heightPx >= widthPx ? widthPx : heightPx;
    }

    public static int getScreenWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        return (int)pxToDp(context, getScreenWidthPx(context));
    }

    public static int getScreenWidthPx(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the framework's own status_bar_height dimen by name; a missing resource gives
        // id 0 and therefore height 0.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isLongScreen(Context context) {
        // Height over width above 1.9: 2340/1080 ≈ 2.17 is long, 1920/1080 ≈ 1.78 is not, and in
        // landscape the ratio is below 1, so the result is false.
        return (double) getScreenHeightPx(context) / getScreenWidthPx(context) > 1.9F;
    }

    public static boolean isStandardRatio(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Uses configuration dp values, so 768x1024 gives 0.75 and passes, while 411x731 gives
        // about 0.56 and fails; the 4/3 upper bound covers the same shapes in landscape.
        float ratio = (float) configuration.screenWidthDp / configuration.screenHeightDp;
        return ratio >= 3F / 4F && ratio <= 4F / 3F;
    }

    public static boolean isPhoneSized(Context context) {
        // Compares the height, not the width, against the threshold.
        return getScreenHeightDp(context) <= TABLET_WIDTH_DP;
    }

    public static boolean isLargeScreenLayout(Context context) {
        // Masks out the size bucket; LARGE and XLARGE both pass.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static View inflateLayoutAttach(ViewGroup parent, @LayoutRes int resId, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, attachToRoot);
    }

    /**
     * The view must already have LayoutParams; only the width is rewritten, converted from dp.
     */
    public static void setWidthDp(View view, int dp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = dpToPx(view.getContext(), dp);
        view.setLayoutParams(layoutParams);
    }

    public static int getNavigationBarSpace(Activity activity) {
        // The full display height minus the app-visible height; if reflection fails,
        // getRealScreenHeight gives 0 and the result is negative.
        return getRealScreenHeight(activity) - getScreenHeightPx(activity);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isContentFitsSystemWindows(Activity activity) {
        // Inspects only the first child of the content frame, which is the root of the layout
        // given to setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewGroup contentParent = activity.findViewById(android.R.id.content);
            if (contentParent == null) {
                return false;
            }
            View contentChild = contentParent.getChildAt(0);
            if (contentChild == null) {
                return false; }
            return contentChild.getFitsSystemWindows();
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeBarsTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Lets content draw under both the status bar and the navigation bar while keeping insets
        // stable; the next two lines make both bars transparent.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Also hides the support action bar when the activity has one.
        if (activity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity)activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
    }

    public static void setTextIfNotEmpty(TextView view, String text) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * True when the real height is known (above 0) and differs from the app-visible height; a 0
     * from failed reflection gives false.
     */
    public static boolean hasNavigationBar(Activity activity) {
        return activity != null
                && getRealScreenHeight(activity) > 0
                && (getScreenHeightPx(activity) - getRealScreenHeight(activity) != 0);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // From API 23, LIGHT_STATUS_BAR asks for dark status bar icons, for a light background
        // behind the transparent bar.
        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces the decor view's previous flags rather than adding to
        // them.
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static int dpToPxAppContext(float dp) {
        // Uses the application context from BaseApplication, so it works where no view or activity
        // is at hand.
        return dpToPx(BaseApplication.getAppContext(), dp);
    }

    public static boolean hasNotch(Context context) {
        return false;
    }

    /**
     * The inverse of dpToPx, without rounding: 28 px at density 2.75 gives about 10.18 dp.
     */
    public static float pxToDp(Context context, float px) {
        if (context == null) {
            return 0.0F;
        }
        return px / getDensity(context);
    }

    public static int spToPx(int sp) {
        // Uses the system display metrics rather than a context and truncates: 14 sp at a scaled
        // density of 3.0 gives 42 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static void animateOut(View view, long duration, int distance, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Moves the view down by distance dp (up for a negative value) while fading it to fully
        // transparent; both animations run together after the delay.
        ObjectAnimator trans = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dpToPx(view.getContext(), distance));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0F);
        animatorSet.play(trans).with(alpha);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * setBackgroundResource replaces the view's padding with the drawable's own padding when it
     * has some, so the sums are computed first and reapplied afterwards; view padding 8 plus
     * drawable padding 4 ends as 12 on that side.
     */
    public static void setBackgroundKeepPadding(View view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId);
        Rect rect = new Rect();
        drawable.getPadding(rect);
        int topPadding = view.getPaddingTop() + rect.top;
        int leftPadding = view.getPaddingLeft() + rect.left;
        int rightPadding = view.getPaddingRight() + rect.right;
        int bottomPadding = view.getPaddingBottom() + rect.bottom;
        view.setBackgroundResource(resId);
        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public static int getRealScreenWidth(Activity activity) {
        Display display= activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            // getRealMetrics is called through reflection; any failure logs the error and returns
            // 0.
            Class c =Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            method.invoke(display,metrics);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return metrics.widthPixels;
    }

    public static int getDimenPx(Context context, @DimenRes int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static boolean isSmallScreen(Context context, boolean forPortrait) {
        if (forPortrait) {
            // True when the height (for portrait) or the width (otherwise) in dp is at most 570; a
            // null context gives 0 dp, which counts as small.
            return getScreenHeightDp(context) > TABLET_WIDTH_DP ? false : true;
        } else {
            return getScreenWidthDp(context) > TABLET_WIDTH_DP ? false : true;
        }
    }

    public static int getWindowY(View view) {
        int[] locations = new int[2];
        // Index 1 holds y relative to the window, not to the screen.
        view.getLocationInWindow(locations);
        return locations[1];
    }

    public static void disableItemAnimation(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Only change animations are turned off, so rebinding after a change has no cross-fade;
        // insert, move and remove animations stay.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public static void animateIn(View view, long duration, int distance, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts offset by distance dp and slides back to translation 0 while fading from the
        // current alpha to full opacity, the reverse of animateOut.
        ObjectAnimator trans = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, dpToPx(view.getContext(), distance), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1F);
        animatorSet.play(trans).with(alpha);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    public static int getRealScreenHeight(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        return getRealScreenHeightFromManager(windowManager);
    }

    public static int getRealScreenHeightFromManager(WindowManager windowManager) {
        Display display= windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class c =Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
            // The same reflective getRealMetrics call as getRealScreenWidth; it returns 0 on
            // failure, which hasNavigationBar treats as unknown.
            method.invoke(display,metrics);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return metrics.heightPixels;
    }

    public static void setRoundCornerBackground(View reportView, int radius, int bgColor) {
        ShapeDrawable roundDrawable = new ShapeDrawable();
        float r = radius;
        // The eight values are the x and y radii of the four corners, all set to radius; with no
        // inner rect, the shape is filled.
        roundDrawable.setShape(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        roundDrawable.getPaint().setColor(bgColor);
        // The radius is applied as pixels, not dp.
        reportView.setBackgroundDrawable(roundDrawable);
    }


    public static Rect getImageDisplayRect(ImageView imageView) {
        if (imageView == null || imageView.getDrawable() == null) {
            return null;
        }

        // Only CENTER_INSIDE and CENTER are handled; any other scale type returns null.
        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_INSIDE && imageView.getScaleType() != ImageView.ScaleType.CENTER) {
            return null;
        }

        Drawable drawable = imageView.getDrawable();

        // Get image dimensions
        int origW = drawable.getIntrinsicWidth();
        int origH = drawable.getIntrinsicHeight();
        float bitmapRatio = origH != 0 ? (float)origW / origH : 0;

        // Get image view dimensions
        int imgViewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int imgViewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        // A zero content height gives ratio 0, just as a zero drawable height does above.
        float imgViewRatio = imgViewH != 0 ? (float)imgViewW / imgViewH : 0;

        // Scale image for view
        int scaledW;
        int scaledH;
        // A wider-than-view image is limited by width and a taller one by height, never above its
        // own size. Example: a 200x100 drawable in a 400x400 view with no padding has ratio 2 > 1,
        // so scaledW is 200 and scaledH is 100, the offsets are 100 and 150, and the result is
        // Rect(100, 150, 300, 250).
        if (bitmapRatio > imgViewRatio) {
            scaledW = Math.min(origW, imgViewW);
            if (bitmapRatio != 0) {
                scaledH = (int) (scaledW / bitmapRatio);
            } else{
                scaledH = 0;
            }
        } else {
            scaledH = Math.min(origH, imgViewH);
            scaledW = (int) (bitmapRatio * scaledH);
        }

        // Half of the space left over on each axis, so the image sits centred inside the padding.
        int lateralPadding = (imgViewW - scaledW) / 2;
        int verticalPadding = (imgViewH - scaledH) / 2;

        return new Rect(imageView.getPaddingLeft() + lateralPadding,
                imageView.getPaddingTop() + verticalPadding,
                imageView.getPaddingLeft() + lateralPadding + scaledW,
                imageView.getPaddingTop() + verticalPadding + scaledH);
    }

    /**
     * 判断view是否显示超过比例
     */
    public static boolean isViewVisible(float ratio, View view, int orientation) {
        Rect currentViewRect = new Rect();
        // The local visible rect is in the view's own coordinates, so a fully shown view has top 0
        // and bottom equal to its height.
        view.getLocalVisibleRect(currentViewRect);

        int visibleH = currentViewRect.height();
        int visibleW = currentViewRect.width();

        if (visibleH == 0 || visibleW == 0) {
            return false; // 此view已经看不见
        }
        if (RecyclerView.VERTICAL == orientation) { // 垂直
            // For vertical lists, the visible part must touch the view's top or bottom edge and
            // cover at least ratio of the height: with ratio 0.5 and height 200, top 0 and bottom
            // 120 give 120 ≥ 100, so the result is true.
            boolean isAlreadyHalfShown = (currentViewRect.top == 0 || currentViewRect.bottom == view.getHeight());
            return isAlreadyHalfShown && visibleH >= (view.getHeight() * ratio);
        } else if (RecyclerView.HORIZONTAL == orientation) { // 水平
            // HORIZONTAL checks only the width. Any other value returns false.
            return visibleW >= (view.getWidth()* ratio);
        }
        return false;
    }

    public static void runAfterLayout(View view, Runnable runnable) {
        ViewTreeObserver treeObserver = view.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the runnable run once, on the next global
                // layout only.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    public static Bitmap viewToBitmap(View view) {
        if (view.getLayoutParams() == null) {
            // A detached view needs LayoutParams before it can be measured.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // UNSPECIFIED specs let the view take its desired size with no bound; layout then places
        // it at 0,0 with that size before the drawing cache is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the window to paint the status bar
        // colour.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusBarColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setImmersive(Activity activity, boolean flg) {
        // Acts only when flg is true; false leaves the current flags as they are rather than
        // leaving immersive mode. Sticky immersive hides both bars until a swipe shows them for a
        // while.
        if (flg && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static int indexOfChild(ViewGroup parent, View child) {
        // Returns -1 for a null or empty parent; ViewGroup.indexOfChild also gives -1 when the
        // child is not in the parent.
        if (parent == null || parent.getChildCount() == 0) {
            return -1;
        } else {
            return parent.indexOfChild(child);
        }
    }

    /**
     * Changes and returns the passed configuration: on a near-square screen, with a ratio from 3:4
     * to 4:3, portrait is reported as landscape, and every other case passes through unchanged.
     */
    public static Configuration adjustConfigForTablet(Context context, Configuration configuration) {
        if (isStandardRatio(context) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return configuration;
    }

    /**
     * 获取child相对parent 的位置
     *
     * @param parent parent
     * @param child  child
     * @return Rect
     */
    public static Rect getRelativeRect(View parent, @NonNull View child) {

        if (parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");

        }
        Activity activity = null;
        View decorView = null;

        Context context = child.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
            decorView = activity.getWindow().getDecorView();
        }
        Rect rect = new Rect();
        Rect hitRect = new Rect();

        // When child is parent, the result is the child's hit rect in its own parent's
        // coordinates.
        if (child == parent) {
            child.getHitRect(rect);
            return rect;
        }
        View view = child;
        // Sums each view's hit-rect offset, starting at the child and stopping before parent or
        // the window's decor view; a walk that reaches neither stops at the root.
        while (view != null) {
            if (view == decorView) {
                break;
            }

            if (view == parent) {
                break;
            }
            view.getHitRect(hitRect);
            rect.left += hitRect.left;
            rect.top += hitRect.top;
            view = (View) view.getParent();
            // When the next ancestor's parent is a ViewPager, the walk jumps to the pager, so the
            // page's own offset inside the pager is not added.
            if (view != null && view.getParent() != null && view.getParent() instanceof ViewPager) {
                view = (View) view.getParent();
            }
        }
        // The size comes from the measured dimensions, placed at the summed offset.
        rect.right = rect.left + child.getMeasuredWidth();
        rect.bottom = rect.top + child.getMeasuredHeight();
        return rect;
    }
}
