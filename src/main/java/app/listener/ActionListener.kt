/*
 * Callback interface with one no-argument method, onComplete, returning nothing.
 */
package app.listener

interface ActionListener {

    fun onComplete()
}
