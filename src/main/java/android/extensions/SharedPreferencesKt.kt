/*
 * Edits SharedPreferences through a block, then saves with commit when asked and with apply
 * otherwise.
 */
package android.extensions

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
  edit().apply(action).run { if (commit) commit() else apply() }
}
