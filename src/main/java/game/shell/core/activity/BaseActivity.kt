/*
 * A FragmentActivity subclass that adds nothing of its own and is open for extension.
 */
package game.shell.core.activity

import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity()
