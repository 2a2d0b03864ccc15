/*
 * Generic callback contract that receives one value of type T through accept.
 */
package app.cache

interface DataConsumer<T> {

    fun accept(data: T)
}
