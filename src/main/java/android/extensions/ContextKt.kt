/*
 * Kotlin helpers on Context: a typed system-service lookup, and two wrappers that obtain a
 * TypedArray, run a block on it, then recycle it.
 */
package android.extensions

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

/**
 * Returns null when no service is registered for class T, as ContextCompat.getSystemService does.
 */
inline fun <reified T : Any> Context.getSystemService(): T? {
  return ContextCompat.getSystemService(this, T::class.java)
}

inline fun Context.withStyledAttributes(
  @StyleRes resId: Int,
  attrs: IntArray,
  block: TypedArray.() -> Unit
) {
  obtainStyledAttributes(resId, attrs).apply(block).recycle()
}

inline fun Context.withStyledAttributes(
  set: AttributeSet? = null, attrs: IntArray,
  @AttrRes defStyleAttr: Int = 0,
  @StyleRes defStyleRes: Int = 0,
  block: TypedArray.() -> Unit
) {
  // With the defaults, set is null and both style ids are 0, so no default style is applied.
  obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes).apply(block).recycle()
}
