/*
 * Resolves the Activity behind a View or Context and reads or changes its state: whether it is
 * finishing, destroyed or alive, which orientation it has or requests, and whether a given
 * Activity class heads a running task. getActivityFromView and the finishing, destroyed and
 * validity checks all go through getActivityFromContext, so they share its one-level unwrapping.
 * relaunchApp hands off to startActivityAndFinish, which starts the relaunch intent only when the
 * top task holds a single activity and finishes the caller in every case.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class ActivityUtils {

    /**
     * Returns null for a null view; otherwise returns whatever getActivityFromContext finds for
     * the view's context.
     */
    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        return getActivityFromContext(view.getContext());
    }

    /**
     * Uses the package's launcher intent; when the package has no launcher entry, the caller is
     * only finished.
     */
    public static void relaunchApp(Activity activity) {
        if (activity == null) {
            return;
        }
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            startActivityAndFinish(activity, intent);
        } else {
            activity.finish();
        }
    }

    public static boolean isActivityContext(Context context) {
        return context instanceof Activity;
    }

    /**
     * False when no Activity can be reached from the view, so a view with a non-Activity context
     * counts as not finishing.
     */
    public static boolean isActivityFinishingView(View view) {
        Activity activity = getActivityFromView(view);
        return activity != null && activity.isFinishing();
    }

    public static boolean isLandscapeView(@NonNull View view) {
        Context context = view.getContext();
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * Checks the context itself, then unwraps exactly one ContextWrapper layer; an Activity
     * wrapped two or more layers deep yields null.
     */
    @Nullable
    public static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public static boolean isActivityDestroyed(@NonNull View view) {
        Activity activity = getActivityFromView(view);
        // isDestroyed exists from API 17. Older releases, and a view with no activity, report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && activity.isDestroyed();
    }

    public static boolean isLandscapeContext(@NonNull Context context) {
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * True only when the context resolves to an Activity that is not finishing and, from API 17,
     * not destroyed.
     */
    public static boolean isActivityValid(Context context) {
        return isActivityAlive(getActivityFromContext(context));
    }

    public static void setOrientationLandscape(@NonNull Activity activity, boolean landscape) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void startActivityAndFinish(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is inspected.
        ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
        // The intent is started only when that task has exactly one activity, so the caller is
        // alone in it; otherwise the caller is just finished.
        if (taskInfo != null && taskInfo.numActivities == 1 && intent != null) {
            activity.startActivity(intent);
        }
        // Runs in both branches, so the caller finishes even when nothing new is started.
        activity.finish();
    }

    public static void finishActivityOfView(View view) {
        Activity activity = getActivityFromView(view);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * isDestroyed cannot be called before API 17, so on those releases only isFinishing decides.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * With landscape true, the orientation the activity is in now is locked to its sensor variant,
     * so landscape stays landscape and portrait stays portrait; false hands rotation back to the
     * user's setting.
     */
    public static void setScreenOrientation(Activity act, boolean landscape) {
        if (act == null) {
            return;
        }
        if (landscape) {
            if (isLandscapeContext(act)) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }



    /**
     * whether an activity is in a task.
     */
    public static boolean isActivityRunning(Context context, Class<? extends Activity> activityClz) {
        // An explicit intent for the class resolves to its ComponentName; null means the class is
        // not a resolvable activity, and the result is false.
        Intent intent = new Intent(context, activityClz);

        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Only the ten most recent tasks are scanned, and a match needs the class to be a
                // task's base activity, not merely somewhere in its stack.
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo aTaskInfo : taskInfoList) {
                    if (aTaskInfo.baseActivity.equals(componentName)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

}
