package app.util.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * inflate.
 *
 * @receiver the parent viewGroup
 * @param layoutRes layoutId
 * @return T
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> ViewGroup.inflateView(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): T {
    // With attachToRoot true, inflate returns this parent rather than the new view, so T must
    // match the parent's type.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
}
