/*
 * Holds one Future; reading it before assignment throws.
 */
package com.raldavel.image_picker_flutter

import java.util.concurrent.Future

internal class BackgroundTask {
    lateinit var future: Future<*>
}
