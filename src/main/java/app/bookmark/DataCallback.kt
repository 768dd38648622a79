/*
 * Callback contract handing back one optional result object with a list of items.
 */
package app.bookmark

interface DataCallback {
    fun onResult(info: Any?, items: List<Any>)

}
