/*
 * Exception that carries an integer code next to its message.
 */
package com.lorlavio.android.flat.crop

class CropException(val code: Int, message: String) : Exception(message)
