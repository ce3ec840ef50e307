/*
 * Provides the local storage bridge handler, backed by SharedPreferencesStorage.
 */
package e.a.a.g.g.localstorage

class DefaultLocalStorageHandler : LocalStorageHandler(SharedPreferencesStorage())
