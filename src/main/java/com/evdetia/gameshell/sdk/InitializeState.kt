/*
 * Tells whether an initialization is still Pending or Finished.
 */
package com.evdetia.gameshell.sdk

enum class InitializeState {
    Pending,
    Finished
}
